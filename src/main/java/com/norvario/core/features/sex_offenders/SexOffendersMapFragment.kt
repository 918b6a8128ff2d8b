/*
 * Displays offender pins from the fragment arguments on a Google map, grouped into clusters, with
 * a swipeable card pager for the tapped pin or cluster and controls for map type, recentering and
 * text search. onViewInflated reads the arguments and wires the controls, and onResume asks for
 * the map, so onMapReady configures it and waits for the map-loaded callback before calling
 * setUpClusterer. setUpClusterer builds a fresh ClusterManager, installs the tap and pager
 * listeners and hands the pins to addItems, which also moves the camera. gMap is cleared in
 * onPause and set again in onMapReady, so map work is skipped while paused.
 */
package com.norvario.core.features.sex_offenders

import android.graphics.BitmapFactory
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.util.Pair
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.cardview.widget.CardView
import androidx.viewpager2.widget.MarginPageTransformer
import androidx.viewpager2.widget.ViewPager2

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.maps.android.clustering.ClusterManager
import com.norvario.core.R
import com.norvario.core.base.BaseFragment
import com.norvario.core.base.CoordinatorActivity
import com.norvario.core.base.OCVFragment
import com.norvario.core.dialog.OCVDialog
import com.norvario.core.models.OffenderWatchPin
import com.norvario.core.utility.OCVArgs

import java.util.Locale
import java.util.Vector

import net.steamcrafted.materialiconlib.MaterialIconView

/**
 * Implements OnMapReadyCallback so that each getMapAsync call made in onResume comes back to
 * onMapReady here.
 */
class SexOffendersMapFragment: OCVFragment(), OnMapReadyCallback {

    companion object {
        @JvmStatic
        fun newInstance(args: OCVArgs, activity: CoordinatorActivity): BaseFragment {
            val frag = SexOffendersMapFragment()
            frag.coordinatorAct = activity
            val bundle = Bundle()
            bundle.putSerializable("args", args)
            frag.arguments = bundle
            return frag
        }
    }

    /**
     * Assigned in onViewInflated and used by addItems only in the default camera branch.
     */
    private lateinit var county: OffenderWatchPin
    /**
     * Its "userZoom" and "fitZoom" entries decide how addItems moves the camera, and the whole
     * list is passed on to the detail screen.
     */
    private lateinit var subtypes: ArrayList<String>

    private var map: MapView? = null
    private var gMap: GoogleMap? = null
    /**
     * Holds the full pin list from the arguments; search filters into a separate vector and leaves
     * this one unchanged.
     */
    private var markers = Vector<OffenderWatchPin>()
    private var results = Vector<OffenderWatchPin>()
    /**
     * Holds the bounds of the located pins from the last addItems run with a map, and stays null
     * until such a run. The center-pins button reuses it.
     */
    private var latLngBound: LatLngBounds? = null
    /**
     * Set only when the argument is non-null and non-empty, and it decides whether the overlay
     * button is shown.
     */
    private var agencyID: String? = null
    private var signupURL = "https://www.icrimewatch.net/register"
    private var ready = false
    private var clusterManager: ClusterManager<OffenderWatchPin>? = null

    private var viewPager: ViewPager2? = null
    private var viewPagerIndexCard: CardView? = null
    private var viewPagerIndexTV: TextView? = null
    private var pageCallback: ViewPager2.OnPageChangeCallback? = null

    override fun onResume() {
        super.onResume()
        map?.onResume()
        viewPager = findViewById(R.id.map_view_pager)
        map?.getMapAsync(this)
    }

    override fun onStart() {
        super.onStart()
        map?.onStart()
        viewPager = findViewById(R.id.map_view_pager)
        viewPagerIndexCard = findViewById(R.id.view_pager_index_card)
        viewPagerIndexTV = findViewById(R.id.card_index_tv)
    }

    override fun onStop() {
        super.onStop()
        map?.onStop()
    }

    override fun onPause() {
        super.onPause()
        map?.onPause()
        // The map is requested again through getMapAsync in onResume, which sets gMap afresh in
        // onMapReady, and onResume looks the pager up again.
        gMap = null
        viewPager = null
    }

    override fun onDestroy() {
        super.onDestroy()
        map?.onDestroy()
    }

