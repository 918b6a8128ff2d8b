package com.norvario.core.models

import com.squareup.moshi.Json
import java.io.Serializable

/**
 * A slider feed: its image URLs.
 */
data class SliderFeed(
    @field:Json(name = "data") val data: List<String>? = null
) : Serializable
