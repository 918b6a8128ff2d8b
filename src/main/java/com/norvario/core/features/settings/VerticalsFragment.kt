/*
 * Fills a list with one row per vertical, built in code rather than from a layout: each row pairs
 * a fixed image with its name. Rows are added in the order of the list below, so that order is the
 * order shown.
 */
package com.norvario.core.features.settings

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.norvario.core.R
import com.norvario.core.base.BaseFragment
import com.norvario.core.base.CoordinatorActivity
import com.norvario.core.base.OCVFragment
import com.norvario.core.utility.OCVArgs

/**
 * The vendor's verticals, each its "built by" image and name.
 */
class VerticalsFragment : OCVFragment() {
    override fun setLayoutID() {
        layoutID = R.layout.verticals_frag
    }

    override fun onViewInflated() {
        header = "Verticals"
        val list = findViewById<LinearLayout>(R.id.verticals_list)
        // Each pair is an image resource and its label; destructuring in forEach splits it into
        // image and name.
        listOf(
            R.drawable.buildby_sheriff to "Vendor Sheriff Apps",
            R.drawable.buildby_publichealth to "Vendor Public Health Apps",
            R.drawable.buildby_ema to "Vendor E M A Apps",
            R.drawable.buildby_gov to "Vendor Gov Apps",
            R.drawable.buildby_police to "Vendor Police Apps",
            R.drawable.buildby_fire to "Vendor Fire Department Apps",
            R.drawable.buildby_ocv to "Vendor Apps"
        ).forEach { (image, name) ->
            val row = LinearLayout(mAct)
            // The default horizontal row puts the image to the left of its name, centred
            // vertically.
            row.gravity = Gravity.CENTER_VERTICAL
            val img = ImageView(mAct)
            img.setImageResource(image)
            // Images are scaled into a 100 by 50 dp box, so every row's image takes the same
            // space.
            img.layoutParams = LinearLayout.LayoutParams(mAct.getDP(100), mAct.getDP(50))
            val text = TextView(mAct)
            text.text = name
            row.addView(img)
            row.addView(text)
            list.addView(row)
        }
    }

    override fun onClick(v: View) {
    }

    companion object {
        /**
         * Stores args under "args" for BaseFragment.onCreate to unpack, and gives the fragment its
         * activity at once.
         */
        @JvmStatic
        fun newInstance(args: OCVArgs, activity: CoordinatorActivity): BaseFragment {
            val fragment = VerticalsFragment()
            fragment.setCoordinatorAct(activity)
            val bundle = Bundle()
            bundle.putSerializable("args", args)
            fragment.setArguments(bundle)
            return fragment
        }
    }
}
