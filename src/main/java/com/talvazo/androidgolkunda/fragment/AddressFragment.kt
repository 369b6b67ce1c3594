/*
 * Runs the address step of checkout. It shows the stored order totals, loads the user's billing
 * address and then the shipping address from the server, and lets the user add or edit either
 * address or go on to payment. onCreateView calls initviews, which binds the views, fills the
 * totals and starts loadAddressData. The billing response starts getShippingAddress, so the
 * shipping request is sent only after a billing reply with the 111 or 000 code. Both replies go
 * into the companion lists, and the views and the Continue check read index 0 of those lists.
 */
package com.talvazo.androidgolkunda.fragment

import android.app.Dialog
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.preference.PreferenceManager

import com.android.volley.AuthFailureError
import com.android.volley.Request
import com.android.volley.Response
import com.talvazo.androidgolkunda.R
import com.talvazo.androidgolkunda.activity.HomeActivity
import com.talvazo.androidgolkunda.activity.NoInternetActivity
import com.talvazo.androidgolkunda.common.CommonConstants
import com.talvazo.androidgolkunda.common.CommonUtilities
import com.talvazo.androidgolkunda.common.NetworkUtil
import com.talvazo.androidgolkunda.custom.CustomProgressDialog
import com.talvazo.androidgolkunda.custom.CustomToast
import com.talvazo.androidgolkunda.model.AddressClass
import com.talvazo.androidgolkunda.volley.JsonObjectUTF8
import com.talvazo.androidgolkunda.volley.VolleySingleton

import org.json.JSONObject

/**
 * Handles its own clicks: onClick dispatches on the view id for the two add rows, the two edit
 * links and Continue.
 */
class AddressFragment : Fragment(), View.OnClickListener {

    /**
     * Default shared preferences, assigned in initviews; they supply UserId, TotalPrice and
     * GrandTotal.
     */
    private lateinit var pref: SharedPreferences
    private var totalPrice = 0.0
    private var grandTotal = 0.0

    /**
     * These view fields are assigned only in initviews, so reading one before onCreateView throws
     * UninitializedPropertyAccessException. Each new view rebinds them to the new layout.
     */
    lateinit var cvBillAddressFgAddress: CardView
    lateinit var cvShipAddressFgAddress: CardView
    lateinit var cvAddressPriceFgAddress: CardView
    lateinit var tvTotalPriceFgAddress: AppCompatTextView
    lateinit var tvDeliveryChargeFgAddress: AppCompatTextView
    lateinit var tvGrandTotalFgAddress: AppCompatTextView
    lateinit var tvBillName: AppCompatTextView
    lateinit var tvBillEmail: AppCompatTextView
    lateinit var tvBillContact: AppCompatTextView
    lateinit var tvBillAddress: AppCompatTextView
    lateinit var tvBillEdit: AppCompatTextView
    lateinit var tvShipName: AppCompatTextView
    lateinit var tvShipEmail: AppCompatTextView
    lateinit var tvShipContact: AppCompatTextView
    lateinit var tvShipAddress: AppCompatTextView
    lateinit var tvShipEdit: AppCompatTextView
    lateinit var llAddBillAddressFgAddress: LinearLayout
    lateinit var llAddShipAddressFgAddress: LinearLayout
    lateinit var tvContinueFgAddress: AppCompatTextView
    lateinit var arrayAddress: ArrayList<AddressClass>

    /**
     * The billing request's progress dialog. It is lateinit, so getBillingAddress checks
     * isInitialized before dismissing an earlier one.
     */
    lateinit var dialog: Dialog

    companion object {
        /**
         * Kept on the companion, so both lists outlive this fragment and are shared by every
         * instance; a later instance, or the orientation reload, sees addresses that an earlier
         * load added. A successful load adds the server's address only to an empty list, so an
         * address chosen or added on the address screens stays at index 0, which the views read.
         */
        var displaybillingaddress = ArrayList<AddressClass>()
        var displayshipppingaddress = ArrayList<AddressClass>()

    }

