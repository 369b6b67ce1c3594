/*
 * Shows the user's orders in two tabs, pending and confirmed, in a ViewPager backed by a
 * FragmentStatePagerAdapter. When the view is created it builds the tab titles, fills the pager
 * with tab fragments over empty lists, then posts an order-history request carrying the stored
 * UserId. On a success code the response's two arrays fill the pending and completed OrderClass
 * lists, and the pager is rebuilt so new tab fragments receive them. A progress dialog stays up
 * from the request until a response, an error or a parse failure.
 */
package com.talvazo.androidgolkunda.fragment

import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.preference.PreferenceManager
import androidx.viewpager.widget.ViewPager

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.talvazo.androidgolkunda.R
import com.talvazo.androidgolkunda.common.CommonConstants
import com.talvazo.androidgolkunda.common.CommonUtilities
import com.talvazo.androidgolkunda.custom.CustomProgressDialog
import com.talvazo.androidgolkunda.custom.CustomToast
import com.talvazo.androidgolkunda.model.OrderClass
import com.talvazo.androidgolkunda.volley.JsonObjectUTF8
import com.talvazo.androidgolkunda.volley.VolleySingleton
import com.google.android.material.tabs.TabLayout

import org.json.JSONObject

class MyOrderFragment : Fragment() {
    private lateinit var viewPager: ViewPager
    private lateinit var tabLayout: TabLayout
    private lateinit var tabArrayList: ArrayList<String>
    private lateinit var tabNameArray: Array<String?>
    private lateinit var tabName: String
    /**
     * Both lists are replaced by new instances in loadAllOrdersList, so tab fragments built
     * earlier keep the old empty ones; setUpViewPager must run again after the lists are filled.
     */
    private lateinit var pendingOrderMainList: ArrayList<OrderClass>
    private lateinit var completeOrderMainList: ArrayList<OrderClass>

