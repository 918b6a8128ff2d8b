package com.norvario.core.models

import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.clustering.ClusterItem
import com.squareup.moshi.Json
import java.io.Serializable

/**
 * An offender, or the county, on the map.
 */
data class OffenderWatchPin(
    @field:Json(name = "name") val name: String = "",
    @field:Json(name = "subtitle") val subtitle: String = "",
    @field:Json(name = "address") val address: String = "",
    @field:Json(name = "latitude") val latitude: Double = 0.0,
    @field:Json(name = "longitude") val longitude: Double = 0.0,
    @Json(name = "images") val imageList: List<String?>? = null
) : ClusterItem, Serializable {

    fun getImages(): List<String?> = imageList ?: emptyList()

    override fun getPosition() = LatLng(latitude, longitude)
}
