/*
 * Draws a horizontal row of dot images that shows which page of a ViewPager is on screen.
 * setupWithViewPager builds one boxed dot per adapter page, marks the pager's current page and
 * registers an inner listener. On each page selection, the old dot goes back to the unselected
 * image at normal scale, and the new dot gets the selected image and animates up by SCALE.
 * mIndexImages keeps the dots in page order, so an index maps straight to a page. Pager events are
 * also passed on to at most one outside listener.
 */
package com.talvazo.androidgolkunda.custom

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.viewpager.widget.ViewPager
import com.talvazo.androidgolkunda.R

class ViewPagerIndicator @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : androidx.appcompat.widget.LinearLayoutCompat(
    context,
    attrs,
    defStyleAttr
) {
    /**
     * Dot images in position order: index i is the dot for page i. createBoxedItem fills the list
     * and setPageCount empties it.
     */
    private val mIndexImages: java.util.ArrayList<AppCompatImageView> = java.util.ArrayList()

    /**
     * The one outside listener that gets forwarded pager events; a later addOnPageChangeListener
     * call replaces it.
     */
    private var mListener: ViewPager.OnPageChangeListener? = null

    private var mPageCount = 0
    private var mSelectedIndex = 0
    /**
     * Dot size and gap in pixels, read from the itemSize and delimiterSize attributes, with 10
     * pixels used when an attribute is absent.
     */
    private var mItemSize: Int
    private var mDelimiterSize: Int

    init {
        orientation = HORIZONTAL
        mItemSize = DEF_VALUE
        mDelimiterSize = DEF_VALUE

        val ta = context.theme.obtainStyledAttributes(attrs, R.styleable.ViewPagerIndicator, 0, 0)

        try {
            mItemSize = ta.getDimensionPixelSize(R.styleable.ViewPagerIndicator_itemSize, DEF_VALUE)
            mDelimiterSize =
                ta.getDimensionPixelSize(R.styleable.ViewPagerIndicator_delimiterSize, DEF_VALUE)
        } finally {
            ta.recycle()
        }

        // The layout editor has no pager, so five sample dots are drawn instead, with the second
        // one enlarged to preview the selected look.
        if (isInEditMode) {
            createEditModeLayout()
        }
    }

    @SuppressLint("WrongViewCast")
    private fun createEditModeLayout() {
        for (i in 0..4) {
            val item = createBoxedItem(i)
            addView(item)

            if (i == 1) {
                val view = item.getChildAt(0)
                val params = view.layoutParams
                // Enlarging the image's layout params (a 10px dot becomes 16px) imitates the
                // selected scale, because no animation runs here.
                params.height = (params.height * SCALE).toInt()
                params.width = (params.width * SCALE).toInt()
                view.layoutParams = params
            }
        }
    }

    fun setupWithViewPager(viewPager: ViewPager) {
        // The pager must already have an adapter, or the !! throws.
        val adapter = viewPager.adapter!!
        setPageCount(adapter.count)
        setSelectedIndex(viewPager.currentItem)
        viewPager.addOnPageChangeListener(OnPageChangeListener())
    }

    fun addOnPageChangeListener(listener: ViewPager.OnPageChangeListener) {
        mListener = listener
    }

    private fun setSelectedIndex(selectedIndex: Int) {
        // Out-of-range indexes are ignored. With zero pages the upper bound is -1, so even index 0
        // returns here.
        if (selectedIndex < 0 || selectedIndex > mPageCount - 1) {
            return
        }

        var view = mIndexImages[mSelectedIndex]
        view.setImageResource(R.drawable.unselected_indicator_dot_image)
        view.animate().scaleX(NO_SCALE.toFloat()).scaleY(NO_SCALE.toFloat()).setDuration(300).start()

        view = mIndexImages[selectedIndex]
        view.setImageResource(R.drawable.selected_indicator_dot_image)
        view.animate().scaleX(SCALE).scaleY(SCALE).setDuration(300).start()

        mSelectedIndex = selectedIndex
    }

    private fun setPageCount(pageCount: Int) {
        mPageCount = pageCount
        // Reset to 0 before rebuilding, so setSelectedIndex reads a dot that exists even when the
        // old index is past the new count.
        mSelectedIndex = 0

        removeAllViews()
        mIndexImages.clear()

        for (i in 0 until pageCount) {
            addView(createBoxedItem(i))
        }

        setSelectedIndex(mSelectedIndex)
    }

    @SuppressLint("WrongViewCast")
    private fun createBoxedItem(position: Int): FrameLayout {
        val item = FrameLayout(context)
        val image = createItem()
        item.addView(image)
        mIndexImages.add(image)
        mIndexImages[0].setImageResource(R.drawable.selected_indicator_dot_image)

        // Each box is SCALE times the dot (a 10px dot gets a 16px box), leaving room for the
        // enlarged selected dot. Only boxes after the first get a left gap.
        val params = LinearLayoutCompat.LayoutParams((mItemSize * SCALE).toInt(), (mItemSize * SCALE).toInt())

        if (position > 0) {
            params.setMargins(mDelimiterSize, 0, 0, 0)
        }
        item.layoutParams = params

        return item
    }

    private fun createItem(): AppCompatImageView {
        val item = AppCompatImageView(context)
        val params = FrameLayout.LayoutParams(mItemSize, mItemSize)
        params.gravity = Gravity.CENTER
        item.layoutParams = params
        item.setImageResource(R.drawable.unselected_indicator_dot_image)
        item.scaleType = ImageView.ScaleType.FIT_CENTER
        return item
    }

    private inner class OnPageChangeListener: ViewPager.OnPageChangeListener {

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            if (mListener != null) {
                mListener!!.onPageScrolled(position, positionOffset, positionOffsetPixels)
            }
        }

        override fun onPageSelected(position: Int) {
            // The indicator updates before the outside listener is called.
            setSelectedIndex(position)

            if (mListener != null) {
                mListener!!.onPageSelected(position)
            }
        }

        override fun onPageScrollStateChanged(state: Int) {
            if (mListener != null) {
                mListener!!.onPageScrollStateChanged(state)
            }
        }
    }

    companion object {
        private const val SCALE = 1.6f
        private const val NO_SCALE = 1
        private const val DEF_VALUE = 10
    }
}
