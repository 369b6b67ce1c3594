/*
 * Shows an order summary and places the order. `onCreateView` calls `initviews`, which binds the
 * views and reads `userId` and `currencyNo` from the default SharedPreferences, then calls
 * `getAddress`. `getAddress` fills the totals and item count from preference strings, and the
 * addresses from the first entry of `AddressFragment`'s billing and shipping lists. A pay-now tap
 * checks connectivity, builds the order JSON from those same lists plus the remark, and POSTs it
 * through Volley to `App_PlaceOrder`. The response code then picks a toast, or navigation to the
 * order history.
 */
package com.talvazo.androidgolkunda.fragment

import android.app.Dialog
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.preference.PreferenceManager
import com.android.volley.AuthFailureError
import com.android.volley.Response
import com.android.volley.VolleyError
import com.talvazo.androidgolkunda.R
import com.talvazo.androidgolkunda.activity.HomeActivity
import com.talvazo.androidgolkunda.activity.NoInternetActivity
import com.talvazo.androidgolkunda.common.CommonConstants
import com.talvazo.androidgolkunda.common.CommonUtilities
import com.talvazo.androidgolkunda.common.NetworkUtil
import com.talvazo.androidgolkunda.custom.CustomProgressDialog
import com.talvazo.androidgolkunda.custom.CustomToast
import com.talvazo.androidgolkunda.volley.JsonObjectUTF8
import com.talvazo.androidgolkunda.volley.VolleySingleton
import org.json.JSONObject

/**
 * One `onClick` serves every view registered with `this`, and in the shown code that is only the
 * pay-now view.
 */
class PaymentFragment : Fragment(), View.OnClickListener {

