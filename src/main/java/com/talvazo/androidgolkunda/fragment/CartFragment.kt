/*
 * Shows the user's cart, or a catalogue list when the stored user type is SALESMAN, and sends item
 * changes and the final action to the server. On view creation it reads the user id, currency
 * number and user type from default shared preferences, picks cart or catalogue mode, and posts a
 * summary request whose reply rebuilds the list adapter and, in cart mode, the price labels.
 * Adapter callbacks for removing a row, changing a quantity or opening details each post a request
 * and, on success, reload the summary, so the list is rebuilt from the server's reply rather than
 * edited locally. Every request is a Volley POST that carries its JSON payload in a "data" header
 * and shows a progress dialog that is dismissed when a known response code, a parse exception or a
 * network error arrives. The place-order button stores the cart totals in preferences and moves to
 * the address screen, or in catalogue mode generates a catalogue under the typed name.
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
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.Request
import com.android.volley.Response
import com.bumptech.glide.Glide
import com.talvazo.androidgolkunda.R
import com.talvazo.androidgolkunda.activity.HomeActivity
import com.talvazo.androidgolkunda.activity.NoInternetActivity
import com.talvazo.androidgolkunda.adapter.AdapterCartList
import com.talvazo.androidgolkunda.adapter.AdapterCatalogList
import com.talvazo.androidgolkunda.common.CommonConstants
import com.talvazo.androidgolkunda.common.CommonUtilities
import com.talvazo.androidgolkunda.common.NetworkUtil
import com.talvazo.androidgolkunda.custom.CustomProgressDialog
import com.talvazo.androidgolkunda.custom.CustomToast
import com.talvazo.androidgolkunda.interfaces.AdapterItemQtyCallback
import com.talvazo.androidgolkunda.model.CartListClass
import com.talvazo.androidgolkunda.model.ProductSwipeClass
import com.talvazo.androidgolkunda.volley.JsonObjectUTF8
import com.talvazo.androidgolkunda.volley.VolleySingleton
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.json.JSONObject

/**
 * Acts as the click listener for the place-order button and as the AdapterItemQtyCallback passed
 * to both list adapters, so row events from either mode arrive in onMethodItemQtyCallback.
 */
class CartFragment : Fragment(), View.OnClickListener, AdapterItemQtyCallback {

    private lateinit var pref: SharedPreferences
    /**
     * Cached from preferences in initviews and 0 when no UserId is stored; the payment and
     * catalogue payloads send this cached value, while the summary and delete payloads read the
     * preference again.
     */
    private var userId: Int = 0
    /**
     * Falls back to 1 when CurrencyNo is missing; only createPaymentJson sends it.
     */
    private var currencyNo: Int = 1
    /**
     * Compared case-insensitively with SALESMAN to choose catalogue mode; a missing value becomes
     * empty and selects cart mode.
     */
    private var userType: String = ""

    /**
     * grandTotal, totalPrice and items are copied from the first summary row after each successful
     * cart load and written to preferences by onClick; until a load succeeds they stay 0.0, 0.0
     * and empty.
     */
    private var grandTotal: Double = 0.0
    private var totalPrice: Double = 0.0
    private var items: String = ""

    /**
     * True for cart mode and false for catalogue mode; set in initviews and read by the click
     * handler, the row callback and each reload to pick the list, adapter and payload.
     */
    var isFromCart: Boolean = true
    /**
     * The cart-mode views below are looked up only in cart mode, so code that touches them must
     * first check the mode.
     */
    lateinit var llCartFgCartList: LinearLayout
    lateinit var rvCartListFgCartList: RecyclerView
    lateinit var adapterCartList: AdapterCartList
    lateinit var arrayCartList: ArrayList<CartListClass.Style>
    /**
     * Holds the server's dtnew summary rows; only index 0 is ever read.
     */
    lateinit var arrayCartListSummery: ArrayList<CartListClass.Dtnew>

