/*
 * Lists metal tones, each with a swatch image and a tone code, and draws a selected or unselected
 * background around each swatch. The selection is fixed by selectedToneNo from the constructor and
 * is compared with each item's toneNo at bind time. Tapping a row's main layout refreshes all
 * rows. It then hands the RecyclerView, the tagged position and the tapped view to the
 * OnItemClickListener.
 */
package com.talvazo.androidgolkunda.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.talvazo.androidgolkunda.R
import com.talvazo.androidgolkunda.common.CommonUtilities
import com.talvazo.androidgolkunda.interfaces.OnItemClickListener
import com.talvazo.androidgolkunda.model.MetalToneClass

/**
 * Metal tone picker. The highlighted item is the one whose toneNo equals selectedToneNo, which
 * need not be its list position.
 */
class AdapterMetalToneList(private var context: Context, private var selectedToneNo: Int, private var recyclerView: RecyclerView, private var metalToneList: ArrayList<MetalToneClass>, private var onItemClickListener: OnItemClickListener) : RecyclerView.Adapter<AdapterMetalToneList.AdapterViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdapterViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.cell_metal_tone_list, parent, false)
        return AdapterViewHolder(view)
    }

    override fun getItemCount(): Int {
        return metalToneList.size
    }

    override fun onBindViewHolder(holder: AdapterViewHolder, position: Int) {
        try {
            val mtc = metalToneList[position]
            // The comparison is by tone number, not position, so reordering metalToneList does not
            // move the highlight.
            if (selectedToneNo == mtc.toneNo) {
                holder.imgMetalTone.background = ContextCompat.getDrawable(context, R.drawable.select_color_tone)
            } else {
                holder.imgMetalTone.background = ContextCompat.getDrawable(context, R.drawable.unselected_color_tone)
            }
            holder.txtMetalName.text = mtc.toneCode
            // CommonUtilities.metalToneColor picks the swatch drawable from toneName; toneCode is
            // used only as the label.
            holder.imgMetalTone.setImageResource(CommonUtilities.metalToneColor(mtc.toneName))
            // The position is stored as the plain view tag, and onClick casts it back to Int.
            holder.llMainClMetalTone.tag = position
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Each position gets its own view type, so holders are not shared between rows.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    inner class AdapterViewHolder(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {
        var llMainClMetalTone: LinearLayout = view.findViewById(R.id.llMainClMetalTone)
        var imgMetalTone: AppCompatImageView = view.findViewById(R.id.imgMetalToneProductList)
        var txtMetalName: AppCompatTextView = view.findViewById(R.id.tvMetalNameClProductList)

        init {
            llMainClMetalTone.setOnClickListener(this)
        }

        override fun onClick(v: View) {
            try {

                if (v.id == R.id.llMainClMetalTone) {

                    // This rebinds every row before the listener runs; this class never changes
                    // selectedToneNo, so the redrawn highlight still follows the constructor
                    // value.
                    notifyDataSetChanged()
                    onItemClickListener.onItemClicked(recyclerView, v.tag as Int, v)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
