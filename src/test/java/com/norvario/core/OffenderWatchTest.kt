/*
 * Checks the offender map, list and detail screens on Robolectric through their view ids. openMap
 * runs the offenders feature, either from the manifest or copied with other subtypes. It waits
 * until a new SexOffendersMapFragment is on top and its GoogleMap carries markers, then returns
 * that map for marker, camera and click assertions. v, click and search act on the top fragment's
 * view, so they follow whichever screen is current. locate grants fine location and simulates a
 * GPS fix, which the center-me and userZoom checks need.
 */
package com.norvario.core

import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.content.DialogInterface.BUTTON_POSITIVE
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.location.LocationManager.GPS_PROVIDER
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.gms.maps.GoogleMap
import com.norvario.core.base.recycler.BaseAdapter
import com.norvario.core.components.SpecialMapView
import com.norvario.core.databinding.OffenderWatchMapFragBinding
import com.norvario.core.features.sex_offenders.SexOffendersDetailFragment
import com.norvario.core.features.sex_offenders.SexOffendersListFragment
import com.norvario.core.features.sex_offenders.SexOffendersMapFragment
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.time.Duration

class OffenderWatchTest : AppRobot() {

    private fun openMap(subtypes: List<String>? = null): GoogleMap {
        // The previous top is kept so the wait below needs a different map fragment;
        // cameraBySubtype opens the map several times in a row and would otherwise match the old
        // one.
        val old = act.fragmentCoordinator.fragStack.lastOrNull()
        if (subtypes == null) run("offenders")
        else act.fragmentCoordinator.actionRunner.runFeature(act.manifest, act.manifest.features["offenders"]!!.copy(subtypes = subtypes), null)
        waitFor { top() is SexOffendersMapFragment && top() !== old }
        var map: GoogleMap? = null
        // The callback stores the map, and the wait keeps going until it is set and has at least
        // one marker, which is why map!! below cannot be null.
        v<SpecialMapView>(R.id.map_view).getMapAsync { map = it }
        waitFor { map?.markers?.isNotEmpty() == true }
        return map!!
    }

    /**
     * Both !! fail the test at the lookup if the top fragment has no view or lacks the id.
     */
    private fun <T : View> v(id: Int): T = top().view!!.findViewById<T>(id)!!

    private fun click(id: Int) { v<View>(id).performClick(); idle() }

    /**
     * Sets the query, then sends the IME search action the way the keyboard would, and idles.
     */
    private fun search(q: String) = v<EditText>(R.id.offender_search).run { setText(q); onEditorAction(IME_ACTION_SEARCH); idle() }

    /**
     * Coordinates are compared to within 1e-4 degrees and zoom to within 0.01.
     */
    private fun assertCamera(m: GoogleMap, lat: Double, lng: Double, zoom: Float) = m.cameraPosition.run {
        assertEquals(lat, target.latitude, 1e-4); assertEquals(lng, target.longitude, 1e-4); assertEquals(zoom, this.zoom, 0.01f)
    }

    private fun locate() {
        shadowOf(act.application).grantPermissions(ACCESS_FINE_LOCATION)
        shadowOf(act.getSystemService(LocationManager::class.java)).simulateLocation(
            Location(GPS_PROVIDER).apply { latitude = 40.1; longitude = -88.2 })
    }

    @Test
    fun mapPinsCameraAndButtons() {
        start()
        val m = openMap()
        // the 0,0 pin is left out; the two close pins are one cluster
        assertEquals(listOf("CLUSTER (2)", "Mark Moe"), m.markers.map { it.title })
        assertCamera(m, 39.70005, -89.77, 9.435f)
        // Each click moves to the next map type; the third lands back on normal.
        val types = (1..3).map { click(R.id.layers_button); m.mapType }
        assertEquals(listOf(GoogleMap.MAP_TYPE_HYBRID, GoogleMap.MAP_TYPE_SATELLITE, GoogleMap.MAP_TYPE_NORMAL), types)
        locate()
        click(R.id.center_me_button)
        // Centering on the user moves the target to the simulated fix and keeps the zoom.
        assertCamera(m, 40.1, -88.2, 9.435f)
        click(R.id.center_pins_button)
        assertCamera(m, 39.70005, -89.77, 9.435f)
        assertEquals(View.VISIBLE, v<View>(R.id.offender_watch_overlay_button).visibility)
        // Clearing earlier intents makes started() return the one fired by the dialog's positive
        // button.
        shadowOf(act).clearNextStartedActivities()
        click(R.id.offender_watch_overlay_button)
        assertEquals("Offender Alerts", shadowOf(dialog()).title)
        dialog().getButton(BUTTON_POSITIVE).performClick(); idle()
        started().run { assertEquals(Intent.ACTION_VIEW, action); assertEquals("https://alerts.county.example/signup", dataString) }
    }

    @Test
    fun cameraBySubtype() {
        start()
        // userZoom without the location permission, and no subtype: the county at zoom 10
        assertCamera(openMap(listOf("userZoom")), 39.78, -89.65, 10f)
        assertCamera(openMap(listOf()), 39.78, -89.65, 10f)
        shadowOf(act.application).grantPermissions(ACCESS_FINE_LOCATION)
        // With the permission granted but no fix yet, userZoom reports the failure in a toast.
        openMap(listOf("userZoom"))
        assertEquals("Couldn't get your location!", toast())
        locate()
        // Once a fix exists, userZoom centers on it at zoom 15.
        assertCamera(openMap(listOf("userZoom")), 40.1, -88.2, 15f)
    }

