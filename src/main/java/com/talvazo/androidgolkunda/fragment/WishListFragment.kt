/*
 * Shows the stored user's wish list and lets a row be removed or moved to the cart, using Volley
 * POST requests. onCreateView calls initViews, which reads UserId from the default shared
 * preferences, sets up a vertical RecyclerView and sends the summary request. The summary
 * request's success listener fills arrayWishlist and builds AdapterWishList with this fragment as
 * its callback. Row actions come back through onMethodItemTypeCallback, which checks connectivity
 * and picks the delete or add-to-cart request by type. Each request shows a progress dialog that
 * its listeners close, and a create...Json helper builds each payload before sending.
 */
package com.talvazo.androidgolkunda.fragment

import android.content.Intent
import android.content.SharedPreferences
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.Response
import com.bumptech.glide.Glide
import com.talvazo.androidgolkunda.R
import com.talvazo.androidgolkunda.activity.HomeActivity
import com.talvazo.androidgolkunda.activity.NoInternetActivity
import com.talvazo.androidgolkunda.adapter.AdapterWishList
import com.talvazo.androidgolkunda.common.CommonConstants
import com.talvazo.androidgolkunda.common.CommonUtilities
import com.talvazo.androidgolkunda.common.NetworkUtil
import com.talvazo.androidgolkunda.custom.CustomProgressDialog
import com.talvazo.androidgolkunda.custom.CustomToast
import com.talvazo.androidgolkunda.interfaces.AdapterItemTypeCallback
import com.talvazo.androidgolkunda.model.WishListClass
import com.talvazo.androidgolkunda.volley.JsonObjectUTF8
import com.talvazo.androidgolkunda.volley.VolleySingleton
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import org.json.JSONObject
import java.lang.reflect.Type

class WishListFragment : Fragment(), AdapterItemTypeCallback {

