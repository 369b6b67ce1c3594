/*
 * Shows one tab's list of collections in a grid and, when a collection is tapped, passes its
 * details to the hosting activity. The tab name comes from the fragment arguments, while both
 * candidate lists sit in companion fields shared by every instance. newInstance must therefore run
 * before the view is created. On view creation, the views are bound first and then filled from the
 * list matching the tab. The adapter reports taps back through onMethodItemTypeCallback, which
 * builds a bundle for the product list screen or opens the no-internet screen.
 */
package com.talvazo.androidgolkunda.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.talvazo.androidgolkunda.R
import com.talvazo.androidgolkunda.activity.HomeActivity
import com.talvazo.androidgolkunda.activity.NoInternetActivity
import com.talvazo.androidgolkunda.adapter.AdapterCollectionList
import com.talvazo.androidgolkunda.common.CommonUtilities
import com.talvazo.androidgolkunda.common.NetworkUtil
import com.talvazo.androidgolkunda.interfaces.AdapterItemTypeCallback
import com.talvazo.androidgolkunda.model.CollectionClass

class CollectionFragment : Fragment(), AdapterItemTypeCallback {
    lateinit var rvCollectionList: RecyclerView
    lateinit var adapterCollection: AdapterCollectionList
    private lateinit var txtNoData: AppCompatTextView
    /**
     * Holds this fragment's arguments from onCreate onward; loadDataFromBundle reads the tab name
     * from it.
     */
    internal var bundle: Bundle? = null

    private var tabName: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bundle = Bundle()
        // The empty Bundle from the line above is replaced at once, so this ends up null if no
        // arguments were set.
        bundle = this.arguments
    }

    /**
     * Only the tab name travels in the arguments; the two lists are written to the companion, so a
     * later call replaces the lists seen by every existing instance.
     */
    fun newInstance(
        tabName: String,
        collectionMakeOrderList: ArrayList<CollectionClass>,
        collectionReadyShipList: ArrayList<CollectionClass>
    ): CollectionFragment {
        val myFragment = CollectionFragment()
        val args = Bundle()
        args.putString("TabName", tabName)
        myFragment.arguments = args
        Companion.collectionMakeOrderList = collectionMakeOrderList
        Companion.collectionReadyShipList = collectionReadyShipList
        return myFragment
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_collection, container, false)
        // Views must be bound before loadDataFromBundle, which sets their visibility and adapter.
        initviews(view)
        loadDataFromBundle()

        // Glide's disk cache clearing must run off the main thread, hence the separate thread; if
        // the fragment has no context by then, run returns without clearing.
        val thread: Thread = object : Thread() {
            override fun run() {
                // This locks on the Thread object itself, not on the fragment.
                synchronized(this) {
                    try {
                        // Clear Disk cache
                        Glide.get(context ?: return).clearDiskCache()
                    } catch (e: InterruptedException) {
                        e.printStackTrace()
                    }
                }
            }
        }
        thread.start()

        return view
    }

    private fun initviews(view: View) {
        try {
            txtNoData = view.findViewById(R.id.tvNoDataFgCollection)
            rvCollectionList = view.findViewById(R.id.rvCollectionFgCollection)
            // Any failure here is only printed, which leaves the lateinit views unset for
            // loadDataFromBundle.
            CommonUtilities.setGridLayoutManager(rvCollectionList, requireActivity())
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    private fun loadDataFromBundle() {
        try {
            // If arguments were never set, the !! throws and the catch below swallows it, leaving
            // both views in their layout defaults.
            tabName = bundle!!.getString("TabName")

            if (tabName != null) {
                // Matching ignores case, so "make to order" also selects the make-to-order list; a
                // name matching neither branch changes nothing.
                if (tabName.equals("Make To Order", ignoreCase = true)) {
                    if (collectionMakeOrderList != null) {
                        if (collectionMakeOrderList!!.size > 0) {
                            rvCollectionList.setVisibility(View.VISIBLE)
                            txtNoData.setVisibility(View.GONE)

                            // The fragment passes itself as the callback so taps reach
                            // onMethodItemTypeCallback.
                            adapterCollection = AdapterCollectionList(requireContext(), collectionMakeOrderList!!, this)
                            rvCollectionList.setAdapter(adapterCollection)
                            rvCollectionList.scheduleLayoutAnimation()
                        } else {
                            // An empty list shows the no-data text instead of the grid, the same
                            // as a null list below.
                            txtNoData.visibility = View.VISIBLE
                            rvCollectionList.setVisibility(View.GONE)
                        }
                    } else {
                        txtNoData.visibility = View.VISIBLE
                        rvCollectionList.setVisibility(View.GONE)
                    }
                }
                if (tabName.equals("Ready To Ship", ignoreCase = true)) {
                    if (collectionReadyShipList != null) {
                        if (collectionReadyShipList!!.size > 0) {
                            rvCollectionList.setVisibility(View.VISIBLE)
                            txtNoData.visibility = View.GONE

                            adapterCollection = AdapterCollectionList(requireContext(), collectionReadyShipList!!, this)
                            rvCollectionList.setAdapter(adapterCollection)
                            rvCollectionList.scheduleLayoutAnimation()
                        } else {
                            txtNoData.visibility = View.VISIBLE
                            rvCollectionList.setVisibility(View.GONE)
                        }
                    } else {
                        txtNoData.visibility = View.VISIBLE
                        rvCollectionList.setVisibility(View.GONE)
                    }
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * mPos indexes the list chosen by tabName, the same list the adapter was given, so the
     * positions line up.
     */
    override fun onMethodItemTypeCallback(mPos: Int, type: Int) {
        try {
            // Any status other than 0 lets the tap proceed; 0 opens NoInternetActivity instead.
            if (NetworkUtil.getConnectivityStatus(requireContext()) != 0) {
                // If the tab name matches neither branch, this blank CollectionClass and the empty
                // order type are sent on.
                var collection = CollectionClass()
                var orderType: String? = ""
                if (tabName.equals("Make To Order", ignoreCase = true)) {
                    collection = collectionMakeOrderList!![mPos]
                    orderType = "makeorder"
                } else if (tabName.equals("Ready To Ship", ignoreCase = true)) {
                    collection = collectionReadyShipList!![mPos]
                    orderType = "readytoship"
                }


                val featuredBundle = Bundle()
                featuredBundle.putString("IsFrom", "IsFromCollection")
                // grpGroupNo is turned into a string with toString, so a null value becomes the
                // text "null".
                featuredBundle.putString("CollectionNo", collection.grpGroupNo.toString())
                featuredBundle.putString("CollectionName", collection.grpGroupName)
                featuredBundle.putString("OrderCategoryId", collection.orderCategoryId)
                featuredBundle.putString("OrderItemType", orderType)
                (activity as HomeActivity).openProductListFragment(featuredBundle)
            } else {
                // The tap is dropped here apart from opening this screen, so the user must tap
                // again once connected.
                startActivity(Intent(getActivity(), NoInternetActivity::class.java))
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * These lists live for the whole process and are shared by every CollectionFragment, whichever
     * tab it shows.
     */
    companion object {
        var collectionMakeOrderList: ArrayList<CollectionClass>? = null
        var collectionReadyShipList: ArrayList<CollectionClass>? = null
    }
}
