/*
 * Lists a user's orders as cards. Each card shows a one-based row number, the order date, an order
 * number, the total in that order's own currency, the quantity and, when there is one, the
 * cancelled quantity. Binding stores the row position as a tag on the card. The holder listens for
 * card clicks, reads that tag back and passes the position to
 * adapterItemCallback.onMethodCallback. getItemViewType returns the position, so every row has its
 * own view type and holder.
 */
package com.talvazo.androidgolkunda.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.talvazo.androidgolkunda.R
import com.talvazo.androidgolkunda.common.CommonUtilities
import com.talvazo.androidgolkunda.interfaces.AdapterItemCallback
import com.talvazo.androidgolkunda.model.OrderClass

import java.util.ArrayList

import kotlin.math.roundToInt

class AdapterOrderList(private val context: Context, private val arrayOrderClass: ArrayList<OrderClass>, private val adapterItemCallback: AdapterItemCallback) : RecyclerView.Adapter<AdapterOrderList.AdapterViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdapterViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.cell_order_list, parent, false)
        return AdapterViewHolder(view)
    }

    override fun onBindViewHolder(holder: AdapterViewHolder, position: Int) {
        try {
            val oc = arrayOrderClass[position]
            holder.tvOrderDate.text = oc.orderDate
            // Unlike the order detail list, the currency comes from each order, so rows can show
            // different currencies; the total is rounded to a whole number first.
            holder.tvAmount.text = CommonUtilities.formattedOrderCurrency(oc.currencyCode, oc.total.roundToInt())
            // The order number is shown as getLastBitFromUrl returns it from orderNo, not as the
            // raw value.
            holder.tvOrderNumber.text = CommonUtilities.getLastBitFromUrl(oc.orderNo)
            holder.tvQty.text = oc.qty.toString()
            holder.tvNumber.text = (position + 1).toString()
            // With no cancellation the block is made INVISIBLE rather than GONE, so every card
            // keeps the same height. Its text is set only when the block is shown.
            if (oc.cancelQty == 0) {
                holder.llCancelQty.visibility = View.INVISIBLE
            } else {
                holder.llCancelQty.visibility = View.VISIBLE
                holder.tvCancelQty.text = oc.cancelQty.toString()
            }
            // onClick depends on this tag to learn which order was tapped; it is set on each bind
            // so it matches the current row.
            holder.mainlist.setTag(R.string.order_adapter_key, position)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun getItemCount(): Int {
        return arrayOrderClass.size
    }

    override fun getItemViewType(position: Int): Int {
        return position
    }

    inner class AdapterViewHolder(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {
        var mainlist: CardView
        var tvNumber: AppCompatTextView
        var tvOrderDate: AppCompatTextView
        var tvOrderNumber: AppCompatTextView
        var tvAmount: AppCompatTextView
        var tvQty: AppCompatTextView
        var tvCancelQty: AppCompatTextView
        var llCancelQty: LinearLayout

        init {
            mainlist = view.findViewById(R.id.cvMainClOrderList)
            tvNumber = view.findViewById(R.id.tvNumberClOrderList)
            tvOrderDate = view.findViewById(R.id.tvOrderDateClOrderList)
            tvOrderNumber = view.findViewById(R.id.tvOrderNoClOrderList)
            tvAmount = view.findViewById(R.id.tvAmountClOrderList)
            tvQty = view.findViewById(R.id.tvQtyClOrderList)
            tvCancelQty = view.findViewById(R.id.tvCancelQtyClOrderList)
            llCancelQty = view.findViewById(R.id.llCancelQtyClOrderList)
            mainlist.setOnClickListener(this)
        }

        override fun onClick(view: View) {
            try {
                when (view.id) {
                    // The position comes from the tag written in onBindViewHolder, not from the
                    // holder's adapter position. If the tag is missing, the Int cast throws and
                    // the catch below prints it, so no callback happens.
                    R.id.cvMainClOrderList -> adapterItemCallback.onMethodCallback(view.getTag(R.string.order_adapter_key) as Int)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