    /**
     * Inflates without attaching to the container, because the fragment manager adds the returned
     * view itself. Every new view starts the address load again through initviews.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootview = inflater.inflate(R.layout.fragment_address, container, false)
        initviews(rootview)
        return rootview
    }

    /**
     * Both orientations take the same path; any other orientation value leaves the view as it is.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            try {
                // Detaching and re-attaching in one transaction destroys and rebuilds the view.
                // onCreateView then inflates the layout for the new orientation and requests both
                // addresses again; a failing commit is only logged.
                requireActivity().supportFragmentManager.beginTransaction().detach(this@AddressFragment).attach(this@AddressFragment).commit()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            try {
                requireActivity().supportFragmentManager.beginTransaction().detach(this@AddressFragment).attach(this@AddressFragment).commit()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Must run before either request, because the listeners write into the views bound here and
     * read pref.
     */
    private fun initviews(rootview: View) {
        arrayAddress = arrayListOf()
        pref = PreferenceManager.getDefaultSharedPreferences(context)

        cvBillAddressFgAddress = rootview.findViewById(R.id.cvBillAddressFgAddress)
        cvShipAddressFgAddress = rootview.findViewById(R.id.cvShipAddressFgAddress)
        cvAddressPriceFgAddress = rootview.findViewById(R.id.cvAddressPriceDetails)
        tvTotalPriceFgAddress = rootview.findViewById(R.id.tvTotalPriceFgAddress)
        tvDeliveryChargeFgAddress = rootview.findViewById(R.id.tvDeliveryChargeFgAddress)
        tvGrandTotalFgAddress = rootview.findViewById(R.id.tvGrandTotalFgAddress)
        tvBillName = rootview.findViewById(R.id.tvBillAddressNameFgAddress)
        tvBillEmail = rootview.findViewById(R.id.tvBillAddressEmailFgAddress)
        tvBillContact = rootview.findViewById(R.id.tvBillAddressContactFgAddress)
        tvBillAddress = rootview.findViewById(R.id.tvBillAddressFgAddress)
        tvBillEdit = rootview.findViewById(R.id.tvBillEditFgAddress)
        tvShipName = rootview.findViewById(R.id.tvShipAddressNameFgAddress)
        tvShipEmail = rootview.findViewById(R.id.tvShipAddressEmailFgAddress)
        tvShipContact = rootview.findViewById(R.id.tvShipAddressContactFgAddress)
        tvShipAddress = rootview.findViewById(R.id.tvShipAddressFgAddress)
        tvShipEdit = rootview.findViewById(R.id.tvShipEditFgAddress)
        llAddBillAddressFgAddress = rootview.findViewById(R.id.llAddBillAddressFgAddress)
        llAddShipAddressFgAddress = rootview.findViewById(R.id.llAddShipAddressFgAddress)
        tvContinueFgAddress = rootview.findViewById(R.id.tvContinueFgAddress)

        llAddBillAddressFgAddress.setOnClickListener(this)
        llAddShipAddressFgAddress.setOnClickListener(this)
        tvContinueFgAddress.setOnClickListener(this)
        tvBillEdit.setOnClickListener(this)
        tvShipEdit.setOnClickListener(this)
        cvAddressPriceFgAddress.visibility = VISIBLE
        tvTotalPriceFgAddress.text = CommonUtilities.formattedCurrency(requireContext(), pref.getString("TotalPrice", "")!!.toDouble())
        tvGrandTotalFgAddress.text = CommonUtilities.formattedCurrency(requireContext(), pref.getString("GrandTotal", "")!!.toDouble())
        // Runs last, so every view the response listeners touch is already bound.
        loadAddressData()
    }

    /**
     * Single entry point for a load: it builds the POST body and starts the billing request, which
     * in turn starts the shipping one.
     */
    private fun loadAddressData() {
        getBillingAddress(createAddressListJson())
    }

