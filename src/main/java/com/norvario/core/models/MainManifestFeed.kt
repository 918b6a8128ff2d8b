package com.norvario.core.models

import com.squareup.moshi.Json
import java.io.Serializable

/**
 * The app manifest: its features by id, popups by id, the home tabs (feature ids) and settings.
 */
data class MainManifestFeed(
    @field:Json(name = "features") val features: Map<String, FeatureObject> = emptyMap(),
    @field:Json(name = "popups") val popups: Map<String, PopupObject>? = null,
    @field:Json(name = "openToFeature") val openToFeature: String? = null,
    @field:Json(name = "buttonHex") val buttonHex: String? = null,
    @field:Json(name = "buttonTextHex") val buttonTextHex: String? = null,
    @field:Json(name = "tabs") val tabs: List<String> = emptyList(),
    @field:Json(name = "languages") val languages: List<String> = emptyList(),
    @field:Json(name = "vertical") val vertical: String? = null,
    @field:Json(name = "city") val city: String? = null,
    @field:Json(name = "pushChannels") val pushChannels: List<String> = emptyList()
) : Serializable
