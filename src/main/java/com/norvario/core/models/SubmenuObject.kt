package com.norvario.core.models

import com.squareup.moshi.Json
import java.io.Serializable

/**
 * A submenu: sections, or in the old format items (feature ids) with a slider feed, bgHex,
 * imageURL and imageAlpha, which SubmenuFragment turns into sections.
 */
data class SubmenuObject(
    @field:Json(name = "sections") var sections: List<SubmenuItem>? = null,
    @field:Json(name = "slider") val slider: String? = null,
    @field:Json(name = "items") val items: List<String>? = null,
    @field:Json(name = "bgHex") val bgHex: String? = null,
    @field:Json(name = "backgroundHex") var backgroundHex: String = "",
    @field:Json(name = "imageURL") val imageURL: String? = null,
    @field:Json(name = "backgroundImageURL") var backgroundImageURL: String? = null,
    @field:Json(name = "imageAlpha") val imageAlpha: String = "",
    @field:Json(name = "backgroundImageAlpha") var backgroundImageAlpha: Double = 1.0,
    @field:Json(name = "buttonHex") val buttonHex: String? = null,
    @field:Json(name = "fillHex") val fillHex: String = "#FFFFFF",
    @field:Json(name = "textHex") val textHex: String? = null,
    @field:Json(name = "circleHex") val circleHex: String? = null
) : Serializable
