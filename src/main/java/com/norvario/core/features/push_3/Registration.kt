/*
 * Shows a checklist of the manifest's push channels, pre-checked from the saved set, and on Save
 * stores exactly the checked channels; Cancel leaves the saved set as it was.
 */
package com.norvario.core.features.push_3

import android.app.AlertDialog
import com.norvario.core.base.CoordinatorActivity
import com.norvario.core.dialog.OCVDialog
import com.norvario.core.manifest.ManifestActivity

/**
 * The dialog that registers and deregisters the manifest's notification channels, kept in the
 * preference "push3_channels".
 */
class Registration(private val mAct: CoordinatorActivity) {

    fun initDialog() {
        // The activity must be a ManifestActivity, or the cast throws.
        val channels = (mAct as ManifestActivity).manifest.pushChannels
        val saved = mAct.preferences.getStringSet("push3_channels", emptySet())!!
        // Channels [A, B, C] with {B} saved start as [false, true, false].
        val checked = BooleanArray(channels.size) { channels[it] in saved }
        // Stored in currentDialog so OCVDialog.dismiss can close it.
        OCVDialog.currentDialog = AlertDialog.Builder(mAct)
            .setTitle("Notification Settings")
            .setMultiChoiceItems(channels.toTypedArray(), checked) { _, i, on -> checked[i] = on }
            .setPositiveButton("Save") { _, _ ->
                mAct.preferences.edit()
                    .putStringSet("push3_channels", channels.filterIndexed { i, _ -> checked[i] }.toSet()).apply()
                mAct.displayToast("Notification settings saved")
            }
            .setNegativeButton("Cancel", null)
            .show()
    }
}
