/*
 * Shows catalog entries as cells with the entry's style code and an image that Glide loads
 * straight from the entry's product image URL. Binding stores the row position as the plain tag of
 * the whole cell. Tapping the cell reads that tag back and reports it to the callback, always with
 * code 1.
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

import java.util.ArrayList

class AdapterViewCatalogList(private var context : Context,private var catalogArrayList: ArrayList<CatalogClass>,private var adapterItemCallback: AdapterItemTypeCallback) : RecyclerView.Adapter<AdapterViewCatalogList.AdapterViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdapterViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.cell_category_list, parent, false)
        return AdapterViewHolder(v)
    }

    override fun getItemCount(): Int {
        return catalogArrayList.size
    }

    override fun onBindViewHolder(holder: AdapterViewHolder, position: Int) {

        try {

            val cc : CatalogClass = catalogArrayList[position]

            holder.txtCatalogName.text = cc.styleCode

            Glide.with(context).setDefaultRequestOptions(CommonUtilities.getGlideReqOptGrid300()).load(cc.imgProductUrl).into(holder.imgCatalog)

            // The click listener sits on itemView, so the view passed to onClick is this same view
            // and finds the position here.
            holder.itemView.tag = position

        }catch (e: Exception){
            e.printStackTrace()
        }
    }

    /**
     * One view type per position stops holders from being reused across rows, trading recycling
     * for simplicity.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }
    inner class AdapterViewHolder(v: View) : RecyclerView.ViewHolder(v),
        View.OnClickListener {
        var txtCatalogName: AppCompatTextView = v.findViewById(R.id.txtCategoryNameClCategoryName)
        var imgCatalog: SquareImageView = v.findViewById(R.id.imgClCategory)

        init {
            itemView.setOnClickListener(this)
        }

        override fun onClick(view: View) {
            try {
                // If the tag is missing or not an Int, the cast throws, the exception is printed,
                // and the callback is never called for that click.
                adapterItemCallback.onMethodItemTypeCallback(view.tag as Int,1)
            }catch (e: Exception){
                e.printStackTrace()
            }
        }

    }

}
