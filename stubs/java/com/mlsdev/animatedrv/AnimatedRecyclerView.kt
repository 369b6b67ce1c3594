// Stands in for AnimatedRecyclerView of the published com.mlsdev.animatedrv library, which no
// package registry serves. A small stand-in written for this project: only what the app uses.
package com.mlsdev.animatedrv

import android.content.Context
import android.util.AttributeSet
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.DecelerateInterpolator
import android.view.animation.LayoutAnimationController
import android.view.animation.TranslateAnimation
import androidx.recyclerview.widget.RecyclerView

/**
 * RecyclerView with an item layout animation of its own: each item fades in while sliding up,
 * one after another, whenever scheduleLayoutAnimation() is called before a layout. A layout
 * animation set in the layout (android:layoutAnimation) is kept instead.
 */
class AnimatedRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.recyclerview.R.attr.recyclerViewStyle
) : RecyclerView(context, attrs, defStyleAttr) {

    init {
        if (layoutAnimation == null) {
            val set = AnimationSet(true)
            set.addAnimation(AlphaAnimation(0f, 1f))
            set.addAnimation(TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0.2f, Animation.RELATIVE_TO_SELF, 0f))
            set.duration = ITEM_DURATION_MS
            set.interpolator = DecelerateInterpolator()
            layoutAnimation = LayoutAnimationController(set, ITEM_DELAY)
        }
    }

    private companion object {
        const val ITEM_DURATION_MS = 300L
        // Start offset between items, as a fraction of ITEM_DURATION_MS.
        const val ITEM_DELAY = 0.15f
    }
}
