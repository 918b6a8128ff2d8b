package com.norvario.core

import android.app.AlertDialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.norvario.core.manifest.ManifestActivity
import com.norvario.stubs.VendorServer
import org.junit.AfterClass
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/**
 * Starts the app as its users do, with the vendor stand-in serving the shipped feeds, and taps
 * through it.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppRobot {

    lateinit var act: ManifestActivity
    lateinit var controller: ActivityController<ManifestActivity>

    /** Starts the app; an intent extra "manifestKey" names another manifest of the test assets. */
    fun start(intent: Intent = Intent()): ManifestActivity {
        controller = Robolectric.buildActivity(ManifestActivity::class.java, intent).setup()
        act = controller.get()
        idle()
        return act
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Idles the main looper until the condition holds, for work on other threads (at most 10 s). */
    fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10000
        while (!condition() && System.currentTimeMillis() < end) {
            idle()
            Thread.sleep(10)
        }
        idle()
        assertTrue("condition not met in time", condition())
    }

    /** Runs a manifest feature, as a tap on its button does. */
    fun run(id: String) {
        act.fragmentCoordinator.actionRunner.runFeature(act.manifest, act.manifest.features[id], null)
        idle()
    }

    fun top() = act.fragmentCoordinator.fragStack.peek()

    fun header() = act.findViewById<TextView>(R.id.toolbar_header).text.toString()

    fun views(root: View = act.window.decorView): List<View> =
        listOf(root) + if (root is ViewGroup) (0 until root.childCount).flatMap { views(root.getChildAt(it)) } else emptyList()

    fun texts(root: View = act.window.decorView) =
        views(root).filter { it is TextView && it.isShown }.map { (it as TextView).text.toString() }

    /** Taps the view showing this text: the nearest view holding it that handles clicks. */
    fun tap(text: String, root: View = act.window.decorView) {
        var view: View? = views(root).firstOrNull { it is TextView && it.isShown && it.text.toString() == text }
        assertTrue("no view shows $text", view != null)
        while (view != null && !view.hasOnClickListeners()) view = view.parent as? View
        view!!.performClick()
        idle()
    }

    fun dialog(): AlertDialog = ShadowAlertDialog.getLatestAlertDialog()

    fun toast(): String? = ShadowToast.getTextOfLatestToast()

    fun started(): Intent = shadowOf(act).nextStartedActivity

    companion object {
        const val PIN = "2468"
        private lateinit var server: VendorServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            server = VendorServer(File("stubs/feeds"), PIN, "dev@vendor.example", "secret")
            System.setProperty("norvario.vendor.url", server.start())
        }

        @AfterClass
        @JvmStatic
        fun stopServer() = server.stop()
    }
}
