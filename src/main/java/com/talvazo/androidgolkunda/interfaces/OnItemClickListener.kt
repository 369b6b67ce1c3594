package com.talvazo.androidgolkunda.interfaces

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Click on an item of a nested RecyclerView, reported with the list it belongs to.
 */
interface OnItemClickListener {
    fun onItemClicked(recyclerView: RecyclerView?, position: Int, v: View?)
}
