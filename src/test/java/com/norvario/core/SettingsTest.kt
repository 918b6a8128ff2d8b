/*
 * Tests the settings list rows and what each one does on Robolectric. prefs writes typed values
 * into act.preferences. open() starts the activity, writes those values, and only then runs
 * settings, so the rows are built from them. hold fakes a long press with raw down and up touch
 * events and advances the main looper between them. A four-second hold on the App Version row
 * toggles developer mode, and a three-second one does not.
 */
package com.norvario.core

import android.app.AlertDialog
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.norvario.core.error.OCVLog
import com.norvario.core.manifest.ManifestTabFragment
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

class SettingsTest : AppRobot() {

    /**
     * Boolean values use putBoolean, any Set becomes a string set of each element's text, and
     * everything else is stored as its string form, so "units" to "si" stores "si".
     */
    private fun prefs(vararg p: Pair<String, Any>) = act.preferences.edit().apply {
        p.forEach { (k, v) ->
            when (v) {
                is Boolean -> putBoolean(k, v)
                is Set<*> -> putStringSet(k, v.map { "$it" }.toSet())
                else -> putString(k, "$v")
            }
        }
    }.commit()

    private fun open(vararg p: Pair<String, Any>) {
        start()
        prefs(*p)
        run("settings")
    }

    /**
     * Returns the latest dialog's decor view, so texts() and tap can be scoped to it.
     */
    private fun dlg(): View = ShadowDialog.getLatestDialog().window!!.decorView
    private fun shown() = ShadowDialog.getLatestDialog().isShowing
    private fun pref(k: String) = act.preferences.getString(k, null)

