package com.norvario.core.utility

import com.norvario.core.error.OCVLog

/**
 * The analytics service is not rebuilt here: each event is recorded in the session log.
 */
object AnalyticsManager {
    @JvmStatic
    fun openFeature(id: String) = OCVLog.i("Analytics", "openFeature $id")

    @JvmStatic
    fun closeFeature(id: String) = OCVLog.i("Analytics", "closeFeature $id")

    @JvmStatic
    fun openLang(language: String) = OCVLog.i("Analytics", "openLang $language")
}