    /**
     * Holds the rows parsed from the summary response and is replaced on each load. Row actions
     * index it by adapter position, so removals here must stay in step with the adapter's
     * notifications.
     */
    lateinit var arrayWishlist: ArrayList<WishListClass>
    /**
     * Assigned only when the loaded list is non-empty. The delete listener notifies it after
     * removing a row.
     */
    lateinit var wishlistadapter: AdapterWishList
    lateinit var tvWishlistCountFgWishList: AppCompatTextView
    lateinit var rvWishListFgWishList: RecyclerView
    private lateinit var pref: SharedPreferences
    /**
     * Read from the UserId preference in initViews and 0 when that key is absent. Sent in both the
     * summary and the add-to-cart payloads.
     */
    private var userId:Int = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_wish_list, container, false)
        initViews(view)

        // Clear Glide's disk cache off the main thread
        Thread(object : Runnable {
            override fun run() {
                synchronized(this) {
                    try {
                        // Glide requires clearDiskCache to run off the main thread, hence the
                        // separate Thread. requireContext is evaluated when the thread runs, not
                        // when it is started.
                        Glide.get(requireContext()).clearDiskCache()
                    } catch (e: InterruptedException) {
                        e.printStackTrace()
                    }
                }
            }
        }).start()
        return view
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Detaching and re-attaching the same fragment destroys and recreates its view, so
        // onCreateView runs again. The layout is re-inflated for the new orientation and the wish
        // list is fetched anew. Exceptions from the transaction are only printed.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE || newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            try {
                requireActivity().supportFragmentManager.beginTransaction().detach(this).attach(this).commit()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun initViews(view: View) {
        pref = PreferenceManager.getDefaultSharedPreferences(context)
        // Missing key yields 0, which is then sent as the user id.
        userId = pref.getInt("UserId",0)
        arrayWishlist = ArrayList()

        tvWishlistCountFgWishList = view.findViewById(R.id.tvWishlistCountFgWishList)
        rvWishListFgWishList = view.findViewById(R.id.rvWishListFgWishList)
        val verticalLayoutmanager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        rvWishListFgWishList.layoutManager = verticalLayoutmanager
        // Turned off so the list does not take part in nested scrolling with a scrolling parent.
        rvWishListFgWishList.isNestedScrollingEnabled = false

        // The request starts as soon as the views are bound, so every view creation, including the
        // one after a configuration change, triggers a fresh load.
        loadwishlistdata(createWishListJson())
    }

    private fun createWishListJson(): String {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("UniqueAppKey", "YOUR_UNIQUE_APP_KEY")
            // The summary payload carries only the app key and the user id.
            jsonObject.put("UserId",userId)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return jsonObject.toString()
    }

    private fun loadwishlistdata(jsonData: String) {
        val url = CommonUtilities.getUrl() + "App_WishlistSummary"
        // Shown before the request is queued; each listener branch closes it.
        val customDialog = CustomProgressDialog.progressDialogShow(requireContext())

        val jsonObjectRequest: JsonObjectUTF8 = object : JsonObjectUTF8(
            Method.POST, url, null,
            Response.Listener { response ->
                val resCode = response.getString("ResponseCode")
                // ResponseCode is compared with three CommonConstants values. Only the RespCode111
                // branch parses ResponseData as an array, while RespCode333 reads it as a message
                // string.
                if (resCode == CommonConstants.RespCode111) {
                    val dataResponse = response.getJSONArray("ResponseData")
                    // The TypeToken keeps the generic list type at runtime, so Gson builds
                    // WishListClass objects instead of a raw list of maps.
                    val listType: Type = object : TypeToken<ArrayList<WishListClass?>?>() {}.type

                    arrayWishlist = Gson().fromJson(dataResponse.toString(), listType)
                    customDialog.dismiss()
                    // For example, three items set the counter text to "3" and attach a new
                    // adapter. An empty array leaves the counter and adapter untouched and only
                    // shows a toast.
                    if (arrayWishlist.size > 0) {
                        tvWishlistCountFgWishList.text = arrayWishlist.size.toString()
                        wishlistadapter =
                            AdapterWishList(requireContext(), arrayWishlist, this@WishListFragment)
                        rvWishListFgWishList.adapter = wishlistadapter
                    } else {
                        CustomToast.toast(requireContext(), "WishList is empty!")
                    }
                    if (customDialog.isShowing) {
                        customDialog.dismiss()
                    }
                } else if (resCode == CommonConstants.RespCode222) {
                    if (customDialog.isShowing) {
                        customDialog.dismiss()
                    }
                    CustomToast.toast(requireContext(), "Something went wrong please try again!.")

                } else if (resCode == CommonConstants.RespCode333) {
                    if (customDialog.isShowing) {
                        customDialog.dismiss()
                    }
                    // For this code, ResponseData holds a message that is shown as-is.
                    val resData = response.getString("ResponseData")
                    CustomToast.toast(requireContext(), resData)

                }
            },
            Response.ErrorListener { error ->
                error.printStackTrace()
                // Network or parse errors only close the dialog; the user sees no message.
                if (customDialog.isShowing) {
                    customDialog.dismiss()
                }
            }) {

            // The request body is null, so the JSON payload travels in a "data" header next to a
            // Content-Length of 0.
            override fun getHeaders(): MutableMap<String, String> {
                val params: MutableMap<String, String> = HashMap()
                params["Content-Type"] = "application/json; charset=UTF-8"
                params["Content-Length"] = "0"
                params["data"] = jsonData
                return params
            }
        }
        // Timeout and retry settings come from CommonUtilities, shared with the other two
        // requests.
        jsonObjectRequest.retryPolicy = CommonUtilities.getDefaultRetryPolicy()
        VolleySingleton.getInstance(requireContext()).addToRequestQueue(jsonObjectRequest)
    }

    override fun onMethodItemTypeCallback(mPos: Int, mType: Int) {
        try {
            // mPos indexes arrayWishlist directly. An out-of-range position throws, and the catch
            // below swallows it.
            val wlc: WishListClass = arrayWishlist[mPos]

            if (context != null) {
                // A status of 0 is treated as offline and opens NoInternetActivity instead of
                // calling a service.
                if (NetworkUtil.getConnectivityStatus(requireContext()) != 0) {

                    // mType 0 removes the row and 1 copies it to the cart; any other value does
                    // nothing.
                    if (mType == 0) {
                        callDeleteFromWishListService(createDeleteFromWishListJson(wlc), mPos)
                    } else if (mType == 1) {
                        callAddToCartService(createAddToCartJson(wlc))
                    }

                } else {
                    val intent = Intent(context, NoInternetActivity::class.java)
                    startActivity(intent)
                }
            } else {
                val intent = Intent(context, NoInternetActivity::class.java)
                startActivity(intent)
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun createDeleteFromWishListJson(wc: WishListClass): String {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("UniqueAppKey", "YOUR_UNIQUE_APP_KEY")
            // The server identifies the row to delete by its orderWishlistId alone.
            jsonObject.put("OrderWishlistId",wc.orderWishlistId)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return jsonObject.toString()

    }

    /**
     * position is the row index removed locally once the server confirms the delete.
     */
    private fun callDeleteFromWishListService(jsonData: String, position: Int) {
        val url = CommonUtilities.getUrl() + "App_RemoveFromWishlist"
        val customDialog = CustomProgressDialog.progressDialogShow(requireContext())

        val jsonObjectRequest: JsonObjectUTF8 = object : JsonObjectUTF8(
            Method.POST, url, null,
            Response.Listener { response ->

                try {
                    val resCode = response.getString("ResponseCode")
                    when (resCode) {
                        CommonConstants.RespCode111 -> {
                            if (customDialog.isShowing) {
                                customDialog.dismiss()
                            }
                            CustomToast.toast(requireContext(), "Product deleted successfully.")
                            // Local removal happens only on success, so a failed call leaves the
                            // list intact. With five rows and position 2, removeAt leaves four,
                            // and notifyItemRemoved(2) animates the gap. notifyItemRangeChanged(2,
                            // 2) then rebinds rows 2 and 3 so their stored positions match
                            // arrayWishlist again.
                            arrayWishlist.removeAt(position)
                            wishlistadapter.notifyItemRemoved(position)
                            wishlistadapter.notifyItemRangeChanged(position, arrayWishlist.size - position)
                            // The counter text and then HomeActivity's wish-list count are
                            // refreshed. If the host is not a HomeActivity, the cast throws and
                            // the catch below handles it.
                            tvWishlistCountFgWishList.text = arrayWishlist.size.toString()
                            (activity as HomeActivity).loadWishListCount(
                                (activity as HomeActivity).createCartWishListCountJson()
                            )
                        }
                        CommonConstants.RespCode222 -> {
                            customDialog.dismiss()
                            CustomToast.toast(
                                requireContext(),
                                "Something went wrong please try again!."
                            )

                        }
                        CommonConstants.RespCode333 -> {
                            customDialog.dismiss()
                            val responseData = response.getString("ResponseData")
                            CustomToast.toast(requireContext(), responseData)

                        }
                    }

                } catch (e: Exception) {
                    // Any exception in this listener, such as a missing key or a failed cast, is
                    // printed and only closes the dialog.
                    e.printStackTrace()
                    if (customDialog.isShowing) {
                        customDialog.dismiss()
                    }
                }
            },
            Response.ErrorListener { error ->
                error.printStackTrace()
                if (customDialog.isShowing) {
                    customDialog.dismiss()
                }
            }) {

            override fun getHeaders(): MutableMap<String, String> {
                val params: MutableMap<String, String> = HashMap()
                params["Content-Type"] = "application/json; charset=utf-8"
                params["Content-Length"] = "0"
                params["data"] = jsonData
                return params
            }
        }
        jsonObjectRequest.retryPolicy = CommonUtilities.getDefaultRetryPolicy()
        VolleySingleton.getInstance(requireContext()).addToRequestQueue(jsonObjectRequest)
    }

    private fun createAddToCartJson(wc: WishListClass): String {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("UniqueAppKey", "YOUR_UNIQUE_APP_KEY")
            // Both ids of the row go to the server so it can find the wish-list entry and the item
            // to add.
            jsonObject.put("OrderWishlistId",wc.orderWishlistId)
            jsonObject.put("OrderItemUniqueId",wc.orderItemUniqueId)
            // If CommonUtilities.checkForLogin returns false, the stored GUID preference is sent,
            // or an empty string when the preference is missing. Otherwise an empty string is sent
            // and the request relies on UserId.
            val withOutLoginGuid : String?=if(!CommonUtilities.checkForLogin(requireContext())){ pref.getString("GUID", "")} else{""}
            jsonObject.put("WithOutLoginGuid",withOutLoginGuid)
            jsonObject.put("UserId",userId)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return jsonObject.toString()
    }

    private fun callAddToCartService(jsonData: String) {
        // Unlike delete, this endpoint leaves the wish list unchanged locally on success.
        val url = CommonUtilities.getUrl() + "App_AddToCart_FromWishlist"
        val customDialog = CustomProgressDialog.progressDialogShow(requireContext())

        val jsonObjectRequest: JsonObjectUTF8 = object : JsonObjectUTF8(
                Method.POST,url,null,
                Response.Listener { response ->
                    try {
                        val resCode = response.getString("ResponseCode")
                        when (resCode) {
                            CommonConstants.RespCode111 -> {
                                if (customDialog.isShowing) {
                                    customDialog.dismiss()
                                }
                                // Only HomeActivity's cart count is reloaded; arrayWishlist and
                                // the wish-list counter are not touched.
                                CustomToast.toast(requireContext(), "Product added to Cart..")
                                (activity as HomeActivity).loadCartCount(
                                    (activity as HomeActivity).createCartWishListCountJson()
                                )
                            }
                            CommonConstants.RespCode222 -> {
                                customDialog.dismiss()
                                CustomToast.toast(
                                    requireContext(),
                                    "Something went wrong please try again!."
                                )
                            }
                            CommonConstants.RespCode333 -> {
                                customDialog.dismiss()
                                val responseData = response.getString("ResponseData")
                                CustomToast.toast(requireContext(), responseData)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        if (customDialog.isShowing) {
                            customDialog.dismiss()
                        }
                    }
                },
                Response.ErrorListener { error ->
                    error.printStackTrace()
                    if (customDialog.isShowing) {
                        customDialog.dismiss()
                    }
                }) {

            // Headers come from CommonUtilities.getHeaders with the payload and an empty second
            // argument, instead of the inline map used by the other two requests.
            override fun getHeaders(): MutableMap<String, String> =  CommonUtilities.getHeaders(jsonData,"")
        }
        jsonObjectRequest.retryPolicy = CommonUtilities.getDefaultRetryPolicy()
        VolleySingleton.getInstance(requireContext()).addToRequestQueue(jsonObjectRequest)
    }
}
