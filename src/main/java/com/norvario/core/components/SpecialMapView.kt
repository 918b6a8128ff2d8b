package com.norvario.core.components

import android.content.Context
import android.util.AttributeSet
import com.google.android.gms.maps.MapView

/**
 * The map view of offender_watch_map_frag.
 */
class SpecialMapView(context: Context, attrs: AttributeSet?) : MapView(context, attrs)
