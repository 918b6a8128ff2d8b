/*
 * Checks that the submenu screen builds its rows from the feed and that its JSON models fill in
 * defaults. sections and oldFormat start the app and read the children of R.id.submenu_linear
 * through root, linear and kids. Those helpers look the views up afresh on top() at each call, so
 * they follow whatever is on top after a tap or a run. After a run, the tests wait for a children
 * count or a toast before asserting. models only parses JSON with FeedController's Moshi instance
 * and does not start the app.
 */
package com.norvario.core

import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.widget.*
import androidx.cardview.widget.CardView
import com.norvario.core.components.SubmenuIconView
import com.norvario.core.features.sex_offenders.SexOffendersMapFragment
import com.norvario.core.models.*
import com.norvario.core.parsers.FeedController
import org.junit.Assert.*
import org.junit.Test

class SubmenuTest : AppRobot() {

    private fun root() = top().view!!
    private fun linear() = root().findViewById<LinearLayout>(R.id.submenu_linear)
    private fun kids() = linear().let { l -> (0 until l.childCount).map { l.getChildAt(it) } }
    /**
     * Builds the filter the screen is expected to set; assertEquals matches it by colour and mode,
     * so the hex must be the exact colour applied.
     */
    private fun tint(hex: String) = PorterDuffColorFilter(Color.parseColor(hex), PorterDuff.Mode.SRC_ATOP)
    private fun img(v: View) = v.findViewById<ImageView>(R.id.submenu_feature_image)
    private fun txt(v: View) = v.findViewById<TextView>(R.id.submenu_feature_text)

    // Background colour and image of the submenu on top.
    private fun assertBackground(hex: String, alpha: Float) {
        assertEquals(Color.parseColor(hex), (root().findViewById<View>(R.id.submenu_background).background as ColorDrawable).color)
        val bg = root().findViewById<ImageView>(R.id.submenu_background_image)
        assertEquals(View.VISIBLE, bg.visibility)
        assertEquals(alpha, bg.alpha, 0.001f)
    }

    @Test
    fun sections() {
        start()
        val home = act.findViewById<LinearLayout>(R.id.submenu_linear)
        val k = (0 until home.childCount).map { home.getChildAt(it) }
        // view, spacer per section; the icons row gets a 6dp spacer before it, features a 6dp one after
        assertEquals(listOf("TextView", "Space", "FrameLayout", "Space", "Space", "LinearLayout", "Space", "CardView", "Space",
            "FrameLayout", "Space", "FrameLayout", "Space"), k.map { it.javaClass.simpleName })
        // Traced in order: 12 after the header, 6 after Offender Watch, 6 before the icons row, 12
        // after that row and after the card, and 6 after each of the last two items; each value
        // goes through getDP to match layoutParams.height.
        assertEquals(listOf(12, 6, 6, 12, 12, 6, 6).map { act.getDP(it) },
            k.filterIsInstance<Space>().map { it.layoutParams.height })
        val header = k[0] as TextView
        assertEquals("County Services", header.text)
        assertEquals(Color.parseColor("#0B1F4D"), header.currentTextColor)
        assertEquals(Gravity.START or Gravity.TOP, header.gravity)
        assertEquals("Offender Watch", txt(k[2]).text)
        assertEquals(tint("#B91C1C"), img(k[2]).colorFilter)
        assertEquals(Color.parseColor("#0B1F4D"), txt(k[9]).currentTextColor)
        assertEquals(View.GONE, img(k[9]).visibility)
        val pic = (k[7] as CardView).getChildAt(0) as ImageView
        // The card image is 40% of the screen width tall, truncated: a 1080-pixel-wide screen
        // gives 432.
        assertEquals((act.resources.displayMetrics.widthPixels * 0.4).toInt(), pic.layoutParams.height)
        assertEquals(ImageView.ScaleType.CENTER_CROP, pic.scaleType)
        assertEquals(listOf("Blog", "Social Media", "Share"),
            views(k[5]).filterIsInstance<SubmenuIconView>().map { (it.getChildAt(1) as TextView).text })
        // icons take the submenu buttonHex, not the feature iconHex
        assertEquals(tint("#1E3A8A"), (views(k[5])[2] as SubmenuIconView).let { (it.getChildAt(0) as ImageView).colorFilter })
        assertBackground("#E8EEF9", 0.3f)
        tap("Share")
        assertEquals(Intent.ACTION_CHOOSER, started().action)
        tap("Offender Watch")
        waitFor { top() is SexOffendersMapFragment }
        // A broken icons item keeps its row (the first child) but leaves it with no children, and
        // raises a toast.
        run("iconsMenu")
        assertEquals("Submenu icon item not setup correctly.", toast())
        assertEquals(0, (kids()[0] as LinearLayout).childCount)
    }

    @Test
    fun oldFormat() {
        start()
        run("oldMenu")
        // Waits for the six children of the old-format feed: the slider card first, then News and
        // Blog at slots 2 and 4.
        waitFor { kids().size == 6 }
        val k = kids()
        val slide = (k[0] as CardView).getChildAt(0)
        // The slide's image is checked through the tag Glide stores on its target view, whose text
        // must mention cloud_sun.
        assertTrue(slide.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag).toString().contains("cloud_sun"))
        assertEquals(listOf("News", "Blog"), listOf(k[2], k[4]).map { txt(it).text })
        // no textHex anywhere but the manifest; the item takes the feature's iconHex
        assertEquals(Color.parseColor("#111111"), txt(k[2]).currentTextColor)
        assertEquals(tint("#7C2D12"), img(k[4]).colorFilter)
        assertBackground("#F1F5F9", 0.5f)
        // An empty slider aborts the whole submenu: a toast and no children at all.
        run("emptySlider")
        waitFor { toast() == "Submenu slider not setup correctly" }
        assertEquals(0, linear().childCount)
    }

    @Test
    fun models() {
        val m = FeedController.moshi
        // Absent alignment and scaleType take the defaults center and fill, and the absent url
        // stays null.
        val item = m.adapter(SubmenuItem::class.java).fromJson("""{"type":"icons","items":["a","b"],"ratio":0.5}""")!!
        assertEquals(listOf("center", "fill", "icons", null), listOf(item.alignment, item.scaleType, item.type, item.url))
        assertEquals(listOf("a", "b"), item.items)
        val set = m.adapter(SubmenuItem::class.java).fromJson("""{"type":"image","alignment":"left","scaleType":"fit"}""")!!
        assertEquals(listOf("left", "fit"), listOf(set.alignment, set.scaleType))
        val tile = m.adapter(TileMenuObject::class.java).fromJson("""{"cellHex":"#FFF"}""")!!
        // Only cellHex is given, so numberOfColumns defaults to the string 3, shouldShowLines to
        // no, and beFull stays null.
        assertEquals(listOf("3", "no", "#FFF", null), listOf(tile.numberOfColumns, tile.shouldShowLines, tile.cellHex, tile.beFull))
        val login = m.adapter(LoginObject::class.java).fromJson(
            """{"authType":"pin","pinID":"p1","footer":{},"dropdownItems":[{},{}]}""")!!
        // An empty footer object still parses to a non-null value, and the two empty dropdown
        // objects give two entries.
        assertEquals(listOf("pin", "p1", null, null), listOf(login.authType, login.pinID, login.logoUrl, login.registerButton))
        assertNotNull(login.footer)
        assertEquals(2, login.dropdownItems!!.size)
    }
}
