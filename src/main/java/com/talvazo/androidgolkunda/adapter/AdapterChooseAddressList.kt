/*
 * Lists saved addresses with a radio image per row and publishes the chosen one into
 * EditAddressFragment's shared selection lists. The selected index lives in `selected`, which
 * starts at 0, so the first address is chosen before any tap. Depending on isfrom, either the
 * billing or the shipping list of EditAddressFragment is cleared and given the selected address.
 * This happens both when that row binds and when its radio image is tapped. Any other isfrom value
 * only changes the radio image. A tap on the remove label passes the row position with type 0 to
 * AdapterItemTypeCallback.
 */
package com.talvazo.androidgolkunda.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.talvazo.androidgolkunda.R
import com.talvazo.androidgolkunda.fragment.EditAddressFragment
import com.talvazo.androidgolkunda.interfaces.AdapterItemTypeCallback
import com.talvazo.androidgolkunda.model.AddressClass
import java.util.ArrayList

class AdapterChooseAddressList(private val context: Context, private val AddressArrayListJava: ArrayList<AddressClass>, private val isfrom: String, private val adapterItemTypeCallback: AdapterItemTypeCallback) : RecyclerView.Adapter<AdapterChooseAddressList.AdapterViewHolder>() {

    /**
     * This is the index of the chosen row. A value outside the list leaves every row unselected
     * and writes nothing to the shared lists.
     */
    var selected = 0
    lateinit var temparrayChooseAddress: ArrayList<String>

    override fun getItemViewType(position: Int): Int {
        return position
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdapterViewHolder {

        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.cell_choose_address_list, parent, false)
        return AdapterViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: AdapterViewHolder, position: Int) {
        try {
            val aClass = AddressArrayListJava[position]
            holder.name.text = aClass.name
            holder.contact.text = aClass.contactNO
            holder.email.text = aClass.email
            // For address A, city B, pincode C and state D the text reads "A, ", then a new line,
            // "B - C", another new line and "D.".
            holder.address.text = aClass.address + ", " + "\n" + aClass.city + " - " + aClass.pincode + "\n" + aClass.state + "."



            // Clearing and then adding keeps the shared list at exactly one entry, the address of
            // the selected row, each time that row is bound.
            if (selected == position) {
                holder.radioselected.setImageResource(R.drawable.radio_btn_active)

                if (isfrom == "IsFromBillingAddress") {

                    EditAddressFragment.arrayradioselectedbilling.clear()

                    EditAddressFragment.arrayradioselectedbilling.add(0, aClass)
                } else if (isfrom == "IsFromShippingAddress") {

                    EditAddressFragment.arrayradioselectedshipping.clear()

                    EditAddressFragment.arrayradioselectedshipping.add(0, aClass)

                }

            } else {
                holder.radioselected.setImageResource(R.drawable.radio_btn)

            }


            holder.radioselected.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {

                    // The position is captured when the row binds. It is set before
                    // notifyDataSetChanged so the rebinding draws the new radio states.
                    selected = position

                    notifyDataSetChanged()
                    if (isfrom == "IsFromBillingAddress") {

                        EditAddressFragment.arrayradioselectedbilling.clear()
                        EditAddressFragment.arrayradioselectedbilling.add(0, aClass)


                    } else if (isfrom == "IsFromShippingAddress") {


                        EditAddressFragment.arrayradioselectedshipping.clear()

                        EditAddressFragment.arrayradioselectedshipping.add(0, aClass)

                    }

                }

            })
            // The remove label's tag is read back as Int in onClick to identify which row to
            // remove.
            holder.removeAddress.tag = position


        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun getItemCount(): Int {
        return AddressArrayListJava.size
    }

    inner class AdapterViewHolder(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {
        var name: AppCompatTextView = view.findViewById(R.id.tvNameClChooseAddressList)
        var address: AppCompatTextView = view.findViewById(R.id.tvAddressClChooseAddressList)
        var contact: AppCompatTextView = view.findViewById(R.id.tvContactClChooseAddressList)
        var email: AppCompatTextView = view.findViewById(R.id.tvEmailClChooseAddressList)
        var radioselected: ImageView = view.findViewById(R.id.radioselected)
        var removeAddress: AppCompatTextView = view.findViewById(R.id.tvRemoveClChooseAddressList)

        init {
            removeAddress.setOnClickListener(this)

        }

        override fun onClick(view: View) {
            try {
                if (view.id == R.id.tvRemoveClChooseAddressList) {


                    adapterItemTypeCallback.onMethodItemTypeCallback(view.tag as Int, 0)

                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
