/*
 * Checks the push token and channel set saved in the activity's preferences, reports the first
 * problem found to the delegate's error or calls execute when both are present, and can show the
 * outcome as a toast.
 */
package com.norvario.core.features.push_3

import com.norvario.core.base.CoordinatorActivity
import com.norvario.core.transactions.FailableDelegate

/**
 * Checks the stored push registration; the push service itself is not rebuilt.
 */
object Push3Handler {

    @JvmStatic
    fun verifyUserPush(mAct: CoordinatorActivity, delegate: FailableDelegate, showOutcome: String) {
        val channels = mAct.preferences.getStringSet("push3_channels", emptySet())!!
        val reason = when {
            // The token is checked first, so a device with neither token nor channels gets the
            // token message.
            mAct.preferences.getString("push3_token", null).isNullOrEmpty() ->
                "No push token found: this device is not registered for notifications."
            channels.isEmpty() -> "Registered, but no notification channels are selected."
            else -> null
        }
        if (reason != null) delegate.error(reason) else delegate.execute()
        // showOutcome is compared with the string "true"; with three channels the toast reads
        // "Push registration verified: 3 channel(s)."
        if (showOutcome == "true") mAct.displayToast(reason ?: "Push registration verified: ${channels.size} channel(s).")
    }
}
