/*
 * Runs the action configured for one manifest feature when it is tapped. A type registered in
 * runner.extensions takes precedence. Otherwise, a feature with a pinID opens its fragment
 * directly. Otherwise, the type code picks a built-in behaviour: a dialog, a share or message
 * transaction, an external app launch, a tab switch, or a fragment pushed through the activity's
 * fragment coordinator. Only paths that reach the end of the type dispatch stamp runner.delay with
 * the current time.
 */
package com.norvario.core.manifest.runners

import android.content.Intent
import android.net.Uri
import com.norvario.core.components.Slider
import com.norvario.core.dialog.OCVDialog
import com.norvario.core.manifest.ManifestTabFragment
import com.norvario.core.models.FeatureObject
import com.norvario.core.models.MainManifestFeed
import com.norvario.core.models.PopupObject
import com.norvario.core.transactions.Delegate
import com.norvario.core.transactions.ValueDelegate
import com.norvario.core.utility.OCVArgs
import com.norvario.core.utility.SerialPair

class FeatureAction(private val featureObject: FeatureObject, private val runner: ManifestActionRunner, private val manifest: MainManifestFeed?) : Delegate {

    override fun execute() {
        // Copies subtypes into a fresh list, or uses an empty one when null, so the contains
        // checks and SerialPair below never see a null list.
        val subtypes: ArrayList<String?> = if (featureObject.subtypes == null) ArrayList() else ArrayList(featureObject.subtypes!!)
        // An extension registered for this type replaces all built-in handling. If its delegate is
        // not a ValueDelegate, nothing runs, but the method still returns here.
        if (runner.extensions.containsKey(featureObject.type)) {
            if (runner.extensions[featureObject.type]!!.delegate is ValueDelegate<*>) {
                @Suppress("UNCHECKED_CAST")
                (runner.extensions[featureObject.type]!!.delegate as ValueDelegate<FeatureObject?>).execute(featureObject)
            }
            // Returning here, like the other early returns, skips the runner.delay update at the
            // end.
            return
        }

        val popup: PopupObject? = if (!runner.hasValidPopup(manifest, featureObject)) {
            null
        } else {
            // manifest is force-unwrapped, so this branch assumes a non-null manifest whenever
            // hasValidPopup returns true.
            manifest!!.popups?.get(featureObject.popupID)
        }
        // A pinned feature bypasses popups and the type dispatch unless onReturn is set.
        if (!featureObject.pinID.isNullOrEmpty() && !featureObject.onReturn) {
            runner.getFragmentFromFeature(featureObject, manifest, true)?.also { runner.mAct!!.fragmentCoordinator.newFragment(it) }
            return
        }

        // Numeric codes and named types can share a behaviour: "12"/"blogSlider",
        // "18"/"shareOurApp" and "61"/"messageFeature".
        when (featureObject.type) {
            "12", "blogSlider" -> OCVDialog.createDialog(runner.mAct, featureObject.title, Slider(runner.mAct, featureObject.url, true))
            "3" -> if (popup != null) {
                runner.handlePopup(popup)
                // This is read after handlePopup returns, so the listener attaches to whichever
                // dialog is current at that moment.
                val currentDialog = OCVDialog.currentDialog
                // Show the social media dialog once the popup is dismissed
                currentDialog.setOnDismissListener {
                    OCVDialog.createSocialMediaDialog(runner.mAct, OCVArgs(SerialPair("title", featureObject.title),
                            SerialPair("subtypes", subtypes),
                            SerialPair("feed", featureObject.url)))
                }
            } else {
                OCVDialog.createSocialMediaDialog(runner.mAct, OCVArgs(SerialPair("title", featureObject.title),
                        SerialPair("subtypes", subtypes),
                        SerialPair("feed", featureObject.url)))
            }
            "18" -> runner.mAct!!.transactionCoordinator.shareApp()
            "61" -> run {
                // The checks are ordered call/phone, then email, then sms. For example, subtypes
                // ["email", "sms"] sends an email, and an empty list shows the toast.
                if (subtypes.contains("call") || subtypes.contains("phone")) runner.mAct!!.transactionCoordinator.call(featureObject.url) else if (subtypes.contains("email")) runner.mAct!!.transactionCoordinator.emailMessage(featureObject.url,
                        featureObject.subject,
                        featureObject.message,
                        featureObject.cc,
                        featureObject.emailBCC) else if (subtypes.contains("sms")) runner.mAct!!.transactionCoordinator.sendTextMessage(featureObject.message, featureObject.cc) else
                    runner.mAct?.displayToast("Message Feature Setup Incomplete")
            }
            "19", "openExternalApp" -> {
                // Without a package id there is nothing to launch or look up.
                if (featureObject.androidURL == null) return
                // getLaunchIntentForPackage returns null when the package is not installed or has
                // no launcher activity. In that case the store listing for the same id is opened
                // instead, e.g. "com.example.app" gives ...details?id=com.example.app.
                val intent = runner.mAct!!.packageManager.getLaunchIntentForPackage(featureObject.androidURL!!)
                if (intent != null) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    runner.mAct!!.startActivity(intent)
                } else {
                    val myIntent = Intent(Intent.ACTION_VIEW)
                    myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    myIntent.data = Uri.parse("http://play.google.com/store/apps/details?id=" + featureObject.androidURL)
                    runner.mAct!!.startActivity(myIntent)
                }
            }
            "1000" -> (runner.mAct!!.fragmentCoordinator.fragStack.peek() as ManifestTabFragment).tabBarLayout.pager.currentItem = 1
            "shareOurApp" -> runner.mAct!!.transactionCoordinator.shareApp()
            "messageFeature" -> run {
                if (subtypes.contains("call") || subtypes.contains("phone")) runner.mAct!!.transactionCoordinator.call(featureObject.url) else if (subtypes.contains("email")) runner.mAct!!.transactionCoordinator.emailMessage(featureObject.url,
                        featureObject.subject,
                        featureObject.message,
                        featureObject.cc,
                        featureObject.emailBCC) else if (subtypes.contains("sms")) runner.mAct!!.transactionCoordinator.sendTextMessage(featureObject.message, featureObject.cc) else
                    runner.mAct?.displayToast("Message Feature Setup Incomplete")

            }
            else -> runner.getFragmentFromFeature(featureObject, manifest, true)?.also {
                runner.mAct!!.fragmentCoordinator.newFragment(it)
            }
        }

        // Only reached after the type dispatch, so extension, pinned-feature and
        // missing-androidURL paths leave the previous value untouched.
        runner.delay = System.currentTimeMillis()
    }

}