    /**
     * Catalogue-mode views are looked up only when the user type is SALESMAN.
     */
    lateinit var llCatalogFgCartList: LinearLayout
    lateinit var rvCatalogListFgCartList: RecyclerView
    lateinit var adapterCatalogList: AdapterCatalogList
    lateinit var arrayCatalogList: ArrayList<CartListClass.Style>
    lateinit var arrayCatalogListSummery: ArrayList<CartListClass.Dtnew>

    /**
     * Bound in both modes; shows the number of rows in the current list.
     */
    lateinit var tvCartCountFgCartList: AppCompatTextView
    lateinit var tvTitleFgCartList: AppCompatTextView
    lateinit var tvPlaceOrderFgCart: AppCompatTextView

    lateinit var tvTotalPriceFgCart: AppCompatTextView
    lateinit var tvGrandTotalFgCart: AppCompatTextView
    /**
     * Hidden after each successful cart load, while the remark row is shown.
     */
    lateinit var cvCartPriceDetails: CardView
    lateinit var llRemark: LinearLayout
    lateinit var edtRemark: AppCompatEditText
    /**
     * Its text becomes CatalogTitle and must be non-empty before a catalogue is generated.
     */
    lateinit var etCatalogName: AppCompatEditText

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // initviews binds the views and sends the first summary request before the view is
        // returned; Glide's disk cache is cleared on a separate thread because clearDiskCache must
        // not run on the main thread.
        val view = inflater.inflate(R.layout.fragment_cart, container, false)
        initviews(view)
        val thread = Thread {
            // The lambda's this is the fragment, so threads started by repeated view creation
            // clear the cache one at a time.
            synchronized(this) {
                try { //This is used to clear the Glide data
                    Glide.get(requireContext()).clearDiskCache()
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }
            }
        }
        thread.start()
        // The listener hides the soft keyboard on any touch of the root view and returns false, so
        // the touch still reaches normal handling.
        if (view !is AppCompatEditText) {
            view.setOnTouchListener { v, event ->
                CommonUtilities.hideSoftKeyboard(requireActivity())
                false
            }
        }

