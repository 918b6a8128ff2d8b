/*
 * Holds one submenu entry mapped from JSON by Moshi: hex-named strings, a list of item strings, a
 * ratio, a title, a type and a url, kept Serializable for Java serialization.
 */
package com.norvario.core.models

import com.squareup.moshi.Json
import java.io.Serializable

/**
 * Only type is required and non-null; alignment defaults to "center" and scaleType to "fill" when
 * the constructor omits them, and all other fields may be null.
 */
data class SubmenuItem(
    @field:Json(name = "alignment") val alignment: String = "center",
    @field:Json(name = "buttonHex") val buttonHex: String?,
    @field:Json(name = "circleHex") val circleHex: String?,
    @field:Json(name = "fillHex") val fillHex: String?,
    @field:Json(name = "items") val items: List<String>?,
    @field:Json(name = "ratio") val ratio: Double?,
    @field:Json(name = "scaleType") val scaleType: String = "fill",
    @field:Json(name = "subtype") val subtype: String?,
    @field:Json(name = "textHex") val textHex: String?,
    @field:Json(name = "title") val title: String?,
    @field:Json(name = "type") val type: String,
    @field:Json(name = "url") val url: String?
) : Serializable
