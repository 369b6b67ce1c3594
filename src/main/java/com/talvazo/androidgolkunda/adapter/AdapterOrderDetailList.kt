/*
 * Lists the styles of one order. Each row shows a product image, style code, quality, serial
 * number, quantity and an amount formatted with the adapter's single currencyCode, plus a cancel
 * marker when some quantity was cancelled. Each holder reads the default shared preferences when
 * it is created and hides the price for the NoPrice setting, and onBindViewHolder fills the rest
 * per position. getItemViewType returns the position, so every row has its own view type and a
 * holder is never reused for a different row.
 */
package com.talvazo.androidgolkunda.adapter

import android.content.Context
import android.content.SharedPreferences
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.talvazo.androidgolkunda.R
import com.talvazo.androidgolkunda.common.CommonUtilities
import com.talvazo.androidgolkunda.custom.SquareImageView
import com.talvazo.androidgolkunda.model.MyOrderDetails

import java.util.ArrayList

import kotlin.math.roundToInt

class AdapterOrderDetailList(private val context: Context, private val currencyCode: String, private val orderDetailArrayList: ArrayList<MyOrderDetails.Style>) : RecyclerView.Adapter<AdapterOrderDetailList.AdapterViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdapterViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.cell_order_detail_list, parent, false)
        return AdapterViewHolder(view)
    }

    override fun onBindViewHolder(holder: AdapterViewHolder, position: Int) {
        try {

            val style = orderDetailArrayList[position]
            Glide.with(context)
                    .setDefaultRequestOptions(CommonUtilities.glideReqOptGrid300)
                    .load(CommonUtilities.urlProductImgList + style.imageName + style.imageExt)
                    .into(holder.imgProduct)
            holder.tvCollectionName.text = style.styleCode
            holder.tvProductQly.text = style.qlyName
            // The total is rounded to the nearest whole number before formatting, so 1234.5 shows
            // as 1235; a NaN total makes roundToInt throw, and the catch below swallows that.
            holder.tvPrice.text = "Amount : " + CommonUtilities.formattedOrderCurrency(currencyCode, style.total.roundToInt())
            // The serial number is one-based, so position 0 shows "1".
            holder.txt_serialno.text = (position + 1).toString()
            holder.tvProductQty.text = "Quantity : " + style.webMfgOrderItemQty
            // Only a positive cancelQty shows the marker. INVISIBLE keeps the marker's space, so
            // rows with and without it have the same layout.
            if (style.cancelQty > 0) {
                holder.tvCancelQty.visibility = View.VISIBLE
            } else {
                holder.tvCancelQty.visibility = View.INVISIBLE
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun getItemCount(): Int {
        return orderDetailArrayList.size
    }

    /**
     * Giving each position its own type stops RecyclerView from sharing holders between rows. Each
     * row gets a fresh holder from onCreateViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    inner class AdapterViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var imgProduct: SquareImageView
        var tvCollectionName: AppCompatTextView
        var tvProductQly: AppCompatTextView
        var tvPrice: AppCompatTextView
        var tvProductQty: AppCompatTextView
        var tvCancelQty: AppCompatTextView
        var txt_serialno: TextView
        var pref: SharedPreferences

        init {
            imgProduct = view.findViewById(R.id.imgProductImgClOrderDetail)
            tvCollectionName = view.findViewById(R.id.tvCollectionNumberClOrderDetail)
            tvProductQly = view.findViewById(R.id.tvProductqltyClOrderDetail)
            tvPrice = view.findViewById(R.id.tvProductPriceClOrderDetail)
            tvProductQty = view.findViewById(R.id.tvProductqtyClOrderDetail)
            tvCancelQty = view.findViewById(R.id.tvCancelClOrderDetail)
            txt_serialno = view.findViewById(R.id.txt_serialno)
            // The preference is read only here, so a later change to IsShowPrice reaches only
            // holders created after it. A missing value defaults to an empty string and leaves the
            // price visible.
            pref = PreferenceManager.getDefaultSharedPreferences(context);

            // Hide the price when the stored setting says prices are not shown
            if (pref.getString("IsShowPrice", "")
                        .equals("NoPrice", ignoreCase = true)
            ) {
                tvPrice.visibility = View.GONE
            } else {
                tvPrice.visibility = View.VISIBLE
            }
        }
    }
}
