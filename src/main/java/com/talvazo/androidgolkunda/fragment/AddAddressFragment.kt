/*
 * Collects a name, email, mobile number, address, city, state and pin code, validates them, and
 * saves them as an AddressClass in the static lists held by AddressFragment and
 * EditAddressFragment. The "IsFrom" and "IsFromAddress" arguments decide whether the copy-billing
 * checkbox is shown, which list gets the entry, and which screen HomeActivity opens next. Control
 * runs from onCreateView through initviews, which binds every view and reads the arguments. A save
 * tap then goes through onClick, checkAddressValidation and saveAddress. initviews must finish
 * before any listener fires, because the handlers use the lateinit view fields.
 */
package com.talvazo.androidgolkunda.fragment

import android.app.Dialog
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.preference.PreferenceManager
import com.talvazo.androidgolkunda.R
import com.talvazo.androidgolkunda.activity.HomeActivity
import com.talvazo.androidgolkunda.activity.NoInternetActivity
import com.talvazo.androidgolkunda.common.CommonMethods
import com.talvazo.androidgolkunda.common.CommonUtilities
import com.talvazo.androidgolkunda.common.NetworkUtil
import com.talvazo.androidgolkunda.model.AddressClass

class AddAddressFragment : Fragment(), View.OnClickListener {

    private lateinit var pref: SharedPreferences

    lateinit var dialog: Dialog

    lateinit var edtNameFgAddress:AppCompatEditText
    lateinit var edtEmailFgAddress:AppCompatEditText
    lateinit var edtMobileNumberFgAddress:AppCompatEditText
    lateinit var edtAddressFgAddress:AppCompatEditText
    lateinit var edtCityFgAddress:AppCompatEditText
    lateinit var edtStateFgAddress:AppCompatEditText
    lateinit var edtPincodeFgAddress:AppCompatEditText
    lateinit var tvSaveFgAddress:AppCompatTextView
    lateinit var cbSameAddFgAddress:AppCompatCheckBox

