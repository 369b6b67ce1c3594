/*
 * Renders category tabs from CatgoryForNewandBest entries, each showing its group name with an
 * optional product count, and highlights the selected tab. The selection lives in the shared
 * CommonUtilities.lastClickedTabPos rather than in the adapter, so any other code that writes that
 * field changes which tab is drawn highlighted. A tap writes the tapped position there, redraws
 * all rows, then passes the position to AdapterItemCallback.onMethodCallback.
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
import com.talvazo.androidgolkunda.model.CatgoryForNewandBest

class AdapterNewAndBestList(
    private var context: Context, private var categoryArrayList: ArrayList<CatgoryForNewandBest>,
    private var adapterItemCallback: AdapterItemCallback
) : RecyclerView.Adapter<AdapterNewAndBestList.AdapterViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdapterViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.cell_category_product_list, parent, false)
        return AdapterViewHolder(view)
    }

    override fun getItemCount(): Int {
        return categoryArrayList.size
    }

    override fun onBindViewHolder(holder: AdapterViewHolder, position: Int) {
        try {
            val best = categoryArrayList[position]
            // A null or empty count shows just the name; with categoryGroup "Rings" and count "12"
            // the label becomes "Rings (12) ", trailing space included.
            if (best.countCategoryProduct.isNullOrEmpty()) {
                holder.tvName.text = best.categoryGroup
            } else {
                holder.tvName.text = best.categoryGroup + " (" + best.countCategoryProduct + ") "
            }

            //set clicked
            if (CommonUtilities.lastClickedTabPos == position) {
                holder.tvName.setTextColor(ContextCompat.getColor(context, R.color.colorFont))
                holder.viewBg.visibility = View.VISIBLE
            } else {
                holder.tvName.setTextColor(ContextCompat.getColor(context, R.color.colorDarkGray))
                holder.viewBg.visibility = View.GONE
            }

            holder.llMain.tag = position
            // Both views carry the position because both are click targets, and onClick reads the
            // tag of whichever one was tapped.
            holder.tvName.tag = position
        } catch (e: Exception) {
            e.printStackTrace()
        }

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
                    // The selection is stored before notifyDataSetChanged so the rebind sees the
                    // new position and moves the highlight; the callback follows afterwards.
                    CommonUtilities.lastClickedTabPos = view.tag as Int
                    notifyDataSetChanged()
                    adapterItemCallback.onMethodCallback(view.tag as Int)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    override fun getItemViewType(position: Int): Int {
        return position
    }
}
