package com.norvario.core.features.sex_offenders

import android.graphics.Bitmap
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.MarkerOptions
import com.google.maps.android.clustering.Cluster
import com.google.maps.android.clustering.ClusterManager
import com.google.maps.android.clustering.view.DefaultClusterRenderer
import com.norvario.core.base.CoordinatorActivity
import com.norvario.core.models.OffenderWatchPin

/**
 * Draws single offenders with the pin bitmap and titles clusters "<clusterTitle> (<size>)".
 */
class OffenderClusterRenderer(
    mAct: CoordinatorActivity,
    map: GoogleMap,
    clusterManager: ClusterManager<OffenderWatchPin>,
    private val pin: Bitmap,
    private val clusterTitle: String
) : DefaultClusterRenderer<OffenderWatchPin>(mAct, map, clusterManager) {

    override fun onBeforeClusterItemRendered(item: OffenderWatchPin, markerOptions: MarkerOptions) {
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(pin)).title(item.name)
    }

    override fun onBeforeClusterRendered(cluster: Cluster<OffenderWatchPin>, markerOptions: MarkerOptions) {
        markerOptions.title("$clusterTitle (${cluster.size})")
    }
}
