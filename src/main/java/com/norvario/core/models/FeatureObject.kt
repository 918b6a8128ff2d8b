package com.norvario.core.models

import com.squareup.moshi.Json
import java.io.Serializable

/**
 * One feature of the manifest; type picks what running it does.
 */
data class FeatureObject(
    @field:Json(name = "title") val title: String? = null,
    @field:Json(name = "type") val type: String? = null,
    @field:Json(name = "subtypes") val subtypes: List<String>? = null,
    @field:Json(name = "url") val url: String? = null,
    @field:Json(name = "popupID") val popupID: String = "",
    @field:Json(name = "pinID") val pinID: String? = null,
    @field:Json(name = "onReturn") val onReturn: Boolean = false,
    @field:Json(name = "subject") val subject: String? = null,
    @field:Json(name = "message") val message: String? = null,
    @field:Json(name = "cc") val cc: List<String>? = null,
    @field:Json(name = "emailBCC") val emailBCC: List<String>? = null,
    @field:Json(name = "androidURL") val androidURL: String? = null,
    @field:Json(name = "iconHex") val iconHex: String? = null,
    @field:Json(name = "backgroundHex") val backgroundHex: String? = null,
    @field:Json(name = "textHex") val textHex: String? = null,
    @field:Json(name = "imageURL") val imageURL: String? = null,
    @field:Json(name = "image") val image: String? = null,
    @field:Json(name = "analyticsID") val analyticsID: String? = null,
    @field:Json(name = "adFeed") val adFeed: String? = null,
    @field:Json(name = "submenu") val submenu: SubmenuObject? = null
) : Serializable
