/*
 * Shows one text page: in onViewInflated it shows the activity's loading view, downloads the map
 * at the address under the "feed" argument and puts its "content" into the page text, or shows a
 * toast when the download fails. Either way the loading view is hidden again.
 */
package com.norvario.core.features.page

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.norvario.core.R
import com.norvario.core.base.BaseFragment
import com.norvario.core.base.CoordinatorActivity
import com.norvario.core.base.OCVFragment
import com.norvario.core.parsers.FeedController
import com.norvario.core.transactions.ReturnDelegate
import com.norvario.core.utility.OCVArgs

/**
 * A page: the "content" of the JSON feed at the "feed" argument.
 */
class PageFragment : OCVFragment() {
    override fun setLayoutID() {
        layoutID = R.layout.page_frag
    }

    override fun onViewInflated() {
        mAct.startLoading()
        // The "feed" key is read from arguments, which BaseFragment.onCreate fills from the
        // OCVArgs pairs stored under "args".
        FeedController(mAct, Map::class.java).download(arguments["feed"] as String?, object : ReturnDelegate<Map<*, *>> {
            override fun receive(value: Map<*, *>) {
                mAct.stopLoading()
                // A missing or null "content" leaves the text empty.
                findViewById<TextView>(R.id.page_text).text = value["content"] as String?
            }

            override fun error(error: String) {
                mAct.stopLoading()
                mAct.displayToast("Page could not be loaded")
            }
        })
    }

    override fun onClick(v: View) {
    }

    companion object {
        /**
         * Puts the OCVArgs under "args", the key BaseFragment.onCreate unpacks, and gives the
         * fragment its activity at once.
         */
        @JvmStatic
        fun newInstance(args: OCVArgs, activity: CoordinatorActivity): BaseFragment {
            val fragment = PageFragment()
            fragment.setCoordinatorAct(activity)
            val bundle = Bundle()
            bundle.putSerializable("args", args)
            fragment.setArguments(bundle)
            return fragment
        }
    }
}
