package com.norvario.core.manifest.runners

import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.norvario.core.base.CoordinatorActivity

/**
 * The app's drawables by name, for manifest icons.
 */
class ManifestResourceRunner private constructor(private val mAct: CoordinatorActivity) {

    fun getMenuIcon(name: String?): Drawable? {
        val id = mAct.resources.getIdentifier(name, "drawable", mAct.packageName)
        return if (id == 0) null else ContextCompat.getDrawable(mAct, id)
    }

    companion object {
        @JvmStatic
        fun getInstance(activity: CoordinatorActivity) = ManifestResourceRunner(activity)
    }
}
