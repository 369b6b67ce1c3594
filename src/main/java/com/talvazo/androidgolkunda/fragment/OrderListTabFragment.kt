/*
 * Shows one tab of an order list, choosing pending or confirmed orders by the "TabName" argument
 * and filling an animated RecyclerView or showing a no-data label. newInstance puts only the tab
 * name into the arguments and stores both lists in companion fields shared by every instance.
 * onCreate copies the arguments into bundle; onCreateView inflates the layout, then initViews
 * binds the views and finally calls loadDataFromBundle to pick the list. A row tap comes back
 * through onMethodCallback, which finds the order by position in the same shared list and asks
 * HomeActivity to open its detail.
 */
package com.talvazo.androidgolkunda.fragment

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talvazo.androidgolkunda.R
import com.talvazo.androidgolkunda.activity.HomeActivity
import com.talvazo.androidgolkunda.adapter.AdapterOrderList
import com.talvazo.androidgolkunda.interfaces.AdapterItemCallback
import com.talvazo.androidgolkunda.model.OrderClass
import com.mlsdev.animatedrv.AnimatedRecyclerView

class OrderListTabFragment : Fragment(), AdapterItemCallback {

    private lateinit var txtNoData: AppCompatTextView
    private lateinit var recyclerViewOrderList: AnimatedRecyclerView

    internal var bundle: Bundle? = null

    private var tabName : String? = ""

    companion object {
        /**
         * Shared by all instances; each newInstance call replaces both lists, so every tab reads
         * whichever lists were passed most recently.
         */
        var pendingOrderTabList: ArrayList<OrderClass>? = null
        var completeOrderTabList : ArrayList<OrderClass>? = null
        var type: String = ""
    }

    /**
     * A member function, so the caller needs an existing instance; the returned fragment's
     * arguments hold only the tab name, and the lists reach it only through the companion fields.
     */
    fun newInstance(tabName : String, pendingOrderMainList: ArrayList<OrderClass>,
                    completeOrderMainList : ArrayList<OrderClass>): OrderListTabFragment {
        val fragment = OrderListTabFragment()
        val bundle = Bundle()
        bundle.putString("TabName", tabName)
        fragment.arguments = bundle
        pendingOrderTabList = pendingOrderMainList
        completeOrderTabList = completeOrderMainList
        return fragment

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,savedInstanceState: Bundle?): View? {
        val rootView: View = inflater.inflate(R.layout.fragment_order_list_tab, container, false)
        initViews(rootView)
        return rootView
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bundle = Bundle()
        // Ends as the fragment's arguments, or null if none were set; in that case bundle!! in
        // loadDataFromBundle throws and is caught, leaving both views at their layout visibility.
        bundle = this.arguments
    }

    private lateinit var adapterOrderList : AdapterOrderList

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Detaching and reattaching the fragment destroys and rebuilds its view, so onCreateView
        // runs again and the list is reloaded for the new orientation.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE || newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            try {
                requireActivity().supportFragmentManager.beginTransaction().detach(this)
                    .attach(this)
                    .commit()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
    /**
     * The tab name is compared ignoring case: "pending" and "PENDING" both select
     * pendingOrderTabList. A name matching neither branch leaves both views untouched. A null or
     * empty list shows the label and hides the list. The adapter gets this fragment as its
     * callback, so row taps reach onMethodCallback.
     */
    private fun loadDataFromBundle() {

        try{
            tabName = bundle!!.getString("TabName")

            if (tabName!=null){
                if (tabName.equals("Pending", true)) {
                    if (pendingOrderTabList!=null && pendingOrderTabList!!.size>0){
                        recyclerViewOrderList.visibility = View.VISIBLE
                        txtNoData.visibility = View.GONE
                        adapterOrderList = AdapterOrderList(requireContext(),pendingOrderTabList!!,this)
                        recyclerViewOrderList.adapter = adapterOrderList
                        // Replays the RecyclerView's layout animation so the newly attached items
                        // animate in.
                        recyclerViewOrderList.scheduleLayoutAnimation()
                    }else{
                        txtNoData.visibility = View.VISIBLE
                        recyclerViewOrderList.visibility = View.GONE
                    }
                }
                if (tabName.equals("Confirm",true)){

                    if (completeOrderTabList!=null && completeOrderTabList!!.size>0){
                        recyclerViewOrderList.visibility = View.VISIBLE
                        txtNoData.visibility = View.GONE
                        adapterOrderList = AdapterOrderList(requireContext(),completeOrderTabList!!,this)
                        recyclerViewOrderList.adapter = adapterOrderList
                        recyclerViewOrderList.scheduleLayoutAnimation()
                    }else{
                        txtNoData.visibility = View.VISIBLE
                        recyclerViewOrderList.visibility = View.GONE
                    }
                }
            }

        }catch (e :Exception){
            e.printStackTrace()
        }

    }

    /**
     * The finally block runs loadDataFromBundle even if a lookup failed; an unset lateinit view
     * then throws inside it and is caught there.
     */
    private fun initViews(_rootView: View) {

        try {
            txtNoData = _rootView.findViewById(R.id.tvNoDataFgOrdersListTab)

            recyclerViewOrderList = _rootView.findViewById(R.id.recyclerViewOrderListFgOrdersListTab)
            recyclerViewOrderList.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            recyclerViewOrderList.setHasFixedSize(true)

        } catch (e: Exception) {
            e.printStackTrace()
        }finally {
            loadDataFromBundle()
        }
    }

    /**
     * mPos indexes the list chosen by tabName, the same one the adapter was built from; an
     * out-of-range index, a null list or a host that is not HomeActivity throws and is caught, so
     * nothing opens.
     */
    override fun onMethodCallback(mPos: Int) {

        try {
            if (tabName.equals("Pending", true)) {
                val oc = pendingOrderTabList!![mPos]
                val bundle = Bundle()
                bundle.putString("OrderId",oc.orderId)
                bundle.putString("OrderNo",oc.orderNo)
                bundle.putString("OrderDate",oc.orderDate)
                bundle.putString("CurrencyCode",oc.currencyCode)
                (activity as HomeActivity).openOrderDetailFragment(bundle)
            }
            else if (tabName.equals("Confirm",true)){
                val oc = completeOrderTabList!![mPos]
                val bundle = Bundle()
                bundle.putString("OrderId",oc.orderId)
                bundle.putString("OrderNo",oc.orderNo)
                bundle.putString("OrderDate",oc.orderDate)
                bundle.putString("CurrencyCode",oc.currencyCode)
                (activity as HomeActivity).openOrderDetailFragment(bundle)
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

}
