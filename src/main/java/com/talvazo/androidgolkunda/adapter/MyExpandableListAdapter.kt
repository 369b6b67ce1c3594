/*
 * Feeds an ExpandableListView from a list of group titles and a map from each title to its child
 * strings. Every group and child lookup resolves listDataParent[groupPosition] first and uses it
 * as the map key, so the list order is the display order, and a title with no map entry shows no
 * children. Row views are reused when the widget passes a convertView and inflated otherwise.
 * Text, colours and icons are set again on every bind, so a recycled row never keeps the look of
 * its previous position.
 */
package com.talvazo.androidgolkunda.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter

import androidx.appcompat.widget.AppCompatTextView

import com.talvazo.androidgolkunda.R

class MyExpandableListAdapter(
    private val context: Context,
    private val listDataParent: List<String>,
    private val listDataChild: HashMap<String, List<String>>
) : BaseExpandableListAdapter() {

    /**
     * A group whose title has no map entry yields the literal text "Null" rather than throwing; an
     * out-of-range childPosition on an existing list still throws.
     */
    override fun getChild(groupPosition: Int, childPosititon: Int): Any {
        return listDataChild[listDataParent[groupPosition]]?.get(childPosititon) ?: "Null"
    }

    /**
     * IDs are plain positions; because hasStableIds returns false, the list does not expect them
     * to survive data changes.
     */
    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        return childPosition.toLong()
    }

    override fun getChildView(
        groupPosition: Int,
        childPosition: Int,
        isLastChild: Boolean,
        convertView: View?,
        parent: ViewGroup?
    ): View {
        var view = convertView
        if (view == null) {
            val infalInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            view = infalInflater.inflate(R.layout.cell_list_child_group, null)
        }
        val childText = getChild(groupPosition, childPosition).toString()
        val txtListChild = view!!.findViewById<AppCompatTextView>(R.id.lblListItem)
        txtListChild.text = childText
        return view
    }

    override fun getChildrenCount(groupPosition: Int): Int {
        // A missing key gives 0, so such a group expands to nothing instead of failing.
        return listDataChild[listDataParent[groupPosition]]?.size ?: 0
    }

    override fun getGroup(groupPosition: Int): Any {
        return listDataParent[groupPosition]
    }

    override fun getGroupCount(): Int {
        return listDataParent.size
    }

    override fun getGroupId(groupPosition: Int): Long {
        return groupPosition.toLong()
    }

    override fun getGroupView(
        groupPosition: Int,
        isExpanded: Boolean,
        convertView: View?,
        parent: ViewGroup?
    ): View {
        var view = convertView
        if (view == null) {
            val infalInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            view = infalInflater.inflate(R.layout.cell_list_parent_group, null)
        }
        val headerTitle = getGroup(groupPosition).toString()
        val lblListHeader = view!!.findViewById<AppCompatTextView>(R.id.ListParent)
        lblListHeader.text = headerTitle
        // Alternates backgrounds: positions 1, 3, 5 get colorBackground and positions 0, 2, 4 get
        // colorWhite.
        if (groupPosition % 2 == 1) {
            lblListHeader.setBackgroundColor(context.resources.getColor(R.color.colorBackground))
        } else {
            lblListHeader.setBackgroundColor(context.resources.getColor(R.color.colorWhite))
        }
        // Only the group titled exactly "Collection" gets the +/- icon and the darker colour when
        // expanded; if no such title exists, indexOf returns -1, no position matches, and every
        // row takes this plain branch. Both branches set the drawable and the text colour, which
        // clears state left on a recycled view.
        if (groupPosition != listDataParent.indexOf("Collection")) {
            lblListHeader.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            lblListHeader.setTextColor(context.resources.getColor(R.color.colorFont))
        } else {
            if (isExpanded) {
                lblListHeader.setTextColor(context.resources
                    .getColor(R.color.colorDarkGray))
                lblListHeader.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_remove_black, 0)
            } else {
                lblListHeader.setTextColor(context.resources
                    .getColor(R.color.colorFont))
                lblListHeader.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_add_black, 0)
            }
        }
        return view
    }

    override fun hasStableIds(): Boolean {
        return false
    }

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
        return true
    }
}
