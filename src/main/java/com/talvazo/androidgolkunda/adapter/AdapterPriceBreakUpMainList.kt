/*
 * Shows a list of jewel detail group names and highlights one selected row. onBindViewHolder
 * paints the row at selectedPosition with the tab_selector drawable and every other row white, and
 * stores each row's position in its name view's tag. A tap on the name reads that tag back and
 * makes it the new selectedPosition. It then rebinds the whole list so the highlight moves, and
 * reports the position to the callback with a second argument of 0.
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
import com.talvazo.androidgolkunda.model.ProductDetailsClass

import java.util.ArrayList

class AdapterPriceBreakUpMainList(private val context: Context,
                  private val priceBreakUpList: ArrayList<ProductDetailsClass.JewelDetail>,
                  private var adapterItemTypeCallback:AdapterItemTypeCallback) : RecyclerView.Adapter<AdapterPriceBreakUpMainList.AdapterViewHolder>() {
    /**
     * Index of the highlighted row. It starts at 0, so the first item is highlighted before any
     * tap, and it is never checked against the list size.
     */
    var selectedPosition:Int=0
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdapterViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.cell_price_breakup_main_list, parent, false)
        return AdapterViewHolder(view)
    }

    override fun getItemCount(): Int {
        return priceBreakUpList.size
    }

    override fun onBindViewHolder(holder: AdapterViewHolder, position: Int) {
        try {
            val jewelDetail = priceBreakUpList[position]
            // Both branches set a background because the same holder is rebound when the selection
            // changes; without the white branch a row that lost the selection would keep
            // tab_selector.
            if(selectedPosition==position)
               holder.itemView.background=context.resources.getDrawable(R.drawable.tab_selector)
            else
                holder.itemView.background=context.resources.getDrawable(R.color.colorWhite)
            holder.txtCategoryName.text = jewelDetail.grpName
            // Saves the position so onClick can recover it, since the click listener only receives
            // the view.
            holder.txtCategoryName.tag=position

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returning the position gives every row its own view type, so a holder is only rebound to the
     * position it was created for; onCreateViewHolder ignores viewType.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }
    inner class AdapterViewHolder(view: View) : RecyclerView.ViewHolder(view),View.OnClickListener {
        var txtCategoryName:AppCompatTextView
        init {
            txtCategoryName=view.findViewById(R.id.tvNameFgPriceBreakUpList)
            txtCategoryName.setOnClickListener(this)
        }

        override fun onClick(view: View) {
            try {
                when(view.id)
                {
                    R.id.tvNameFgPriceBreakUpList->
                    {
                        // The selection is updated before notifyDataSetChanged so the rebind sees
                        // the new index. For example, tapping row 2 while row 0 is selected
                        // rebinds row 0 white and row 2 with tab_selector, then sends (2, 0) to
                        // the callback.
                        selectedPosition=view.tag as Int
                        notifyDataSetChanged()
                        adapterItemTypeCallback.onMethodItemTypeCallback((view.tag as Int),0)
                    }
                }
            }
            catch (e:Exception){
                e.printStackTrace()
            }
        }

    }
}
