/*
 * Shows events as cards with a title, a reformatted date, a description and an image that Glide
 * loads. The image and the title each hold the row position under the event_adapter_key tag.
 * Tapping either of them sends that position to the AdapterItemTypeCallback with the fixed value
 * 1, and no other part of the card responds to taps.
 */
package com.talvazo.androidgolkunda.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.talvazo.androidgolkunda.R
import com.talvazo.androidgolkunda.common.CommonUtilities
import com.talvazo.androidgolkunda.interfaces.AdapterItemTypeCallback
import com.talvazo.androidgolkunda.model.EventClass

import java.util.ArrayList

class AdapterEventList(
    private val context: Context,
    private val eventArrayList: ArrayList<EventClass>,
    private val adapterItemCallback: AdapterItemTypeCallback
) : RecyclerView.Adapter<AdapterEventList.AdapterViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdapterViewHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.cell_event_list, parent, false)
        return AdapterViewHolder(view)
    }

    override fun getItemCount(): Int {
        return eventArrayList.size
    }

    /**
     * Any exception during binding, for instance from date formatting, is printed and the rest of
     * that row stays unbound.
     */
    override fun onBindViewHolder(holder: AdapterViewHolder, position: Int) {
        try {
            val ec: EventClass = eventArrayList[position]
            holder.tvName.text = ec.title
            // The stored date is read with the pattern yyyy-MM-dd'T'HH:mm:ss and shown as
            // dd-MM-yyyy after the "Date : " prefix.
            holder.tvDate.text = "Date : " + CommonUtilities.formatDateFormatting("yyyy-MM-dd'T'HH:mm:ss", "dd-MM-yyyy",ec.date)
            holder.tvDescription.text = ec.description
            // Glide uses the shared request options from CommonUtilities.getGlideReqOptGrid300 and
            // loads the event image into imgBrand.
            Glide.with(context)
                    .setDefaultRequestOptions(CommonUtilities.getGlideReqOptGrid300())
                    .load(ec.eventImageUrl)
                    .into(holder.imgBrand)
            // This keyed tag uses a resource id as its key. Both clickable views get the same
            // position, so a tap on either one reports the same event.
            holder.imgBrand.setTag(
                R.string.event_adapter_key,
                position
            )
            holder.tvName.setTag(
                R.string.event_adapter_key,
                position
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Each position gets its own view type, so a holder is reused only for the same position.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    inner class AdapterViewHolder(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {
        var imgBrand: AppCompatImageView = view.findViewById(R.id.imgEventPicClEventList)
        var tvDate: AppCompatTextView = view.findViewById(R.id.tvEventDateClEventList)
        var tvName: AppCompatTextView = view.findViewById(R.id.tvEventNameClEventList)
        var tvDescription: AppCompatTextView = view.findViewById(R.id.tvEventDescriptionClEventList)
        init {
            imgBrand.setOnClickListener(this)
            tvName.setOnClickListener(this)
        }
        override fun onClick(view: View) {
            try {
                // The id is checked because both views share this listener. If a tag is missing,
                // the Int cast fails and the exception is printed.
                if (view.id == R.id.imgEventPicClEventList || view.id == R.id.tvEventNameClEventList)
                    adapterItemCallback.onMethodItemTypeCallback(
                        view.getTag(R.string.event_adapter_key) as Int,
                        1
                    )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