    /**
     * Expected values are "IsFromBillingAddress" or "IsFromShippingAddress". While this stays
     * empty, saveAddress does nothing.
     */
    private var isFrom:String=""
    /**
     * Kept as text. Only the exact string "true" sends the user back to AddressFragment; any other
     * value routes to EditAddressFragment.
     */
    private var isAddress:String="false"

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val view = inflater.inflate(R.layout.fragment_add_address, container,false)
        initviews(view);
        return view
    }

    /**
     * Detaching and re-attaching makes the fragment build its view again, so onCreateView and
     * initviews run again, rebinding the fields and re-reading the arguments. Any failure is only
     * printed.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ||
            newConfig.orientation == Configuration.ORIENTATION_PORTRAIT
        ) {
            try {
                requireActivity().supportFragmentManager.beginTransaction()
                    .detach(this)
                    .attach(this)
                    .commit()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun initviews(view:View){

        // pref is loaded here but not read anywhere else in this class.
        pref = PreferenceManager.getDefaultSharedPreferences(requireContext())

        edtNameFgAddress=view.findViewById(R.id.edtNameFgAddress)
        edtEmailFgAddress=view.findViewById(R.id.edtEmailFgAddress)
        edtMobileNumberFgAddress=view.findViewById(R.id.edtMobileNumberFgAddress)
        edtPincodeFgAddress=view.findViewById(R.id.edtPincodeFgAddress)
        edtAddressFgAddress=view.findViewById(R.id.edtAddressFgAddress)
        edtCityFgAddress=view.findViewById(R.id.edtCityFgAddress)
        edtStateFgAddress=view.findViewById(R.id.edtStateFgAddress)
        tvSaveFgAddress=view.findViewById(R.id.tvSaveFgAddress)
        cbSameAddFgAddress=view.findViewById(R.id.cbSameAddFgAddress)

        val tf = ResourcesCompat.getFont(requireContext(), R.font.alegreya_sans)
        cbSameAddFgAddress.typeface=tf

        tvSaveFgAddress.setOnClickListener(this)

        val args: Bundle? = arguments
        if (args != null) {
            // Callers that pass "IsFrom" must also pass "IsFromAddress". Both are read with !!, so
            // a missing second key throws a NullPointerException here.
            if (args.containsKey("IsFrom")) {

                isFrom=args.getString("IsFrom")!!
                isAddress=args.getString("IsFromAddress")!!

                // The copy-billing checkbox only makes sense when a shipping address is being
                // entered, so it is hidden for every other value.
                if(isFrom.equals("IsFromShippingAddress"))
                {
                    cbSameAddFgAddress.visibility=View.VISIBLE
                }
                else
                {
                    cbSameAddFgAddress.visibility=View.GONE
                }
            }

        }

        // Hide the soft keyboard when the background is touched
        if (view !is AppCompatEditText) {
            // Returning false leaves the touch unconsumed, so other handlers still receive it
            // after the keyboard is hidden.
            view.setOnTouchListener(View.OnTouchListener { _, _ ->
                CommonUtilities.hideSoftKeyboard(requireActivity())
                false
            })
        }

        // Copy the billing address into the form when checked, clear it when unchecked
        cbSameAddFgAddress.setOnCheckedChangeListener { _, isChecked ->

            if(isChecked==true)
            {
                // Only the first billing entry is copied. If the list is empty, checking the box
                // leaves the form unchanged. Unchecking clears all seven fields, including
                // anything the user typed by hand.
                if(AddressFragment.displaybillingaddress.size>0)
                {
                    edtNameFgAddress.setText(AddressFragment.displaybillingaddress.get(0).name)
                    edtEmailFgAddress.setText(AddressFragment.displaybillingaddress.get(0).email)
                    edtMobileNumberFgAddress.setText(AddressFragment.displaybillingaddress.get(0).contactNO)
                    edtAddressFgAddress.setText(AddressFragment.displaybillingaddress.get(0).address)
                    edtCityFgAddress.setText(AddressFragment.displaybillingaddress.get(0).city)
                    edtStateFgAddress.setText(AddressFragment.displaybillingaddress.get(0).state)
                    edtPincodeFgAddress.setText(AddressFragment.displaybillingaddress.get(0).pincode)

                }
            }
            else
            {
                clearFormData()
            }

        }
    }

    override fun onClick(v: View) {

        try {

            val id = v.id

            // A connectivity status of 0 is treated as offline. The user is sent to
            // NoInternetActivity and no validation runs. Exceptions anywhere in the save chain,
            // including in saveAddress, are caught below and only printed.
            if (NetworkUtil.getConnectivityStatus(requireContext()) == 0) {
                val intent = Intent(context, NoInternetActivity::class.java)
                startActivity(intent)

            } else {
                when (id) {

                    R.id.tvSaveFgAddress -> {
                        checkAddressValidation()
                    }

                }
            }
        }
        catch (e: Exception) {
            e.printStackTrace()
        }



    }

    /**
     * Checks run top to bottom and stop at the first failure, so only one message appears per tap.
     * For example, an empty name and a bad email show just the name prompt. Email is checked for
     * emptiness first, then format. Every other field only has to be non-empty, so a single space
     * passes.
     */
    private fun checkAddressValidation() {

        if (edtNameFgAddress.text.toString().isEmpty()) {
            CommonMethods.showValidationPopup("Please enter your full name.",requireContext())
        }
        else if (edtEmailFgAddress.text.toString().isEmpty()) {
            CommonMethods.showValidationPopup("Please enter your email id.",requireContext())
        }
        else if (!CommonUtilities.isValidEmail(edtEmailFgAddress.text.toString())) {
            CommonMethods.showValidationPopup("Please enter your correct email id.",requireContext())
        }
        else if (edtMobileNumberFgAddress.text.toString().isEmpty()) {
            CommonMethods.showValidationPopup("Please enter your mobile number.",requireContext())
        }
        else if (edtAddressFgAddress.text.toString().isEmpty()) {
            CommonMethods.showValidationPopup("Please enter your address.",requireContext())
        }
        else if (edtCityFgAddress.text.toString().isEmpty()) {
            CommonMethods.showValidationPopup("Please enter your city.",requireContext())
        }
        else if (edtStateFgAddress.text.toString().isEmpty()) {
            CommonMethods.showValidationPopup("Please enter your state.",requireContext())
        }
        else if (edtPincodeFgAddress.text.toString().isEmpty()) {
            CommonMethods.showValidationPopup("Please enter pin code.",requireContext())
        }
        else {
            saveAddress()
        }
    }

    private fun saveAddress() {

        // The object is filled before clearFormData runs, because clearing first would leave every
        // property as an empty string.
        var ac= AddressClass()

        ac.name=edtNameFgAddress.text.toString()
        ac.email=edtEmailFgAddress.text.toString()
        ac.contactNO=edtMobileNumberFgAddress.text.toString()
        ac.address=edtAddressFgAddress.text.toString()
        ac.city=edtCityFgAddress.text.toString()
        ac.state=edtStateFgAddress.text.toString()
        ac.pincode=edtPincodeFgAddress.text.toString()

        val args = Bundle()

        // With no "IsFrom" argument, nothing is stored, the form is not cleared and no navigation
        // happens.
        if(isFrom.length>0)
        {
            clearFormData()

            // In the "true" path, the entry is appended to EditAddressFragment's selection list.
            // The matching display list is also reset so it holds exactly this one address at
            // index 0. HomeActivity then reopens AddressFragment. The cast assumes the host is
            // HomeActivity.
            if(isAddress.equals("true"))
            {
                if(isFrom.equals("IsFromBillingAddress"))
                {
                    EditAddressFragment.arrayselectedbilling.add(ac)

                    // Clearing before add(0, ac) guarantees that the single-item list read by the
                    // copy-billing checkbox holds the newest address.
                    AddressFragment.displaybillingaddress.clear()
                    AddressFragment.displaybillingaddress.add(0,ac)
                }
                else if(isFrom.equals("IsFromShippingAddress"))
                {
                    EditAddressFragment.arrayselectedshipping.add(ac)

                    AddressFragment.displayshipppingaddress.clear()
                    AddressFragment.displayshipppingaddress.add(0,ac)

                }
                (activity as HomeActivity).openAddressFragment()
            }
            else
            {
                // The origin is forwarded so EditAddressFragment receives the same "IsFrom" value.
                // If isFrom is neither known value, nothing is added, but navigation still
                // happens.
                args.putString("IsFrom",isFrom)

                if(isFrom.equals("IsFromBillingAddress"))
                {
                    EditAddressFragment.arrayselectedbilling.add(ac)

                }
                else if(isFrom.equals("IsFromShippingAddress"))
                {
                    EditAddressFragment.arrayselectedshipping.add(ac)
                }

                (activity as HomeActivity).openEditAddressFragment(args)
            }

        }

    }

    /**
     * Resets every input to empty text. Both unchecking the copy-billing box and a successful save
     * call it.
     */
    private fun clearFormData(){

        edtNameFgAddress.setText("")
        edtEmailFgAddress.setText("")
        edtMobileNumberFgAddress.setText("")
        edtAddressFgAddress.setText("")
        edtCityFgAddress.setText("")
        edtStateFgAddress.setText("")
        edtPincodeFgAddress.setText("")
    }
}
