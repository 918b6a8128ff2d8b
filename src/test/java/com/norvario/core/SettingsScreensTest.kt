/*
 * Covers screens reached from settings rows on Robolectric. settings() commits the developer flag
 * and a push token to shared preferences before start(), so the activity launches with them, and
 * then opens settings. Each test taps a row by its text and checks the started intent, dialog,
 * toast or top fragment. A hidden page, opened by seven taps on the app icon and a PIN, is tested
 * along with its tap window. A manifest chosen by intent extra shows the screen without that
 * feature or a vertical.
 */
package com.norvario.core

import android.app.Dialog
import android.content.Intent
import android.content.Intent.*
import android.net.Uri
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import com.norvario.core.features.page.PageFragment
import com.norvario.core.features.settings.DevFeedbackFragment
import com.norvario.core.features.settings.VerticalsFragment
import com.norvario.core.features.webview.WebviewFragment
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

class SettingsScreensTest : AppRobot() {

    /**
     * Read from the application rather than act, so values can be written before the activity
     * starts; mode 0 is Context.MODE_PRIVATE.
     */
    private fun prefs() = RuntimeEnvironment.getApplication().getSharedPreferences("com.norvario.core", 0)

    private fun settings(dev: Boolean = false) {
        // commit() writes synchronously, so the values are stored before start() launches the
        // activity.
        prefs().edit().putBoolean("developer", dev).putString("push3_token", "tok-42").commit()
        start()
        run("settings")
    }

    /**
     * Dialog.v and type look up views inside a dialog rather than in the top fragment.
     */
    private fun <T : View> Dialog.v(id: Int) = findViewById<T>(id)
    private fun Dialog.type(id: Int, s: String) = v<EditText>(id).setText(s)
    private fun icon() = top().requireView().findViewById<View>(R.id.app_icon_btn)

    @Test
    fun pushToken() {
        settings(true)
        tap("Push Token")
        val i = started()
        assertEquals(ACTION_CHOOSER, i.action)
        val send = i.getParcelableExtra<Intent>(EXTRA_INTENT)!!
        assertEquals(ACTION_SEND, send.action)
        // The shared text is exactly the token committed by settings().
        assertEquals("tok-42", send.getStringExtra(EXTRA_TEXT))
    }

    @Test
    fun featureVersionSubmission() {
        settings(true)
        tap("Feature Version Submission")
        val d = ShadowDialog.getLatestDialog()
        d.type(R.id.feature_username, "dev@vendor.example")
        d.type(R.id.feature_password, "wrong")
        d.v<View>(R.id.feature_submit).performClick()
        // A rejected login toasts an error and leaves the dialog open; the corrected password
        // closes it.
        waitFor { toast() == "Error submitting the versioning" }
        assertTrue(d.isShowing)
        d.type(R.id.feature_password, "secret")
        d.v<View>(R.id.feature_submit).performClick()
        waitFor { !d.isShowing }
    }

    @Test
    fun reviewOnAppStore() {
        settings()
        tap("Review on App Store")
        val i = started()
        assertEquals(ACTION_VIEW, i.action)
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.norvario.core"), i.data)
        // The view intent is pinned to a store package instead of being left to a chooser.
        assertEquals("com.android.vending", i.`package`)
    }

    @Test
    fun sendAppDiagnosticReport() {
        settings()
        tap("Send App Diagnostic Report")
        val f = top() as DevFeedbackFragment
        val send = f.requireView().findViewById<View>(R.id.feedback_send)
        send.performClick()
        assertEquals("Please write a message before sending.", toast())
        // With no message, send only toasts; peek checks for an intent without consuming it.
        assertNull(shadowOf(act).peekNextStartedActivity())
        f.requireView().findViewById<EditText>(R.id.feedback_message).setText("Map is slow")
        send.performClick()
        val i = started()
        assertEquals(ACTION_SENDTO, i.action)
        assertArrayEquals(arrayOf("support@appvendor.example"), i.getStringArrayExtra(EXTRA_EMAIL))
        val text = i.getStringExtra(EXTRA_TEXT)!!
        // The body begins with the message and a blank line, then app details, and includes a
        // manifest line; the text doubles as the failure message.
        assertTrue(text, text.startsWith("Map is slow\n\nApp: com.norvario.core") && "Manifest: " in text)
    }

