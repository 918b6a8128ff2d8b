/*
 * Builds one submenu button as a vertical layout of an icon above its title, running onClick when
 * tapped. The icon comes from the feature's image URL when it has one, otherwise from the bundled
 * menu icon named by its image, and is tinted either way.
 */
package com.norvario.core.components

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.norvario.core.base.CoordinatorActivity
import com.norvario.core.manifest.runners.ManifestResourceRunner
import com.norvario.core.models.FeatureObject

/**
 * A submenu icon: the feature's icon tinted buttonHex in a circle of circleHex (a rectangle for the
 * "square" subtype, none when circleHex is empty), its title in textHex below.
 */
class SubmenuIconView(
    mAct: CoordinatorActivity,
    subtype: String?,
    buttonHex: String,
    circleHex: String?,
    textHex: String,
    feature: FeatureObject,
    onClick: () -> Unit
) : LinearLayout(mAct) {

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        // Zero width with weight 1 makes icons placed side by side in a horizontal LinearLayout
        // share its width equally.
        layoutParams = LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f)
        val icon = ImageView(mAct)
        icon.layoutParams = LayoutParams(mAct.getDP(64), mAct.getDP(64))
        // A 64 dp box less 14 dp padding on each side leaves 36 dp for the picture inside the
        // circle.
        val pad = mAct.getDP(14)
        icon.setPadding(pad, pad, pad, pad)
        if (!circleHex.isNullOrEmpty()) icon.background = GradientDrawable().apply {
            shape = if (subtype == "square") GradientDrawable.RECTANGLE else GradientDrawable.OVAL
            // circleHex, buttonHex and textHex must be colour strings Color.parseColor accepts, or
            // it throws.
            setColor(Color.parseColor(circleHex))
        }
        if (!feature.imageURL.isNullOrEmpty()) Glide.with(mAct).load(feature.imageURL).into(icon)
        else icon.setImageDrawable(ManifestResourceRunner.getInstance(mAct).getMenuIcon(feature.image))
        // The filter tints whichever image was loaded with buttonHex.
        icon.setColorFilter(Color.parseColor(buttonHex))
        val title = TextView(mAct)
        title.text = feature.title
        title.gravity = Gravity.CENTER
        title.setTextColor(Color.parseColor(textHex))
        addView(icon)
        addView(title)
        setOnClickListener { onClick() }
    }
}
