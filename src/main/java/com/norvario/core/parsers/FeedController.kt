package com.norvario.core.parsers

import com.norvario.core.base.CoordinatorActivity
import com.norvario.core.transactions.ReturnDelegate
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

/**
 * Downloads a JSON feed and parses it into type; the answer comes on the main thread.
 */
open class FeedController<T>(private val mAct: CoordinatorActivity, private val type: Class<T>) {

    fun download(url: String?, delegate: ReturnDelegate<T>) {
        mAct.apiCoordinator.GET(url, object : ReturnDelegate<String> {
            override fun receive(value: String) {
                val feed = try {
                    moshi.adapter(type).fromJson(value)
                } catch (e: Exception) {
                    null
                }
                if (feed == null) delegate.error("Could not parse $url") else delegate.receive(feed)
            }

            override fun error(error: String) = delegate.error(error)
        })
    }

    companion object {
        val moshi: Moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
    }
}