    @Test
    fun vertical() {
        settings()
        val cell = views().single { it.contentDescription == "Built by Vendor Sheriff Apps" } as LinearLayout
        val img = (cell.getChildAt(0) as ImageView).drawable
        // createdFromResId confirms which drawable resource the cell's image was built from.
        assertEquals(R.drawable.buildby_sheriff, shadowOf(img).createdFromResId)
        cell.performClick()
        idle()
        assertTrue(top() is VerticalsFragment)
    }

    @Test
    fun accessibilityStatement() {
        settings()
        tap("Accessibility Statement")
        assertTrue(top() is PageFragment)
        waitFor { "We aim for this app to be usable by everyone." in texts() }
    }

    @Test
    fun licenses() {
        settings()
        tap("Licenses")
        // The expected text is rebuilt from the raw resource, with a trailing newline on every
        // line, by a path relative to the working directory.
        val lic = File("src/main/res/raw/licenses.txt").readLines().joinToString("") { it + "\n" }
        assertEquals(lic, dialog().findViewById<android.widget.TextView>(R.id.license_text).text.toString())
        assertTrue(dialog().isShowing)
    }

    @Test
    fun customPrivacyPolicy() {
        settings()
        tap("County Privacy Policy")
        waitFor { "The county keeps no personal data from this app." in texts() }
    }

    @Test
    fun privacyPolicy() {
        settings()
        tap("Privacy Policy")
        val web = top().requireView().findViewById<WebView>(R.id.webview)
        assertTrue(top() is WebviewFragment)
        assertEquals("https://cdn.appvendor.example/legal/vendorapps-privacy-english.html", shadowOf(web).lastLoadedUrl)
    }

    @Test
    fun eula() {
        settings()
        tap("EULA")
        val i = started()
        assertEquals(ACTION_VIEW, i.action)
        assertEquals("https://cdn.appvendor.example/legal/vendorapps-eula-english.html", i.dataString)
    }

    @Test
    fun secretPage() {
        settings()
        repeat(7) { icon().performClick() }
        val d = dialog()
        val pin = d.findViewById<EditText>(R.id.passwordET)
        val go = d.findViewById<View>(R.id.goBtn)
        go.performClick()
        // A blank submit swaps the field background to the red-stroke drawable and toasts a
        // warning.
        assertEquals(R.drawable.rounded_grey_red_stroke, shadowOf(pin.background).createdFromResId)
        assertEquals("Oops! You left the password field blank...", toast())
        pin.setText("1111")
        go.performClick()
        waitFor { toast() == "Access Denied: Incorrect Password" }
        // A wrong PIN keeps the dialog open and stores nothing under secretPinString.
        assertTrue(d.isShowing && prefs().getString("secretPinString", null) == null)
        // The right PIN closes the dialog, is saved to preferences and opens the staff page.
        pin.setText(PIN)
        go.performClick()
        waitFor { top() is PageFragment }
        assertFalse(d.isShowing)
        assertEquals(PIN, prefs().getString("secretPinString", null))
        waitFor { "Shift roster and staff notices." in texts() && "Staff Page" in texts() }
    }

    /** The count resets 7 s after the first tap of a series; taps outside the window start over. */
    @Test
    fun secretTapWindow() {
        settings()
        repeat(6) { icon().performClick() }
        // Seven seconds pass after six taps, so the seventh tap starts a new series of one; six
        // more taps reach seven within that series and open the dialog.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(7))
        icon().performClick()
        assertNull(ShadowDialog.getLatestDialog())
        repeat(6) { icon().performClick() }
        assertNotNull(dialog().findViewById(R.id.passwordET))
    }

    /** Without settingsIconFeature the icon does nothing, and without a vertical there is no Vertical row. */
    @Test
    fun noSecretFeatureNoVertical() {
        // Preferences are cleared first, and the manifestKey extra selects the single manifest.
        prefs().edit().clear().commit()
        start(Intent().putExtra("manifestKey", "single"))
        assertFalse(icon().hasOnClickListeners())
        assertTrue("EULA" in texts() && views().none { it.contentDescription?.startsWith("Built by") == true })
    }
}
