/*
 * Robolectric tests that drive the app's activity through the AppRobot helpers and check what the
 * user would see: the top fragment, the header text, the texts on screen, the dialogs shown, the
 * intents started and the session log. Every test begins with start(), optionally with an Intent,
 * and then acts through tap(), run() or the activity's fragmentCoordinator. Steps that finish
 * later are awaited with waitFor or idle() before anything is asserted. Analytics events and parse
 * errors are read back from session.log in the activity's files folder.
 */
package com.norvario.core

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.TextView
import android.widget.ViewFlipper
import com.norvario.core.base.BaseFragment
import com.norvario.core.base.OCVFragment
import com.norvario.core.features.page.PageFragment
import com.norvario.core.features.settings.SettingsFragment
import com.norvario.core.features.sex_offenders.SexOffendersMapFragment
import com.norvario.core.manifest.ManifestTabFragment
import com.norvario.core.models.FeatureObject
import com.norvario.core.utility.OCVArgs
import com.norvario.core.utility.SerialPair
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

class AppStartTest : AppRobot() {

    /**
     * Looked up again on every call, so it reflects the view tree as it is after fragments have
     * been swapped.
     */
    private fun toolbar() = act.findViewById<View>(R.id.toolbar_root)
    /**
     * Reads the whole log each time; readText throws if session.log does not exist yet.
     */
    private fun log() = File(act.filesDir, "session.log").readText()

    @Test
    fun startToolbarAndBack() {
        // containsAll checks only that these home rows are present, not their order.
        val rows = listOf("County Services", "Offender Watch", "Blog", "Social Media", "Share", "News", "More")
        start()
        assertTrue(top() is ManifestTabFragment)
        assertEquals("Home", header())
        assertTrue(texts().containsAll(listOf("Home", "Settings") + rows))
        tap("News")
        // Opening News shows a popup first, and the test closes it before reading the header.
        dialog().dismiss()
        assertEquals("News", header())
        tap("Back")
        assertTrue(texts().containsAll(rows))
        tap("Offender Watch")
        // The map fragment does not come up at once, so the test polls for it instead of asserting
        // directly.
        waitFor { top() is SexOffendersMapFragment }
        tap("Back")
        // Scoping the taps to the tab bar keeps "Home" from matching the header text, which also
        // reads "Home".
        val tabs = act.findViewById<View>(R.id.tab_buttons)
        tap("Settings", tabs)
        tap("Home", tabs)
        assertTrue(texts().containsAll(rows))
        run("settings")
        assertTrue(top() is SettingsFragment)
        assertEquals("Settings", header())
        tap("Back")
        assertTrue(top() is ManifestTabFragment)
        // A page opened with toolbar=false hides the toolbar. One back press brings the toolbar
        // back, and a second back press on the home screen finishes the activity.
        act.fragmentCoordinator.newFragment(PageFragment.newInstance(
            OCVArgs(SerialPair("title", "Bare"), SerialPair("toolbar", false)), act))
        // Lets the main looper run the fragment transaction before the toolbar's visibility is
        // read.
        idle()
        assertEquals(View.GONE, toolbar().visibility)
        act.onBackPressed()
        idle()
        assertEquals(View.VISIBLE, toolbar().visibility)
        act.onBackPressed()
        assertTrue(act.isFinishing)
    }

    @Test
    fun openToFeatureWithSingleFeatureToolbar() {
        // With manifestKey "single", the app opens straight to Settings as the only fragment on
        // the stack, so the back button is hidden.
        start(Intent().putExtra("manifestKey", "single"))
        assertTrue(top() is SettingsFragment)
        assertEquals(1, act.fragmentCoordinator.fragStack.size)
        assertEquals("Settings", header())
        assertEquals(View.VISIBLE, toolbar().visibility)
        assertEquals(View.GONE, act.findViewById<View>(R.id.toolbar_back).visibility)
    }

