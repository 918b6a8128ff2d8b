package com.norvario.core.models

import com.squareup.moshi.Json
import java.io.Serializable

/**
 * An offender feed: the county and its offenders' pins.
 */
data class OffenderWatchFeed(
    @field:Json(name = "county") val county: OffenderWatchPin = OffenderWatchPin(),
    @field:Json(name = "pins") val pins: List<OffenderWatchPin> = emptyList(),
    @field:Json(name = "agencyID") val agencyID: String? = null,
    @field:Json(name = "signupURL") val signupURL: String? = null
) : Serializable
