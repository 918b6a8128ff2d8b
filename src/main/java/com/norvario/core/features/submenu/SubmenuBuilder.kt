/*
 * Builds a submenu screen from a SubmenuObject by turning each of its sections into a view and
 * stacking them in a vertical LinearLayout, with spacer views between them. buildSubmenu picks a
 * builder for each section type: header, feature, icons or image. Each builder resolves its colors
 * from the most specific source down: the section first, then the feature, then the submenu, and
 * the main manifest last. Feature cards and icons run their feature through ManifestActionRunner
 * when tapped. Once the sections are added, the submenu's background image is loaded with Glide
 * and its background color is applied to the base layout.
 */
@file:JvmName("SubmenuFragmentKt")

package com.norvario.core.features.submenu

import android.graphics.Color
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.bumptech.glide.Glide
import com.norvario.core.R
import com.norvario.core.base.CoordinatorActivity
import com.norvario.core.components.SubmenuIconView
import com.norvario.core.manifest.ManifestActivity
import com.norvario.core.manifest.runners.ManifestActionRunner
import com.norvario.core.manifest.runners.ManifestResourceRunner
import com.norvario.core.models.FeatureObject
import com.norvario.core.models.MainManifestFeed
import com.norvario.core.models.SubmenuItem
import com.norvario.core.models.SubmenuObject

fun buildSubmenu(mAct: CoordinatorActivity, submenu: SubmenuObject, linearLayout: LinearLayout, baseLayout: FrameLayout, backgroundImage: ImageView, getFeature: (id: String) -> FeatureObject) {
    // The cast throws ClassCastException unless the activity is a ManifestActivity; its manifest
    // supplies the last-resort colors for every section.
    val manifestAct = (mAct as ManifestActivity)
    val mainManifest = manifestAct.manifest

    // ---- Build Submenu Stuff ----

    submenu.sections!!.forEachIndexed { i, item ->
        // Handle spacing
        if (item.type == "icons" && i != 0) {
            linearLayout.addView(getSmallVerticalSpacer(mAct))
        }

        // An unknown type gets an empty View, so it still occupies a slot and is followed by a
        // spacer instead of failing.
        val view = when (item.type) {
            "header" -> getHeaderView(item, submenu, mAct, mainManifest)
            "feature" -> getFeatureView(item, submenu, mAct, mainManifest, getFeature)
            "icons" -> getIconsView(item, submenu, mAct, mainManifest, getFeature)
            "image" -> getImageView(item, mAct)
            else -> View(mAct)
        }

        linearLayout.addView(view)

        // Handle spacing - Features don't need extra space for extra buffer
        val bufferView = if (item.type == "feature") getSmallVerticalSpacer(mAct) else getVerticalSpacer(mAct)
        linearLayout.addView(bufferView)
    }

    // Image
    if (!submenu.backgroundImageURL.isNullOrEmpty() && !manifestAct.isDestroyed) {
        backgroundImage.visibility = View.VISIBLE
        backgroundImage.alpha = submenu.backgroundImageAlpha.toFloat()
        Glide.with(mAct).load(submenu.backgroundImageURL).into(backgroundImage)
    }

    // Background color
    if (submenu.backgroundHex != "") {
        // Color.parseColor throws IllegalArgumentException for an unreadable string, which happens
        // only after all sections were added.
        val hexInt = Color.parseColor(submenu.backgroundHex)
        baseLayout.setBackgroundColor(hexInt)
    }
}

/**
 * Inflates one tappable card for the feature whose id is stored in the section's url, and applies
 * the resolved colors, image and title.
 */
