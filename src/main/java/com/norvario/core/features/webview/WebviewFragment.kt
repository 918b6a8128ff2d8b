package com.norvario.core.features.webview

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import com.norvario.core.R
import com.norvario.core.base.BaseFragment
import com.norvario.core.base.CoordinatorActivity
import com.norvario.core.base.OCVFragment
import com.norvario.core.utility.OCVArgs

/**
 * A web view on the "link" argument; links open inside it.
 */
class WebviewFragment : OCVFragment() {
    override fun setLayoutID() {
        layoutID = R.layout.webview_frag
    }

    override fun onViewInflated() {
        val web = findViewById<WebView>(R.id.webview)
        web.settings.javaScriptEnabled = true
        web.webViewClient = WebViewClient()
        web.loadUrl(arguments["link"] as String)
    }

    override fun onClick(v: View) {
    }

    companion object {
        @JvmStatic
        fun newInstance(args: OCVArgs, activity: CoordinatorActivity): BaseFragment {
            val fragment = WebviewFragment()
            fragment.setCoordinatorAct(activity)
            val bundle = Bundle()
            bundle.putSerializable("args", args)
            fragment.setArguments(bundle)
            return fragment
        }
    }
}
