/*
 * Builds a ViewFlipper of images from the slider feed: construction starts the download, and when
 * the feed arrives each entry of its data becomes a centre-cropped image 200 dp high and as wide
 * as the flipper. Flipping starts then only if autoStart; otherwise the caller starts it.
 */
package com.norvario.core.components

import android.widget.ImageView
import android.widget.ViewFlipper
import com.bumptech.glide.Glide
import com.norvario.core.base.CoordinatorActivity
import com.norvario.core.error.OCVLog
import com.norvario.core.models.SliderFeed
import com.norvario.core.parsers.SliderController
import com.norvario.core.transactions.ReturnDelegate

/**
 * The slider feed's images, flipping every 4 s; they start flipping on arrival when autoStart.
 */
class Slider(mAct: CoordinatorActivity, url: String?, autoStart: Boolean) : ViewFlipper(mAct) {

    init {
        flipInterval = 4000
        SliderController(mAct).download(url, object : ReturnDelegate<SliderFeed> {
            override fun receive(value: SliderFeed) {
                // A feed without data adds no images.
                value.data?.forEach {
                    val image = ImageView(mAct)
                    image.scaleType = ImageView.ScaleType.CENTER_CROP
                    image.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, mAct.getDP(200))
                    Glide.with(mAct).load(it).into(image)
                    addView(image)
                }
                if (autoStart) startFlipping()
            }

            // A failed download is only logged, leaving the flipper empty.
            override fun error(error: String) = OCVLog.e("OCV - Slider Error", error)
        })
    }
}
