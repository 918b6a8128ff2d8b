package com.norvario.core.manifest

import android.os.Bundle
import com.norvario.core.R
import com.norvario.core.base.CoordinatorActivity
import com.norvario.core.error.OCVLog
import com.norvario.core.models.MainManifestFeed

/**
 * The app's start: loads the manifest shipped as <manifestKey>.json (the launching intent's
 * "manifestKey", else the app's own) and opens its openToFeature, or the home tabs. The
 * sign-in service is not rebuilt: the signed-in user is the stored preference "user".
 */
class ManifestActivity : CoordinatorActivity() {

    lateinit var builder: ManifestBuilder
    val manifest: MainManifestFeed get() = builder.currentManifest!!
    val isManifestAPI = false
    val isUserLoggedIn get() = preferences.contains("user")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        OCVLog.start(filesDir)
        manifestKey = intent.getStringExtra("manifestKey") ?: getString(R.string.manifestKey)
        rebuild()
    }

    /**
     * Loads the manifest again and reopens the first screen.
     */
    fun rebuild() {
        builder = ManifestBuilder(this)
        languages = manifest.languages
        fragmentCoordinator.clear()
        val feature = manifest.openToFeature?.let { manifest.features[it] }
        if (feature != null) fragmentCoordinator.actionRunner.runFeature(manifest, feature, null)
        else fragmentCoordinator.newFragment(ManifestTabFragment.newInstance(this))
    }

    fun rebuildNewManifest() = rebuild()

    fun setSingleFeatureToolbar(header: String?) = setToolbar(header, null, null)

    fun signOut() = preferences.edit().remove("user").apply()
}
