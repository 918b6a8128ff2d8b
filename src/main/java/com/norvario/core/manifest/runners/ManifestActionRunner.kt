package com.norvario.core.manifest.runners

import android.app.Dialog
import com.norvario.core.base.BaseFragment
import com.norvario.core.base.CoordinatorActivity
import com.norvario.core.base.OCVFragment
import com.norvario.core.error.OCVLog
import com.norvario.core.features.page.PageFragment
import com.norvario.core.features.settings.SettingsFragment
import com.norvario.core.features.sex_offenders.SexOffendersListFragment
import com.norvario.core.features.sex_offenders.SexOffendersMapFragment
import com.norvario.core.features.submenu.SubmenuFragment
import com.norvario.core.features.webview.WebviewFragment
import com.norvario.core.manifest.ManifestActivity
import com.norvario.core.models.FeatureObject
import com.norvario.core.models.MainManifestFeed
import com.norvario.core.models.OffenderWatchFeed
import com.norvario.core.models.PopupObject
import com.norvario.core.parsers.FeedController
import com.norvario.core.transactions.Delegate
import com.norvario.core.transactions.ReturnDelegate
import com.norvario.core.utility.OCVArgs
import com.norvario.core.utility.SerialPair
import java.util.Vector

/**
 * A handler for a feature type, registered in ManifestActionRunner.extensions by the code that
 * embeds this module; a ValueDelegate gets the feature.
 */
class FeatureExtension(val delegate: Delegate)

/**
 * Runs manifest features in the activity and builds the screen of each screen type.
 */
class ManifestActionRunner private constructor(var mAct: CoordinatorActivity) {

    val extensions = HashMap<String?, FeatureExtension>()
    var delay = 0L

    fun runFeature(manifest: MainManifestFeed?, feature: FeatureObject?, dialog: Dialog?) {
        if (feature != null) FeatureAction(feature, this, manifest).execute()
    }

    fun hasValidPopup(manifest: MainManifestFeed?, feature: FeatureObject) =
        manifest?.popups?.containsKey(feature.popupID) == true

    fun handlePopup(popup: PopupObject) = OCVFragment.showPopup(mAct, popup)

    /**
     * The screen of the feature's type with its arguments; null for a type with no screen, and for
     * the offender watch, which opens once its feed arrives.
     */
    fun getFragmentFromFeature(feature: FeatureObject, manifest: MainManifestFeed?, toolbar: Boolean): BaseFragment? {
        val act = mAct
        val args = OCVArgs(SerialPair("title", feature.title), SerialPair("analyticsID", feature.analyticsID),
            SerialPair("toolbar", toolbar))
        if (hasValidPopup(manifest, feature)) args["popup"] = manifest!!.popups!![feature.popupID]
        if (feature.adFeed != null) args["adFeed"] = feature.adFeed
        return when (feature.type) {
            "settings" -> {
                val main = (act as ManifestActivity).manifest
                args["vertical"] = main.vertical
                args["city"] = main.city
                SettingsFragment.newInstance(args, act)
            }
            "submenu" -> {
                args["submenu"] = feature.submenu
                SubmenuFragment.newInstance(args, act)
            }
            "page" -> {
                args["feed"] = feature.url
                PageFragment.newInstance(args, act)
            }
            "webview" -> {
                args["link"] = feature.url
                WebviewFragment.newInstance(args, act)
            }
            "offenderWatch" -> {
                openOffenderWatch(act, feature, args)
                null
            }
            else -> null
        }
    }

    private fun openOffenderWatch(act: CoordinatorActivity, feature: FeatureObject, args: OCVArgs) {
        FeedController(act, OffenderWatchFeed::class.java).download(feature.url, object : ReturnDelegate<OffenderWatchFeed> {
            override fun receive(value: OffenderWatchFeed) {
                val subtypes = ArrayList(feature.subtypes ?: emptyList())
                args["county"] = value.county
                args["pins"] = Vector(value.pins)
                args["subtype"] = subtypes
                if (value.agencyID != null) args["agencyID"] = value.agencyID
                if (value.signupURL != null) args["signupURL"] = value.signupURL
                act.fragmentCoordinator.newFragment(if (subtypes.contains("list"))
                    SexOffendersListFragment.newInstance(args, act) else SexOffendersMapFragment.newInstance(args, act))
            }

            override fun error(error: String) = OCVLog.e("OCV - Feed Error", error)
        })
    }

    companion object {
        private var instance: ManifestActionRunner? = null

        @JvmStatic
        fun getInstance(activity: CoordinatorActivity): ManifestActionRunner {
            if (instance?.mAct !== activity) instance = ManifestActionRunner(activity)
            return instance!!
        }
    }
}