    /** Holds the App Version row, or another card, for s seconds. */
    private fun hold(s: Long, v: View = views().first { it is TextView && it.text.startsWith("1.0 (1)") }.parent as View) {
        // Event times and coordinates are all 0; the hold length comes from the looper clock
        // advanced between the down and up events.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(s))
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0f, 0f, 0))
        idle()
    }

    @Test
    fun settingsRows() {
        start()
        tap("Settings")
        // texts() returns text from outside the list as well, which is why Settings appears at
        // both ends.
        assertEquals(listOf("Settings", "Notification Settings", "Verify Push Registration", "Access Controls",
            "Language", "Share Our App", "Review on App Store", "Send App Diagnostic Report",
            "Accessibility Statement", "Licenses", "County Privacy Policy", "Privacy Policy", "EULA",
            "1.0 (1) | 2.21.0 | norvario-demo", "Home", "Settings"), texts())
        assertTrue(views().any { it.contentDescription == "Built by Vendor Sheriff Apps" })
        // A weather flag, a signed-in user and developer mode each add rows once settings is
        // rebuilt.
        prefs("has_weather" to true, "user" to "ann", "developer" to true)
        run("settings")
        assertTrue(texts().containsAll(listOf("Weather Widget Settings", "Weather Units - Auto", "Sign Out",
            "Last Session Log", "Push Token", "Feature Version Submission")))
        // one language and no vertical
        start(Intent().putExtra("manifestKey", "single"))
        assertFalse("Language" in texts())
        assertTrue("1.0 (1) | 2.21.0 | single" in texts())
        assertFalse(views().any { "Built by" in "${it.contentDescription}" })
    }

    /**
     * The small screen qualifier forces the list to recycle row views while scrolling.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    fun rowsKeepTheirViewsAfterScrolling() {
        open("has_weather" to true, "user" to "ann", "developer" to true)
        val list = top().view!!.findViewById<RecyclerView>(R.id.settings_list)
        val version = "1.0 (1) | 2.21.0 | norvario-demo"
        fun rows() = (0 until list.childCount).map { list.getChildAt(it) }
        // Each row is captured as its texts, icon visibility and container description, so a
        // recycled view showing stale state changes the result.
        fun drawn() = rows().map { Triple(texts(it), it.findViewById<View>(R.id.settings_icon)?.isShown,
            it.findViewById<View>(R.id.settings_container)?.contentDescription) }
        val before = drawn()
        list.scrollBy(0, 100000); idle()
        val card = rows().first { version in texts(it) }
        // At the bottom, exactly one row carries a content description: the vertical cell.
        assertEquals(listOf("Built by Vendor Sheriff Apps"), drawn().mapNotNull { it.third })
        // back up in small steps until the App Version card shows another row: holding it there does nothing
        while ((card !in rows() || version in texts(card)) && list.canScrollVertically(-1)) { list.scrollBy(0, -50); idle() }
        // Holding the recycled view for five seconds toggles nothing, so no toast is shown.
        hold(5, card)
        assertNull(toast())
        list.scrollBy(0, -100000); idle()
        // Scrolling back to the top must reproduce the rows captured before scrolling.
        assertEquals(before, drawn())
    }

    @Test
    fun notificationChannels() {
        open("push3_channels" to setOf("Alerts"))
        tap("Notification Settings")
        val d = dialog()
        // With Alerts seeded, item 0 starts checked; the clicks uncheck it and check item 1, so
        // saving stores only News.
        assertTrue(d.listView.isItemChecked(0))
        shadowOf(d).clickOnItem(0)
        shadowOf(d).clickOnItem(1)
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(setOf("News"), act.preferences.getStringSet("push3_channels", null))
        assertEquals("Notification settings saved", toast())
    }

    @Test
    fun verifyPush() {
        open()
        val row = "Verify Push Registration"
        // Each step adds one prerequisite: first no token, then a token with no channels, then two
        // channels, which the message counts.
        tap(row)
        assertEquals("No push token found: this device is not registered for notifications.", toast())
        prefs("push3_token" to "tok")
        tap(row)
        assertEquals("Registered, but no notification channels are selected.", toast())
        prefs("push3_channels" to setOf("Alerts", "News"))
        tap(row)
        assertEquals("Push registration verified: 2 channel(s).", toast())
    }

    @Test
    fun accessControls() {
        open()
        tap("Access Controls")
        val i = started()
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, i.action)
        assertEquals("package:com.norvario.core", i.dataString)
    }

    @Test
    fun language() {
        open()
        tap("Language")
        assertEquals(listOf("Your current language is English. Choose another language below to use it for " +
            "Blogs and Pages.", "Spanish", "French", "Cancel"), texts(dlg()))
        // Picking French closes the dialog, stores the language and writes an openLang entry to
        // session.log in filesDir.
        tap("French", dlg())
        assertFalse(shown())
        assertEquals("French", pref("current_language"))
        assertTrue("openLang French" in File(act.filesDir, "session.log").readText())
        tap("Language")
        // subList(1, 3) skips the description line; the current language drops out of the choices.
        assertEquals(listOf("English", "Spanish"), texts(dlg()).subList(1, 3))
    }

    @Test
    fun weatherWidget() {
        open("has_weather" to true)
        val tc = act.transactionCoordinator
        // Caching isUsingLocal as false makes the dialog describe the fixed city.
        tc.cache("weather_location", "isUsingLocal", false)
        val row = "Weather Widget Settings"
        val desc = "The Weather Widget currently shows the weather for "
        tap(row)
        assertTrue(desc + "Springfield." in texts(dlg()))
        tap("Use current location", dlg())
        assertFalse(shown())
        assertEquals(true, tc.load("weather_location", "isUsingLocal"))
        tap(row)
        assertTrue(desc + "your current location." in texts(dlg()))
        tap("Show Springfield", dlg())
        assertEquals(false, tc.load("weather_location", "isUsingLocal"))
        tap(row)
        tap("Cancel", dlg())
        assertFalse(shown())
        assertEquals(false, tc.load("weather_location", "isUsingLocal"))
    }

    @Test
    fun weatherUnits() {
        open("has_weather" to true)
        val c = listOf("auto" to "Auto", "ca" to "Canada", "us" to "United States", "auto" to "Auto")
        // Round i taps the row labelled with c[i - 1] and expects c[i]: round 1 taps Auto and
        // should store ca with the label Canada, and round 3 comes back to auto.
        for (i in 1..3) {
            tap("Weather Units - " + c[i - 1].second)
            assertEquals(c[i].first, pref("units"))
            assertTrue("Weather Units - " + c[i].second in texts())
        }
    }

    @Test
    fun signOut() {
        open("user" to "ann")
        tap("Sign Out")
        // Signing out clears the user and leaves a single tab fragment on the stack.
        assertFalse(act.preferences.contains("user"))
        assertTrue(top() is ManifestTabFragment)
        assertEquals(1, act.fragmentCoordinator.fragStack.size)
        assertTrue("County Services" in texts())
        tap("Settings")
        assertFalse("Sign Out" in texts())
    }

    @Test
    fun shareOurApp() {
        open()
        tap("Share Our App")
        val i = started()
        assertEquals(Intent.ACTION_CHOOSER, i.action)
        val s = i.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, s.action)
        assertEquals("Check out the Norvario app: https://play.google.com/store/apps/details?id=com.norvario.core",
            s.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun developerMode() {
        open()
        hold(4)
        assertEquals("You are now a developer! Yay!", toast())
        assertTrue(act.preferences.getBoolean("developer", false))
        assertTrue("Last Session Log" in texts())
        hold(4)
        assertEquals("You are now not a developer! Boo!", toast())
        assertFalse("Last Session Log" in texts())
    }

    @Test
    fun lastSessionLog() {
        open("developer" to true)
        tap("Last Session Log")
        // Before any earlier session, the log screen shows the empty message. After start() begins
        // a second session, it shows the first run's lines and none of the current one.
        assertTrue("No log from the last session." in texts())
        OCVLog.i("T", "first run")
        start()
        OCVLog.i("T", "second run")
        run("settings")
        tap("Last Session Log")
        val log = texts().first { "T: first run" in it }
        assertFalse("second run" in log)
    }

    @Test
    fun shortHoldKeepsDeveloperOff() {
        open()
        hold(3)
        idle()
        // The extra two seconds after release show that the toggle does not fire late.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertFalse(act.preferences.getBoolean("developer", false))
        assertNull(toast())
    }

    @Test
    fun otherUnitShowsSiAndCyclesToAuto() {
        open("has_weather" to true, "units" to "si")
        // An si value is labelled SI Units, and tapping it goes to auto rather than to the next
        // unit in the cycle.
        tap("Weather Units - SI Units")
        assertEquals("auto", pref("units"))
    }
}
