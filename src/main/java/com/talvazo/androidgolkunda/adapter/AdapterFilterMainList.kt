/*
 * Shows filter names as a single-choice list, with the selected row in colorWhite and the other
 * rows in colorBackground. Only the name text view takes taps. Its position tag becomes the new
 * selectedPosition, every row is rebound to move the highlight, and the position is passed to the
 * AdapterItemTypeCallback with the fixed value 4.
 */
package com.talvazo.androidgolkunda.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.talvazo.androidgolkunda.R
import com.talvazo.androidgolkunda.interfaces.AdapterItemTypeCallback

import java.util.ArrayList

class AdapterFilterMainList(
        private val context: Context,
        private val filterList: ArrayList<String>,
        private val adapterItemTypeCallback: AdapterItemTypeCallback
) : RecyclerView.Adapter<AdapterFilterMainList.AdapterViewHolder>() {
    /**
     * Starts at 0, so the first filter is highlighted before any tap. With an empty list, no row
     * matches.
     */
    var selectedPosition = 0
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdapterViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.cell_filter_main_list, parent, false)
        return AdapterViewHolder(view)
    }

    override fun getItemCount(): Int {
        return filterList.size
    }

    override fun onBindViewHolder(holder: AdapterViewHolder, position: Int) {
        try {
            val s = filterList[position]
            // Both branches set a color, so a rebound row loses an old highlight.
            if (selectedPosition == position)
                holder.itemView.setBackgroundColor(context.resources.getColor(R.color.colorWhite))
            else
                holder.itemView.setBackgroundColor(context.resources.getColor(R.color.colorBackground))
            holder.txtFilterName.text = s

            // The tag goes on the text view and not on itemView, because the text view is the one
            // passed to onClick.
            holder.txtFilterName.tag = position
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun getItemViewType(position: Int): Int {
        return position
    }

    inner class AdapterViewHolder(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {
        var txtFilterName: AppCompatTextView = view.findViewById(R.id.tvFilterNameFgProductList)

        init {
            txtFilterName.setOnClickListener(this)
        }

        override fun onClick(view: View) {
            try {
                if (view.id == R.id.tvFilterNameFgProductList) {
                    // This is set before notifyDataSetChanged so the rebind sees the new choice.
                    // For example, tapping row 2 turns row 2 white and returns row 0 to
                    // colorBackground.
                    selectedPosition = view.tag as Int
                    notifyDataSetChanged()
                    adapterItemTypeCallback.onMethodItemTypeCallback(view.tag as Int, 4)

                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
