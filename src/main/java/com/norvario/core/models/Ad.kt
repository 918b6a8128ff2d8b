package com.norvario.core.models

import com.squareup.moshi.Json
import java.io.Serializable

data class Ad(
    @field:Json(name = "adImageURL") val adImageURL: String? = null,
    @field:Json(name = "featureItem") val featureItem: FeatureObject? = null
) : Serializable
