/*
 * Lets the user write feedback and, on send, opens an email app with the message followed by app,
 * version, Android SDK, device and manifest details. A blank message stops with a toast and opens
 * nothing. The send button is wired to this fragment's onClick once the view is inflated.
 */
package com.norvario.core.features.settings

import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.EditText
import com.norvario.core.R
import com.norvario.core.base.BaseFragment
import com.norvario.core.base.CoordinatorActivity
import com.norvario.core.base.OCVFragment
import com.norvario.core.utility.OCVArgs

/**
 * A feedback form mailed to the development team with the app's diagnostic details.
 */
class DevFeedbackFragment : OCVFragment() {
    override fun setLayoutID() {
        layoutID = R.layout.dev_feedback_frag
    }

    override fun onViewInflated() {
        // header is the BaseFragment field that onCreate also fills from a "title" argument.
        header = "App Diagnostic Report"
        findViewById<View>(R.id.feedback_send).setOnClickListener(this)
    }

    override fun onClick(v: View) {
        val message = findViewById<EditText>(R.id.feedback_message).text.toString()
        // isBlank also rejects a message of only spaces or newlines.
        if (message.isBlank()) {
            mAct.displayToast("Please write a message before sending.")
            return
        }
        // Flag 0 asks only for the basic package details, which hold the version name and code.
        val info = mAct.packageManager.getPackageInfo(mAct.packageName, 0)
        val diagnostics = "App: ${mAct.packageName}\nVersion: ${info.versionName} (${info.versionCode})\n" +
            "Android SDK: ${Build.VERSION.SDK_INT}\nDevice: ${Build.MANUFACTURER} ${Build.MODEL}\n" +
            "Manifest: ${mAct.manifestKey}"
        // No cc or bcc lists are passed, so those fields stay empty.
        mAct.transactionCoordinator.emailMessage("support@appvendor.example", "App Diagnostic Report",
            message + "\n\n" + diagnostics, null, null)
    }

    companion object {
        fun newInstance(activity: CoordinatorActivity, args: OCVArgs): BaseFragment {
            val fragment = DevFeedbackFragment()
            fragment.setCoordinatorAct(activity)
            val bundle = Bundle()
            bundle.putSerializable("args", args)
            fragment.setArguments(bundle)
            return fragment
        }
    }
}