    @Test
    fun searchAndPages() {
        start()
        val m = openMap()
        val pager = v<ViewPager2>(R.id.map_view_pager)
        // name, subtitle and address match, whatever the case
        for ((q, pin) in listOf("ROE" to "Richard Roe", "absconded" to "Richard Roe", "pine rd" to "Mark Moe")) {
            search(q)
            assertEquals(listOf(pin), m.markers.map { it.title })
        }
        // After the last search a single marker remains, so its cards read one of one while the
        // header still reads Offender Watch.
        m.performMarkerClick(m.markers[0]); idle()
        assertEquals(View.VISIBLE, pager.visibility)
        assertEquals("1 of 1", v<TextView>(R.id.card_index_tv).text.toString())
        assertTrue("Mark Moe" in texts())
        assertEquals("Offender Watch", header())
        // A click on the map hides both the card pager and its index card.
        m.performMapClick(m.markers[0].position); idle()
        assertEquals(View.GONE, pager.visibility)
        assertEquals(View.GONE, v<View>(R.id.view_pager_index_card).visibility)
        // only the pin without a location matches: nothing on the map
        search("unknown")
        assertTrue(m.markers.isEmpty())
        // An empty query brings every pin back, and tapping the cluster then pages through its two
        // members.
        search("")
        m.performMarkerClick(m.markers.first { it.title == "CLUSTER (2)" }); idle()
        assertEquals(View.VISIBLE, pager.visibility)
        assertTrue("1 of 2" in texts())
        pager.currentItem = 1; idle()
        assertTrue("2 of 2" in texts())
        assertEquals("Offender Watch", header())
        pager.currentItem = 0; idle()
        // Tapping the name on the first card opens the detail screen.
        tap("John Doe")
        assertTrue(top() is SexOffendersDetailFragment)
    }

    /** Another activity over the app pauses the map without stopping it. */
    @Test
    fun mapAfterPause() {
        start()
        val m = openMap()
        controller.pause().resume()
        // a search before the map is ready again waits for the map
        search("ROE")
        m.performMarkerClick(m.markers.first { it.title == "Mark Moe" }); idle()
        assertEquals(View.VISIBLE, v<View>(R.id.map_view_pager).visibility)
        assertEquals("1 of 1", v<TextView>(R.id.card_index_tv).text.toString())
        // paused again before the map has loaded
        controller.pause().resume()
        // Only one queued main-looper task runs here, so work queued by the last resume is still
        // pending when the next pause arrives.
        shadowOf(Looper.getMainLooper()).runOneTask()
        controller.pause(); idle()
        controller.resume(); idle()
        // After the final resume, the map shows the same two markers as a freshly opened one.
        assertEquals(listOf("CLUSTER (2)", "Mark Moe"), m.markers.map { it.title })
    }

    @Test
    fun list() {
        start()
        run("offenderList")
        waitFor { top() is SexOffendersListFragment }
        val list = v<RecyclerView>(R.id.offenders_list)
        val search = v<EditText>(R.id.offender_search)
        fun rows() = (0 until list.childCount).map { texts(list.getChildAt(it)) }
        // The offender with no location shows an empty address.
        assertEquals(listOf(listOf("John Doe", "Compliant", "12 Oak St"), listOf("Richard Roe", "Absconded", "40 Elm Ave"),
            listOf("Mark Moe", "Compliant", "7 Pine Rd"), listOf("No Location", "Unknown", "")), rows())
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById<View>(R.id.offender_photo).visibility)
        assertEquals(View.GONE, list.getChildAt(1).findViewById<View>(R.id.offender_photo).visibility)
        // Typing alone filters the list, matching name, status or address regardless of case.
        for ((q, names) in listOf("MOE" to listOf("Mark Moe"), "compliant" to listOf("John Doe", "Mark Moe"), "elm" to listOf("Richard Roe"))) {
            search.setText(q); idle()
            assertEquals(names, rows().map { it[0] })
        }
        // all rows back, so only the search key filters
        (list.adapter as BaseAdapter<*, *>).filter(""); idle()
        assertEquals(4, list.childCount)
        // The IME search action reapplies the text still in the field, so only the last query's
        // match comes back.
        search.onEditorAction(IME_ACTION_SEARCH); idle()
        assertEquals(listOf("Richard Roe"), rows().map { it[0] })
    }

    @Test
    fun detailFromMapPage() {
        start()
        val m = openMap()
        m.performMarkerClick(m.markers[0]); idle()
        // a swipe to the cluster's second page opens that offender
        v<ViewPager2>(R.id.map_view_pager).run { beginFakeDrag(); fakeDragBy(-width * 0.8f); endFakeDrag() }
        // A second of looper time lets the pager settle on the page the drag reached.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue("2 of 2" in texts())
        tap("Richard Roe")
        assertTrue(top() is SexOffendersDetailFragment)
        assertEquals(listOf("Richard Roe", "Absconded", "40 Elm Ave"),
            listOf(R.id.so_detail_name, R.id.so_detail_subtitle, R.id.so_detail_address).map { v<TextView>(it).text.toString() })
    }

    @Test
    fun mapBinding() {
        start()
        val b = OffenderWatchMapFragBinding.inflate(act.layoutInflater)
        // Each binding field is the same view instance that findViewById returns.
        assertSame(b.root.findViewById<View>(R.id.map_view), b.mapView)
        assertSame(b.root.findViewById<View>(R.id.card_index_tv), b.cardIndexTv)
        assertSame(b.root.findViewById<View>(R.id.view_pager_index_card), b.viewPagerIndexCard)
        (b.cardIndexTv.parent as ViewGroup).removeView(b.cardIndexTv)
        // With a required view removed, bind throws a NullPointerException whose message ends with
        // that view's resource name.
        val e = assertThrows(NullPointerException::class.java) { OffenderWatchMapFragBinding.bind(b.root) }
        assertTrue(e.message!!.endsWith("id/card_index_tv"))
    }
}
