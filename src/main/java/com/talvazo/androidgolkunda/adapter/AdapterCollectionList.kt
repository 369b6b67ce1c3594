/*
 * Shows collections as cards with a square image and a name. A tap on any of the three views of a
 * card is reported to AdapterItemTypeCallback with the row position and type 1. The position
 * travels through each view's tag, which is set during binding and cast back to Int on click.
 */
package com.talvazo.androidgolkunda.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.talvazo.androidgolkunda.R
import com.talvazo.androidgolkunda.common.CommonUtilities
import com.talvazo.androidgolkunda.custom.SquareImageView
import com.talvazo.androidgolkunda.interfaces.AdapterItemTypeCallback
import com.talvazo.androidgolkunda.model.CollectionClass
import java.util.ArrayList

class AdapterCollectionList(private var context: Context, private var collectionArrayList: ArrayList<CollectionClass>, private var adapterItemTypeCallback: AdapterItemTypeCallback) : RecyclerView.Adapter<AdapterCollectionList.AdapterViewHolder>() {


    /**
     * Each position is its own view type, so holders are only reused for the same row.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdapterViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.cell_collection_list, parent, false)
        return AdapterViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: AdapterViewHolder, position: Int) {
        try {
            val cc = collectionArrayList[position]

            holder.tvName.text = cc.grpGroupName
            // The image source is imageName and imageExt joined with nothing between them. It is
            // loaded with the shared CommonUtilities.glideReqOptGrid300 options into the square
            // view.
            Glide.with(context)
                    .setDefaultRequestOptions(CommonUtilities.glideReqOptGrid300)
                    .load(cc.imageName + cc.imageExt).into(holder.imgBrand)

            // All three clickable views get the position, so whichever one is tapped can report
            // the row.
            holder.imgBrand.tag = position
            holder.llMain.tag = position
            holder.tvName.tag = position

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun getItemCount(): Int {
        return collectionArrayList.size
    }

    inner class AdapterViewHolder(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {

        var llMain: CardView = view.findViewById(R.id.llMainClCollection)
        var imgBrand: SquareImageView = view.findViewById(R.id.imgClCollection)
        var tvName: AppCompatTextView = view.findViewById(R.id.txtCollectionNameClCollection)

        init {
            llMain.setOnClickListener(this)
            imgBrand.setOnClickListener(this)
            tvName.setOnClickListener(this)
        }


        override fun onClick(view: View) {
            try {
                // The card, the image and the name all lead to the same callback, and the type
                // value is fixed at 1 for every tap.
                if (view.id == R.id.llMainClCollection || view.id == R.id.imgClCollection || view.id == R.id.txtCollectionNameClCollection) {
                    adapterItemTypeCallback.onMethodItemTypeCallback(view.tag as Int,1)
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
