/*
 * Drives manifest features through the activity's action runner on Robolectric and checks what
 * each one produces: a dialog and its title, a started intent and its extras, a toast, or the
 * fragment on top. Every test calls start() first, because the helpers read from act. Named
 * features go through run(). runF instead hands an ad hoc FeatureObject straight to
 * actionRunner.runFeature, so a test can vary the type, subtypes, pin and onReturn flags, or drop
 * the manifest. Extension rules are checked by putting a FeatureExtension into
 * actionRunner.extensions under a type key before running.
 */
package com.norvario.core

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.Intent.*
import android.view.View
import com.norvario.core.components.Slider
import com.norvario.core.features.page.PageFragment
import com.norvario.core.features.webview.WebviewFragment
import com.norvario.core.manifest.ManifestTabFragment
import com.norvario.core.manifest.runners.FeatureExtension
import com.norvario.core.models.FeatureObject
import com.norvario.core.transactions.Delegate
import com.norvario.core.transactions.ValueDelegate
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

class FeaturesTest : AppRobot() {
    private fun title() = shadowOf(dialog()).title.toString()
    /**
     * When m is false the manifest argument is null, which the popup rule below depends on; idle()
     * follows so each assertion sees the run's result.
     */
    private fun runF(f: FeatureObject, m: Boolean = true) {
        act.fragmentCoordinator.actionRunner.runFeature(if (m) act.manifest else null, f, null); idle()
    }

    @Test
    fun blogSlider() {
        start(); run("blog")
        assertEquals("Blog", title())
        // single() fails unless the dialog holds exactly one Slider.
        val s = views(dialog().window!!.decorView).filterIsInstance<Slider>().single()
        waitFor { s.childCount == 2 }
        assertTrue(s.isFlipping)
        // the window shows, as the device tells its views (Robolectric leaves that out)
        dialog().window!!.decorView.dispatchWindowVisibilityChanged(View.VISIBLE)
        // Advancing the main looper by four seconds lets the visible slider move from child 0 to
        // child 1.
        ShadowLooper.idleMainLooper(4, java.util.concurrent.TimeUnit.SECONDS)
        assertEquals(1, s.displayedChild)
    }

    @Test
    fun socialMedia() {
        start(); run("social")
        assertEquals("Social Media", title())
        assertEquals(listOf("facebook", "twitter"), shadowOf(dialog()).items.map { it.toString() })
        // Clicking item 1 picks the second entry, and its link becomes the started intent's data.
        shadowOf(dialog()).clickOnItem(1)
        assertEquals("https://social.county.example", started().dataString)
        run("socialNotice")
        assertEquals("Welcome", title())
        val popup = dialog()
        // Dismissing the Welcome popup uncovers another dialog: assertNotSame proves dialog() now
        // returns a different instance, whose title is checked next.
        popup.dismiss(); idle()
        assertNotSame(popup, dialog())
        assertEquals("Follow Us", title())
    }

    @Test
    fun share() {
        start(); run("share")
        val i = started()
        assertEquals(ACTION_CHOOSER, i.action)
        val s = i.getParcelableExtra<Intent>(EXTRA_INTENT)!!
        assertEquals(ACTION_SEND, s.action)
        assertTrue(s.getStringExtra(EXTRA_TEXT)!!.endsWith("details?id=com.norvario.core"))
    }

    @Test
    fun message() {
        start(); run("callUs")
        started().run { assertEquals(ACTION_DIAL, action); assertEquals("tel:5559876543", dataString) }
        run("emailUs")
        started().run {
            // The email form carries its addresses, subject and body in extras, leaving only the
            // bare scheme in the data URI.
            assertEquals(ACTION_SENDTO, action); assertEquals("mailto:", dataString)
            assertArrayEquals(arrayOf("clerk@county.example"), getStringArrayExtra(EXTRA_EMAIL))
            assertEquals("Question", getStringExtra(EXTRA_SUBJECT)); assertEquals("Hello", getStringExtra(EXTRA_TEXT))
            assertArrayEquals(arrayOf("deputy@county.example"), getStringArrayExtra(EXTRA_CC))
            assertArrayEquals(arrayOf("log@county.example"), getStringArrayExtra(EXTRA_BCC))
        }
        run("textUs")
        started().run {
            // The two numbers are joined with a semicolon in the smsto URI, and the body goes in
            // the sms_body extra.
            assertEquals(ACTION_SENDTO, action); assertEquals("smsto:5550001111;5550002222", dataString)
            assertEquals("Hello", getStringExtra("sms_body"))
        }
        run("messageUnset")
        assertEquals("Message Feature Setup Incomplete", toast())
    }

