/*
 * Shows a row of product cards, each with the item's style code and an image that Glide loads from
 * a URL made of a common prefix, the image name and the image extension. Card width is fixed once
 * per holder from the width passed in. Binding stores the row position as a keyed tag on the card,
 * image and text. A click on any of those views reads that tag back and passes it to the callback,
 * with code 1 when the adapter was built with type 1 and code 2 otherwise.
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

class AdapterSimilarRelatedProductList(private val width: Int, private var context: Context, private var productArrayList: ArrayList<ProductClass.ProductListData>, private val type: Int, private var adapterItemCallback: AdapterItemTypeCallback) : RecyclerView.Adapter<AdapterSimilarRelatedProductList.AdapterViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdapterViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.cell_collection_list, parent, false)
        return AdapterViewHolder(v)
    }

    override fun getItemCount(): Int {
        return productArrayList.size
    }

    override fun onBindViewHolder(holder: AdapterViewHolder, position: Int) {
        try {
            val data: ProductClass.ProductListData = productArrayList[position]

            holder.tvName.text = data.styleCode

            // The URL is plain string concatenation, so the prefix must already end where the
            // image name begins; any failure in binding is caught and only printed, which leaves
            // the row showing whatever it held before.
            Glide.with(context).setDefaultRequestOptions(CommonUtilities.getGlideReqOptGrid300()).load(CommonUtilities.getUrlProductDetailImageList() + data.imageName + data.imageExt).into(holder.imgBrand)

            // All three click targets need the tag because onClick reads it from whichever view
            // was tapped; a view left untagged makes the Int cast in onClick throw, and that click
            // is dropped.
            holder.imgBrand.setTag(R.string.category_adapter_key, position)
            holder.llMain.setTag(R.string.category_adapter_key, position)
            holder.tvName.setTag(R.string.category_adapter_key, position)

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Returning the position gives every row its own view type, so a holder made for one row is
     * not rebound to another row.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    inner class AdapterViewHolder(v: View) : RecyclerView.ViewHolder(v), View.OnClickListener {
        var llMain: CardView
        var imgBrand: SquareImageView
        var tvName: AppCompatTextView

        init {
            llMain = v.findViewById(R.id.llMainClCollection)
            imgBrand = v.findViewById(R.id.imgClCollection)
            tvName = v.findViewById(R.id.txtCollectionNameClCollection)

            // Each card takes a third of the available width plus a fixed extra
            val param: ViewGroup.LayoutParams = llMain.layoutParams
            // Integer division is used, so a width of 1080 gives 360 + 110 = 470 pixels per card.
            param.width = width / 3 + 110
            llMain.layoutParams = param

            imgBrand.setOnClickListener(this)
            llMain.setOnClickListener(this)
            tvName.setOnClickListener(this)
        }

        override fun onClick(view: View) {
            try {

                if (view.id == R.id.imgClCollection || view.id == R.id.llMainClCollection || view.id == R.id.txtCollectionNameClCollection) {

                    // Only type 1 maps to code 1; every other type value, including 0 or
                    // negatives, reports code 2.
                    if (type == 1) {
                        adapterItemCallback.onMethodItemTypeCallback(view.getTag(R.string.category_adapter_key) as Int, 1)
                    } else {
                        adapterItemCallback.onMethodItemTypeCallback(view.getTag(R.string.category_adapter_key) as Int, 2)
                    }

                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }


}
