// Stands in for InfinitePagerAdapter of the published com.gati.customviewpager library, which no
// package registry serves. A small stand-in written for this project: only what the app uses.
package com.gati.customviewpager.adapter

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter

/**
 * PagerAdapter built from two methods: getItemCount() and getItemView(), which receives a page
 * view removed earlier (or null) to reuse. Wrapping from the last page to the first is done by
 * AutoScrollViewPager when its cycle is on.
 */
abstract class InfinitePagerAdapter : PagerAdapter() {

    private val recycledViews = ArrayList<View>()

    abstract fun getItemCount(): Int

    abstract fun getItemView(position: Int, convertView: View?, container: ViewGroup?): View?

    override fun getCount(): Int {
        return getItemCount()
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val convertView = if (recycledViews.isEmpty()) null else recycledViews.removeAt(recycledViews.size - 1)
        val view = getItemView(position, convertView, container) ?: View(container.context)
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        val view = `object` as View
        container.removeView(view)
        recycledViews.add(view)
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view === `object`
    }
}
