// Stands in for AutoScrollViewPager of the published com.gati.customviewpager library, which no
// package registry serves. A small stand-in written for this project: only what the app uses.
package com.gati.customviewpager

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

/**
 * ViewPager that, after startAutoScroll(), moves to the next page every SLIDE_INTERVAL_MS. With
 * setCycle(true) it goes from the last page back to the first; otherwise it stops at the last.
 * It pauses while a finger is on it and while it is detached from the window.
 */
class AutoScrollViewPager @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ViewPager(context, attrs) {

    private val scrollHandler = Handler(Looper.getMainLooper())
    private var cycle = false
    private var autoScroll = false
    private var touching = false

    private val slideRunnable = Runnable {
        showNextPage()
        scheduleNextSlide()
    }

    fun setCycle(cycle: Boolean) {
        this.cycle = cycle
    }

    fun startAutoScroll() {
        autoScroll = true
        scheduleNextSlide()
    }

    private fun scheduleNextSlide() {
        scrollHandler.removeCallbacks(slideRunnable)
        if (autoScroll && !touching && isAttachedToWindow) {
            scrollHandler.postDelayed(slideRunnable, SLIDE_INTERVAL_MS)
        }
    }

    private fun showNextPage() {
        val count = adapter?.count ?: 0
        if (count < 2) {
            return
        }
        val next = currentItem + 1
        if (next < count) {
            setCurrentItem(next, true)
        } else if (cycle) {
            setCurrentItem(0, true)
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                touching = true
                scrollHandler.removeCallbacks(slideRunnable)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                touching = false
                scheduleNextSlide()
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        scheduleNextSlide()
    }

    override fun onDetachedFromWindow() {
        scrollHandler.removeCallbacks(slideRunnable)
        super.onDetachedFromWindow()
    }

    private companion object {
        const val SLIDE_INTERVAL_MS = 4000L
    }
}
