/*
 * Shows a searchable list of offender pins that arrive through the fragment's arguments. On
 * inflation it reads the pin vector and subtype list, then bind() sets up a vertical RecyclerView
 * with an anonymous BaseAdapter that fills each cell with photo, name, subtitle and address. The
 * search field sends a lowercased query to the adapter's filter, both as the text changes and when
 * the keyboard's search action fires. The adapter's matches() decides which pins pass, and
 * newInstance stores an OCVArgs under "args" and links the fragment to its coordinator activity.
 */
package com.norvario.core.features.sex_offenders

import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.norvario.core.R
import com.norvario.core.base.BaseFragment
import com.norvario.core.base.CoordinatorActivity
import com.norvario.core.base.OCVFragment
import com.norvario.core.base.QuickTextWatcher
import com.norvario.core.base.recycler.BaseAdapter
import com.norvario.core.base.recycler.BaseViewHolder
import com.norvario.core.models.OffenderWatchPin
import com.norvario.core.utility.OCVArgs

import java.util.ArrayList
import java.util.Locale
import java.util.Vector

class SexOffendersListFragment : OCVFragment() {
    private lateinit var offenderList: RecyclerView
    lateinit var subtypes: ArrayList<String>
    var markers = Vector<OffenderWatchPin>()
    var signupURL: String = "https://www.icrimewatch.net/register"

    override fun setLayoutID() {
        layoutID = R.layout.offender_watch_list_frag
    }

    override fun onViewInflated() {
        offenderList = findViewById(R.id.offenders_list)
        mAct.updateBGToAppColor(findViewById(R.id.searchBar))
        // bind runs only when an arguments bundle exists; without one, markers stays empty and no
        // adapter is attached.
        arguments?.let {
            markers = it["pins"] as Vector<OffenderWatchPin>
            subtypes = it["subtype"] as ArrayList<String>
            bind()
        }
    }

    fun bind() {
        // The default signup URL is replaced only when the key is present and its value is not
        // equal to an empty string.
        if (arguments.containsKey("signupURL") && arguments["signupURL"] != "")
            signupURL = arguments["signupURL"] as String

        // Visibility is forced on only when there are pins; with none, the list keeps whatever
        // visibility the layout gives it.
        if (markers.size != 0) {
            offenderList.visibility = View.VISIBLE
        }

        offenderList.layoutManager = LinearLayoutManager(mAct)// 1st parameter is context
        // the adapter attaches itself to the recycler view
        object : BaseAdapter<OffenderViewHolder, OffenderWatchPin>(
            mAct,
            offenderList,
            markers,
            R.layout.offender_watch_cell
        ) {
            override fun getViewHolder(view: View): OffenderViewHolder {
                return OffenderViewHolder(view)
            }

            override fun onBind(holder: OffenderViewHolder, item: OffenderWatchPin, position: Int) {
                // Only the first image URL is used; an empty image list gives null, which hides
                // the photo instead of loading it.
                val photo = item.getImages().firstOrNull()
                // Visibility is set on every bind, so a recycled cell from a pin with a photo does
                // not stay visible for a pin without one.
                holder.offenderPhoto.visibility = if (photo.isNullOrEmpty()) View.GONE else View.VISIBLE
                if (!photo.isNullOrEmpty()) Glide.with(mAct).load(photo).into(holder.offenderPhoto)
                holder.offenderName.text = item.name
                holder.offenderSubtitle.text = item.subtitle
                holder.offenderAddress.text = item.address
            }

            // The query and the fields are both lowercased with Locale.ENGLISH, so the query
            // "Main" matches the address "12 main st" the same way whatever the device language
            // is.
            override fun matches(item: OffenderWatchPin, query: String) = listOf(item.name, item.subtitle, item.address)
                .any { it.lowercase(Locale.ENGLISH).contains(query.lowercase(Locale.ENGLISH)) }


        }


        //binding searching
        val searchEditText = findViewById<EditText>(R.id.offender_search)
        searchEditText.addTextChangedListener(object : QuickTextWatcher() {
            override fun onTextUpdated(s: String) {
                // The adapter is read from the list on each change, and a star-projected cast is
                // enough because only filter is called.
                val adapter = offenderList.adapter as BaseAdapter<*, *>
                adapter.filter(s.lowercase(Locale.ENGLISH))
            }

        })

        //binding editor Actions
        searchEditText.setOnEditorActionListener(TextView.OnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                val adapter = offenderList.adapter as BaseAdapter<*, *>
                // This applies the same lowercased filter as typing; returning true consumes the
                // search action, and other actions return false so the default handling still
                // runs.
                adapter.filter(v?.text.toString().lowercase(Locale.ENGLISH))
                true
            } else {
                false
            }
        })
    }

    override fun onClick(v: View) {
    }

    companion object {
        fun newInstance(args: OCVArgs, activity: CoordinatorActivity): BaseFragment {
            val fragment = SexOffendersListFragment()
            fragment.setCoordinatorAct(activity)
            val bundle = Bundle()
            bundle.putSerializable("args", args)
            fragment.setArguments(bundle)
            return fragment
        }
    }

    /**
     * The four view fields are lateinit, so onBind can use them only after bindViews has filled
     * them; earlier access throws UninitializedPropertyAccessException.
     */
    inner class OffenderViewHolder(itemView: View) : BaseViewHolder(itemView) {
        lateinit var offenderPhoto: ImageView
        lateinit var offenderName: TextView
        lateinit var offenderSubtitle: TextView
        lateinit var offenderAddress: TextView

        override fun bindViews() {
            offenderPhoto = findViewById(R.id.offender_photo)
            offenderName = findViewById(R.id.offender_name_tv)
            offenderSubtitle = findViewById(R.id.offender_status_tv)
            offenderAddress = findViewById(R.id.offender_address_tv)
        }

    }
}
