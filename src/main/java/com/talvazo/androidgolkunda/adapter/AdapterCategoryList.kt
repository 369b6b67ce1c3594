/*
 * Shows categories as a RecyclerView of cards, each with the category name and an image loaded by
 * Glide from imgCategoryUrl. Binding stores the row position in the tags of the card, image and
 * name. Clicks on any of these three go to one handler, which reads the tag and passes it to
 * adapterItemTypeCallback with 0 as the second argument. Exceptions during binding or clicking are
 * printed and not rethrown.
 */
package com.talvazo.androidgolkunda.adapter

import android.content.Context
import android.util.Log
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
import com.talvazo.androidgolkunda.model.CategoryClass

class AdapterCategoryList(
    private var context: Context,
    private var categoryArrayList: ArrayList<CategoryClass>,
    private var adapterItemTypeCallback: AdapterItemTypeCallback
) : RecyclerView.Adapter<AdapterCategoryList.AdapterViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdapterViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.cell_category_list, parent, false)
        return AdapterViewHolder(view)
    }

    override fun getItemCount(): Int {
        return categoryArrayList.size
    }

    /**
     * Binds name and image, then tags the views. If an exception occurs part way through, the
     * remaining steps for that row are skipped.
     */
    override fun onBindViewHolder(holder: AdapterViewHolder, position: Int) {
        try {
            val cc = categoryArrayList[position]
            holder.tvName.text = cc.categoryName
            Glide.with(context).setDefaultRequestOptions(CommonUtilities.getGlideReqOptGrid300())
                .load(cc.imgCategoryUrl)
                .into(holder.imgBrand)
            Log.e("imgUrl", cc.imgCategoryUrl)
            // All three clickable views get the position, because onClick reads the tag from
            // whichever one was tapped.
            holder.imgBrand.tag = position
            holder.llMain.tag = position
            holder.tvName.tag = position
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    inner class AdapterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        View.OnClickListener {
        var llMain: CardView
        var imgBrand: SquareImageView
        var tvName: AppCompatTextView

        init {
            llMain = itemView.findViewById(R.id.llMainClCategory)
            imgBrand = itemView.findViewById(R.id.imgClCategory)
            tvName = itemView.findViewById(R.id.txtCategoryNameClCategoryName)
            llMain.setOnClickListener(this)
            imgBrand.setOnClickListener(this)
            tvName.setOnClickListener(this)
        }

        override fun onClick(v: View) {
            try {
                // The id check limits the callback to these three views. A missing tag makes the
                // cast fail, and the catch below prints that failure.
                if (v.id == R.id.llMainClCategory || (v.id == R.id.imgClCategory) || (v.id == R.id.txtCategoryNameClCategoryName)) {
                    adapterItemTypeCallback.onMethodItemTypeCallback(v.tag as Int, 0)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Returning the position makes every row its own view type, so holders are reused only for the
     * same position.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }
}