    private lateinit var pref: SharedPreferences
    /**
     * Stays 0 when the `UserId` preference is absent, and is sent to the server as is.
     */
    private var userId: Int = 0
    /**
     * Defaults to 1 until `initviews` overwrites it, again with 1 when the preference is missing.
     */
    private var currencyNo: Int = 1
    lateinit var tvTotalPriceFgPayment: AppCompatTextView
    lateinit var tvItemsFgPayment: AppCompatTextView
    lateinit var tvGrandTotalFgPayment: AppCompatTextView
    lateinit var tvBillName: AppCompatTextView
    lateinit var tvBillEmail: AppCompatTextView
    lateinit var tvBillContact: AppCompatTextView
    lateinit var tvBillAddress: AppCompatTextView
    lateinit var tvShipName: AppCompatTextView
    lateinit var tvShipEmail: AppCompatTextView
    lateinit var tvShipContact: AppCompatTextView
    lateinit var tvShipAddress: AppCompatTextView
    lateinit var edtRemarkFgPayment: AppCompatEditText
    lateinit var tvPayNowFgPayment: AppCompatTextView
    private var grandTotal: Double = 0.0
    private var totalPrice: Double = 0.0
    /**
     * Refreshed from the remark field on each pay-now tap, just before the order JSON is built.
     */
    private var remark = ""
    lateinit var dialog: Dialog
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_payment, container, false)

        // The keyboard starts hidden; when it opens, the window resizes rather than pans.
        requireActivity().window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

        initviews(view)

        return view
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Only landscape or portrait triggers the re-attach, so an undefined orientation does
        // nothing.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE || newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            try {
                // Re-attach so the layout is rebuilt for the new orientation
                requireActivity().supportFragmentManager.beginTransaction().detach(this).attach(this).commit()
            } catch (e: Exception) {
                // A failing transaction, for example one committed after state is saved, is
                // printed and otherwise ignored.
                e.printStackTrace()
            }

        }
    }

    private fun initviews(view: View) {
        // `pref` must be set here before `getAddress`, `createPaymentJson` or `onClick` run, since
        // all three depend on it or on values read from it.
        pref = PreferenceManager.getDefaultSharedPreferences(context)
        userId = pref.getInt("UserId", 0)
        currencyNo = pref.getInt("CurrencyNo",1)
        tvTotalPriceFgPayment = view.findViewById(R.id.tvTotalPriceFgPayment)
        tvItemsFgPayment = view.findViewById(R.id.tvItemsFgPayment)
        tvGrandTotalFgPayment = view.findViewById(R.id.tvGrandTotalFgPayment)
        tvBillName = view.findViewById(R.id.tvBillAddressNameFgPayment)
        tvBillEmail = view.findViewById(R.id.tvBillAddressEmailFgPayment)
        tvBillContact = view.findViewById(R.id.tvBillAddressContactFgPayment)
        tvBillAddress = view.findViewById(R.id.tvBillAddressFgPayment)
        tvShipName = view.findViewById(R.id.tvShipAddressNameFgPayment)
        tvShipEmail = view.findViewById(R.id.tvShipAddressEmailFgPayment)
        tvShipContact = view.findViewById(R.id.tvShipAddressContactFgPayment)
        tvShipAddress = view.findViewById(R.id.tvShipAddressFgPayment)
        edtRemarkFgPayment = view.findViewById(R.id.edtRemarkFgPayment)
        tvPayNowFgPayment = view.findViewById(R.id.tvPayNowFgPayment)

        tvPayNowFgPayment.setOnClickListener(this)
        // `view` is the inflated root, so the listener covers the whole layout unless the root
        // itself is an edit text.
        if (view !is AppCompatEditText) {
            view.setOnTouchListener(object : View.OnTouchListener {
                override fun onTouch(v: View, event: MotionEvent): Boolean {
                    CommonUtilities.hideSoftKeyboard(requireActivity())
                    // Returning false leaves the touch unconsumed, so other handlers still receive
                    // it after the keyboard is hidden.
                    return false
                }
            })
        }
        // Runs last because it writes into the views bound above.
        getAddress()

    }

    private fun getAddress() {
        remark = edtRemarkFgPayment.getText().toString()
        tvTotalPriceFgPayment.text = CommonUtilities.formattedCurrency(requireContext(), pref.getString("TotalPrice", "")!!.toDouble())
        tvGrandTotalFgPayment.text = CommonUtilities.formattedCurrency(requireContext(), pref.getString("GrandTotal", "")!!.toDouble())
        // Only the exact string "1" gets the singular: "1" gives "1 Item", "3" gives "3 Items",
        // and a missing key gives " Items".
        if (pref.getString("TotalItems", "") == "1") {
            tvItemsFgPayment.text = pref.getString("TotalItems", "")!! + " Item"
        } else {
            tvItemsFgPayment.text = pref.getString("TotalItems", "")!! + " Items"
        }
        // Only the first entry is shown, and an empty list leaves the layout's own text in place.
        if(AddressFragment.displaybillingaddress.size > 0){
            tvBillName.text = AddressFragment.displaybillingaddress[0].name
            tvBillEmail.text = AddressFragment.displaybillingaddress[0].email

            tvBillContact.text = AddressFragment.displaybillingaddress[0].contactNO
            // The text builds up as "address, \ncity - pincode\nstate." across three lines.
            var BillAddress = AddressFragment.displaybillingaddress[0].address + ", \n"
            BillAddress += AddressFragment.displaybillingaddress[0].city
            BillAddress += " - " + AddressFragment.displaybillingaddress[0].pincode + "\n"
            BillAddress += AddressFragment.displaybillingaddress[0].state
            tvBillAddress.text = BillAddress + "."
        }
        // Shipping uses the same three-line format as billing.
        if(AddressFragment.displayshipppingaddress.size > 0){

            tvShipName.text = AddressFragment.displayshipppingaddress[0].name
            tvShipEmail.text = AddressFragment.displayshipppingaddress[0].email
            tvShipContact.text = AddressFragment.displayshipppingaddress[0].contactNO
            var ShipAddress = AddressFragment.displayshipppingaddress[0].address + ", \n"
            ShipAddress += AddressFragment.displayshipppingaddress[0].city
            ShipAddress += " - " + AddressFragment.displayshipppingaddress[0].pincode + "\n"
            ShipAddress += AddressFragment.displayshipppingaddress[0].state
            tvShipAddress.text = ShipAddress + "."
        }



    }

    override fun onClick(v: View) {
        try {
            val id = v.id
            // Status 0 opens `NoInternetActivity` and skips the order; any other status goes on to
            // the id check.
            when (NetworkUtil.getConnectivityStatus(requireContext())) {
                0 -> startActivity(Intent(context, NoInternetActivity::class.java))
                else -> when (id) {
                    R.id.tvPayNowFgPayment -> {
                        // The field is read again here so the text typed after the screen opened
                        // is what gets sent.
                        remark = edtRemarkFgPayment.getText().toString()
                        callCheckoutService(createPaymentJson(remark))
                    }
                }
            }
        } catch (e: Exception) {
            // Exceptions from the request setup, such as `requireContext` on a detached fragment,
            // are printed and the tap is dropped.
            e.printStackTrace()
        }
    }

    /**
     * Reads index 0 of both address lists. If a list is empty, the IndexOutOfBoundsException is
     * caught below and the JSON keeps only the keys put before the failure; an empty billing list
     * leaves just `UniqueAppKey`, `UserId` and `CurrencyNo`.
     */
    private fun createPaymentJson(remark: String): String {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("UniqueAppKey", "YOUR_UNIQUE_APP_KEY")
            jsonObject.put("UserId", userId)
            jsonObject.put("CurrencyNo", currencyNo)

            jsonObject.put("Billing_FullName", AddressFragment.displaybillingaddress[0].name)
            jsonObject.put("Billing_Email", AddressFragment.displaybillingaddress[0].email)
            jsonObject.put("Billing_ContactNo", AddressFragment.displaybillingaddress[0].contactNO)
            jsonObject.put("Billing_Address", AddressFragment.displaybillingaddress[0].address)
            jsonObject.put("Billing_ZipCode", AddressFragment.displaybillingaddress[0].pincode)
            jsonObject.put("Billing_City", AddressFragment.displaybillingaddress[0].city)
            jsonObject.put("Billing_State", AddressFragment.displaybillingaddress[0].state)
            // Country goes out as the fixed code "106" for billing and shipping, not from the
            // address entries.
            jsonObject.put("Billing_Country", "106")
            jsonObject.put("Shipping_FullName", AddressFragment.displayshipppingaddress[0].name)
            jsonObject.put("Shipping_Email", AddressFragment.displayshipppingaddress[0].email)
            jsonObject.put("Shipping_ContactNo", AddressFragment.displayshipppingaddress[0].contactNO)
            jsonObject.put("Shipping_ZipCode", AddressFragment.displayshipppingaddress[0].pincode)
            jsonObject.put("Shipping_Address", AddressFragment.displayshipppingaddress[0].address)
            jsonObject.put("Shipping_City", AddressFragment.displayshipppingaddress[0].city)
            jsonObject.put("Shipping_State", AddressFragment.displayshipppingaddress[0].state)
            jsonObject.put("Shipping_Country", "106")
            jsonObject.put("Remarks", remark)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Serialized to a string because it travels in a request header, not the body.
        return jsonObject.toString()
    }

    private fun callCheckoutService(checkoutJson: String) {
        val url = CommonUtilities.url + "App_PlaceOrder"
        // Shown before queueing; each handled outcome below dismisses it only if still showing.
        val progressDialog = CustomProgressDialog.progressDialogShow(requireContext())
        // The body is null; the order travels in the `data` header set in `getHeaders`.
        val jsonObjectRequest: JsonObjectUTF8 = object :
            JsonObjectUTF8(
                Method.POST,
                url, null,
                Response.Listener<JSONObject> { response: JSONObject? ->
                    try {
                        // `ResponseCode` is read as a string and matched against three constants;
                        // any other code matches no branch and does nothing here.
                        when (response!!.getString("ResponseCode")) {
                            // On success the toast appears first, then the dialog closes, then the
                            // host is cast to `HomeActivity`. A host of another type throws
                            // ClassCastException, which the catch below handles.
                            CommonConstants.RespCode111 -> {
                                CustomToast.toast(
                                    requireContext(),
                                    "Thank you for shopping with us.\nYour Order is placed successfully."
                                )
                                if (progressDialog.isShowing) {
                                    progressDialog.dismiss()
                                }
                                (activity as HomeActivity).openOrderHistoryClearBackStackFragment()
                            }
                            // A generic failure message is shown, not one taken from the response.
                            CommonConstants.RespCode222 -> {
                                if (progressDialog.isShowing) {
                                    progressDialog.dismiss()
                                }
                                CustomToast.toast(
                                    requireContext(),
                                    "Error in placing order please try again!."
                                )
                            }
                            // The server's own `ResponseData` text becomes the toast.
                            CommonConstants.RespCode333 -> {
                                if (progressDialog.isShowing) {
                                    progressDialog.dismiss()
                                }
                                CustomToast.toast(
                                    requireContext(),
                                    response.getString("ResponseData")
                                )
                            }
                        }
                    } catch (e: Exception) {
                        // A missing `ResponseCode` key, or any error in the branches, ends here
                        // and closes the dialog without a toast.
                        e.printStackTrace()
                        if (progressDialog.isShowing) {
                            progressDialog.dismiss()
                        }
                    }
                },
                Response.ErrorListener { error: VolleyError ->
                    error.printStackTrace()
                    // Network errors, timeouts after the retry policy and HTTP error statuses all
                    // arrive here.
                    if (progressDialog.isShowing) {
                        progressDialog.dismiss()
                    }
                    // `context?.let` skips the toast when the fragment has already detached by the
                    // time the error arrives.
                    context?.let { CustomToast.toast(it, "Error in placing order please try again!.") }
                }
            ) {
            // The order JSON is passed to the server in the "data" header
            @Throws(AuthFailureError::class)
            override fun getHeaders(): Map<String, String> {
                val headers: MutableMap<String, String> =
                    HashMap()
                headers["Content-Type"] = "application/json; charset=utf-8"
                // Declares a zero length to match the null body.
                headers["Content-Length"] = "0"
                // `checkoutJson` is captured from the enclosing call, so each request carries the
                // JSON built for that tap.
                headers["data"] = checkoutJson
                return headers
            }
        }
        // Uses the shared retry policy from `CommonUtilities`, not Volley's default.
        jsonObjectRequest.setRetryPolicy(CommonUtilities.defaultRetryPolicy)
        // Volley runs the request off the main thread and delivers both listeners back on the main
        // thread, where they can touch views and show toasts.
        VolleySingleton.getInstance(requireContext()).addToRequestQueue(jsonObjectRequest)
    }


}
