/*
 * Supplies ViewPager2 with one SexOffendersPinPopupFragment per pin, so the page count equals the
 * list size. createFragment builds each page's arguments from the pin at that position plus a
 * toolbar flag, and every bound page gets the same click callback on its root view.
 */
package com.norvario.core.features.sex_offenders

import android.view.View

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.adapter.FragmentViewHolder

import com.norvario.core.R
import com.norvario.core.base.CoordinatorActivity
import com.norvario.core.models.OffenderWatchPin
import com.norvario.core.utility.OCVArgs
import com.norvario.core.utility.SerialPair

import java.util.ArrayList

class SexOffendersViewPagerAdapter(val mAct: CoordinatorActivity, private val mapMarkers: ArrayList<OffenderWatchPin>,
                                   val onClick: (View) -> Unit) :
    FragmentStateAdapter(mAct) {

    override fun getItemCount(): Int {
        return mapMarkers.size
    }

    override fun onBindViewHolder(holder: FragmentViewHolder, position: Int,
                                  payloads: MutableList<Any>) {
        // The listener is set again on every bind because ViewPager2 recycles holders across
        // positions.
        super.onBindViewHolder(holder, position, payloads)
        holder.itemView.setOnClickListener(onClick)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // Each time the adapter is attached, the pager's inner RecyclerView gets a fixed id from
        // resources.
        recyclerView.id = R.id.maprecycleview
    }

    override fun createFragment(position: Int): Fragment {
        // For example, position 2 yields a fragment whose OCVArgs hold mapMarkers[2] under "pin"
        // and true under "toolbar".
        return SexOffendersPinPopupFragment.newInstance(OCVArgs(
            SerialPair("pin",mapMarkers[position]),
            SerialPair("toolbar", true)
        ), mAct)
    }

}
