/*
 * Holds tile-grid settings mapped from JSON by Moshi and kept Serializable so instances can pass
 * through Java serialization.
 */
package com.norvario.core.models

import com.squareup.moshi.Json
import java.io.Serializable

/**
 * Counts and flags stay strings, so callers must parse them: numberOfColumns defaults to "3",
 * shouldShowLines to "no", and every other field may be null.
 */
data class TileMenuObject(
    @field:Json(name = "beFull") val beFull: String?,
    @field:Json(name = "beSmall") val beSmall: String?,
    @field:Json(name = "cellEvenHex") val cellEvenHex: String?,
    @field:Json(name = "cellHex") val cellHex: String?,
    @field:Json(name = "cellOddHex") val cellOddHex: String?,
    @field:Json(name = "lineHex") val lineHex: String?,
    @field:Json(name = "numberOfColumns") val numberOfColumns: String = "3",
    @field:Json(name = "shouldCheckerboard") val shouldCheckerboard: String?,
    @field:Json(name = "shouldShowLines") val shouldShowLines: String = "no"
) : Serializable
