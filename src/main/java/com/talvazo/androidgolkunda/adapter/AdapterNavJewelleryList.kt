/*
 * Shows CommonNavClass entries as tappable rows labelled with grpGroupName, and reports a tapped
 * row to the AdapterItemTypeCallback with item type 0. The position travels through the view tag:
 * onBindViewHolder writes it onto the row's LinearLayout, and the holder's onClick reads it back,
 * so the tag must be rewritten on every bind.
 */
package com.talvazo.androidgolkunda.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.talvazo.androidgolkunda.R
import com.talvazo.androidgolkunda.interfaces.AdapterItemTypeCallback
import com.talvazo.androidgolkunda.model.CommonNavClass

class AdapterNavJewelleryList(
    val context: Context,
    private val jewelleryArrayList: ArrayList<CommonNavClass>,
    val adapterItemTypeCallback: AdapterItemTypeCallback
) : RecyclerView.Adapter<AdapterNavJewelleryList.AdapterViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdapterViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.cell_nav_collection_list, parent, false)
        return AdapterViewHolder(view)
    }

    override fun getItemCount(): Int {
        return jewelleryArrayList.size
    }

    override fun onBindViewHolder(holder: AdapterViewHolder, position: Int) {
        // Any exception here, such as an out-of-range position, is only printed, and the row keeps
        // whatever it showed before.
        try {
            val cnc = jewelleryArrayList[position]
            holder.tvNavCollection.text = cnc.grpGroupName
            holder.llMain.tag = position
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    inner class AdapterViewHolder(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {
        var llMain: LinearLayout
        var tvNavCollection: AppCompatTextView

        init {
            llMain = view.findViewById(R.id.llMainClNavCollectionList)
            tvNavCollection =
                view.findViewById(R.id.tvNavCollectionClNavCollectionList)
            llMain.setOnClickListener(this)
        }

        override fun onClick(view: View) {
            if (view.id == R.id.llMainClNavCollectionList) {
                val pos = view.tag as Int
                // The item type is always 0 here, while AdapterNavNewArrivalList sends 2; tapping
                // the third row calls back with (2, 0).
                adapterItemTypeCallback.onMethodItemTypeCallback(
                    pos,
                    0
                )
            }
        }
    }

    /**
     * Each position gets its own view type, so a recycled holder is only reused for the same
     * position; onCreateViewHolder ignores viewType and inflates the same layout every time.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }
}
