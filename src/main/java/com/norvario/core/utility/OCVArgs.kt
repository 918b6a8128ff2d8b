package com.norvario.core.utility

import android.util.Pair
import java.io.Serializable

/**
 * The arguments a screen is built with: each pair's value under its key.
 */
class OCVArgs(vararg pairs: Pair<String, *>) : HashMap<String, Any?>(), Serializable {
    init {
        pairs.forEach { put(it.first, it.second) }
    }
}
