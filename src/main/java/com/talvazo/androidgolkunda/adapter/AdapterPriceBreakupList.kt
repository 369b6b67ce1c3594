/*
 * Shows a price breakup table in which each row is a card with five text cells: name, component,
 * rate, weight and value. These are taken as they are from a PriceBreakUpClass entry.
 * onCreateViewHolder inflates the card layout, the holder looks up the cells once, and
 * onBindViewHolder copies the entry's fields into them by position. The card is registered as its
 * own click listener, and no other interaction is defined for these rows.
 */
package com.talvazo.androidgolkunda.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.talvazo.androidgolkunda.R
import com.talvazo.androidgolkunda.interfaces.AdapterItemTypeCallback
import com.talvazo.androidgolkunda.model.PriceBreakUpClass

import java.util.ArrayList

class AdapterPriceBreakupList(private val context: Context,
                              private val priceBreakUpList: ArrayList<PriceBreakUpClass>,
                              private val adapterItemCallback:AdapterItemTypeCallback) : RecyclerView.Adapter<AdapterPriceBreakupList.AdapterViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdapterViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.cell_price_breakup_list, parent, false)
        return AdapterViewHolder(view)
    }

    override fun getItemCount(): Int {
        return priceBreakUpList.size
    }

    /**
     * Fields are assigned straight to the text views with no formatting, so rate, weight and value
     * appear exactly as stored in the model. If binding throws, the exception is only printed and
     * the row keeps whatever text it already had.
     */
    override fun onBindViewHolder(holder: AdapterViewHolder, position: Int) {
       try {
           val pbuc = priceBreakUpList[position]
           holder.ComponentName.text = pbuc.name
           holder.Component.text = pbuc.component
           holder.Rate.text = pbuc.rate
           holder.Weight.text = pbuc.weight
           holder.Value.text = pbuc.value
       }catch (e:Exception){
           e.printStackTrace()
       }
    }

    /**
     * Each position is its own view type, so a holder built for one row is only ever rebound to
     * that same row.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }
    /**
     * View lookups happen once in init, so binding only sets text. The ids are looked up in the
     * cell_price_breakup_list layout inflated by onCreateViewHolder.
     */
    inner class AdapterViewHolder(view: View) : RecyclerView.ViewHolder(view),View.OnClickListener {
        var llMain:CardView
        var ComponentName:AppCompatTextView
        var Component:AppCompatTextView
        var Rate:AppCompatTextView
        var Weight:AppCompatTextView
        var Value:AppCompatTextView
        init {
            llMain=view.findViewById(R.id.llMainClPriceBreakUp)
            ComponentName=view.findViewById(R.id.tvComponentNameClPriceBreakUp)
            Component=view.findViewById(R.id.tvComponentClPriceBreakUp)
            Rate=view.findViewById(R.id.tvRateClPriceBreakUp)
            Weight=view.findViewById(R.id.tvWeightClPriceBreakUp)
            Value=view.findViewById(R.id.tvValueClPriceBreakUp)
            llMain.setOnClickListener(this)
        }

        // Card clicks are not handled.
        override fun onClick(view: View) {
        }

    }
}
