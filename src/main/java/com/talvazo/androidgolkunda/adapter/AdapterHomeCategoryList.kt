/*
 * Shows products as fixed-width cards, each with its style code and an image loaded through Glide.
 * Card width comes from a shared home-screen width: a fifth on tablets, a third otherwise, plus
 * 110. The image, container and text of each card all carry the row index under one tag key. A tap
 * on any of them sends that index with type code 1 to the callback.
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

import java.util.ArrayList

class AdapterHomeCategoryList(private var context: Context, private var bestSellerArrayList: ArrayList<ProductClass.ProductListData>, private var adapterItemCallback: AdapterItemTypeCallback) : RecyclerView.Adapter<AdapterHomeCategoryList.AdapterViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdapterViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.cell_collection_list, parent, false)
        return AdapterViewHolder(view)
    }

    override fun getItemCount(): Int {
        return bestSellerArrayList.size
    }

    /**
     * Each position gets its own view type, so a holder is only recycled for the same index.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    override fun onBindViewHolder(holder: AdapterViewHolder, position: Int) {
        try {
            // For example, with screenWidthHome 1080 a phone card is 1080/3+110 = 470 wide and a
            // tablet card 1080/5+110 = 326, using integer division. The params are reassigned so
            // the view picks up the new width.
            if (CommonUtilities.isTablet(context)) {
                var params = holder.llMain.layoutParams
                params.width = CommonUtilities.screenWidthHome / 5 + 110
                holder.llMain.layoutParams = params
            } else {
                var params = holder.llMain.layoutParams
                params.width = CommonUtilities.screenWidthHome / 3 + 110
                holder.llMain.layoutParams = params
            }

            val productData = bestSellerArrayList[position]
            holder.tvName.text = productData.styleCode
            // The URL joins the base path, the sub folder, "/", the image name and the extension.
            // The shared grid request options apply to this load.
            Glide.with(context).setDefaultRequestOptions(CommonUtilities.glideReqOptGrid300)
                    .load(CommonUtilities.urlProductDetailImageList + productData.imageSubFolder + "/" + productData.imageName + productData.imageExt)
                    .into(holder.imgBrand)

            // The tag goes on all three clickable views because any of them can be the view
            // onClick receives, and the index is read from whichever one was tapped.
            holder.imgBrand.setTag(R.string.category_adapter_key, position)
            holder.llMain.setTag(R.string.category_adapter_key, position)
            holder.tvName.setTag(R.string.category_adapter_key, position)

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    inner class AdapterViewHolder(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {
        var llMain: CardView = view.findViewById(R.id.llMainClCollection)
        var imgBrand: SquareImageView = view.findViewById(R.id.imgClCollection)
        var tvName: AppCompatTextView = view.findViewById(R.id.txtCollectionNameClCollection)

        init {
            imgBrand.setOnClickListener(this)
            llMain.setOnClickListener(this)
            tvName.setOnClickListener(this)
        }

        override fun onClick(v: View) {
            try {
                // Only these three ids trigger the callback. A missing or non-Int tag throws, and
                // the catch below prints it.
                if (v.id == R.id.imgClCollection || v.id == R.id.llMainClCollection || v.id == R.id.txtCollectionNameClCollection) {
                    adapterItemCallback.onMethodItemTypeCallback(v.getTag(R.string.category_adapter_key) as Int, 1)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }
}
