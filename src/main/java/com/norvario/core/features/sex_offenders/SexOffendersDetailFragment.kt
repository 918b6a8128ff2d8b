package com.norvario.core.features.sex_offenders

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.norvario.core.R
import com.norvario.core.base.BaseFragment
import com.norvario.core.base.CoordinatorActivity
import com.norvario.core.base.OCVFragment
import com.norvario.core.models.OffenderWatchPin
import com.norvario.core.utility.OCVArgs

/**
 * An offender's screen: the photo, name, subtitle and address of the "pin" argument.
 */
class SexOffendersDetailFragment : OCVFragment() {
    override fun setLayoutID() {
        layoutID = R.layout.sex_off_detail_frag
    }

    override fun onViewInflated() {
        val pin = arguments["pin"] as OffenderWatchPin
        header = pin.name
        val image = findViewById<ImageView>(R.id.so_detail_img)
        val photo = pin.getImages().firstOrNull()
        if (photo.isNullOrEmpty()) image.visibility = View.GONE else Glide.with(mAct).load(photo).into(image)
        findViewById<TextView>(R.id.so_detail_name).text = pin.name
        findViewById<TextView>(R.id.so_detail_subtitle).text = pin.subtitle
        findViewById<TextView>(R.id.so_detail_address).text = pin.address
    }

    override fun onClick(v: View) {
    }

    companion object {
        @JvmStatic
        fun newInstance(args: OCVArgs, activity: CoordinatorActivity): BaseFragment {
            val fragment = SexOffendersDetailFragment()
            fragment.setCoordinatorAct(activity)
            val bundle = Bundle()
            bundle.putSerializable("args", args)
            fragment.setArguments(bundle)
            return fragment
        }
    }
}
