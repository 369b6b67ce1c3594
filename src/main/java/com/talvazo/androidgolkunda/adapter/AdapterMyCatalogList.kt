/*
 * Shows catalogs in a RecyclerView, each row holding a title and a Glide-loaded image. Binding
 * stores the position as the tag of the whole row view. A tap anywhere on the row sends that
 * position, with item type 1, to the AdapterItemTypeCallback.
 */
package com.talvazo.androidgolkunda.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.talvazo.androidgolkunda.R
import com.talvazo.androidgolkunda.common.CommonUtilities
import com.talvazo.androidgolkunda.custom.SquareImageView
import com.talvazo.androidgolkunda.interfaces.AdapterItemTypeCallback
import com.talvazo.androidgolkunda.model.CatalogClass

class AdapterMyCatalogList(private var context: Context, private var catalogArrayList: ArrayList<CatalogClass>, private var adapterItemCallback: AdapterItemTypeCallback) : RecyclerView.Adapter<AdapterMyCatalogList.AdapterViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdapterViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.cell_category_list, parent, false)
        return AdapterViewHolder(view)
    }

    override fun getItemCount() = catalogArrayList.size

    /**
     * There is one view type per position, so a holder is only reused for the same position.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    override fun onBindViewHolder(holder: AdapterViewHolder, position: Int) {
        try {
            val cc = catalogArrayList[position]
            holder.txtCatalogName.text = cc.catalogTitle
            // catalogImg is loaded as given, with no URL prefix added, using the shared
            // glideReqOptGrid300 options.
            Glide.with(context).setDefaultRequestOptions(CommonUtilities.glideReqOptGrid300)
                    .load(cc.catalogImg)
                    .into(holder.imgCatalog)
            // The tag sits on itemView because the holder registers its click listener on
            // itemView, not on a child view.
            holder.itemView.tag = position
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    inner class AdapterViewHolder(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {
        var txtCatalogName: AppCompatTextView = view.findViewById(R.id.txtCategoryNameClCategoryName)
        var imgCatalog: SquareImageView = view.findViewById(R.id.imgClCategory)
        override fun onClick(v: View) {
            try {
                adapterItemCallback.onMethodItemTypeCallback(v.tag as Int, 1)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        init {
            itemView.setOnClickListener(this)
        }
    }
}
