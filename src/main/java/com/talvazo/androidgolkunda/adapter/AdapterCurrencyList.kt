/*
 * Shows a list of currencies with a flag and a symbol, marks one of them as chosen, and reports
 * taps. onBindViewHolder draws each CurrencyClass row, tags the row view with its position, and
 * puts a check mark on the row whose position equals selectedPosition. A tap reads that tag back
 * and stores it as the new selectedPosition. It then rebinds every row so only one mark remains,
 * and passes the position to the AdapterItemTypeCallback with the fixed value 2.
 */
package com.talvazo.androidgolkunda.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.talvazo.androidgolkunda.R
import com.talvazo.androidgolkunda.common.CommonUtilities
import com.talvazo.androidgolkunda.interfaces.AdapterItemTypeCallback
import com.talvazo.androidgolkunda.model.CurrencyClass

import java.util.ArrayList

class AdapterCurrencyList(
        private val context: Context,
        pos: Int,
        private val currencyList: ArrayList<CurrencyClass>,
        private val adapterItemTypeCallback: AdapterItemTypeCallback
) : RecyclerView.Adapter<AdapterCurrencyList.AdapterViewHolder>() {
    /**
     * Index of the checked row, first set from pos and then changed by taps. Positions start at 0,
     * so -1 matches no row and no check mark is drawn.
     */
    var selectedPosition = -1

    init {
        selectedPosition = pos
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdapterViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.select_currency_cell, parent, false)
        return AdapterViewHolder(view)
    }

    override fun getItemCount(): Int {
        return currencyList.size
    }

    /**
     * Any exception while binding, such as an index past the list end, is printed and the row
     * stays partly drawn rather than ending the app.
     */
    override fun onBindViewHolder(holder: AdapterViewHolder, position: Int) {
        try {
            val cc = currencyList[position]
            // Both branches set the drawables, so a rebound view never keeps an old check mark.
            // For example, with selectedPosition 3 only row 3 gets ic_check_black in the
            // right-hand slot.
            if (selectedPosition == position)
                holder.tvCurrency.setCompoundDrawablesWithIntrinsicBounds(
                        0,
                        0,
                        R.drawable.ic_check_black,
                        0
                )
            else
                holder.tvCurrency.setCompoundDrawablesWithIntrinsicBounds(
                        0,
                        0,
                        0,
                        0
                )

            val symbol: String = CommonUtilities.currencySymbol(cc.currencyCode)
            // The label is the currency name, then two spaces, a dash and two spaces, then the
            // symbol that CommonUtilities returns for the code.
            holder.tvCurrency.text = cc.currencyName + "  -  " + symbol

            // Codes are compared ignoring case, and OMR and OMRY share one flag. A code that
            // matches no branch leaves the image as the layout or an earlier bind set it.
            when {
                cc.currencyCode.equals("USD", true) -> holder.imgCurrency.setImageResource(R.drawable.us)
                cc.currencyCode.equals("INR", true) -> holder.imgCurrency.setImageResource(R.drawable.inr)
                cc.currencyCode.equals("AED", true) -> holder.imgCurrency.setImageResource(R.drawable.ae)
                cc.currencyCode.equals("SAR", true) -> holder.imgCurrency.setImageResource(R.drawable.sa)
                cc.currencyCode.equals("HK USD", true) -> holder.imgCurrency.setImageResource(R.drawable.hk)
                cc.currencyCode.equals("Euro", true) -> holder.imgCurrency.setImageResource(R.drawable.euro)
                cc.currencyCode.equals("KD", true) -> holder.imgCurrency.setImageResource(R.drawable.kw)
                cc.currencyCode.equals("BD", true) -> holder.imgCurrency.setImageResource(R.drawable.bh)
                cc.currencyCode.equals("RMB", true) -> holder.imgCurrency.setImageResource(R.drawable.cn)
                cc.currencyCode.equals("GBP", true) -> holder.imgCurrency.setImageResource(R.drawable.ac)
                cc.currencyCode.equals("OMR", true) || cc.currencyCode.equals("OMRY", true) -> holder.imgCurrency.setImageResource(R.drawable.om)
                cc.currencyCode.equals("QTR", true) -> holder.imgCurrency.setImageResource(R.drawable.qa)
            }
            // onClick reads this tag to learn which row was tapped, so it must be set on every
            // bind.
            holder.itemView.tag = position
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Each position gets its own view type, so RecyclerView reuses a holder only for the same
     * position.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    inner class AdapterViewHolder(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {
        val tvCurrency: AppCompatTextView = view.findViewById(R.id.tvCurrency)
        val imgCurrency: AppCompatImageView = view.findViewById(R.id.imgCurrency)

        init {
            // The whole row takes taps, which matches the position tag that onBindViewHolder
            // places on itemView.
            itemView.setOnClickListener(this)
        }

        override fun onClick(view: View) {
            try {
                // A view that was never bound has no tag, so the cast throws and the exception is
                // caught below. selectedPosition is changed before notifyDataSetChanged so the
                // rebind moves the check mark to this row.
                selectedPosition = view.tag as Int
                notifyDataSetChanged()
                // The callback runs after the redraw has been requested and receives the tapped
                // position and 2.
                adapterItemTypeCallback.onMethodItemTypeCallback(view.tag as Int, 2)

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
