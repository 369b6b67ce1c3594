/*
 * Shows a list of options, each in a cell a third of the home screen wide, with the option's name
 * and an image loaded by Glide. onCreateViewHolder inflates cell_option_list, and the holder looks
 * up its three views once and listens for clicks on the outer layout. onBindViewHolder then fills
 * those views from optionlist at the bound position. getItemCount follows the list's size, so the
 * list passed in decides how many cells appear.
 */
package com.talvazo.androidgolkunda.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.talvazo.androidgolkunda.R
import com.talvazo.androidgolkunda.common.CommonUtilities
import com.talvazo.androidgolkunda.custom.SquareImageView
import com.talvazo.androidgolkunda.interfaces.AdapterItemTypeCallback
import com.talvazo.androidgolkunda.model.OptionClass

import java.util.ArrayList

class AdapterOptionList(private val context: Context, private val optionlist: ArrayList<OptionClass>, private val adapterItemTypeCallback: AdapterItemTypeCallback) : RecyclerView.Adapter<AdapterOptionList.AdapterViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdapterViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.cell_option_list, parent, false)
        return AdapterViewHolder(view)
    }

    override fun onBindViewHolder(holder: AdapterViewHolder, position: Int) {
        // Any exception while binding is printed and swallowed, so a failed bind can leave a
        // recycled cell showing values from its previous item.
        try {

            val relParam = holder.llMainClOption.layoutParams

            // Three cells fit across the home screen width
            relParam.width = CommonUtilities.screenWidthHome / 3 - 10
            // The params are assigned back because changing the width on the object alone does not
            // make the view lay itself out again; for example, a screenWidthHome of 1080 gives
            // 1080 / 3 - 10 = 350 pixels with integer division.
            holder.llMainClOption.layoutParams = relParam

            val oc = optionlist[position]

            holder.txtNameClOption.text = oc.optionName

            Glide.with(context)
                    .setDefaultRequestOptions(CommonUtilities.glideReqOptGrid300)
                    .load(oc.optionImg)
                    .into(holder.imgClOption)

            // The tag is rewritten on every bind because holders are recycled, so it always holds
            // the position last bound to this cell.
            holder.llMainClOption.setTag(R.string.option_adapter_key, position)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun getItemCount(): Int {
        return optionlist.size
    }

    /**
     * The holder registers itself as the click listener for the whole cell layout.
     */
    inner class AdapterViewHolder(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {
        var llMainClOption: LinearLayout
        var txtNameClOption: AppCompatTextView
        var imgClOption: SquareImageView

        init {
            llMainClOption = view.findViewById(R.id.llMainClOption)
            txtNameClOption = view.findViewById(R.id.txtNameClOption)
            imgClOption = view.findViewById(R.id.imgClOption)

            llMainClOption.setOnClickListener(this)
        }

        override fun onClick(view: View) {
            try {
                when (view.id) {
                    R.id.llMainClOption -> {
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