private fun getFeatureView(item: SubmenuItem, submenu: SubmenuObject, mAct: CoordinatorActivity, mainManifest: MainManifestFeed, getFeature: (id: String) -> FeatureObject): FrameLayout {
    // Background
    val base = mAct.layoutInflater.inflate(R.layout.submenu_feature_view, null) as FrameLayout
    val background = base.findViewById<CardView>(R.id.submenu_feature_background)
    val image = base.findViewById<ImageView>(R.id.submenu_feature_image)
    val text = base.findViewById<TextView>(R.id.submenu_feature_text)

    val feature = getFeature(item.url!!)

    // Theming
    val colorHex = when {
        !mAct.isNullOrEmpty(item.buttonHex) -> item.buttonHex!!
        !mAct.isNullOrEmpty(feature.iconHex) -> feature.iconHex!!
        !mAct.isNullOrEmpty(submenu.buttonHex) -> submenu.buttonHex!!
        else -> mainManifest.buttonHex!!
    }

    // The fill has only two levels: the section's value, otherwise the submenu's.
    val fillHex = if (!mAct.isNullOrEmpty(item.fillHex)) item.fillHex!! else submenu.fillHex

    val textHex = when {
        !mAct.isNullOrEmpty(item.textHex) -> item.textHex!!
        !mAct.isNullOrEmpty(feature.textHex) -> feature.textHex!!
        !mAct.isNullOrEmpty(submenu.textHex) -> submenu.textHex!!
        else -> mainManifest.buttonTextHex!!
    }

    // Set the background based on subtype
    if (item.subtype == "transparent") {
        // The transparent subtype ignores the resolved fill and removes the card's shadow.
        background.setCardBackgroundColor(Color.parseColor("#22FFFFFF"))
        background.cardElevation = mAct.getDP(0).toFloat()
    } else {
        background.setCardBackgroundColor(Color.parseColor(fillHex))
    }

    // Image, or default
    if (!mAct.isNullOrEmpty(feature.imageURL) && !mAct.isDestroyed) {
        Glide.with(mAct).load(feature.imageURL).into(image)
    } else if (!mAct.isNullOrEmpty(feature.image)) {
        image.setImageDrawable(ManifestResourceRunner.getInstance(mAct)!!.getMenuIcon(feature.image))
        image.setColorFilter(Color.parseColor(colorHex))
    } else {
        image.visibility = View.GONE
    }

    // Text
    text.text = feature.title
    text.setTextColor(Color.parseColor(textHex))

    // OnClick
    base.setOnClickListener { ManifestActionRunner.getInstance(mAct).runFeature(mainManifest, feature, null) }

    return base
}

/**
 * Inflates a single TextView for a header section, colored from the section, then the submenu,
 * then the manifest.
 */
private fun getHeaderView(item: SubmenuItem, submenu: SubmenuObject, mAct: CoordinatorActivity, mainManifest: MainManifestFeed): View {
    // Text view
    val text = mAct.layoutInflater.inflate(R.layout.submenu_header_view, null) as TextView

    // Properties
    val hex = when {
        !mAct.isNullOrEmpty(item.textHex) -> item.textHex!!
        !mAct.isNullOrEmpty(submenu.textHex) -> submenu.textHex!!
        else -> mainManifest.buttonTextHex!!
    }

    // Apply
    text.text = item.title
    text.setTextColor(Color.parseColor(hex))

    // Any alignment other than left or right, including null, centers the text.
    text.gravity = when (item.alignment) {
        "left" -> Gravity.START
        "right" -> Gravity.END
        else -> Gravity.CENTER
    }

    return text
}

/**
 * Wraps one full-width image in a card whose height follows the screen width.
 */
