/*
 * Shows sub-category filter names in a list, one row each, with a check icon that is checked only
 * on the row whose index equals selectedPosition. When a row is tapped, its bound index goes to
 * the callback with type code 15. The holder's position then becomes the new selectedPosition, and
 * every row is redrawn so the check moves to the tapped row.
 */
package com.talvazo.androidgolkunda.adapter

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.talvazo.androidgolkunda.R
import com.talvazo.androidgolkunda.interfaces.AdapterItemTypeCallback
import com.talvazo.androidgolkunda.model.ProductFilterClass

import java.util.ArrayList

private const val TAG = "AdapterFilterSubList"

class AdapterFilterSubList(private var context : Context, private var filterList: ArrayList<ProductFilterClass.SubCategory>, private var isFrom : String,
                           private var adapterItemTypeCallback: AdapterItemTypeCallback, private var selectedPosition: Int) : RecyclerView.Adapter<AdapterFilterSubList.AdapterViewHolder>() {
    var isSelected : Boolean = false

    var tempSubItems = arrayListOf<String>()
    var tempSubCategory = ""

    var tempCategoryItems = arrayListOf<String>()
    var tempCollectionItems = arrayListOf<String>()
    var tempMetalColorItems = arrayListOf<Int>()

    var tempSJEGenderItems = arrayListOf<String>()
    var tempSJEYearItems = arrayListOf<String>()


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdapterViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.cell_filter_sub_list, parent, false)
        return AdapterViewHolder(view)
    }

    override fun getItemCount(): Int {
        return filterList.size
    }

    /**
     * Returning the position gives each row its own view type, so RecyclerView reuses a holder
     * only for the same index.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    override fun onBindViewHolder(holder: AdapterViewHolder, position: Int) {
        try {

            val filterDataValue = filterList[position]
            holder.txtFilterName.text = filterDataValue.subCategoryName.toString()
            Log.e("FilterDataValue", filterList.toString())

            // For example, with five rows and selectedPosition 2, only row 2 gets the checked
            // icon. Rebinding is what clears a check left on any other row from an earlier tap.
            if (position == selectedPosition) {
                holder.ivFilterCheck.setImageResource(R.drawable.filter_checked_icon)
            } else {
                holder.ivFilterCheck.setImageResource(R.drawable.filter_uncheck_icon)
            }

            // set tag to do further list update
            holder.llFilter.tag = position

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Each holder routes clicks on its row container to onClick. It also keeps the icon view that
     * onClick changes directly.
     */
    inner class AdapterViewHolder(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {
        var txtFilterName: AppCompatTextView = view.findViewById(R.id.tvFilterNameFgProductList)
        var ivFilterCheck: AppCompatImageView = view.findViewById(R.id.ivFilterCheck)
        var llFilter: LinearLayout = view.findViewById(R.id.llSubFilterList)

        init {
            llFilter.setOnClickListener(this)
        }

        override fun onClick(v: View) {
            try {
                // The tag is the index stored in onBindViewHolder, and 15 is the item type code
                // sent with it. The callback runs before selectedPosition changes.
                adapterItemTypeCallback.onMethodItemTypeCallback(v.tag as Int, 15)
                // The holder's position at click time becomes the row that onBindViewHolder marks
                // as checked from now on.
                selectedPosition = position //For Selection Name
                Log.e(TAG, "selectedPosition: $selectedPosition")

                //Set Select Option on screen
                ivFilterCheck.setImageResource(R.drawable.filter_checked_icon)  //Check Box Click Selection

                // The loop counts up until it reaches selectedPosition. At that point
                // notifyDataSetChanged rebinds every row, so only the new index shows checked and
                // the old one goes back to unchecked. If selectedPosition matches no index, the
                // loop ends and nothing is redrawn.
                var index = 0

                for (category in filterList) {
                    Log.e(TAG, "onClick: $index")
                    if (index == selectedPosition) {
                        ivFilterCheck.setImageResource(R.drawable.filter_checked_icon)
                        notifyDataSetChanged()
                        break
                    } else {
                        ivFilterCheck.setImageResource(R.drawable.filter_uncheck_icon)
                    }
                    index++
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }
}
