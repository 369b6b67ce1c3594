/*
 * Lists category names from search results and reports which one was tapped. Each bind writes the
 * row position into the name view under the search_adapter_key tag. The click handler reads it
 * back and passes it to the callback with a second argument of 0. AdapterSearchTrendingList does
 * the same with its own layout but sends 1.
 */
package com.talvazo.androidgolkunda.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.talvazo.androidgolkunda.R
import com.talvazo.androidgolkunda.interfaces.AdapterItemTypeCallback
import com.talvazo.androidgolkunda.model.CategoryClass

import java.util.ArrayList

class AdapterSearchList(
    private val context: Context,
    private val searchlist: ArrayList<CategoryClass>,
    private var adapterItemCallback: AdapterItemTypeCallback
) : RecyclerView.Adapter<AdapterSearchList.AdapterViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdapterViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.cell_search_list, parent, false)
        return AdapterViewHolder(view)
    }

    override fun getItemCount(): Int {
        return searchlist.size
    }

    override fun onBindViewHolder(holder: AdapterViewHolder, position: Int) {
        try {
            val cc = searchlist[position]
            holder.txtCategoryNameClSearch.text = cc.categoryName
            // Stores the position under a keyed tag whose key is a resource id, so it does not
            // collide with the plain tag or other keyed tags on the same view.
            holder.txtCategoryNameClSearch.setTag(R.string.search_adapter_key,position)

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Every position gets its own view type, so holders are reused only for the same row; viewType
     * is not read when creating holders.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    inner class AdapterViewHolder(view: View) : RecyclerView.ViewHolder(view),
        View.OnClickListener {
        var txtCategoryNameClSearch: AppCompatTextView

        init {
            txtCategoryNameClSearch = view.findViewById(R.id.txtCategoryNameClSearch)
            txtCategoryNameClSearch.setOnClickListener(this)
        }

        override fun onClick(view: View) {
            try {
                when (view.id) {
                    R.id.txtCategoryNameClSearch -> {
                        // The cast assumes bind has already stored the tag. If it is missing, the
                        // cast throws, the catch below only prints it, and no callback is made.
                        // Tapping the first row sends (0, 0).
                        adapterItemCallback.onMethodItemTypeCallback((view.getTag(R.string.search_adapter_key)as Int),0)

                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    }
}
