/*
 * Shows new-arrival products as tappable cards in a RecyclerView, each with a style code and a
 * Glide-loaded image. onBindViewHolder sizes each card from CommonUtilities.screenWidthHome and
 * fills it from the ProductListData at that position. It also stores the position as a tag on the
 * card, the image and the text. A click on any of those three views reads the tag back and passes
 * it, with item type 2, to the AdapterItemTypeCallback given at construction.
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
import com.talvazo.androidgolkunda.model.ProductClass

class AdapterHomeNewArrivalList(private var context: Context, private var newArrivalList: ArrayList<ProductClass.ProductListData>, private var adapterItemCallback: AdapterItemTypeCallback) : RecyclerView.Adapter<AdapterHomeNewArrivalList.AdapterViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdapterViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.cell_collection_list, parent, false)
        return AdapterViewHolder(view)
    }

    override fun getItemCount(): Int {
        return newArrivalList.size
    }

    override fun onBindViewHolder(holder: AdapterViewHolder, position: Int) {
        try {
            val pld = newArrivalList[position]
            if (CommonUtilities.isTablet(context)) {
                val layoutParams: ViewGroup.LayoutParams = holder.llMain.layoutParams
                // Card width is a fraction of the home screen width plus 110, with five per screen
                // on tablets and three on phones; for example, a width of 1080 on a phone gives
                // 1080 / 3 + 110 = 470.
                layoutParams.width = CommonUtilities.screenWidthHome / 5 + 110
                holder.llMain.layoutParams = layoutParams
            } else {
                val layoutParams: ViewGroup.LayoutParams = holder.llMain.layoutParams
                layoutParams.width = CommonUtilities.screenWidthHome / 3 + 110
                holder.llMain.layoutParams = layoutParams
            }
            holder.tvName.text = newArrivalList[position].styleCode
            // The image URL is the shared list-image prefix plus imageName, and imageExt is
            // appended in the load call.
            val baseURL = CommonUtilities.urlProductImgList+pld.imageName
            Glide.with(context).setDefaultRequestOptions(CommonUtilities.glideReqOptGrid300)
                    .load(baseURL + pld.imageExt)
                    .into(holder.imgBrand)
            // The tag is stored under the category_adapter_key resource id, so onClick can recover
            // the adapter position from whichever of the three views was tapped.
            holder.imgBrand.setTag(R.string.category_adapter_key, position)
            holder.llMain.setTag(R.string.category_adapter_key, position)
            holder.tvName.setTag(R.string.category_adapter_key, position)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returning the position makes every row its own view type, so a holder is only reused for the
     * same position.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    inner class AdapterViewHolder(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {
        var llMain: CardView = view.findViewById(R.id.llMainClCollection)
        var imgBrand: SquareImageView = view.findViewById(R.id.imgClCollection)
        var tvName: AppCompatTextView = view.findViewById(R.id.txtCollectionNameClCollection)

        override fun onClick(view: View) {
            try {
                when (view.id) {
                    // The second argument, 2, is the item type sent with the tagged position; the
                    // catalog and nav collection adapters send 1.
                    R.id.imgClCollection, R.id.llMainClCollection, R.id.txtCollectionNameClCollection -> adapterItemCallback.onMethodItemTypeCallback(view.getTag(R.string.category_adapter_key) as Int, 2)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        init {
            imgBrand.setOnClickListener(this)
            llMain.setOnClickListener(this)
            tvName.setOnClickListener(this)
        }
    }

}