    /**
     * Reassigned on every setUpViewPager call, so this always refers to the adapter currently set
     * on viewPager.
     */
    private lateinit var mSectionsPagerAdapter: SectionsPagerAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_my_order, container, false)
        initviews(view)
        return view
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Only landscape and portrait trigger the re-attach. Re-attaching runs onCreateView again,
        // which calls initviews and so sends a fresh order request.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE || newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Re-attach to rebuild the layout for the new orientation
            try {
                requireActivity().supportFragmentManager.beginTransaction().detach(this)
                    .attach(this).commit()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun initviews(view: View) {
        pendingOrderMainList = ArrayList()
        completeOrderMainList = ArrayList()

        viewPager = view.findViewById(R.id.viewPagerFgMyOrder)
        tabLayout = view.findViewById(R.id.tabLayoutFgMyOrder)

        tabArrayList = ArrayList()
        tabArrayList.add("Pending")
        tabArrayList.add("Confirm")

        // The titles are copied into this array because both getPageTitle and setUpViewPager index
        // it by tab position: with two titles, index 0 is "Pending" and index 1 is "Confirm".
        tabNameArray = arrayOfNulls(tabArrayList.size)
        for (i in tabArrayList.indices) {
            tabNameArray[i] = tabArrayList[i]
        }

        // This adapter is replaced inside setUpViewPager, which sets its own populated adapter on
        // the pager.
        mSectionsPagerAdapter = SectionsPagerAdapter(childFragmentManager)
        viewPager.adapter = mSectionsPagerAdapter
        setUpViewPager(viewPager)

        viewPager.currentItem = 0
        tabLayout.setupWithViewPager(viewPager)

        // The no-argument Handler posts to the current thread's looper and selects the first tab
        // 100 ms later; the !! throws if the tab layout has no tab at index 0 by then.
        Handler().postDelayed(
            { tabLayout.getTabAt(0)!!.select() }, 100
        )
        // The request is sent only after viewPager is assigned, because the success handler calls
        // setUpViewPager(viewPager).
        loadAllOrdersList(createOrderListJson())
    }

    private fun createOrderListJson(): String {
        val jsonObject = JSONObject()
        try {
            // A missing UserId preference is sent as 0. If a put fails, the exception is only
            // printed and the returned JSON lacks the later fields.
            val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
            jsonObject.put(
                "UniqueAppKey", "YOUR_UNIQUE_APP_KEY"
            )
            jsonObject.put("UserId", sharedPreferences.getInt("UserId", 0))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return jsonObject.toString()
    }

    private fun setUpViewPager(viewPager: ViewPager) {
        mSectionsPagerAdapter = SectionsPagerAdapter(childFragmentManager)
        for (i in tabArrayList.indices) {
            // The !! cannot fail here, because initviews filled every index of tabNameArray from
            // tabArrayList.
            tabName = tabNameArray[i]!!
            val orderListTabFragment = OrderListTabFragment()
            // newInstance is called on a fresh OrderListTabFragment, and its return value is the
            // fragment added to the adapter. Each tab gets its name and both lists.
            val fragment = orderListTabFragment.newInstance(
                tabName,
                pendingOrderMainList,
                completeOrderMainList
            )
            mSectionsPagerAdapter.addFrag(fragment, tabName)
        }
        viewPager.adapter = mSectionsPagerAdapter
    }

    private inner class SectionsPagerAdapter(fm: FragmentManager) :
        FragmentStatePagerAdapter(fm) {

        internal var mFragmentList: MutableList<Fragment> = ArrayList()
        internal var mFragmentTitleList: MutableList<String> = ArrayList()

        override fun getItem(position: Int): Fragment {
            return mFragmentList[position]
        }

        override fun getCount(): Int {
            return mFragmentList.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            // Titles come from tabNameArray, not mFragmentTitleList. Both are built in
            // tabArrayList order, so position 1 gives "Confirm" either way.
            return tabNameArray[position]
        }

        // Forces pages to be recreated whenever the adapter is notified
        override fun getItemPosition(obj: Any): Int {
            return POSITION_NONE
        }

        internal fun addFrag(fragment: Fragment, title: String) {
            mFragmentList.add(fragment)
            mFragmentTitleList.add(title)
        }
    }

    private fun loadAllOrdersList(orderListJson: String) {
        // Fresh lists are used so each load starts empty rather than appending to the previous
        // results.
        pendingOrderMainList = ArrayList()
        completeOrderMainList = ArrayList()

        val url = CommonUtilities.getUrl() + "App_OrderHistory"
        val progressDialog = CustomProgressDialog.progressDialogShow(requireContext())

        // The body is null; the request JSON travels in the "data" header built in getHeaders.
        val jsonObjectRequest: JsonObjectUTF8 = object : JsonObjectUTF8(Request.Method.POST, url, null,
            Response.Listener { response: JSONObject ->
                try {
                    val responseCode = response.getString("ResponseCode")
                    // Only the three CommonConstants codes get specific handling; any other code
                    // just closes the dialog.
                    when (responseCode) {
                        CommonConstants.RespCode111 -> {
                            val responseData = response.getJSONObject(
                                "ResponseData"
                            )
                            val pendingArray = responseData.getJSONArray("PendingOrders")
                            // getJSONArray throws if either key is absent, and the catch below
                            // closes the dialog without rebuilding the pager. For example, 3
                            // pending and 2 approved entries yield lists of size 3 and 2.
                            val completeArray = responseData.getJSONArray("ApprovedOrder")

                            if (pendingArray.length() > 0) {
                                for (i in 0 until pendingArray.length()) {
                                    val orderClass = OrderClass()
                                    val jsonObject = pendingArray.getJSONObject(i)
                                    orderClass.orderId = jsonObject.getString("Web_UniqueOrderId")
                                    orderClass.orderNo = jsonObject.getString("Web_Order_No")
                                    orderClass.orderDate = jsonObject.getString("OrderDate")
                                    orderClass.approvedStatus = jsonObject.getString("ApprovedStatus")
                                    orderClass.qty = jsonObject.getInt("QTY")
                                    orderClass.total = jsonObject.getDouble("TOTAL")
                                    orderClass.currencyCode = jsonObject.getString("Currency_Code")
                                    // Only pending orders read CancelQty; approved orders leave
                                    // cancelQty at whatever OrderClass sets by default.
                                    orderClass.cancelQty = jsonObject.getInt("CancelQty")
                                    pendingOrderMainList.add(orderClass)
                                }
                            }
                            if (completeArray.length() > 0) {
                                for (i in 0 until completeArray.length()) {
                                    val orderClass = OrderClass()
                                    val jsonObject = completeArray.getJSONObject(i)
                                    orderClass.orderId = jsonObject.getString("Web_UniqueOrderId")
                                    orderClass.orderNo = jsonObject.getString("Web_Order_No")
                                    orderClass.orderDate = jsonObject.getString("OrderDate")
                                    orderClass.approvedStatus = jsonObject.getString("ApprovedStatus")
                                    orderClass.qty = jsonObject.getInt("QTY")
                                    orderClass.total = jsonObject.getDouble("TOTAL")
                                    orderClass.currencyCode = jsonObject.getString("Currency_Code")
                                    completeOrderMainList.add(orderClass)
                                }
                            }
                            progressDialog.dismiss()
                            // Rebuilding the pager creates new tab fragments over the newly filled
                            // lists; getItemPosition returning POSITION_NONE lets existing pages
                            // be dropped.
                            setUpViewPager(viewPager)
                        }
                        CommonConstants.RespCode222 -> {
                            progressDialog.dismiss()
                            CustomToast.toast(requireContext(), "Error in loading Order Detail.")
                        }
                        CommonConstants.RespCode333 -> {
                            progressDialog.dismiss()
                            // For this code, ResponseData is read as a plain message string rather
                            // than an object.
                            CustomToast.toast(
                                requireContext(),
                                response.getString("ResponseData")
                            )
                        }
                        else -> progressDialog.dismiss()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    // The isShowing check is needed because the dialog may already be dismissed
                    // when the exception comes from setUpViewPager.
                    if (progressDialog.isShowing) progressDialog.dismiss()
                }
            },
            Response.ErrorListener { error: VolleyError ->
                error.printStackTrace()
                if (progressDialog.isShowing) progressDialog.dismiss()
            }
        ) {
            override fun getHeaders(): Map<String, String> {
                val header: MutableMap<String, String> = HashMap()
                header["Content-Type"] = "application/json; charset=utf-8"
                // A length of 0 matches the null body, since the payload is carried in the "data"
                // header.
                header["Content-Length"] = "0"
                header["data"] = orderListJson
                return header
            }
        }
        // Retries and timeouts follow the shared default policy from CommonUtilities.
        jsonObjectRequest.retryPolicy = CommonUtilities.getDefaultRetryPolicy()
        VolleySingleton.getInstance(requireContext()).addToRequestQueue(jsonObjectRequest)
    }
}
