/*
 * Shows CommonNavClass entries from newArrivalArrayList as rows labelled with grpGroupName, using
 * the same cell_nav_collection_list layout as AdapterNavJewelleryList. Binding stores each row's
 * position in its LinearLayout tag. The holder is registered once as that layout's click listener,
 * reads the tag back, and reports it to the AdapterItemTypeCallback with item type 2.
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

class AdapterNavNewArrivalList(
    val context: Context,
    private val newArrivalArrayList: ArrayList<CommonNavClass>,
    val adapterItemTypeCallback: AdapterItemTypeCallback
) : RecyclerView.Adapter<AdapterNavNewArrivalList.AdapterViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdapterViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.cell_nav_collection_list, parent, false)
        return AdapterViewHolder(view)
    }

    override fun getItemCount(): Int {
        return newArrivalArrayList.size
    }

    override fun onBindViewHolder(holder: AdapterViewHolder, position: Int) {
        // Exceptions during binding are printed and swallowed, which leaves the recycled row's
        // previous text and tag in place.
        try {
            val cnc = newArrivalArrayList[position]
            holder.tvNavCollection.text = cnc.grpGroupName
            // Holders are recycled, so the position tag is refreshed on each bind; onClick casts
            // it back to Int.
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
                // A tap on the fifth row calls back with (4, 2); item type 2 separates these taps
                // from the 0 sent by AdapterNavJewelleryList.
                adapterItemTypeCallback.onMethodItemTypeCallback(
                    pos,
                    2
                )
            }
            if (view.id == R.id.imgClCollection
                || view.id == R.id.llMainClCollection || view.id == R.id.txtCollectionNameClCollection
            ) {
                adapterItemTypeCallback.onMethodItemTypeCallback(
                    view.getTag(R.string.category_adapter_key) as Int,
                    2
                )
            }
        }
    }

    /**
     * There is one view type per position, so holders are reused only for the same position; the
     * viewType value itself is not read when inflating.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }
}
