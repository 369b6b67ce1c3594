/*
 * Shows category groups as a row of selectable tabs and reports taps to the caller. The selected
 * tab is kept in the shared CommonUtilities.lastClickedTabPos, not in the adapter, so binding
 * reads it and a tap writes it. Each row stores its position in the tags of its clickable views.
 * On a tap the holder reads that tag, stores it as the selected tab, redraws every row and then
 * passes the position to AdapterItemCallback.
 */
package com.talvazo.androidgolkunda.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.talvazo.androidgolkunda.R
import com.talvazo.androidgolkunda.common.CommonUtilities
import com.talvazo.androidgolkunda.interfaces.AdapterItemCallback
import com.talvazo.androidgolkunda.model.CategoryCollectionClass
import java.util.ArrayList

class AdapterCategoryProductList(private var context: Context, private var categoryArrayList: ArrayList<CategoryCollectionClass>, private var adapterItemCallback: AdapterItemCallback) : RecyclerView.Adapter<AdapterCategoryProductList.AdapterViewHolder>() {

    /**
     * Returning the position gives every row its own view type, so RecyclerView only hands a
     * recycled holder back to the same position.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdapterViewHolder {

        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.cell_category_product_list, parent, false)
        return AdapterViewHolder(itemView)

    }

    override fun onBindViewHolder(holder: AdapterViewHolder, position: Int) {
        try {
            val ccc = categoryArrayList[position]

            // The label uses grpGroupName unless it is exactly the empty string, otherwise
            // categoryGroup. A non-empty count is appended, so a name Rings with count 12 becomes
            // "Rings (12) " with the trailing space kept.
            if (ccc.countCategoryProduct.isNullOrEmpty()) {
                if (ccc.grpGroupName != "") {
                    holder.tvName.text = ccc.grpGroupName
                } else {
                    holder.tvName.text = ccc.categoryGroup
                }
            } else {
                if (ccc.grpGroupName != "") {
                    holder.tvName.text = ccc.grpGroupName + " (" + ccc.countCategoryProduct + ") "
                } else {
                    holder.tvName.text = ccc.categoryGroup + " (" + ccc.countCategoryProduct + ") "
                }
            }

            // Only the row matching the shared selected position gets the highlight colour and a
            // visible underlay. Every other row is explicitly reset, because a holder may still
            // show state from an earlier bind.
            if (CommonUtilities.lastClickedTabPos == position) {
                holder.tvName.setTextColor(ContextCompat.getColor(context, R.color.colorFont))
                holder.viewBg.visibility = View.VISIBLE
            } else {
                holder.tvName.setTextColor(ContextCompat.getColor(context, R.color.colorDarkGray))
                holder.viewBg.visibility = View.GONE
            }

            // The tags carry the position to onClick, which casts them back to Int.
            holder.llMain.tag = position
            holder.tvName.tag = position
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun getItemCount(): Int {
        return categoryArrayList.size
    }

    inner class AdapterViewHolder(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {
        var llMain: LinearLayout = view.findViewById(R.id.llMainCategoryClProductList)
        var tvName: AppCompatTextView = view.findViewById(R.id.txtCategoryNameClProductList)
        var viewBg: View = view.findViewById(R.id.viewClProductList)

        init {
            llMain.setOnClickListener(this)
            tvName.setOnClickListener(this)
        }

        override fun onClick(view: View) {
            try {
                if (view.id == R.id.llMainCategoryClProductList || view.id == R.id.txtCategoryNameClProductList) {

                    // The position is stored before notifyDataSetChanged so the redraw already
                    // highlights the new tab, and before the callback so the receiver sees the
                    // updated selection.
                    CommonUtilities.lastClickedTabPos = view.tag as Int
                    notifyDataSetChanged()
                    adapterItemCallback.onMethodCallback(view.tag as Int)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
