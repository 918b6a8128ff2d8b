/*
 * Shows one offender pin's photo, name and address as a single pager page. onViewInflated stops
 * early when the arguments are missing or empty. Otherwise it reads the pin under "pin", loads its
 * first image with Glide or hides the image view, and fills the two text views.
 */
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

class SexOffendersPinPopupFragment : OCVFragment() {
    private var profileIV: ImageView? = null
    private var nameTV: TextView? = null
    private var addressTV: TextView? = null
    override fun setLayoutID() {
        layoutID = R.layout.sex_off_detail_view_pager_frag
    }

    override fun onViewInflated() {
        // Returning here leaves all three view fields null, which is why they are declared
        // nullable.
        if (arguments == null || arguments.isEmpty()) {
            return
        }
        profileIV = findViewById(R.id.so_profile_img)
        nameTV = findViewById(R.id.so_name_tv)
        addressTV = findViewById(R.id.so_address_tv)
        val pin: OffenderWatchPin = arguments["pin"] as OffenderWatchPin
        // Both checks are needed: an empty image list would throw on index 0, and a null or empty
        // first URL leaves Glide nothing to load. Either case hides the photo.
        if (pin.getImages().isNotEmpty() && !pin.getImages()[0].isNullOrEmpty()) {
            Glide.with(mAct).load(pin.getImages()[0]).into(profileIV!!)
        } else {
            profileIV?.visibility = View.GONE
        }
        nameTV?.text = pin.name
        addressTV?.text = pin.address
    }

    override fun onClick(v: View) {
    }

    companion object {
        @JvmStatic
        fun newInstance(args: OCVArgs, activity: CoordinatorActivity): BaseFragment {
            val fragment: BaseFragment = SexOffendersPinPopupFragment()
            fragment.setCoordinatorAct(activity)
            val bundle = Bundle()
            bundle.putSerializable("args", args)
            fragment.setArguments(bundle)
            return fragment
        }
    }
}
