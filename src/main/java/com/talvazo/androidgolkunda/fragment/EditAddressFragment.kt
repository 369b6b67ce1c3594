/*
 * Lists the signed-in user's saved billing or shipping addresses, depending on the "IsFrom"
 * argument, and lets the user delete rows, go back to the address screen, or open the add-address
 * screen. Creating the view wires the widgets and then reads the arguments, which send one POST;
 * the response fills arrayChooseAddress, and the matching companion "selected" list is appended
 * before a new adapter is attached. The adapter reports deletions through
 * onMethodItemTypeCallback, which trims both the screen list and the companion list. The companion
 * lists are static and outlive this fragment, and onClick copies the radio-selected list into
 * AddressFragment's display list before navigating back.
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
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.AuthFailureError
import com.android.volley.Request
import com.android.volley.Response
import com.talvazo.androidgolkunda.R
import com.talvazo.androidgolkunda.activity.HomeActivity
import com.talvazo.androidgolkunda.activity.NoInternetActivity
import com.talvazo.androidgolkunda.adapter.AdapterChooseAddressList
import com.talvazo.androidgolkunda.common.CommonConstants
import com.talvazo.androidgolkunda.common.CommonUtilities
import com.talvazo.androidgolkunda.common.NetworkUtil
import com.talvazo.androidgolkunda.custom.CustomProgressDialog
import com.talvazo.androidgolkunda.custom.CustomToast
import com.talvazo.androidgolkunda.interfaces.AdapterItemTypeCallback
import com.talvazo.androidgolkunda.model.AddressClass
import com.talvazo.androidgolkunda.volley.JsonObjectUTF8
import com.talvazo.androidgolkunda.volley.VolleySingleton

import org.json.JSONArray
import org.json.JSONObject

/**
 * Acts as its own click listener for the two buttons and as the adapter's callback for row
 * actions, so both kinds of user input come back to this fragment.
 */