    /**
     * POSTs the JSON body and updates the billing card from the reply. Volley delivers replies on
     * the main thread by default, so the listeners can touch views directly.
     */
    private fun getBillingAddress(billingAddreshJson: String) {
        val userId = pref.getInt("UserId", 0).toString()
        val url = "${CommonUtilities.getUrl()}App_Billing_ShippingAddress"

        // Stored in the field because the listeners below dismiss it; getShippingAddress opens its
        // own local dialog, so two can be showing at once and each request closes only its own.
        // A reload while a billing request is pending first closes that request's dialog.
        if (this::dialog.isInitialized) dialog.dismiss()
        dialog = CustomProgressDialog.progressDialogShow(requireContext())

        val request = object : JsonObjectUTF8(
            Request.Method.POST, url, billingAddreshJson,
            Response.Listener<JSONObject> { response ->
                try {
                    // A missing ResponseCode key throws JSONException; the catch below only closes
                    // the dialog and leaves the views unchanged.
                    val responseCode = response.getString("ResponseCode")
                    when {
                        responseCode.equals(CommonConstants.RespCode111, true) -> {
                            // Starts before the billing data is parsed, so the shipping request
                            // goes out even if parsing below fails. Its dialog opens while this
                            // one is still showing.
                            getShippingAddress()
                            val jsonArray = response.getJSONArray("ResponseData")
                            cvBillAddressFgAddress.visibility = VISIBLE
                            llAddBillAddressFgAddress.visibility = GONE
                            // Only the first entry is used. An empty array throws here after the
                            // card has already been made visible, and the catch leaves it showing
                            // its earlier text.
                            val jsonObj = jsonArray.getJSONObject(0)
                            val addressClass = AddressClass()
                            addressClass.name = jsonObj.getString("Billing_FullName")
                            addressClass.email = jsonObj.getString("Billing_Email")
                            addressClass.contactNO = jsonObj.getString("Billing_ContactNo")
                            addressClass.address = jsonObj.getString("Billing_Address")
                            addressClass.city = jsonObj.getString("Billing_City")
                            addressClass.pincode = jsonObj.getString("Billing_ZipCode")
                            addressClass.state = jsonObj.getString("Billing_State")
                            // A server address is stored only when the list is empty. If an
                            // address is already kept, the views below show that one and this
                            // reply's address is dropped.
                            if (displaybillingaddress.isEmpty()) displaybillingaddress.add(addressClass)
                            tvBillName.text = displaybillingaddress.get(0).name
                            tvBillEmail.text = displaybillingaddress.get(0).email
                            tvBillContact.text = displaybillingaddress.get(0).contactNO
                            // Example: address "12 Park Road", city "Pune", pincode "411001" and
                            // state "Maharashtra" give "12 Park Road, " then "Pune - 411001" then
                            // "Maharashtra." on three lines.
                            tvBillAddress.text = "${displaybillingaddress.get(0).address}, \n${displaybillingaddress.get(0).city}" +
                                    " - ${displaybillingaddress.get(0).pincode}\n${displaybillingaddress.get(0).state}."
                            dialog.dismiss()
                        }
                        // 222 shows a fixed message and does not start the shipping request, so
                        // the shipping card keeps its current state.
                        responseCode.equals(CommonConstants.RespCode222, true) -> {
                            dialog.dismiss()
                            CustomToast.toast(requireContext(), "Error in loading detail.")
                        }
                        // 333 shows the server's ResponseData text as the toast message.
                        responseCode.equals(CommonConstants.RespCode333, true) -> {
                            dialog.dismiss()
                            CustomToast.toast(requireContext(), response.getString("ResponseData"))
                        }
                        responseCode.equals(CommonConstants.RespCode000, true) -> {
                            dialog.dismiss()
                            // Unlike 222 and 333, 000 still goes on to load the shipping address.
                            getShippingAddress()
                            // No address from the server: fall back to the one kept from an earlier load
                            if (displaybillingaddress.size > 0) {
                                cvBillAddressFgAddress.visibility = VISIBLE
                                llAddBillAddressFgAddress.visibility = GONE
                                tvBillName.text = displaybillingaddress.get(0).name
                                tvBillEmail.text = displaybillingaddress.get(0).email
                                tvBillContact.text = displaybillingaddress.get(0).contactNO
                                tvBillAddress.text = "${displaybillingaddress.get(0).address}, \n${displaybillingaddress.get(0).city}" +
                                        " - ${displaybillingaddress.get(0).pincode}\n${displaybillingaddress.get(0).state}."
                            } else {
                                // No address is kept either, so the card is hidden and the row
                                // that opens the add-address screen is shown.
                                cvBillAddressFgAddress.visibility = GONE
                                llAddBillAddressFgAddress.visibility = VISIBLE
                            }
                        }
                        else -> {
                            // Any other code only closes the dialog; the billing views stay as
                            // they are and shipping is not requested.
                            dialog.dismiss()
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    // The check skips a dialog that the branch which threw had already closed.
                    if (dialog.isShowing) {
                        dialog.dismiss()
                    }
                }
            },
            Response.ErrorListener { error ->
                error.printStackTrace()
                // A network error or timeout, once the retry policy gives up, only closes the
                // dialog. Neither card changes and shipping is not requested.
                if (dialog.isShowing) {
                    dialog.dismiss()
                }
            }) {
            // The request JSON is also sent in the "data" header
            @Throws(AuthFailureError::class)
            override fun getHeaders(): Map<String, String> {
                val headers = HashMap<String, String>()
                headers["Content-Type"] = "application/json; charset=utf-8"
                // Kotlin's toByteArray encodes UTF-8, so this is a byte count, not a character
                // count: a body containing "é" counts it as 2.
                headers["Content-Length"] = billingAddreshJson.toByteArray().size.toString()
                headers["data"] = billingAddreshJson
                return headers
            }
        }
        // Timeout and retry count come from the shared helper, so both requests behave alike.
        request.retryPolicy = CommonUtilities.getDefaultRetryPolicy()
        VolleySingleton.getInstance(requireContext()).addToRequestQueue(request)
    }

    /**
     * GETs the shipping address list for the stored user. It handles response codes the same way
     * as the billing request, except that 000 starts no further call.
     */
    private fun getShippingAddress() {
        val userId = pref.getInt("UserId", 0).toString()
        // UserId goes in the query string; a user with no stored id is sent as 0.
        val url = "${CommonUtilities.getUrl()}App_GetAllShippingAddress?UserId=$userId"

        // Local to this call, so each shipping request closes only the dialog it opened, even when
        // requests overlap.
        val dialog = CustomProgressDialog.progressDialogShow(requireContext())

        val request = object : JsonObjectUTF8(
            Request.Method.GET, url, null,
            Response.Listener<JSONObject> { response ->
                try {
                    val responseCode = response.getString("ResponseCode")
                    when {
                        responseCode.equals(CommonConstants.RespCode111, true) -> {
                            val jsonArray = response.getJSONArray("ResponseData")
                            cvShipAddressFgAddress.visibility = VISIBLE
                            llAddShipAddressFgAddress.visibility = GONE
                            val jsonObj = jsonArray.getJSONObject(0)
                            val addressClass = AddressClass()
                            addressClass.name = jsonObj.getString("Shipping_FullName")
                            addressClass.email = jsonObj.getString("Shipping_Email")
                            addressClass.contactNO = jsonObj.getString("Shipping_ContactNo")
                            addressClass.address = jsonObj.getString("Shipping_Address")
                            addressClass.city = jsonObj.getString("Shipping_City")
                            addressClass.pincode = jsonObj.getString("Shipping_ZipCode")
                            addressClass.state = jsonObj.getString("Shipping_State")
                            // Same rule as billing: a shipping address already kept at index 0
                            // wins over the server's first entry.
                            if (displayshipppingaddress.isEmpty()) displayshipppingaddress.add(addressClass)
                            tvShipName.text = displayshipppingaddress.get(0).name
                            tvShipEmail.text = displayshipppingaddress.get(0).email
                            tvShipContact.text = displayshipppingaddress.get(0).contactNO
                            tvShipAddress.text = "${displayshipppingaddress.get(0).address}, \n${displayshipppingaddress.get(0).city}" +
                                    " - ${displayshipppingaddress.get(0).pincode}\n${displayshipppingaddress.get(0).state}."
                            dialog.dismiss()
                        }
                        responseCode.equals(CommonConstants.RespCode222, true) -> {
                            dialog.dismiss()
                            CustomToast.toast(requireContext(), "Error in loading detail.")
                        }
                        responseCode.equals(CommonConstants.RespCode333, true) -> {
                            dialog.dismiss()
                            CustomToast.toast(requireContext(), response.getString("ResponseData"))
                        }
                        // With no server address, a kept shipping address is still shown, so
                        // Continue can proceed with it.
                        responseCode.equals(CommonConstants.RespCode000, true) -> {
                            dialog.dismiss()
                            if (displayshipppingaddress.size > 0) {
                                cvShipAddressFgAddress.visibility = VISIBLE
                                llAddShipAddressFgAddress.visibility = GONE
                                tvShipName.text = displayshipppingaddress.get(0).name
                                tvShipEmail.text = displayshipppingaddress.get(0).email
                                tvShipContact.text = displayshipppingaddress.get(0).contactNO
                                tvShipAddress.text = "${displayshipppingaddress.get(0).address}, \n${displayshipppingaddress.get(0).city}" +
                                        " - ${displayshipppingaddress.get(0).pincode}\n${displayshipppingaddress.get(0).state}."
                            } else {
                                cvShipAddressFgAddress.visibility = GONE
                                llAddShipAddressFgAddress.visibility = VISIBLE
                            }
                        }
                        else -> {
                            dialog.dismiss()
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    if (dialog.isShowing) {
                        dialog.dismiss()
                    }
                }
            },
            Response.ErrorListener { error ->
                error.printStackTrace()
                if (dialog.isShowing) {
                    dialog.dismiss()
                }
            }) {
            @Throws(AuthFailureError::class)
            override fun getHeaders(): Map<String, String> {
                val headers = HashMap<String, String>()
                headers["Content-Type"] = "application/json; charset=utf-8"
                // The GET carries no body, hence a length of 0.
                headers["Content-Length"] = "0"
                return headers
            }
        }
        request.retryPolicy = CommonUtilities.getDefaultRetryPolicy()
        VolleySingleton.getInstance(requireContext()).addToRequestQueue(request)
    }

    /**
     * Every action needs a connection. The whole handler is wrapped, so a failed cast of activity
     * to HomeActivity, or any other exception, is only logged.
     */
    override fun onClick(v: View) {
        try {
            val id = v.id
            // Status 0 is treated as offline and opens NoInternetActivity; any other value lets
            // the click through.
            if (NetworkUtil.getConnectivityStatus(requireContext()) != 0) {
                when (id) {
                    R.id.llAddBillAddressFgAddress -> {
                        val args = Bundle()
                        args.putString("IsFrom", "IsFromBillingAddress")
                        // Only the add rows pass IsFromAddress; the edit links send just IsFrom,
                        // which names the address type.
                        args.putString("IsFromAddress", "true")
                        (activity as HomeActivity).openAddAddressFragment(args)
                    }
                    R.id.llAddShipAddressFgAddress -> {
                        val args = Bundle()
                        args.putString("IsFrom", "IsFromShippingAddress")
                        args.putString("IsFromAddress", "true")
                        (activity as HomeActivity).openAddAddressFragment(args)
                    }
                    R.id.tvBillEditFgAddress -> {
                        val args = Bundle()
                        args.putString("IsFrom", "IsFromBillingAddress")
                        (activity as HomeActivity).openEditAddressFragment(args)
                    }
                    R.id.tvShipEditFgAddress -> {
                        val args = Bundle()
                        args.putString("IsFrom", "IsFromShippingAddress")
                        (activity as HomeActivity).openEditAddressFragment(args)
                    }
                    R.id.tvContinueFgAddress -> {
                        // Both lists must hold an address. Because they live on the companion,
                        // addresses kept from an earlier visit satisfy this without a reload.
                        if (displaybillingaddress.size > 0 && displayshipppingaddress.size > 0) {
                            (activity as HomeActivity).openPaymentFragment()
                        } else {
                            CustomToast.toast(requireContext(), "Please Add billing or shipping address first.")
                        }
                    }
                }
            } else {
                startActivity(Intent(context, NoInternetActivity::class.java))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Builds the billing request body, which getHeaders also copies into the data header.
     */
    private fun createAddressListJson(): String {
        val jsonObj = JSONObject()
        try {
            jsonObj.put("UniqueAppKey", "YOUR_UNIQUE_APP_KEY")
            // UserId defaults to 0 when none is stored. If a put throws, the keys added before it
            // remain and that partial object is returned, possibly "{}".
            jsonObj.put("UserId", pref.getInt("UserId", 0))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return jsonObj.toString()
    }
}