    @Test
    fun popupButtonsItemsAndShowOnce() {
        start()
        run("news")
        val popup = dialog()
        assertEquals("Welcome", shadowOf(popup).title)
        assertEquals("Read this first.", popup.findViewById<TextView>(R.id.feature_dialog_description).text)
        // Each contact button starts its own intent, and started() returns the latest one: a tel:
        // URI, a SENDTO, then the website URI.
        tap("Call: 5551234567", popup.window!!.decorView)
        assertEquals("tel:5551234567", started().dataString)
        tap("Email: info@county.example", popup.window!!.decorView)
        assertEquals(Intent.ACTION_SENDTO, started().action)
        tap("Website: https://county.example", popup.window!!.decorView)
        assertEquals("https://county.example", started().dataString)
        // A Blog button inside the popup opens the Blog feature, whose popup replaces this one.
        tap("Blog", popup.window!!.decorView)
        assertEquals("Blog", shadowOf(dialog()).title)
        assertTrue(dialog().isShowing)
        assertFalse(popup.isShowing)

        run("alerts")
        val notice = dialog()
        assertEquals("Notice", shadowOf(notice).title)
        // The alerts popup has no phone, email or website, so all three buttons are hidden.
        for (id in listOf(R.id.feature_dialog_call, R.id.feature_dialog_email, R.id.feature_dialog_website))
            assertEquals(View.GONE, notice.findViewById<Button>(id).visibility)
        notice.dismiss()
        // The popup count is taken here. Running alerts again after going back, and again after
        // another start(), must show no further dialog, so the alerts popup is shown only once.
        val shown = ShadowDialog.getShownDialogs().size
        act.onBackPressed()
        run("alerts")
        start()
        run("alerts")
        assertEquals(shown, ShadowDialog.getShownDialogs().size)
    }

    @Test
    fun adsCardFlipsAndRunsItsFeature() {
        start()
        run("sponsored")
        waitFor { act.findViewById<View>(R.id.ad_card)?.visibility == View.VISIBLE }
        val card = act.findViewById<View>(R.id.ad_card)
        // The card height is half the display width, e.g. a width of 480 gives 240.
        assertEquals((act.windowManager.defaultDisplay.width * 0.5).toInt(), card.layoutParams.height)
        val flipper = act.findViewById<ViewFlipper>(R.id.ad_flipper)
        assertEquals(2, flipper.childCount)
        assertTrue(flipper.isFlipping)
        // the window shows, as the device tells its views (Robolectric leaves that out)
        act.window.decorView.dispatchWindowVisibilityChanged(View.VISIBLE)
        // Three seconds of main-looper time leave the flipper on its second ad.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals(1, flipper.displayedChild)
        // Clicking the first ad runs its feature, which here starts a chooser intent.
        flipper.getChildAt(0).performClick()
        assertEquals(Intent.ACTION_CHOOSER, started().action)
    }

    @Test
    fun failingAdFeedOnlyLogs() {
        start()
        // The page's ad feed fails to parse. The test expects only a logged error and a hidden
        // card, while the page text still loads.
        act.fragmentCoordinator.actionRunner.runFeature(act.manifest, FeatureObject(title = "Plain", type = "page",
            url = "https://cdn.appvendor.example/feeds/page.json", adFeed = "https://cdn.appvendor.example/none.json"), null)
        waitFor { log().contains("OCV - Parse Error") }
        assertEquals(View.GONE, act.findViewById<View>(R.id.ad_card).visibility)
        waitFor { texts().contains("The county fair opens on Saturday at 9 am.") }
    }

    @Test
    fun analyticsOpenAndClose() {
        start()
        run("news")
        assertTrue(log().contains("openFeature news"))
        // The close event is logged only once the feature is left with back.
        assertFalse(log().contains("closeFeature news"))
        act.onBackPressed()
        idle()
        assertTrue(log().contains("closeFeature news"))
    }

    @Test
    fun newInstanceIsPlainBaseFragmentWithArgs() {
        start()
        val args = OCVArgs(SerialPair("title", "Plain"))
        // newInstance builds a plain BaseFragment bound to the activity, with the args stored
        // under the key "args". It does not push the fragment, so top() is still a different
        // fragment.
        val fragment = OCVFragment.newInstance(act, args)
        assertSame(BaseFragment::class.java, fragment.javaClass)
        assertSame(act, fragment.coordinatorAct)
        assertEquals(args, fragment.requireArguments().get("args"))
        assertNotSame(top(), fragment)
    }
}
