package com.norvario.core.manifest

import com.norvario.core.base.CoordinatorActivity
import com.norvario.core.models.MainManifestFeed
import com.norvario.core.parsers.FeedController

/**
 * Loads the app manifest shipped in the assets as <manifestKey>.json.
 */
class ManifestBuilder(mAct: CoordinatorActivity) {
    val currentManifest: MainManifestFeed? = mAct.assets.open(mAct.manifestKey + ".json").use {
        FeedController.moshi.adapter(MainManifestFeed::class.java).fromJson(it.reader().readText())
    }
}