private fun getImageView(item: SubmenuItem, mAct: CoordinatorActivity): CardView {
    val base = mAct.layoutInflater.inflate(R.layout.submenu_image_view, null) as CardView

    if (!item.fillHex.isNullOrEmpty()) {
        base.setCardBackgroundColor(Color.parseColor(item.fillHex))
    }

    // Add image view
    val image = ImageView(mAct)
    val size = DisplayMetrics()
    mAct.windowManager.defaultDisplay.getMetrics(size)
    val ratio = item.ratio ?: 0.35
    // The height is the screen width times the ratio: on a 1080px-wide display with no ratio set,
    // 1080 × 0.35 gives 378px.
    image.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (size.widthPixels * ratio).toInt())
    // Only fit shows the whole image; any other value fills the area and crops the overflow.
    image.scaleType = if (item.scaleType == "fit") ImageView.ScaleType.FIT_CENTER else ImageView.ScaleType.CENTER_CROP

    // Skip loading once the activity is destroyed
    if (!mAct.isDestroyed) {
        Glide.with(mAct).load(item.url).into(image)
    }

    base.addView(image)
    return base
}

/**
 * Lays out one to three feature icons in a row, spread evenly with weighted spacers, each icon
 * running its feature when tapped.
 */
private fun getIconsView(item: SubmenuItem, submenu: SubmenuObject, mAct: CoordinatorActivity, mainManifest: MainManifestFeed, getFeature: (id: String) -> FeatureObject): LinearLayout {
    // Linear layout that is stretched via weights
    val base = mAct.layoutInflater.inflate(R.layout.submenu_icon_view, null) as LinearLayout

    // Properties
    val buttonHex = when {
        !mAct.isNullOrEmpty(item.buttonHex) -> item.buttonHex!!
        !mAct.isNullOrEmpty(submenu.buttonHex) -> submenu.buttonHex!!
        else -> mainManifest.buttonHex!!
    }

    val circleHex = if (!mAct.isNullOrEmpty(item.circleHex)) item.circleHex!! else submenu.circleHex

    val textHex = when {
        !mAct.isNullOrEmpty(item.textHex) -> item.textHex!!
        !mAct.isNullOrEmpty(submenu.textHex) -> submenu.textHex!!
        else -> mainManifest.buttonTextHex!!
    }

    // First and last space are smaller due to padding
    if (!item.items.isNullOrEmpty() && item.items.size <= 3) {
        // For three icons the row reads 0.5, icon, 1, icon, 1, icon, 0.5, so the edge gaps are
        // half the inner gaps.
        base.addView(getHorizontalSpacer(mAct, 0.5f))

        // To be even, add icons from items
        item.items.forEachIndexed { i, id ->
            // Get the feature
            val feature = getFeature(id)

            // Space between views if not the first item
            if (i != 0) {
                base.addView(getHorizontalSpacer(mAct, 1f))
            }

            // Create icon view
            val iconView = SubmenuIconView(mAct, item.subtype, buttonHex, circleHex, textHex, feature) {
                // Run this feature on click
                ManifestActionRunner.getInstance(mAct).runFeature(mainManifest, feature, null)
            }

            // Add view
            base.addView(iconView)
        }

        base.addView(getHorizontalSpacer(mAct, 0.5f))
    } else {
        // Error message
        mAct.displayToast("Submenu icon item not setup correctly.")

        // Any other count shows a toast and returns an empty layout, so the section is blank but
        // still gets its spacer.
        return LinearLayout(mAct)
    }

    return base
}

private fun getHorizontalSpacer(mAct: CoordinatorActivity, weight: Float): View {
    val view = Space(mAct)
    // Zero width plus a weight makes the spacer take only its share of the row's free width, and
    // the 1px height keeps it from making the row taller.
    val params = LinearLayout.LayoutParams(0, 1, weight)
    view.layoutParams = params
    return view
}

private fun getVerticalSpacer(mAct: CoordinatorActivity): View {
    val view = Space(mAct)
    // A 12dp gap between sections; its weight of 1 lets it share leftover height if the parent has
    // any.
    val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mAct.getDP(12), 1f)
    view.layoutParams = params
    return view
}

private fun getSmallVerticalSpacer(mAct: CoordinatorActivity): View {
    val view = Space(mAct)
    val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mAct.getDP(6), 1f)
    view.layoutParams = params
    return view
}
