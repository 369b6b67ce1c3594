/*
 * Lists navigation collection names in a RecyclerView, with one text row per CollectionNavClass.
 * Binding tags each row's main LinearLayout with its position. Tapping that layout sends the
 * position, with item type 1, to the AdapterItemTypeCallback.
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
import com.talvazo.androidgolkunda.model.CollectionNavClass

class AdapterNavCollectionList(val context: Context, private val collectionClassArrayList: ArrayList<CollectionNavClass>, val adapterItemTypeCallback: AdapterItemTypeCallback) :
        RecyclerView.Adapter<AdapterNavCollectionList.AdapterViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdapterViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.cell_nav_collection_list, parent, false)
        return AdapterViewHolder(view)
    }

    override fun getItemCount() = collectionClassArrayList.size

    /**
     * The position doubles as the view type, so each row keeps its own pool of holders.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    override fun onBindViewHolder(holder: AdapterViewHolder, position: Int) {
        try {
            val cnc = collectionClassArrayList[position]
            holder.tvNavCollection.text = cnc.orderCategoryName
            // Only llMain carries the tag, which matches the only view the holder registers for
            // clicks.
            holder.llMain.tag = position
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    inner class AdapterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        var llMain: LinearLayout = itemView.findViewById(R.id.llMainClNavCollectionList)
        var tvNavCollection: AppCompatTextView = itemView.findViewById(R.id.tvNavCollectionClNavCollectionList)
        override fun onClick(v: View) {
            // There is no try/catch here, so the Int cast depends on onBindViewHolder having
            // tagged llMain before any tap.
            if (v.id == R.id.llMainClNavCollectionList)
                adapterItemTypeCallback.onMethodItemTypeCallback(v.tag as Int, 1)
        }
        init {
            llMain.setOnClickListener(this)
        }
    }
}
