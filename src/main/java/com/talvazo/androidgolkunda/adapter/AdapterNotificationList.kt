/*
 * Binds NotificationClass entries to notification cards and loads each image with Glide using the
 * shared CommonUtilities.glideReqOptGrid300 options. The position is stored on the card, the title
 * and the image as a keyed tag under R.string.notification_adapter_key. The holder listens on
 * those three views and reads that key back in onClick before calling back. Keyed tags are kept
 * apart from a view's plain tag, so these positions don't clash with a plain tag set elsewhere.
 */
package com.talvazo.androidgolkunda.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.talvazo.androidgolkunda.R
import com.talvazo.androidgolkunda.common.CommonUtilities
import com.talvazo.androidgolkunda.interfaces.AdapterItemTypeCallback
import com.talvazo.androidgolkunda.model.NotificationClass

/**
 * Notification rows with title, date, description and image. Tapping the card, the title or the
 * image reports the position with item type 0.
 */
class AdapterNotificationList(
    private var context: Context,
    private var notificationArrayList: ArrayList<NotificationClass>,
    private var adapterItemCallback: AdapterItemTypeCallback
) : RecyclerView.Adapter<AdapterNotificationList.AdapterViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdapterViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.cell_notification_list, parent, false)
        return AdapterViewHolder(view)
    }

    override fun getItemCount(): Int {
        return notificationArrayList.size
    }

    override fun onBindViewHolder(holder: AdapterViewHolder, position: Int) {
        try {
            val nc = notificationArrayList[position]
            holder.tvName.text = nc.title
            holder.tvTime.text = nc.date
            holder.tvDescription.text = nc.description
            // Glide.with(context) ties the load to that context's lifecycle, and into() on a
            // recycled image view replaces the load it was showing before.
            Glide.with(context).setDefaultRequestOptions(CommonUtilities.glideReqOptGrid300).load(nc.imgUrl)
                .into(holder.imgBrand)
            // All three tags must be set on every bind, since any of the three views can be tapped
            // and a recycled holder would otherwise report its old position.
            holder.imgBrand.setTag(R.string.notification_adapter_key, position)
            holder.llMain.setTag(R.string.notification_adapter_key, position)
            holder.tvName.setTag(R.string.notification_adapter_key, position)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * There is one view type per position, so a holder is reused only at the same position;
     * onCreateViewHolder ignores the type.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    inner class AdapterViewHolder(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {
        var llMain: CardView = view.findViewById(R.id.llMainClNotification)
        var imgBrand: AppCompatImageView = view.findViewById(R.id.imgClNotification)
        var tvName: AppCompatTextView = view.findViewById(R.id.txtNotificationNameClNotification)
        var tvTime: AppCompatTextView = view.findViewById(R.id.txtNotificationTimeClNotification)
        var tvDescription: AppCompatTextView =
            view.findViewById(R.id.txtNotificationDescriptionClNotification)

        init {
            imgBrand.setOnClickListener(this)
            llMain.setOnClickListener(this)
            tvName.setOnClickListener(this)
        }

        override fun onClick(view: View) {
            try {
                if (view.id == R.id.llMainClNotification || view.id == R.id.imgClNotification
                    || view.id == R.id.txtNotificationNameClNotification) {
                    // For a tap on the second card, its image or its title, the callback receives
                    // (1, 0).
                    adapterItemCallback.onMethodItemTypeCallback(
                        view.getTag(R.string.notification_adapter_key) as Int,
                        0
                    )
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }
}