    /**
     * Clustering waits for the map-loaded callback, so pins are only added once the map has
     * finished its first load; a callback that comes after onPause leaves it to the next onResume.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        gMap = googleMap
        // The my-location layer is enabled only when the permission request returns true.
        if (mAct.permissionCoordinator.requestLocationPermissions())
            gMap!!.isMyLocationEnabled = true
        googleMap.isIndoorEnabled = true
        googleMap.isBuildingsEnabled = true
        googleMap.uiSettings.isMapToolbarEnabled = false
        googleMap.uiSettings.isMyLocationButtonEnabled = false
        // Reads gMap rather than googleMap, so a load that finishes after onPause finds gMap null
        // and clusters nothing.
        googleMap.setOnMapLoadedCallback {
            gMap?.let { setUpClusterer(it, markers) }
        }
        // A tap on empty map hides the card pager and its index card.
        googleMap.setOnMapClickListener {
            viewPager?.visibility = View.GONE
            viewPagerIndexCard?.visibility = View.GONE
        }
    }

    /**
     * Clears the cluster items, then adds only pins that have a location and widens a bounds
     * builder with each. For example, three pins with one at 0,0 give count 2. The camera then
     * goes to the user's location at zoom 15 for "userZoom" when permission is granted, otherwise
     * fits all pins for "fitZoom", and otherwise centers on the county at zoom 10.
     */
    private fun addItems(markers: Vector<OffenderWatchPin>) {
        var count = 0
        clusterManager?.clearItems()
        val builder = LatLngBounds.Builder()
        for (marker in markers) {
            // pins at exactly 0,0 have no real location
            if (!(marker.latitude == 0.0 && marker.longitude == 0.0)) {
                builder.include(marker.position)
                count++
                results.add(marker)
                clusterManager?.addItem(marker)
            }
        }
        if (count > 0 && gMap != null) {
            val bounds = builder.build()
            // In this branch the camera stays put when the forced permission request returns
            // false. When it succeeds but no location is known, only a toast is shown.
            if (subtypes.contains("userZoom") &&
                mAct.permissionCoordinator.requestLocationPermissions()) {
                mAct.locationCoordinator.getLocation()
                if (mAct.permissionCoordinator.requestPermissionWithForce(42))
                    if (mAct.locationCoordinator.latLon != null) {
                        val latLng = LatLng(mAct.locationCoordinator.latLon.first,
                                mAct.locationCoordinator.latLon.second)
                        gMap?.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15f))
                    } else Toast.makeText(context, "Couldn't get your location!",
                            Toast.LENGTH_LONG).show()
            } else if (subtypes.contains("fitZoom"))
                // The padding of 100 is in pixels around the pins' bounds.
                gMap?.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100))
            else {
                // zoom to the county
                val latLng = LatLng(county.latitude, county.longitude)
                gMap?.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 10f))
            }
            // The bounds are kept even when the camera went to the user or the county, so the
            // center-pins button still frames the pins.
            latLngBound = bounds
        }
    }

    /**
     * Each call replaces the ClusterManager and clears every marker from the map. arraySize and
     * offenderPosition are locals captured by this run's listeners and page callback, so they
     * share state only within one setup.
     */
    private fun setUpClusterer(gMap: GoogleMap?, markers: Vector<OffenderWatchPin>) {
        clusterManager = ClusterManager(mAct, gMap)
        gMap?.clear()
        var arraySize = 1
        var offenderPosition = 0
        // A single pin gets a one-card pager. Tapping the card opens the detail screen with that
        // pin and the full markers list.
        clusterManager?.setOnClusterItemClickListener { pin ->
            viewPager?.visibility = View.VISIBLE
            viewPagerIndexCard?.visibility = View.VISIBLE
            // Resetting to 1 makes the index read "1 of 1" for a lone pin.
            arraySize = 1
            val pins = arrayListOf(pin)
            val adapter = SexOffendersViewPagerAdapter(
                mAct,
                pins
            ) {
                viewPagerIndexCard?.visibility = View.GONE
                mAct.fragmentCoordinator.newFragment(
                    SexOffendersDetailFragment.newInstance(
                        OCVArgs(
                            Pair("pin", pin),
                            Pair("pins", ArrayList(this.markers)),
                            Pair("subtype", subtypes),
                            Pair("signupURL", signupURL),
                            Pair("formDetailID", arguments!!.get("formDetailID")),
                            Pair("formAutofillFieldId", arguments!!.get("formAutofillFieldId")),
                            Pair("agencyID", arguments!!.get("agencyID"))
                        ), mAct)
                )
                // Clearing the adapter after opening the detail screen leaves the pager empty when
                // the user comes back.
                viewPager?.adapter = null
            }
            viewPager?.adapter = adapter
            true
        }
        // A cluster fills the pager with its pins and sets arraySize to their count. Tapping a
        // card opens pins[offenderPosition], the page last scrolled to. For example, with a
        // cluster of 5 swiped to the third page, position is 2, the index reads "3 of 5", and the
        // detail screen gets pins[2].
        clusterManager?.setOnClusterClickListener {
            viewPager?.visibility = View.VISIBLE
            viewPagerIndexCard?.visibility = View.VISIBLE
            val pins = it.items as ArrayList<OffenderWatchPin>
            arraySize = pins.size
            val adapter = SexOffendersViewPagerAdapter(
                mAct,
                pins
            ) {
                viewPagerIndexCard?.visibility = View.GONE
                mAct.fragmentCoordinator.newFragment(
                    SexOffendersDetailFragment.newInstance(
                    OCVArgs(
                        Pair("pin", pins[offenderPosition]),
                        Pair("pins", pins),
                        Pair("subtype", subtypes),
                        Pair("signupURL", signupURL),
                        Pair("formDetailID", arguments!!.get("formDetailID")),
                        Pair("formAutofillFieldId", arguments!!.get("formAutofillFieldId")),
                        Pair("agencyID", arguments!!.get("agencyID"))
                    ), mAct)
                )
                viewPager?.adapter = null
            }
            viewPager?.adapter = adapter
            true
        }
        viewPager?.run {
            // With saving off, the pager's page state is not restored automatically, and a page
            // limit of 2 keeps two pages built on each side.
            isSaveEnabled = false
            setPageTransformer(MarginPageTransformer(100))
            offscreenPageLimit = 2
        }
        // Only the newest callback stays registered, with this run's arraySize and offenderPosition.
        pageCallback?.let { viewPager?.unregisterOnPageChangeCallback(it) }
        pageCallback = object: ViewPager2.OnPageChangeCallback() {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels)
                // position starts at zero, so it is shown one higher.
                viewPagerIndexTV?.text = "${position + 1} of $arraySize"
                offenderPosition = position
            }
        }
        viewPager?.registerOnPageChangeCallback(pageCallback!!)
        // The renderer draws markers with the pin drawable.
        clusterManager?.renderer = OffenderClusterRenderer(
            mAct,
            gMap!!,
            clusterManager!!,
            BitmapFactory.decodeResource(mAct.resources, R.drawable.pin),
            "CLUSTER"
        )
        // Routing these map events through the cluster manager lets it re-cluster when the camera
        // stops and send marker taps to the listeners above. Both callers pass a non-null map.
        gMap!!.run {
            setOnInfoWindowClickListener(clusterManager)
            setOnCameraIdleListener(clusterManager)
            setOnMarkerClickListener(clusterManager)
        }
        // The items are added first, and cluster() then draws them.
        addItems(markers)
        clusterManager!!.cluster()
        ready = true
    }

    /**
     * Resolves the theme's foreground color and uses it to tint the icons before reading arguments
     * and wiring the controls.
     */
    override fun onViewInflated() {

        val v = TypedValue()
        // With resolveRefs set to true, v.data holds the final color value.
        mAct.theme.resolveAttribute(R.attr.foregroundColor, v, true)
        val iconsColor = v.data

        map = findViewById(R.id.map_view)
        val layersButton = findViewById<MaterialIconView>(R.id.layers_button)
        val centerPinsButton = findViewById<ImageButton>(R.id.center_pins_button)
        val centerMeButton = findViewById<MaterialIconView>(R.id.center_me_button)
        val buttonContainer = findViewById<RelativeLayout>(R.id.button_container)
        val offenderSearch = findViewById<EditText>(R.id.offender_search)
        val overlayButton = findViewById<ImageButton>(R.id.offender_watch_overlay_button)

        mAct.updateBGToAppColor(findViewById(R.id.searchBar)!!)
        mAct.updateBGToAppColor(buttonContainer!!)

        layersButton!!.setColor(iconsColor)
        centerPinsButton!!.colorFilter = PorterDuffColorFilter(iconsColor, PorterDuff.Mode.SRC_ATOP)

        centerMeButton!!.setColor(iconsColor)

        // agencyID is set only when it is non-null and not "". signupURL keeps its default unless
        // the key is present with a non-empty value.
        arguments?.run {
            markers = this["pins"] as Vector<OffenderWatchPin>
            subtypes = this["subtype"] as ArrayList<String>
            county = this["county"] as OffenderWatchPin
            if (this["agencyID"] != null && this["agencyID"] != "")
                agencyID = this["agencyID"] as String
            if (containsKey("signupURL") && this["signupURL"] != "")
                signupURL = this["signupURL"] as String
        }

        // Without an agency ID the overlay button is hidden.
        if (agencyID == null || agencyID == "")
            overlayButton?.visibility = View.GONE
        else overlayButton?.visibility = View.VISIBLE

        // MapView needs onCreate before the onStart and onResume forwarding above, and a null
        // bundle means no saved map state is restored.
        map?.onCreate(null)

        // cycles satellite -> normal -> hybrid -> satellite
        layersButton.setOnClickListener {
            // If no map is ready, t is null and the final branch calls gMap? on null, so nothing
            // changes.
            val t = gMap?.mapType
            if (t != null && t == GoogleMap.MAP_TYPE_SATELLITE)
                gMap?.mapType = GoogleMap.MAP_TYPE_NORMAL
            else if (t != null && t == GoogleMap.MAP_TYPE_NORMAL)
                gMap?.mapType = GoogleMap.MAP_TYPE_HYBRID
            else gMap?.mapType = GoogleMap.MAP_TYPE_SATELLITE
        }
        // Nothing happens until addItems has recorded bounds.
        centerPinsButton.setOnClickListener {
            latLngBound?.let { bounds ->
                gMap?.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100))
            }
        }
        // Unlike the "userZoom" path, this keeps the current zoom and only pans to the user.
        centerMeButton.setOnClickListener {
            mAct.locationCoordinator.getLocation()
            if (mAct.permissionCoordinator.requestPermissionWithForce(42))
                if (mAct.locationCoordinator.latLon != null) {
                    val latLng = LatLng(mAct.locationCoordinator.latLon.first,
                                mAct.locationCoordinator.latLon.second)
                    gMap?.animateCamera(CameraUpdateFactory.newLatLng(latLng))
                }
                else Toast.makeText(context, "Couldn't get your location!",
                        Toast.LENGTH_LONG).show()
        }
        overlayButton?.setOnClickListener {
            OCVDialog.createOffenderOverlayDialog(signupURL, mAct)
        }
        offenderSearch!!.setOnEditorActionListener(object: TextView.OnEditorActionListener {
            override fun onEditorAction(textView: TextView?, ime: Int, keyEvent: KeyEvent?): Boolean {
                // Only the search action is handled here. Returning false for other actions leaves
                // them to the default handling.
                if (ime == EditorInfo.IME_ACTION_SEARCH) {

                    val searchString = textView?.text.toString()
                    val searchedOffenders = Vector<OffenderWatchPin>()

                    for (offender in markers)
                        // The match ignores case under English rules and checks name, subtitle and
                        // address, so "main" matches an address "12 Main St". An empty query
                        // matches every pin.
                        if (offender.name.lowercase(Locale.ENGLISH)
                                .contains(searchString.lowercase(Locale.ENGLISH)) ||
                        offender.subtitle.lowercase(Locale.ENGLISH)
                        .contains(searchString.lowercase(Locale.ENGLISH)) ||
                        offender.address.lowercase(Locale.ENGLISH)
                        .contains(searchString.lowercase(Locale.ENGLISH)))
                            searchedOffenders.addElement(offender)

                    // The clusterer is rebuilt from the filtered pins, while markers keeps the
                    // full list so later searches start from every pin. Before the map is ready
                    // there is nothing to cluster on; its map-loaded callback clusters every pin.
                    gMap?.let { setUpClusterer(it, searchedOffenders) }
                    return true
                }
                return false
            }
        })

        finishLoading()

    }

    override fun setLayoutID() {
        // Tells the base fragment which layout to inflate.
        layoutID = R.layout.offender_watch_map_frag
    }

    override fun onClick(view: View?) {
        // unused
    }

}
