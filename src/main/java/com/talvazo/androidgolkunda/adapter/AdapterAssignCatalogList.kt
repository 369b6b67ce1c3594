/*
 * Shows catalog entries (title, number and creation date) in a RecyclerView and forwards taps on
 * each row's three action areas to the supplied AdapterItemTypeCallback. onBindViewHolder stores
 * the row position in each action view's tag. The holder's single onClick turns the tapped view's
 * id into an action code and passes the position and code to the callback.
 */
package com.talvazo.androidgolkunda.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.talvazo.androidgolkunda.R
import com.talvazo.androidgolkunda.interfaces.AdapterItemTypeCallback
import com.talvazo.androidgolkunda.model.CatalogClass

class AdapterAssignCatalogList(
    private var context: Context,
    private var catalogArrayList: ArrayList<CatalogClass>,
    private var adapterItemCallback: AdapterItemTypeCallback
) : RecyclerView.Adapter<AdapterAssignCatalogList.AdapterViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdapterViewHolder {

        val inflator = LayoutInflater.from(parent.context)
        val view = inflator.inflate(R.layout.cell_assign_catalog_list, parent, false)
        return AdapterViewHolder(view)
    }

    override fun getItemCount(): Int {
        return catalogArrayList.size
    }

    override fun onBindViewHolder(holder: AdapterViewHolder, position: Int) {

        try {
            // An out-of-range position or a failed field binding is caught and logged, leaving the
            // row with whatever text it held before.
            val cc = catalogArrayList[position]
            holder.txtCatalogName.text = cc.catalogTitle
            holder.txtCatalogId.text = cc.catalogNo
            holder.txtCatalogDate.text = cc.createdDate

            // Tags are rewritten on every bind so a recycled holder reports its current position,
            // not the one it was first bound to.
            holder.llAssign.tag = position
            holder.llView.tag = position
            holder.llRemove.tag = position

        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Each position is reported as its own view type, so a holder is only reused for the same row.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    inner class AdapterViewHolder(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {

        var txtCatalogName: AppCompatTextView
        var txtCatalogId: AppCompatTextView
        var txtCatalogDate: AppCompatTextView
        var llAssign: LinearLayout
        var llView: LinearLayout
        var llRemove: LinearLayout


        init {
            txtCatalogName = view.findViewById(R.id.tvCatalogNameClAssignCatalog)
            txtCatalogId = view.findViewById(R.id.tvCatalogIdClAssignCatalog)
            txtCatalogDate = view.findViewById(R.id.tvCatalogDateClAssignCatalog)
            llAssign = view.findViewById(R.id.llAssignClAssignCatalog)
            llView = view.findViewById(R.id.llViewClAssignCatalog)
            llRemove = view.findViewById(R.id.llRemoveClAssignCatalog)

            // One listener serves all three action areas; onClick tells them apart by view id.
            llAssign.setOnClickListener(this)
            llView.setOnClickListener(this)
            llRemove.setOnClickListener(this)
        }

        /**
         * Codes sent with the position are 1 for assign, 2 for view and 3 for remove; the callback
         * owner maps them to actions. A view without an Int tag throws ClassCastException, which
         * is caught and logged.
         */
        override fun onClick(view: View) {

            try {
                if (view.id == R.id.llAssignClAssignCatalog) {
                    adapterItemCallback.onMethodItemTypeCallback(view.tag as Int,1)
                }
                else if (view.id == R.id.llViewClAssignCatalog) {
                    adapterItemCallback.onMethodItemTypeCallback(view.tag as Int,2)
                }
                else if (view.id == R.id.llRemoveClAssignCatalog) {
                    adapterItemCallback.onMethodItemTypeCallback(view.tag as Int,3)
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }

        }
    }


}
