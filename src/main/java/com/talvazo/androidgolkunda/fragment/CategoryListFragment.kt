/*
 * Shows one tab of category cards in an animated grid, choosing which of two category lists to
 * show by the tab name in the fragment arguments. newInstance puts only the tab name into the
 * arguments and writes both lists into companion-object fields shared by every instance, so all
 * instances read the lists from the latest call. onCreate keeps the arguments, and onCreateView
 * finds the views, fills the grid or shows the no-data text, then clears Glide's disk cache on a
 * new thread. A tapped card opens the hosting HomeActivity's product list when a connection is
 * reported, and the no-internet screen otherwise.
 */
package com.talvazo.androidgolkunda.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment

import com.bumptech.glide.Glide
import com.talvazo.androidgolkunda.R
import com.talvazo.androidgolkunda.activity.HomeActivity
import com.talvazo.androidgolkunda.activity.NoInternetActivity
import com.talvazo.androidgolkunda.adapter.AdapterCategoryList
import com.talvazo.androidgolkunda.common.CommonUtilities
import com.talvazo.androidgolkunda.common.NetworkUtil
import com.talvazo.androidgolkunda.interfaces.AdapterItemTypeCallback
import com.talvazo.androidgolkunda.model.CategoryClass
import com.mlsdev.animatedrv.AnimatedRecyclerView

class CategoryListFragment : Fragment(), AdapterItemTypeCallback {
    internal var bundle: Bundle? = null
    private lateinit var adapterCategoryList: AdapterCategoryList
    private lateinit var rvCatList: AnimatedRecyclerView
    private lateinit var txtNoData: AppCompatTextView
    private var tabName: String? = ""

    companion object {
        /**
         * Shared by all instances and replaced on each newInstance call; the lists are not saved
         * in any Bundle.
         */
        var categoryMakeOrderList: ArrayList<CategoryClass>? = null
        var categoryReadyShipList: ArrayList<CategoryClass>? = null
    }

    /**
     * Called on an existing instance and returns a new fragment, which is never null here despite
     * the nullable return type.
     */
    fun newInstance(
        tabName: String,
        CategoryMakeOrderList: ArrayList<CategoryClass>,
        CategoryReadyShipList: ArrayList<CategoryClass>)
    : CategoryListFragment?
    {
        val fragment = CategoryListFragment()
        val args = Bundle()
        args.putString("TabName", tabName)
        fragment.arguments = args
        Companion.categoryMakeOrderList = CategoryMakeOrderList
        Companion.categoryReadyShipList = CategoryReadyShipList
        return fragment
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bundle = Bundle()
        bundle = arguments
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_collection, container, false)
        initViews(view)
        loadDataFromBundle()
        // Glide's disk cache has to be cleared off the main thread
        var thread = Thread(object : Runnable {
            override fun run() {
                synchronized(this) {
                    try {
                        // When the fragment is already detached, context is null and run returns
                        // without clearing anything.
                        Glide.get(context ?: return).clearDiskCache()
                    } catch (e: InterruptedException) {
                        e.printStackTrace()
                    }
                }
            }
        })
        thread.start()
        return view
    }

    private fun initViews(view: View) {
        try {
            txtNoData = view.findViewById(R.id.tvNoDataFgCollection)
            rvCatList = view.findViewById(R.id.rvCollectionFgCollection)
            // A failure here is only printed, which can leave these lateinit views unset; reading
            // them later throws inside loadDataFromBundle's catch.
            CommonUtilities.setGridLayoutManager(rvCatList, requireActivity())
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }


    private fun loadDataFromBundle() {
        try {
            // bundle is null when the fragment was created without arguments, so the !! throws and
            // the catch below only prints it, leaving the layout's default visibility.
            tabName = bundle!!.getString("TabName")

            if (tabName != null) {
                // Tab names match ignoring case; a name matching neither tab leaves both views as
                // the layout set them.
                if (tabName.equals("Make To Order", ignoreCase = true)) {
                    if (categoryMakeOrderList != null && categoryMakeOrderList!!.size > 0) {
                        rvCatList.visibility = View.VISIBLE
                        txtNoData.visibility = View.GONE
                        adapterCategoryList = AdapterCategoryList(requireContext(), categoryMakeOrderList!!, this)
                        rvCatList.adapter = adapterCategoryList
                        // Replays the grid's layout animation for the items just attached.
                        rvCatList.scheduleLayoutAnimation()
                    } else {
                        txtNoData.visibility = View.VISIBLE
                        rvCatList.visibility = View.GONE
                    }
                } else if (tabName.equals("Ready To Ship", ignoreCase = true)) {
                    if (categoryReadyShipList != null && categoryReadyShipList!!.size > 0) {
                        rvCatList.visibility = View.VISIBLE
                        txtNoData.visibility = View.GONE
                        adapterCategoryList = AdapterCategoryList(requireContext(), categoryReadyShipList!!, this)
                        rvCatList.adapter = adapterCategoryList
                        rvCatList.scheduleLayoutAnimation()
                    } else {
                        txtNoData.visibility = View.VISIBLE
                        rvCatList.visibility = View.GONE
                    }
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * mPos indexes the list that loadDataFromBundle handed to the adapter for this tab; an
     * out-of-range position throws and is only printed.
     */
    override fun onMethodItemTypeCallback(mPos: Int, type: Int) {
        try {
            // Any status other than 0 counts as connected.
            if (NetworkUtil.getConnectivityStatus(requireContext()) != 0) {
                var categoryClass = CategoryClass()
                var orderType = ""
                // If tabName matches neither tab, the empty CategoryClass and an empty orderType
                // are sent on unchanged.
                if (tabName.equals("Make To Order", ignoreCase = true)) {
                    categoryClass = categoryMakeOrderList!![mPos]
                    orderType = "makeorder"
                } else if (tabName.equals("Ready To Ship", ignoreCase = true)) {
                    categoryClass = categoryReadyShipList!![mPos]
                    orderType = "readytoship"
                }
                // The cast below requires the host to be HomeActivity; any other host throws
                // ClassCastException, which the catch only prints.
                val bundle = Bundle()
                bundle.putString("IsFrom", "IsFromCategory")
                bundle.putString("CategoryNo", categoryClass.categoryNo.toString())
                bundle.putString("CategoryName", categoryClass.categoryName)
                bundle.putString("OrderItemType", orderType)
                (activity as HomeActivity).openProductListFragment(bundle)
            } else {
                startActivity(Intent(activity, NoInternetActivity::class.java))
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }


}