        return view
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Re-attach the fragment so its layout is rebuilt for the new orientation
        if ((newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) || (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)) {
            // Detaching and attaching destroys and recreates the view, so onCreateView and
            // initviews run again, rereading preferences and sending a fresh summary request; any
            // other orientation value skips this.
            try {
                requireActivity().supportFragmentManager
                    .beginTransaction()
                    .detach(this@CartFragment)
                    .attach(this@CartFragment)
                    .commit()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Must run before any request, since it sets pref and the lateinit views that the response
     * handlers use. Both branches bind the shared title, button and count views, then bind only
     * their own mode's views and send the first summary request.
     */
    private fun initviews(view: View) {
        /********** SharedPreference **********/
        pref = PreferenceManager.getDefaultSharedPreferences(context)
        userId = pref.getInt("UserId", 0)
        currencyNo = pref.getInt("CurrencyNo", 1)
        userType = pref.getString("UserType", "")!!

        llCartFgCartList = view.findViewById(R.id.llCartMainFgCart)
        llCatalogFgCartList = view.findViewById(R.id.llCatalogMainFgCart)
        tvTitleFgCartList = view.findViewById(R.id.tvTitleFgCart)
        tvPlaceOrderFgCart = view.findViewById(R.id.tvPlaceOrderFgCart)

        // Example: a stored UserType of "salesman" matches and selects the catalogue layout, while
        // "Customer" or an empty value selects the cart.
        if (userType.equals("SALESMAN", ignoreCase = true)) {
            llCartFgCartList.visibility = View.GONE
            llCatalogFgCartList.visibility = View.VISIBLE
            tvTitleFgCartList.text = resources.getString(R.string.hint_catalog)
            tvPlaceOrderFgCart.text = resources.getString(R.string.generate_catalog)
            arrayCatalogList = arrayListOf()
            isFromCart = false
            tvCartCountFgCartList = view.findViewById(R.id.tvCartCountFgCartList)
            etCatalogName = view.findViewById(R.id.edtCatalogNameFgCart)
            rvCatalogListFgCartList = view.findViewById(R.id.rvCatalogListFgCartList)
            val layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            rvCatalogListFgCartList.layoutManager = layoutManager
            // With nested scrolling off, the list does not pass its scroll events to a scrolling
            // parent.
            rvCatalogListFgCartList.isNestedScrollingEnabled = false

            tvPlaceOrderFgCart.setOnClickListener(this)
            // isFromCart is false at this point, so the reply builds the catalogue adapter.
            callCartCataListService(createCartJson(), isFromCart)
        } else {
            llCartFgCartList.visibility = View.VISIBLE
            llCatalogFgCartList.visibility = View.GONE
            tvTitleFgCartList.text = resources.getString(R.string.hint_cart)
            tvPlaceOrderFgCart.text = resources.getString(R.string.placeorder)
            arrayCartList = arrayListOf()
            isFromCart = true
            tvCartCountFgCartList = view.findViewById(R.id.tvCartCountFgCartList)
            tvTotalPriceFgCart = view.findViewById(R.id.tvTotalPriceFgCart)
            tvGrandTotalFgCart = view.findViewById(R.id.tvGrandTotalFgCart)
            cvCartPriceDetails = view.findViewById(R.id.cvCartPriceDetails)
            llRemark = view.findViewById(R.id.llRemarkFgCartList)
            edtRemark = view.findViewById(R.id.edtRemarkFgCartList)
            rvCartListFgCartList = view.findViewById(R.id.rvCartListFgCartList)
            val layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            rvCartListFgCartList.layoutManager = layoutManager
            rvCartListFgCartList.isNestedScrollingEnabled = false

            tvPlaceOrderFgCart.setOnClickListener(this)
            // isFromCart is true at this point, so the reply fills the cart adapter and the price
            // labels.
            callCartCataListService(createCartJson(), isFromCart)
        }
    }

    /**
     * Builds the summary request body. Both modes send UserId read fresh from preferences; only
     * cart mode adds WithOutLoginGuid, which is empty for a logged-in user and otherwise the
     * stored GUID, or empty if none is stored. A JSON error is printed and whatever was already
     * put is still returned.
     */
    private fun createCartJson(): String {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("UniqueAppKey", "UNIQUE_APP_KEY_PLACEHOLDER")

            if (userType.equals("SALESMAN", ignoreCase = true)) {
                jsonObject.put("UserId", pref.getInt("UserId", 0))
            } else {
                jsonObject.put("UserId", pref.getInt("UserId", 0))
                val isLoggedIn: Boolean = CommonUtilities.checkForLogin(requireContext())
                val withOutLoginGuid: String? = if (isLoggedIn) {
                    ""
                } else {
                    pref.getString("GUID", "")
                }
                jsonObject.put("WithOutLoginGuid", withOutLoginGuid)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return jsonObject.toString()
    }

    /**
     * Posts the summary request and rebuilds the list for the mode given by fromCart; the dialog
     * shown here is dismissed inside each handled branch below.
     */
    private fun callCartCataListService(jsonData: String, fromCart: Boolean) {
        val mUrl = CommonUtilities.url + "App_CartSummary"
        val dialog: Dialog = CustomProgressDialog.progressDialogShow(requireContext())

        val postReq: JsonObjectUTF8 =
            object : JsonObjectUTF8(Request.Method.POST, mUrl, null,
                Response.Listener { response ->
                    try {

                        // The mode's list field is replaced with a new empty list before parsing,
                        // so if parsing throws, the field is empty while the adapter keeps the
                        // rows it already had.
                        if (fromCart) {
                            arrayCartList = arrayListOf()
                        } else {
                            arrayCatalogList = arrayListOf()
                        }
                        when (response.getString("ResponseCode")) {
                            CommonConstants.RespCode111 -> {
                                /*When data successfully retrieve*/
                                val responseData = response.getJSONObject("ResponseData")

                                // Style holds the rows and dtnew the summary; getJSONArray throws
                                // if either key is missing, which lands in the catch below, where
                                // the dialog is dismissed and nothing else changes.
                                val styleArray = responseData.getJSONArray("Style")
                                val dtnewArray = responseData.getJSONArray("dtnew")

                                val styleType = object : TypeToken<ArrayList<CartListClass.Style>>() {}.type
                                val dtnewType = object : TypeToken<ArrayList<CartListClass.Dtnew>>() {}.type

                                // Both lists are filled from the same Style array whatever the
                                // mode, so after success either field holds the current rows.
                                arrayCartList = Gson().fromJson(styleArray.toString(), styleType)
                                arrayCartListSummery = Gson().fromJson(dtnewArray.toString(), dtnewType)

                                arrayCatalogList = Gson().fromJson(styleArray.toString(), styleType)

                                dialog.dismiss()

                                // Only the first dtnew row is used, and an empty summary array
                                // makes index 0 throw into the catch after the dialog is already
                                // dismissed. Example: a summaryTotal of 1500 and a summaryGrandAmt
                                // of 1770 set totalPrice to 1500.0 and grandTotal to 1770.0, show
                                // both through formattedCurrency, and keep them for onClick.
                                if (fromCart) {
                                    cvCartPriceDetails.visibility = View.GONE
                                    llRemark.visibility = View.VISIBLE
                                    adapterCartList = AdapterCartList(requireContext(), arrayCartList, this)
                                    rvCartListFgCartList.adapter = adapterCartList

                                    // The count is the number of Style rows, while items takes the
                                    // summary's qty as the server sends it.
                                    tvCartCountFgCartList.text = arrayCartList.size.toString()

                                    tvTotalPriceFgCart.text = CommonUtilities.formattedCurrency(
                                        requireContext(),
                                        arrayCartListSummery[0].summaryTotal.toDouble()
                                    )
                                    tvGrandTotalFgCart.text = CommonUtilities.formattedCurrency(
                                        requireContext(),
                                        arrayCartListSummery[0].summaryGrandAmt.toDouble()
                                    )
                                    items = arrayCartListSummery[0].qty
                                    totalPrice = arrayCartListSummery[0].summaryTotal.toDouble()
                                    grandTotal = arrayCartListSummery[0].summaryGrandAmt.toDouble()
                                } else {
                                    // Catalogue mode sets only the count and the adapter, because
                                    // the price views are not bound in this mode.
                                    tvCartCountFgCartList.text = arrayCatalogList.size.toString()
                                    adapterCatalogList = AdapterCatalogList(requireContext(), arrayCatalogList, this)
                                    rvCatalogListFgCartList.adapter = adapterCatalogList
                                }

                            }
                            // On this code the mode's list is replaced with an empty adapter, so
                            // earlier rows disappear from the screen.
                            CommonConstants.RespCode222 -> {
                                dialog.dismiss()
                                if (fromCart) {
                                    CustomToast.toast(requireContext(), "Error in fetching order")
                                    arrayCartList = arrayListOf()
                                    adapterCartList = AdapterCartList(requireContext(), arrayCartList, this)
                                    rvCartListFgCartList.adapter = adapterCartList
                                } else {
                                    CustomToast.toast(requireContext(), "Error in fetching catalogue")
                                    arrayCatalogList = arrayListOf()
                                    adapterCatalogList = AdapterCatalogList(requireContext(), arrayCatalogList, this)
                                    rvCatalogListFgCartList.adapter = adapterCatalogList
                                }
                            }
                            // Here ResponseData is a message string rather than an object; it is
                            // shown as a toast and the mode's list is emptied.
                            CommonConstants.RespCode333 -> {
                                dialog.dismiss()
                                val msg = response.getString("ResponseData")
                                CustomToast.toast(requireContext(), msg)
                                if (fromCart) {
                                    arrayCartList = arrayListOf()
                                    adapterCartList = AdapterCartList(requireContext(), arrayCartList, this)
                                    rvCartListFgCartList.adapter = adapterCartList
                                } else {
                                    arrayCatalogList = arrayListOf()
                                    adapterCatalogList = AdapterCatalogList(requireContext(), arrayCatalogList, this)
                                    rvCatalogListFgCartList.adapter = adapterCatalogList
                                }
                                // Only this exact message, ignoring case, sends the user back, so
                                // a reload that finds an empty cart closes the screen; any other
                                // message keeps it open.
                                if (msg.equals("There are no data in cart.", ignoreCase = true)) {
                                    requireActivity().onBackPressed()
                                }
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
                // The request body is null; the JSON payload travels in the custom "data" header
                // next to a content type and a Content-Length of 0. Each of the service methods
                // below sends its payload the same way.
                override fun getHeaders(): Map<String, String> {
                    val headers: MutableMap<String, String> = HashMap()
                    headers["Content-Type"] = "application/json; charset=utf-8"
                    headers["Content-Length"] = 0.toString()
                    headers["data"] = jsonData
                    return headers
                }
            }
        // The retry policy comes from the shared helper, and the request goes to the app-wide
        // Volley queue, which runs the listeners on the main thread.
        postReq.retryPolicy = CommonUtilities.getDefaultRetryPolicy()
        // Adding request to request queue
        VolleySingleton.getInstance(requireContext()).addToRequestQueue(postReq)
    }

    /**
     * Only the place-order button is handled. A connectivity status of 0 opens NoInternetActivity
     * instead, and any exception, including a failed cast to HomeActivity, is printed and dropped.
     */
    override fun onClick(v: View) {
        try {
            val id = v.id
            if (NetworkUtil.getConnectivityStatus(requireContext()) != 0) {
                when (id) {
                    R.id.tvPlaceOrderFgCart -> {
                        // Cart mode stores the totals as strings for the next screen, for example
                        // totalPrice 1500.0 becomes "1500.0". apply() writes to disk in the
                        // background but updates the in-memory preferences at once, so the address
                        // fragment can read them right away.
                        if (isFromCart) {
                            val editor = pref.edit()
                            editor.putString("TotalPrice", totalPrice.toString())
                            editor.putString("GrandTotal", grandTotal.toString())
                            editor.putString("TotalItems", items.toString())
                            editor.apply()
                            (activity as HomeActivity).openAddressFragment()
                        } else {
                            // Catalogue mode needs a non-empty name; a name of only spaces passes
                            // this check.
                            if (etCatalogName.text.toString().isNotEmpty()) {
                                callCatalogService(createCatalogJson())
                            } else {
                                CustomToast.toast(requireContext(), "You have to give Catalogue Name!")
                            }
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
     * Builds the checkout payload for callCheckoutService from the cached userId and currencyNo
     * plus the given remark text; a JSON error is printed and the partly filled object is
     * returned.
     */
    private fun createPaymentJson(remark: String): String {
        val json = JSONObject()
        try {
            json.put("UniqueAppKey", "UNIQUE_APP_KEY_PLACEHOLDER")
            json.put("UserId", userId)
            json.put("CurrencyNo", currencyNo)
            json.put("Remarks", remark)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return json.toString()
    }

    /**
     * Unlike the other builders, this returns an empty string if building fails rather than a
     * partly filled object; the name is read from the field again at this point.
     */
    private fun createCatalogJson(): String {
        val json: String
        try {
            val jsonObject = JSONObject()
            jsonObject.put("UniqueAppKey", "UNIQUE_APP_KEY_PLACEHOLDER")
            jsonObject.put("CatalogTitle", etCatalogName.text.toString())
            jsonObject.put("UserId", userId)
            json = jsonObject.toString()
        } catch (e: Exception) {
            e.printStackTrace()
            return ""
        }
        return json
    }

    /**
     * Posts the order. On success it shows a thank-you toast, dismisses the dialog and asks
     * HomeActivity to open order history with the back stack cleared; the failure codes only show
     * a toast and leave the screen as it is.
     */
    private fun callCheckoutService(checkoutJson: String) {
        val mUrl = CommonUtilities.url + "App_PlaceOrder"
        val dialog: Dialog = CustomProgressDialog.progressDialogShow(requireContext())

        val postReq: JsonObjectUTF8 =
            object : JsonObjectUTF8(Request.Method.POST, mUrl, null,
                Response.Listener { response ->
                    try {
                        when (response.getString("ResponseCode")) {
                            CommonConstants.RespCode111 -> {
                                CustomToast.toast(requireContext(), "Thank you for shopping with us.\nYour Order is placed successfully.")
                                if (dialog.isShowing) {
                                    dialog.dismiss()
                                }
                                (activity as HomeActivity).openOrderHistoryClearBackStackFragment()
                            }
                            CommonConstants.RespCode222 -> {
                                if (dialog.isShowing) {
                                    dialog.dismiss()
                                }
                                CustomToast.toast(requireContext(), "Error in placing order please try again!.")
                            }
                            CommonConstants.RespCode333 -> {
                                if (dialog.isShowing) {
                                    dialog.dismiss()
                                }
                                // For this code ResponseData is the server's message text, shown
                                // as it is.
                                CustomToast.toast(requireContext(), response.getString("ResponseData"))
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
                override fun getHeaders(): Map<String, String> {
                    val params: MutableMap<String, String> = HashMap()
                    params["Content-Type"] = "application/json; charset=utf-8"
                    params["Content-Length"] = 0.toString()
                    params["data"] = checkoutJson
                    return params
                }
            }
        postReq.retryPolicy = CommonUtilities.getDefaultRetryPolicy()
        // Adding request to request queue
        VolleySingleton.getInstance(requireContext()).addToRequestQueue(postReq)
    }

    /**
     * Posts the catalogue payload; on success HomeActivity.clearCatalogOpenAssign takes over
     * navigation, while the other codes only show a toast, so the typed name stays in the field.
     */
    private fun callCatalogService(catalog: String) {
        val mUrl = CommonUtilities.url + "App_GenerateCatalog"
        val dialog: Dialog = CustomProgressDialog.progressDialogShow(requireContext())

        val postReq: JsonObjectUTF8 =
            object : JsonObjectUTF8(Request.Method.POST, mUrl, null,
                Response.Listener { response ->
                    try {
                        when (response.getString("ResponseCode")) {
                            CommonConstants.RespCode111 -> {
                                dialog.dismiss()
                                CustomToast.toast(requireContext(), "Catalogue generated successfully.")
                                (activity as HomeActivity).clearCatalogOpenAssign()
                            }
                            CommonConstants.RespCode222 -> {
                                dialog.dismiss()
                                CustomToast.toast(requireContext(), "Error in generate catalogue please try again!")
                            }
                            CommonConstants.RespCode333 -> {
                                dialog.dismiss()
                                CustomToast.toast(requireContext(), response.getString("ResponseData"))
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
                override fun getHeaders(): Map<String, String> {
                    val params: MutableMap<String, String> = HashMap()
                    params["Content-Type"] = "application/json; charset=utf-8"
                    params["Content-Length"] = 0.toString()
                    params["data"] = catalog
                    return params
                }
            }
        postReq.retryPolicy = CommonUtilities.getDefaultRetryPolicy()
        // Adding request to request queue
        VolleySingleton.getInstance(requireContext()).addToRequestQueue(postReq)
    }


    /**
     * Handles row events from the adapters: mType 0 removes the row at mPos from the current
     * mode's list, 1 sends the quantity mQty for row mPos of arrayCartList, and 2 opens the detail
     * screen in cart mode only; any other mType does nothing. mPos indexes the list as last built
     * from the server, so an out-of-range position throws and is printed.
     */
    override fun onMethodItemQtyCallback(mPos: Int, mType: Int, mQty: Int) {
        try {
            if (NetworkUtil.getConnectivityStatus(requireContext()) != 0) {
				// Example: mType 0 with mPos 2 in catalogue mode takes arrayCatalogList[2] and
				// sends its orderWishlistId to the remove service.
				if(mType==0){
					val style: CartListClass.Style
					if(isFromCart){
						style =  arrayCartList[mPos]
						callDeleteFromCartService(createDeleteJson(style,mType))
					}else{
						style =  arrayCatalogList[mPos]
						callDeleteFromCartService(createDeleteJson(style,mType))
					}
				}else if(mType==1){
					val style: CartListClass.Style = arrayCartList[mPos]
					callQtyUpdateCartService(createUpdateCartJson(style, mQty))
				}else if(mType==2){
					if(isFromCart) {
						val style: CartListClass.Style = arrayCartList[mPos]
						openProductDetailFragBundle(style, mPos)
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
     * Identifies the row by orderWishlistId and sends the quantity exactly as the adapter passed
     * it.
     */
    private fun createUpdateCartJson(style: CartListClass.Style, mQty: Int): String {
        val json = JSONObject()
        try {
            json.put("UniqueAppKey", "UNIQUE_APP_KEY_PLACEHOLDER")
            json.put("OrderWishlistId", style.orderWishlistId)
            json.put("Qty", mQty)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return json.toString()
    }

    /**
     * Posts a quantity change; success reloads the summary in the current mode and asks
     * HomeActivity to refresh its cart count, while the failure codes only show a toast.
     */
    private fun callQtyUpdateCartService(updateJson: String) {
        val mUrl = CommonUtilities.url + "App_CartQtyUpdate"
        val dialog: Dialog = CustomProgressDialog.progressDialogShow(requireContext())

        val postReq: JsonObjectUTF8 =
            object : JsonObjectUTF8(Request.Method.POST, mUrl, null,
                Response.Listener { response ->
                    try {
                        when (response.getString("ResponseCode")) {
                            CommonConstants.RespCode111 -> {
                                dialog.dismiss()
                                // The dialog is dismissed first because the reload shows a dialog
                                // of its own; the reload is queued before the cart-count request,
                                // and each handles its own reply.
                                callCartCataListService(createCartJson(),isFromCart)
                                (activity as HomeActivity).loadCartCount((activity as HomeActivity).createCartWishListCountJson())
                            }
                            CommonConstants.RespCode222 -> {
                                dialog.dismiss()
                                CustomToast.toast(requireContext(), "Something went wrong! Please try again!")
                            }
							CommonConstants.RespCode333->{
								dialog.dismiss()
								CustomToast.toast(requireContext(), response.getString("ResponseData"))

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
                override fun getHeaders(): Map<String, String> {
                    val params: MutableMap<String, String> = HashMap()
                    params["Content-Type"] = "application/json; charset=utf-8"
                    params["Content-Length"] = 0.toString()
                    params["data"] = updateJson
                    return params
                }
            }
        postReq.retryPolicy = CommonUtilities.getDefaultRetryPolicy()
        // Adding request to request queue
        VolleySingleton.getInstance(requireContext()).addToRequestQueue(postReq)
    }

    /**
     * Type carries mType, which its one caller always passes as 0, and UserId is read from
     * preferences again rather than taken from the cached field.
     */
    private fun createDeleteJson(style: CartListClass.Style, mType: Int) : String  {
        val json = JSONObject()
        try {
            json.put("UniqueAppKey", "UNIQUE_APP_KEY_PLACEHOLDER")
            json.put("Type", mType)
            json.put("OrderWishlistId", style.orderWishlistId)
            json.put("UserId", pref.getInt("UserId", 0))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return json.toString()
    }

	/**
	 * Posts a row removal; success shows a toast, reloads the current mode's list and refreshes
	 * HomeActivity's cart count. If that reload replies with the no-data message, the screen goes
	 * back, so removing the last row closes the cart.
	 */
	private fun callDeleteFromCartService(deleteJson: String) {
	        val mUrl = CommonUtilities.url + "App_RemoveFromCart"
	        val dialog: Dialog = CustomProgressDialog.progressDialogShow(requireContext())

	        val postReq: JsonObjectUTF8 =
	            object : JsonObjectUTF8(Request.Method.POST, mUrl, null,
	                Response.Listener { response ->
	                    try {
	                        when (response.getString("ResponseCode")) {
	                            CommonConstants.RespCode111 -> {
	                                dialog.dismiss()
                                    CustomToast.toast(requireContext(), "Product removed successfully.")
                                    callCartCataListService(createCartJson(),isFromCart)
	                                (activity as HomeActivity).loadCartCount((activity as HomeActivity).createCartWishListCountJson())
	                            }
	                            CommonConstants.RespCode222 -> {
	                                dialog.dismiss()
	                                CustomToast.toast(requireContext(), "Something went wrong! Please try again!.")
	                            }
	                            CommonConstants.RespCode333 -> {
	                                dialog.dismiss()
	                                CustomToast.toast(requireContext(), response.getString("ResponseData"))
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
	                override fun getHeaders(): Map<String, String> {
	                    val params: MutableMap<String, String> = HashMap()
	                    params["Content-Type"] = "application/json; charset=utf-8"
	                    params["Content-Length"] = 0.toString()
	                    params["data"] = deleteJson
	                    return params
	                }
	            }
	        postReq.retryPolicy = CommonUtilities.getDefaultRetryPolicy()
	        // Adding request to request queue
	        VolleySingleton.getInstance(requireContext()).addToRequestQueue(postReq)
    }

    /**
     * Packs the row's order ids, base metal and stone ids, item type, wishlist id and quantity
     * into a bundle for HomeActivity.openProductDetailFragment, together with a ProductSwipeClass
     * and the row position; any exception, including a failed cast, is printed and dropped.
     */
    private fun openProductDetailFragBundle(style: CartListClass.Style, mPos: Int) {
        try {
            val psc = ProductSwipeClass()
            psc.collectionNo = ""
            psc.categoryNo = ""
            psc.fromPrice = "-1"
            psc.toPrice = "-1"
            psc.diaWtFrom = -1.0
            psc.diaWtTo = -1.0
            psc.itemInStockId = ""
            psc.searchText = ""
            // The ProductSwipeClass fields get the same fixed values on every call, whichever row
            // was tapped.
            psc.sortBy = 1

            val bundle = Bundle()
            // The IsFrom tag follows isFromCart, so the detail screen receives "IsFromCart" when
            // opened from cart mode.
            if (isFromCart) {
                bundle.putString("IsFrom", "IsFromCart")
            } else {
                bundle.putString("IsFrom", "IsFromCatalog")
            }
            bundle.putString("OrderUniqueId", style.orderUniqueId.toString())
            bundle.putString("OrderItemUniqueId", style.orderItemUniqueId.toString())
            bundle.putString("BaseMetalId", style.baseMetalId.toString())
            bundle.putString("BaseStoneId", style.baseStoneId.toString())
            bundle.putString("OrderItemType", style.itemType)
            bundle.putString("OrderWishListId", style.orderWishlistId)
            bundle.putInt("Quantity", style.cartItemQty)
            // Size fields are fixed at "0" and empty, PageNo is always 1, and CurrentPosition is
            // the tapped row's index in arrayCartList.
            bundle.putString("ProductSizeId", "0")
            bundle.putString("ProductSizeName", "")
            bundle.putInt("CurrentPosition", mPos)
            bundle.putInt("PageNo", 1)
            bundle.putParcelable("ProductSwipeClass", psc)
            (activity as HomeActivity).openProductDetailFragment(bundle)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
