/*
 * Shows a submenu. The SubmenuObject is read from the arguments, and features are looked up in the
 * current manifest to build the screen with buildSubmenu. A submenu without sections is in the old
 * format and is converted in place first. An optional slider's first entry becomes an image
 * section, and each id in items becomes a feature section. The legacy background fields are then
 * copied over. Building always waits on the conversion's delegate, because with a slider the
 * conversion finishes inside the download callback.
 */
package com.norvario.core.features.submenu

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import com.norvario.core.R
import com.norvario.core.base.BaseFragment
import com.norvario.core.base.CoordinatorActivity
import com.norvario.core.base.OCVFragment
import com.norvario.core.manifest.ManifestActivity
import com.norvario.core.models.FeatureObject
import com.norvario.core.models.SliderFeed
import com.norvario.core.models.SubmenuItem
import com.norvario.core.models.SubmenuObject
import com.norvario.core.parsers.SliderController
import com.norvario.core.transactions.Delegate
import com.norvario.core.transactions.ReturnDelegate
import com.norvario.core.utility.OCVArgs

class SubmenuFragment: OCVFragment() {

    override fun onViewInflated() {
        val submenu = arguments.get("submenu") as SubmenuObject
        val backgroundImage = findViewById<ImageView>(R.id.submenu_background_image)
        val linearLayout = findViewById<LinearLayout>(R.id.submenu_linear)
        val baseLayout = findViewById<FrameLayout>(R.id.submenu_background)
        // currentManifest may be null; the lookup then yields an empty FeatureObject for every id
        // instead of failing.
        val mainManifest = (mAct as ManifestActivity).builder.currentManifest

        // Looks up a feature of the current manifest by its id
        val getFeature: (id: String) -> FeatureObject = { id ->
            mainManifest?.features?.get(id) ?: FeatureObject()
        }

        if (submenu.sections.isNullOrEmpty()) {
            // If not using sections and using old submenu
            convertOldFeed(submenu) {
                buildSubmenu(mAct, submenu, linearLayout, baseLayout, backgroundImage, getFeature)
            }
        } else {
            buildSubmenu(mAct, submenu, linearLayout, baseLayout, backgroundImage, getFeature)
        }
    }

    private fun convertOldFeed(sub: SubmenuObject, delegate: Delegate) {
        try {
            val items = mutableListOf<SubmenuItem>()
            if (!sub.slider.isNullOrEmpty()) {
                // finishConverting runs only from receive, so with a slider the submenu is built
                // only if the download delivers a non-empty feed.
                SliderController(mAct).download(sub.slider, object: ReturnDelegate<SliderFeed> {
                    override fun receive(value: SliderFeed) {
                        if (value.data.isNullOrEmpty()) {
                            // Error. There was no content.
                            error("No content")
                            return
                        } else {
                            // Old style used the FIRST item in slider. Use it
                            val slider = value.data[0]
                            // Only the first slider entry is used, and it is added before the
                            // features so it sits at the top.
                            items.add(SubmenuItem("center", null, null, null, null, null, "fill", null, null, null, "image", slider))
                            finishConverting(sub, items, delegate)
                        }
                    }

                    override fun error(error: String) {
                        mAct.displayToast("Submenu slider not setup correctly")
                    }
                })
            } else {
                finishConverting(sub, items, delegate)
            }
        } catch (e: Exception) {
            // This catches failures raised before this method returns, such as a null items list
            // when there is no slider.
            mAct.displayToast("Submenu does not contain a valid sections or items object.")
        }
    }

    /**
     * Appends one feature section per item id, using the feature's own colors where the manifest
     * has it, then swaps in the new sections and runs the delegate.
     */
    internal fun finishConverting(sub: SubmenuObject, newSections: MutableList<SubmenuItem>, delegate: Delegate) {
        val mainManifest = (mAct as ManifestActivity).builder.currentManifest
        sub.items!!.forEach { item ->
            val feature = mainManifest?.features?.get(item)
            val secItem = SubmenuItem("center", feature?.iconHex, feature?.backgroundHex, feature?.backgroundHex, null, null, "fill", null, feature?.textHex, null, "feature", item)

            newSections.add(secItem)
        }

        // sections must be set before the delegate runs, because buildSubmenu dereferences it with
        // !!.
        sub.sections = newSections.toList()

        // Convert old values to match. (background, backgroundImage)
        if (!sub.bgHex.isNullOrEmpty()) {
            sub.backgroundHex = sub.bgHex
        }
        // Copied even when null, replacing any existing background image URL.
        sub.backgroundImageURL = sub.imageURL
        if (sub.imageAlpha.isNotEmpty()) {
            sub.backgroundImageAlpha = sub.imageAlpha.toDouble()
        }

        delegate.execute()
    }

    override fun setLayoutID() {
        layoutID = R.layout.submenu_root
    }

    override fun onClick(view: View) {} // no-op

    companion object {

        @JvmStatic
        fun newInstance(args: OCVArgs, activity: CoordinatorActivity): BaseFragment {
            // Stores the args in the bundle under "args" and attaches the coordinating activity
            // before the fragment is shown.
            val frag = SubmenuFragment()
            frag.coordinatorAct = activity
            val bundle = Bundle()
            bundle.putSerializable("args", args)
            frag.arguments = bundle
            return frag
        }
    }
}
