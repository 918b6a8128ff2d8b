package com.norvario.core.models

import com.squareup.moshi.Json
import java.io.Serializable

/**
 * An ad feed: the card's height is the screen width times ratio; the ads flip every delay seconds.
 */
data class AdsFeed(
    @field:Json(name = "extend") val extend: Boolean = false,
    @field:Json(name = "ratio") val ratio: Double = 0.25,
    @field:Json(name = "delay") val delay: Int? = 5,
    @field:Json(name = "ads") val ads: List<Ad> = emptyList()
) : Serializable
