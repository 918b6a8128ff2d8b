/*
 * Shows the whole text of the last-session log, the file OCVLog.start leaves in the app's files
 * directory when given that directory, or a note when there is no such file.
 */
package com.norvario.core.features.settings

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.norvario.core.R
import com.norvario.core.base.BaseFragment
import com.norvario.core.base.CoordinatorActivity
import com.norvario.core.base.OCVFragment
import com.norvario.core.error.OCVLog
import com.norvario.core.utility.OCVArgs

/**
 * The log of the last session.
 */
class LogFragment : OCVFragment() {
    override fun setLayoutID() {
        layoutID = R.layout.log_frag
    }

    override fun onViewInflated() {
        header = "Last Session Log"
        val log = OCVLog.lastSession(mAct.filesDir)
        // readText loads the file in one piece into the text view.
        findViewById<TextView>(R.id.log_text).text =
            if (log.exists()) log.readText() else "No log from the last session."
    }

    override fun onClick(v: View) {
    }

    companion object {
        fun newInstance(activity: CoordinatorActivity, args: OCVArgs?): BaseFragment {
            val fragment = LogFragment()
            fragment.setCoordinatorAct(activity)
            val bundle = Bundle()
            // A null args is stored too; BaseFragment.onCreate then finds no map under "args" and
            // keeps an empty Bundle.
            bundle.putSerializable("args", args)
            fragment.setArguments(bundle)
            return fragment
        }
    }
}