    @Test
    fun otherApp() {
        start(); run("otherApp")
        started().run { assertEquals(ACTION_VIEW, action); assertEquals("http://play.google.com/store/apps/details?id=com.county.other", dataString) }
        val c = ComponentName("com.county.other", "com.county.other.Main")
        shadowOf(act.packageManager).run {
            // Registering a launcher activity for the package on the shadow package manager makes
            // the same feature start that component instead of viewing the store page.
            addActivityIfNotPresent(c)
            addIntentFilterForActivity(c, IntentFilter(ACTION_MAIN).apply { addCategory(CATEGORY_LAUNCHER) })
        }
        run("otherApp")
        assertEquals(c, started().component)
        runF(FeatureObject("None", "19"))
        assertNull(shadowOf(act).nextStartedActivity)
    }

    @Test
    fun secondTab() {
        start(); run("secondTab")
        assertEquals(1, (top() as ManifestTabFragment).tabBarLayout.pager.currentItem)
    }

    @Test
    fun screens() {
        start(); run("news")
        assertTrue(top() is PageFragment)
        waitFor { "The county fair opens on Saturday at 9 am." in texts() }
        run("privacyPinned")
        assertTrue(top() is WebviewFragment)
        var got: FeatureObject? = null
        // Only the one-argument execute records the feature. With this extension under the page
        // type, running news hands it the FeatureObject and pushes no PageFragment, so the webview
        // stays on top.
        act.fragmentCoordinator.actionRunner.extensions["page"] = FeatureExtension(object : ValueDelegate<FeatureObject?> {
            override fun execute() {}
            override fun execute(value: FeatureObject?) { got = value }
        })
        run("news")
        assertEquals("News", got?.title)
        assertTrue(top() is WebviewFragment)
    }

    @Test
    fun pinnedAndExtensionRules() {
        start()
        val r = act.fragmentCoordinator.actionRunner
        // delay is zeroed so the checks below can tell whether a run sets it.
        r.delay = 0
        // pinned: its screen only (share has none), no timestamp; onReturn goes through its type
        runF(FeatureObject("P", "18", pinID = "p"))
        assertNull(shadowOf(act).nextStartedActivity)
        assertEquals(0, r.delay)
        // With onReturn set, the chooser is started and delay becomes positive.
        runF(FeatureObject("P", "18", pinID = "p", onReturn = true))
        assertEquals(ACTION_CHOOSER, started().action)
        assertTrue(r.delay > 0)
        // an extension that is no ValueDelegate runs nothing, and replaces the built-in share
        var ran = false
        r.extensions["18"] = FeatureExtension(Delegate { ran = true })
        run("share")
        assertNull(shadowOf(act).nextStartedActivity)
        assertFalse(ran)
    }

    @Test
    fun popupSubtypeAndTypeRules() {
        start()
        // without a manifest (an ad's feature) the popup is skipped
        runF(act.manifest.features["socialNotice"]!!, false)
        assertEquals("Follow Us", title())
        // With subtype phone, the fourth argument becomes the dial number.
        runF(FeatureObject("C", "messageFeature", listOf("phone"), "123"))
        assertEquals("tel:123", started().dataString)
        // A text feature with a message but no number yields an smsto URI with nothing after the
        // scheme.
        runF(FeatureObject("T", "61", listOf("sms"), message = "Hi"))
        assertEquals("smsto:", started().dataString)
        val home = top()
        // An unknown type leaves the same fragment on top and starts no activity.
        runF(FeatureObject("X", "unknown"))
        assertSame(home, top())
        assertNull(shadowOf(act).nextStartedActivity)
    }
}
