package com.norvario.core.models

import com.squareup.moshi.Json
import java.io.Serializable

data class PopupObject(
    @field:Json(name = "popupTitle") val popupTitle: String = "",
    @field:Json(name = "popupShowOnce") val popupShowOnce: Boolean = false,
    @field:Json(name = "popupDesc") val popupDesc: String = "",
    @field:Json(name = "popupCall") val popupCall: String = "",
    @field:Json(name = "popupEmail") val popupEmail: String = "",
    @field:Json(name = "popupWebsite") val popupWebsite: String = "",
    @field:Json(name = "items") val items: List<String>? = null
) : Serializable
