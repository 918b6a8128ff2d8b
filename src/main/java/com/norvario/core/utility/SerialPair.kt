package com.norvario.core.utility

import android.util.Pair
import java.io.Serializable

class SerialPair(first: String, second: Serializable?) : Pair<String, Serializable?>(first, second), Serializable
