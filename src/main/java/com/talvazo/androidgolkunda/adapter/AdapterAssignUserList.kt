/*
 * Shows AssignUserClass entries in a RecyclerView as rows with a check image, name, email and
 * contact, and narrows them by a text query. Two lists are kept: userArrayList holds every user,
 * and userFilterArrayList is what counting, binding and clicks read. The filter builds a matching
 * list off the main thread and swaps it in, then redraws every row. A tapped row hands its bound
 * position and the current filtered list to the callback.
 */
package com.talvazo.androidgolkunda.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.talvazo.androidgolkunda.R
import com.talvazo.androidgolkunda.interfaces.AdapterItemUserListCallback
import com.talvazo.androidgolkunda.model.AssignUserClass
import java.util.Locale

class AdapterAssignUserList
    (
    private var context: Context,
    private var userArrayList: ArrayList<AssignUserClass>,
    private var adapterItemUserListCallback: AdapterItemUserListCallback
) :
    RecyclerView.Adapter<AdapterAssignUserList.AdapterViewHolder>(), Filterable {

    var userFilterArrayList: ArrayList<AssignUserClass>

    init {
        // The filtered list starts as the same object as the full list, not a copy, so until a
        // filter publishes, a change to one shows in the other.
        userFilterArrayList = userArrayList
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdapterViewHolder {
        return AdapterViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.cell_assign_user, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return userFilterArrayList.size
    }

    override fun onBindViewHolder(holder: AdapterViewHolder, position: Int) {
        try {
            val auc: AssignUserClass = userFilterArrayList[position]

            // isSelect is a string compared ignoring case, so "TRUE" also shows as checked, while
            // any other value, including an empty one, shows the unchecked image.
            if (auc.isSelect.equals("true", true)) {
                holder.imgCheck.setImageDrawable(context.resources.getDrawable(R.drawable.checkbox_select_icon_square))
            } else {
                holder.imgCheck.setImageDrawable(context.resources.getDrawable(R.drawable.checkbox_icon_square))
            }

            holder.txtUserName.text = auc.userFullName
            holder.txtEmail.text = auc.userEmail
            holder.txtMobile.text = auc.userContact
            // The tag holds the index into the filtered list as it was at bind time; onClick reads
            // it back, so it is only meaningful against that same list.
            holder.itemView.tag = position
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(charSequence: CharSequence): FilterResults {
                val query = charSequence.toString().lowercase(Locale("US"))
                // This runs on a worker thread, so the result is built in a local list and the
                // adapter's list is only replaced in publishResults.
                val resultList: ArrayList<AssignUserClass>
                // An empty query hands back the full list itself, which brings every row back
                // after a search is cleared.
                if (query.isEmpty()) {
                    resultList = userArrayList
                } else {
                    val filterList = ArrayList<AssignUserClass>()
                    // Only name and contact are searched, not email. For example, the query "98"
                    // keeps a user whose contact is "+91 98765" even if the name has no digits.
                    for (i in userArrayList.indices) {
                        // The query, names and contacts are lowercased with a US locale so matching
                        // ignores case and does not depend on the device locale.
                        if (userArrayList[i].userFullName.lowercase(Locale("US"))
                                .contains(query) || userArrayList[i].userContact.lowercase(Locale("US"))
                                .contains(query)
                        ) {
                            filterList.add(userArrayList[i])
                        }
                    }
                    resultList = filterList
                }
                val filterResults = FilterResults()
                filterResults.count = resultList.size
                filterResults.values = resultList
                return filterResults
            }

            override fun publishResults(
                charSequence: CharSequence,
                filterResults: FilterResults
            ) {
                // values is the ArrayList built in performFiltering, so this cast matches what
                // that method stores.
                userFilterArrayList = filterResults.values as ArrayList<AssignUserClass>
                notifyDataSetChanged()
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Using the position as the view type means a row's holder is only reused for that same
        // position.
        return position
    }

    inner class AdapterViewHolder(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {

        var txtUserName: AppCompatTextView = view.findViewById(R.id.tvUserNameClAssignUser)
        var txtEmail: AppCompatTextView = view.findViewById(R.id.tvUserEmailClAssignUser)
        var txtMobile: AppCompatTextView = view.findViewById(R.id.tvUserMobileClAssignUser)
        var imgCheck: AppCompatImageView = view.findViewById(R.id.imgCheckClAssignUser)

        init {
            itemView.setOnClickListener(this)
        }

        override fun onClick(view: View) {
            try {
                // The callback gets the filtered list, so the index must be read against it, not
                // against the full list.
                adapterItemUserListCallback.onMethodItemTypeCallback(view.tag as Int, userFilterArrayList)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
