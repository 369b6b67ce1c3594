/*
 * Shows the lines of one placed order. onCreateView reads the arguments, fills the two header
 * texts and queues one POST to App_OrderDetail, whose JSON is handed to CommonUtilities.getHeaders
 * under the key "data". The response's ResponseCode chooses the outcome: RespCode111 parses
 * ResponseData into MyOrderDetails and binds its style list, RespCode333 shows the server's text,
 * and anything else shows a fixed error. The progress dialog opened before queueing is closed by
 * whichever listener runs.
 */
package com.talvazo.androidgolkunda.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.google.gson.Gson
import com.talvazo.androidgolkunda.R
import com.talvazo.androidgolkunda.adapter.AdapterOrderDetailList
import com.talvazo.androidgolkunda.common.CommonConstants
import com.talvazo.androidgolkunda.common.CommonUtilities
import com.talvazo.androidgolkunda.custom.CustomProgressDialog
import com.talvazo.androidgolkunda.custom.CustomToast
import com.talvazo.androidgolkunda.model.MyOrderDetails
import com.talvazo.androidgolkunda.volley.JsonObjectUTF8
import com.talvazo.androidgolkunda.volley.VolleySingleton

import org.json.JSONObject

/**
 * Items of one placed order, opened from a row of the order history with OrderId, OrderNo,
 * OrderDate and CurrencyCode.
 */
class OrderDetailsListFragment : Fragment() {
    private lateinit var rvOrderDetail: RecyclerView
    private lateinit var tvNoData: AppCompatTextView
    /**
     * Read from the arguments before the request is queued, so the adapter built later in the
     * response listener receives it.
     */
    private var currencyCode = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_order_details_list, container, false)
        // requireArguments throws when the fragment has no Bundle; missing keys inside it fall
        // back to "".
        val args = requireArguments()
        currencyCode = args.getString("CurrencyCode", "")
        view.findViewById<AppCompatTextView>(R.id.tvOrderNoFgOrderDetail).text =
            "Order No : " + CommonUtilities.getLastBitFromUrl(args.getString("OrderNo", ""))
        view.findViewById<AppCompatTextView>(R.id.tvOrderDateFgOrderDetail).text = "Order Date : " + args.getString("OrderDate", "")
        tvNoData = view.findViewById(R.id.tvNoDataFgOrderDetail)
        rvOrderDetail = view.findViewById(R.id.rvOrderDetailFgOrderDetail)
        rvOrderDetail.layoutManager = LinearLayoutManager(requireContext())
        // Both views the listener writes to are assigned above, because the request is queued
        // before the view is returned.
        loadOrderDetail(createOrderDetailJson(args.getString("OrderId", "")))
        return view
    }

    private fun createOrderDetailJson(orderId: String): String {
        val jsonObject = JSONObject()
        try {
            val pref = PreferenceManager.getDefaultSharedPreferences(requireContext())
            jsonObject.put("UniqueAppKey", CommonConstants.UniqueAppKey)
            // UserId 0 is sent when none is stored.
            jsonObject.put("UserId", pref.getInt("UserId", 0))
            jsonObject.put("OrderId", orderId)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // If a put throws, the keys added before it are still sent.
        return jsonObject.toString()
    }

    private fun loadOrderDetail(orderDetailJson: String) {
        val progressDialog = CustomProgressDialog.progressDialogShow(requireContext())
        val request: JsonObjectUTF8 = object : JsonObjectUTF8(Request.Method.POST, CommonUtilities.getUrl() + "App_OrderDetail", null,
            Response.Listener { response: JSONObject ->
                try {
                    when (response.getString("ResponseCode")) {
                        CommonConstants.RespCode111 -> {
                            val orderDetails = Gson().fromJson(response.getJSONObject("ResponseData").toString(), MyOrderDetails::class.java)
                            rvOrderDetail.adapter = AdapterOrderDetailList(requireContext(), currencyCode, orderDetails.style)
                            // An empty list still gets an adapter, so earlier rows are replaced
                            // and tvNoData shows instead.
                            tvNoData.visibility = if (orderDetails.style.isEmpty()) View.VISIBLE else View.GONE
                        }
                        CommonConstants.RespCode333 -> CustomToast.toast(requireContext(), response.getString("ResponseData"))
                        else -> CustomToast.toast(requireContext(), "Error in loading Order Detail.")
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // Runs after the try, so a parse failure or an unknown code still closes the
                // dialog.
                if (progressDialog.isShowing) progressDialog.dismiss()
            },
            Response.ErrorListener { error: VolleyError ->
                error.printStackTrace()
                // Volley reports network failures and HTTP errors here; the user sees no message,
                // only the dialog closing.
                if (progressDialog.isShowing) progressDialog.dismiss()
            }
        ) {
            override fun getHeaders(): Map<String, String> {
                // The same JSON is returned on every call, so each retry under the policy below
                // carries identical headers.
                return CommonUtilities.getHeaders(orderDetailJson, "data")
            }
        }
        request.retryPolicy = CommonUtilities.getDefaultRetryPolicy()
        VolleySingleton.getInstance(requireContext()).addToRequestQueue(request)
    }
}