class EditAddressFragment : Fragment(), View.OnClickListener,
    AdapterItemTypeCallback {

    /**
     * Empty until loadDataFromBundle sets it. Loading matches it ignoring case, while onClick and
     * onMethodItemTypeCallback compare it with exact "==".
     */
    private var isFrom = ""
    /**
     * Set to 0 when the response was RespCode111, where the list holds server rows followed by
     * companion rows. Set to 1 when it was RespCode000, where the list holds only companion rows.
     * Deletion uses it to pick how the companion list is trimmed.
     */
    private var isStatic = 0
    lateinit var llAddAddressFgEditAddress: LinearLayout
    lateinit var tvSaveBackFgEditAddress: AppCompatTextView
    lateinit var rvChooseAddressListFgAddress: RecyclerView
    /**
     * Backing list for the adapter, with server rows first and companion rows after them.
     */
    lateinit var arrayChooseAddress: ArrayList<AddressClass>
    lateinit var adpterchooseAddress: AdapterChooseAddressList
    private lateinit var pref: SharedPreferences

    /**
     * Static lists keep their contents when this fragment is recreated. This class appends the two
     * "selected" lists to the screen list, removes from them on delete, and copies the two "radio"
     * lists into AddressFragment on save.
     */
    companion object{
        var arrayselectedbilling = ArrayList<AddressClass>()
        var arrayselectedshipping = ArrayList<AddressClass>()
        var arrayradioselectedbilling = ArrayList<AddressClass>()
        var arrayradioselectedshipping = ArrayList<AddressClass>()
    }

    /// Android Overrided Methods ******************************************************************

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        val view: View = inflater.inflate(R.layout.fragment_edit_address, container, false)
        initviews(view)
        return view
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Only portrait or landscape changes trigger a refresh. Other configuration changes fall
        // through with no extra work.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE || newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            try {
                // Detaching and then attaching runs onCreateView again, so the layout is
                // re-inflated, initviews makes a fresh list and a new request is sent. Any
                // exception from the transaction is printed and ignored.
                requireActivity().supportFragmentManager.beginTransaction().detach(this).attach(this).commit()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /// ****************************************************************************************************

    private fun initviews(view: View) {
        // UserId is read from here by both the request body and the loaders, and falls back to 0
        // when it is not stored.
        pref = PreferenceManager.getDefaultSharedPreferences(context)
        // A new list is made on every view creation, so a refresh after rotation starts from empty
        // instead of adding the same rows twice.
        arrayChooseAddress = ArrayList<AddressClass>()
        rvChooseAddressListFgAddress = view.findViewById(R.id.rvChooseAddressListFgAddress)
        llAddAddressFgEditAddress = view.findViewById(R.id.llAddAddressFgEditAddress)
        tvSaveBackFgEditAddress = view.findViewById(R.id.tvSaveBackFgEditAddress)
        tvSaveBackFgEditAddress.setOnClickListener(this)
        llAddAddressFgEditAddress.setOnClickListener(this)

        // set LayoutManager on RecyclerView
        val manager: RecyclerView.LayoutManager =
            LinearLayoutManager(
                context,
                RecyclerView.VERTICAL,
                false
            )
        rvChooseAddressListFgAddress.layoutManager = manager
        // Nested scrolling is turned off, so the RecyclerView does not join nested scrolling with
        // a scrolling parent.
        rvChooseAddressListFgAddress.isNestedScrollingEnabled = false

        // This must run last, because the request needs pref and the response puts its adapter on
        // the RecyclerView set up above.
        loadDataFromBundle()

    }

    /**
     * A request is sent only when "IsFrom" equals "IsFromBillingAddress" or
     * "IsFromShippingAddress", ignoring case. With a missing key or any other value, the list
     * stays empty and has no adapter. The !! throws if the key holds null, and the catch below
     * absorbs that.
     */
    private fun loadDataFromBundle() {
        try {
            val mBundle = this.arguments
            if (mBundle != null) {
                if (mBundle.containsKey("IsFrom")) {
                    isFrom = mBundle.getString("IsFrom")!!
                    if(isFrom.isNotEmpty()){
                        if(isFrom.equals("IsFromBillingAddress",true)){
                            getBillingAddress(createAddressListJson())
                        }else if(isFrom.equals("IsFromShippingAddress",true)){
                            getShippingAddress(createAddressListJson())
                        }
                    }
                }
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    /**
     * Loads billing rows for the user and builds the list. Every branch of both listeners
     * dismisses the progress dialog shown before the request is queued.
     */
    private fun getBillingAddress(billingAddressJson: String) {
        val mUserId: String = pref.getInt("UserId", 0).toString()

        // Billing and shipping post the same body to the same endpoint. Only the
        // "Billing_"/"Shipping_" prefix read from each item differs.
        val url: String = CommonUtilities.getUrl()+"App_Billing_ShippingAddress"
        val pDialog: Dialog = CustomProgressDialog.progressDialogShow(requireContext())

        val postReq =
            object : JsonObjectUTF8(
                Request.Method.POST, url,
                billingAddressJson,
                Response.Listener { response ->
                    try {
                        val mResponseCode: String = response.getString("ResponseCode")
                        // Example: two server addresses plus one entry in arrayselectedbilling
                        // give three rows, with positions 0–1 from the server and position 2 from
                        // the companion list.
                        if (mResponseCode.equals(CommonConstants.RespCode111, ignoreCase = true)) {
                            val mArrayItems: JSONArray = response.getJSONArray("ResponseData")
                            // Each item must have all seven keys. If one is missing, getString
                            // throws and the catch below ends the listener with only the rows
                            // already added.
                            for (i in 0 until mArrayItems.length()) {
                                val eachAddress: JSONObject = mArrayItems.getJSONObject(i)
                                val addressClass = AddressClass()
                                addressClass.name = eachAddress.getString("Billing_FullName")
                                addressClass.email = eachAddress.getString("Billing_Email")
                                addressClass.contactNO = eachAddress.getString("Billing_ContactNo")
                                addressClass.address = eachAddress.getString("Billing_Address")
                                addressClass.city = eachAddress.getString("Billing_City")
                                addressClass.pincode = eachAddress.getString("Billing_ZipCode")
                                addressClass.state = eachAddress.getString("Billing_State")
                                arrayChooseAddress.add(addressClass)
                            }
                            isStatic = 0
                            // addAll adds the same object references, so these rows are the very
                            // objects in arrayselectedbilling, which lets the delete path find
                            // them again.
                            arrayChooseAddress.addAll(arrayselectedbilling)
                            // A new adapter is built on each response, tagged with the billing
                            // mode and given this fragment as its row-action callback.
                            adpterchooseAddress = AdapterChooseAddressList(requireContext(), arrayChooseAddress,"IsFromBillingAddress", this@EditAddressFragment)
                            rvChooseAddressListFgAddress.adapter = adpterchooseAddress
                            pDialog.dismiss()
                        } else if (mResponseCode.equals(CommonConstants.RespCode222, ignoreCase = true)) {
                            pDialog.dismiss()
                            CustomToast.toast(requireContext(),"Error in loading detail.")
                        } else if (mResponseCode.equals(CommonConstants.RespCode333, ignoreCase = true)) {
                            pDialog.dismiss()
                            // In this branch ResponseData is read as a message string, not as the
                            // array used for RespCode111.
                            CustomToast.toast(requireContext(), response.getString("ResponseData"))
                        } else if (mResponseCode.equals(CommonConstants.RespCode000, ignoreCase = true)) {
                            pDialog.dismiss()
                            // In this branch the list holds only companion rows, so each position
                            // lines up with the same index in arrayselectedbilling.
                            isStatic = 1
                            arrayChooseAddress.addAll(arrayselectedbilling)
                            adpterchooseAddress = AdapterChooseAddressList(requireContext(), arrayChooseAddress,"IsFromBillingAddress", this@EditAddressFragment)
                            rvChooseAddressListFgAddress.adapter = adpterchooseAddress
                        } else {
                            pDialog.dismiss()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        // The dialog is dismissed only if it is still showing, since a branch may
                        // have dismissed it before the exception.
                        if (pDialog.isShowing) pDialog.dismiss()
                    }
                },
                Response.ErrorListener { error ->
                    error.printStackTrace()
                    if (pDialog.isShowing) pDialog.dismiss()
                }) {
                // Content-Length is the body's byte count; Kotlin's toByteArray defaults to UTF-8,
                // so a name containing "é" counts two bytes for that character.
                @Throws(AuthFailureError::class)
                override fun getHeaders(): Map<String, String> {
                    val headers = java.util.HashMap<String, String>()
                    headers["Content-Type"] = "application/json; charset=utf-8"
                    headers["Content-Length"] = billingAddressJson.toByteArray().size.toString()
                    return headers
                }
            }
        // Volley retries with the app's default policy before the error listener runs.
        postReq.retryPolicy = CommonUtilities.getDefaultRetryPolicy()
        VolleySingleton.getInstance(requireContext()).addToRequestQueue(postReq)
    }


    /**
     * Mirrors getBillingAddress, but reads "Shipping_" keys, appends arrayselectedshipping and
     * tags the adapter with the shipping mode.
     */
    private fun getShippingAddress(shippingAddressJson: String) {
        val mUserId: String = pref.getInt("UserId", 0).toString()

        val url: String = CommonUtilities.getUrl()+"App_Billing_ShippingAddress"
        val pDialog: Dialog = CustomProgressDialog.progressDialogShow(requireContext())

       val postReq =
            object : JsonObjectUTF8(
                Request.Method.POST, url,
                shippingAddressJson,
                Response.Listener { response ->
                    try {
                        val mResponseCode: String = response.getString("ResponseCode")
                        if (mResponseCode.equals(CommonConstants.RespCode111, ignoreCase = true)) {
                            val mArrayItems: JSONArray = response.getJSONArray("ResponseData")
                            for (i in 0 until mArrayItems.length()) {
                                val eachAddress: JSONObject = mArrayItems.getJSONObject(i)
                                val addressClass = AddressClass()
                                addressClass.name = eachAddress.getString("Shipping_FullName")
                                addressClass.email = eachAddress.getString("Shipping_Email")
                                addressClass.contactNO = eachAddress.getString("Shipping_ContactNo")
                                addressClass.address = eachAddress.getString("Shipping_Address")
                                addressClass.city = eachAddress.getString("Shipping_City")
                                addressClass.pincode = eachAddress.getString("Shipping_ZipCode")
                                addressClass.state = eachAddress.getString("Shipping_State")
                                arrayChooseAddress.add(addressClass)
                            }
                            isStatic = 0
                            arrayChooseAddress.addAll(arrayselectedshipping)
                            adpterchooseAddress = AdapterChooseAddressList(requireContext(), arrayChooseAddress,"IsFromShippingAddress", this@EditAddressFragment)
                            rvChooseAddressListFgAddress.adapter = adpterchooseAddress
                            pDialog.dismiss()
                        } else if (mResponseCode.equals(CommonConstants.RespCode222, ignoreCase = true)) {
                            pDialog.dismiss()
                            CustomToast.toast(requireContext(),"Error in loading detail.")
                        } else if (mResponseCode.equals(CommonConstants.RespCode333, ignoreCase = true)) {
                            pDialog.dismiss()
                            CustomToast.toast(requireContext(), response.getString("ResponseData"))
                        } else if (mResponseCode.equals(CommonConstants.RespCode000, ignoreCase = true)) {
                            pDialog.dismiss()
                            isStatic = 1
                            arrayChooseAddress.addAll(arrayselectedshipping)
                            adpterchooseAddress = AdapterChooseAddressList(requireContext(), arrayChooseAddress,"IsFromShippingAddress", this@EditAddressFragment)
                            rvChooseAddressListFgAddress.adapter = adpterchooseAddress
                        } else {
                            pDialog.dismiss()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        if (pDialog.isShowing) pDialog.dismiss()
                    }
                },
                Response.ErrorListener { error ->
                    error.printStackTrace()
                    if (pDialog.isShowing) pDialog.dismiss()
                }) {
                @Throws(AuthFailureError::class)
                override fun getHeaders(): Map<String, String> {
                    val headers = java.util.HashMap<String, String>()
                    headers["Content-Type"] = "application/json; charset=utf-8"
                    headers["Content-Length"] = shippingAddressJson.toByteArray().size.toString()
                    // Besides the body, the whole JSON is also sent as a header named "data".
                    headers["data"] = shippingAddressJson
                    return headers
                }
            }
        postReq.retryPolicy = CommonUtilities.getDefaultRetryPolicy()
        VolleySingleton.getInstance(requireContext()).addToRequestQueue(postReq)
    }

    /**
     * Called by the adapter with a row position and an action type, and only type 0 is handled.
     * When the connectivity status is 0, NoInternetActivity opens instead and nothing is changed.
     */
    override fun onMethodItemTypeCallback(mPos: Int, mType: Int) {
        try {
            if (NetworkUtil.getConnectivityStatus(requireContext()) != 0) {
                if (mType == 0) {
                    // mType 0 means the delete icon was clicked.
                    if (isFrom =="IsFromBillingAddress") {
                        // With mixed rows, the tapped row is wrapped in a one-item list, and
                        // retainAll keeps it only if it equals an entry of arrayselectedbilling.
                        // Example: with server rows 0–1 and a companion row 2, deleting row 1
                        // leaves the wrapper empty, so the companion list is untouched. Deleting
                        // row 2 also removes that entry from arrayselectedbilling.
                        if (isStatic == 0) {
                            val mAddressList = ArrayList<AddressClass>()
                            mAddressList.add(
                                arrayChooseAddress[mPos]
                            )
                            mAddressList.retainAll(arrayselectedbilling)
                            arrayChooseAddress.removeAt(mPos)
                            arrayselectedbilling.removeAll(mAddressList)
                            // Rebuilds the whole list after the removal; the same adapter instance
                            // stays in place.
                            adpterchooseAddress.notifyDataSetChanged()

                        } else {
                            // With only companion rows, positions match one-to-one, so the same
                            // index is removed from both lists. Example: deleting row 1 removes
                            // arrayselectedbilling[1].
                            arrayChooseAddress.removeAt(mPos)
                            arrayselectedbilling.removeAt(mPos)
                            adpterchooseAddress.notifyDataSetChanged()
                        }
                    } else if (isFrom =="IsFromShippingAddress") {
                        // Shipping version of the mixed-row delete above, using
                        // arrayselectedshipping.
                        if (isStatic == 0) {
                            val mAddressList: java.util.ArrayList<AddressClass> =
                                java.util.ArrayList<AddressClass>()
                            mAddressList.add(
                                arrayChooseAddress[mPos]
                            )
                            mAddressList.retainAll(arrayselectedshipping)
                            arrayChooseAddress.removeAt(mPos)
                            arrayselectedshipping.removeAll(mAddressList)
                            adpterchooseAddress.notifyDataSetChanged()

                        } else {
                            // Shipping version of the one-to-one delete, where indexes in both
                            // lists match.
                            arrayChooseAddress.removeAt(mPos)
                            arrayselectedshipping.removeAt(mPos)
                            adpterchooseAddress.notifyDataSetChanged()
                        }
                    }
                }
            } else {
                startActivity(
                    Intent(
                        context,
                        NoInternetActivity::class.java
                    )
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Both buttons need connectivity; when the status is 0, the NoInternetActivity screen opens
     * instead. Exceptions, including a host that is not HomeActivity, are printed and ignored.
     */
    override fun onClick(v: View) {
        try {
            val id: Int = v.id
            if (NetworkUtil.getConnectivityStatus(requireContext()) != 0) {
                if (id == R.id.tvSaveBackFgEditAddress) {
                    if (isFrom =="IsFromBillingAddress") {
                        // The display list is replaced with the radio-selected entries. The radio
                        // list is cleared only afterwards, when no selected billing entries
                        // remain, so the display list keeps the entries copied just now.
                        AddressFragment.displaybillingaddress.clear()
                        AddressFragment.displaybillingaddress.addAll(0,arrayradioselectedbilling)
                        if (arrayselectedbilling.size == 0) {
                            arrayradioselectedbilling.clear()
                        }
                    } else if (isFrom =="IsFromShippingAddress") {
                        // Shipping version of the save: it copies the radio entries first and then
                        // clears them if arrayselectedshipping is empty.
                        AddressFragment.displayshipppingaddress.clear()
                        AddressFragment.displayshipppingaddress.addAll(0,arrayradioselectedshipping)
                        if (arrayselectedshipping.size == 0) {
                            arrayradioselectedshipping.clear()
                        }
                    }
                    (activity as HomeActivity).openAddressFragment()


                } else if (id == R.id.llAddAddressFgEditAddress) {
                    // The current mode is passed on, so the add-address screen knows whether it is
                    // adding billing or shipping, with "IsFromAddress" set to "false".
                    val mBundle = Bundle()
                        mBundle.putString("IsFrom", isFrom)
                    mBundle.putString("IsFromAddress","false")
                        (activity as HomeActivity).openAddAddressFragment(mBundle)

                }
            } else {
                startActivity(
                    Intent(
                        context,
                        NoInternetActivity::class.java
                    )
                )
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Builds the request body with the app key and the stored UserId, for example
     * {"UniqueAppKey":…,"UserId":42}, and uses 0 when no UserId is stored. If put throws, the keys
     * added so far are still returned as a string.
     */
    private fun createAddressListJson(): String {
        val jsonObj = JSONObject()
        try {
            jsonObj.put("UniqueAppKey", "YOUR_UNIQUE_APP_KEY")
            jsonObj.put("UserId", pref.getInt("UserId", 0))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return jsonObj.toString()
    }
}
