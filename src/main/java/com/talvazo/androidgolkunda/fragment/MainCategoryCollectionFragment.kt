/*
 * Shows categories, collections or new arrivals, chosen by the "IsFrom" argument, either as one
 * grid or as a pair of tabs. onCreateView calls initviews, which resets the four lists and
 * orderTypeId and then calls loadDataFromBundle, which starts one of three POST requests through
 * VolleySingleton behind a progress dialog. Category and collection loads run twice in a chain:
 * the make-to-order answer flips orderTypeId to "readytoship" and starts the same load again, and
 * that answer or its failure builds the tab pager from both lists. New arrivals load once into a
 * grid through AdapterCategoryList, which is given this fragment as its AdapterItemTypeCallback;
 * onMethodItemTypeCallback then opens the product list in HomeActivity. A change of orientation
 * detaches and reattaches the fragment, which reruns the whole sequence with fresh lists.
 */
package com.talvazo.androidgolkunda.fragment

import android.app.Dialog
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.fragment.app.FragmentTransaction
import androidx.viewpager.widget.ViewPager

import com.android.volley.Response
import com.android.volley.VolleyError
import com.bumptech.glide.Glide
import com.talvazo.androidgolkunda.R
import com.talvazo.androidgolkunda.activity.HomeActivity
import com.talvazo.androidgolkunda.activity.NoInternetActivity
import com.talvazo.androidgolkunda.adapter.AdapterCategoryList
import com.talvazo.androidgolkunda.adapter.AdapterCollectionList
import com.talvazo.androidgolkunda.common.CommonConstants
import com.talvazo.androidgolkunda.common.CommonUtilities
import com.talvazo.androidgolkunda.common.NetworkUtil
import com.talvazo.androidgolkunda.custom.CustomProgressDialog
import com.talvazo.androidgolkunda.interfaces.AdapterItemTypeCallback
import com.talvazo.androidgolkunda.model.CategoryClass
import com.talvazo.androidgolkunda.model.CollectionClass
import com.talvazo.androidgolkunda.volley.JsonObjectUTF8
import com.talvazo.androidgolkunda.volley.VolleySingleton
import com.google.android.material.tabs.TabLayout
import com.mlsdev.animatedrv.AnimatedRecyclerView

import java.util.ArrayList
import java.util.HashMap

import org.json.JSONArray
import org.json.JSONObject

class MainCategoryCollectionFragment : Fragment(), AdapterItemTypeCallback {

    /**
     * Which screen the fragment serves: "IsFromCategory", "IsFromCollection", or any other value
     * for new arrivals. It is set from the arguments and compared ignoring case everywhere it is
     * read.
     */
    private var isFrom = ""
    /**
     * Progress dialog of the latest load. It is lateinit, so it exists only once a load has begun,
     * which is what the isInitialized checks guard.
     */
    lateinit var dialog: Dialog
    private lateinit var rvCatCollectionList: AnimatedRecyclerView
    lateinit var tvCatCollectionName: AppCompatTextView
    private lateinit var txtNoData: AppCompatTextView
    private lateinit var adapterCategoryList: AdapterCategoryList
    private lateinit var adapterCollection: AdapterCollectionList
    /**
     * Make-to-order rows, filled by the first pass of the category load or by the new-arrivals
     * load. onMethodItemTypeCallback indexes it with the tapped position.
     */
    private lateinit var categoryMakeOrderList: ArrayList<CategoryClass>
    private var bundlePrev: Bundle = Bundle()
    private lateinit var collectionMakeOrderList: ArrayList<CollectionClass>
    /**
     * The CollectionNo argument, sent as OrderCategoryId only on the collection path; it stays
     * empty otherwise.
     */
    private var orderCategoryId = ""
    private lateinit var tabLayout: TabLayout
    private lateinit var viewPager: ViewPager
    /**
     * Ready-to-ship lists, filled only on the second pass of the category or collection load and
     * handed with the make-to-order list to each tab page.
     */
    private lateinit var categoryReadyShipList: ArrayList<CategoryClass>
    private lateinit var collectionReadyShipList: ArrayList<CollectionClass>
    // Categories and collections load their make-to-order rows first, then the ready-to-ship ones.
    private var orderTypeId = "makeorder"

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        val view =
            inflater.inflate(R.layout.fragment_main_category_collection, container, false)

        // initviews ends in loadDataFromBundle, so the first network request is already queued
        // before this method returns.
        initviews(view)

        // Clear Glide's disk cache off the main thread
        val thread = Thread {
            // Inside the lambda this still means the fragment, so threads started by quick view
            // rebuilds clear the cache one at a time.
            synchronized(this) {
                try {
                    // A detached fragment has no context, and the thread then ends without
                    // clearing. Glide rejects clearDiskCache on the main thread, hence the
                    // separate thread.
                    Glide.get(context ?: return@Thread).clearDiskCache()
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }
            }
        }
        thread.start()

        // requireArguments throws IllegalStateException when no arguments were set;
        // loadDataFromBundle has already run by now with its own null check.
        bundlePrev = requireArguments()

        return view

    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Only the two defined orientations rebuild the view; ORIENTATION_UNDEFINED passes through
        // untouched.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE || newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Re-create the fragment's view for the new orientation
            try {
                val fgTransaction: FragmentTransaction =
                    requireActivity().supportFragmentManager.beginTransaction()
                // Detach then attach in one transaction destroys and recreates the view, so
                // onCreateView runs again: the lists become new empty ones, orderTypeId returns to
                // "makeorder" and loading starts over. commit throws IllegalStateException once
                // the state is saved, which the catch absorbs.
                fgTransaction.detach(this).attach(this).commit()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun loadDataFromBundle() {
        try {
            val bundle: Bundle? = arguments
            if (bundle != null) {
                // A missing IsFrom makes !! throw, and the catch below then leaves the screen with
                // no title and no request.
                isFrom = bundle.getString("IsFrom")!!

                if (isFrom.equals("IsFromCategory", ignoreCase = true)) {
                    tvCatCollectionName.text = "Categories"
                    // Because case is ignored, "isfromcategory" also lands here; the request body
                    // then holds only the app key and OrderTypeId "makeorder".
                    loadCategoryMakeOrder(createCatCollectionJson())
                } else if (isFrom.equals("IsFromCollection", ignoreCase = true)) {
                    // Set before createCatCollectionJson is called, because that function reads it
                    // into the request body.
                    orderCategoryId = bundle.getString("CollectionNo")!!
                    tvCatCollectionName.text = bundle.getString("CollectionName")
                    loadCollectionMakeOrder(createCatCollectionJson())

                } else {
                    tvCatCollectionName.text = "New Arrivals"
                    // Any other IsFrom value, including an empty one, ends up on the new-arrivals
                    // path.
                    loadNewArrivalMakeOrder(createCatCollectionJson())
                }

            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun initviews(view: View) {
        // New list objects are made each time the view is built. Category and collection requests
        // still pending from an earlier view keep references to the old lists, while new-arrivals
        // requests reach the new ones through the fields.
        categoryMakeOrderList = arrayListOf()
        collectionMakeOrderList = arrayListOf()
        categoryReadyShipList = arrayListOf()
        collectionReadyShipList = arrayListOf()
        // Reset so that a rebuilt view starts again with the make-to-order pass.
        orderTypeId = "makeorder"

        tvCatCollectionName = view.findViewById(R.id.tvCollectionNameActMain)
        txtNoData = view.findViewById(R.id.tvNoDataFgCategoryCollection)
        rvCatCollectionList = view.findViewById(R.id.rvCatCollectionFgCategoryCollection)
        tabLayout = view.findViewById(R.id.tabLayoutFgCategoryCollection)
        viewPager = view.findViewById(R.id.viewPagerFgCategoryCollection)
        CommonUtilities.setGridLayoutManager(rvCatCollectionList, requireActivity())

        // Runs last, after every view is found, because the load functions and their callbacks
        // write to those views.
        loadDataFromBundle()

    }

    /**
     * Builds a request body from the current fields, so orderCategoryId and orderTypeId must
     * already hold the values for that pass. For example, a collection with CollectionNo "12" on
     * its second pass gives {"UniqueAppKey":…,"OrderCategoryId":"12","OrderTypeId":"readytoship"}.
     */
    private fun createCatCollectionJson(): String {
        val jsonObj = JSONObject()
        try {
            jsonObj.put("UniqueAppKey", "YOUR_UNIQUE_APP_KEY")

            if (isFrom.equals("IsFromCollection", ignoreCase = true)) {
                jsonObj.put("OrderCategoryId", orderCategoryId)
            }

            jsonObj.put("OrderTypeId", orderTypeId)

        } catch (e: Exception) {
            e.printStackTrace()
        }
        return jsonObj.toString()
    }

    /**
     * Single-pass load that never calls loadReadyShipOrShowTabs, so orderTypeId stays "makeorder"
     * and a failure ends in the no-data text, never in tabs.
     */
    private fun loadNewArrivalMakeOrder(jsonString: String) {
        val url = "${CommonUtilities.getUrl()}NewArrivale"
        // Each load replaces dialog, and the listeners pass the current one to emptyDataAdapter.
        // It is assigned before any callback can run, so the lateinit is initialised by then. A
        // dialog still shown by an earlier load (the view rebuilt while it ran) is closed first.
        if (::dialog.isInitialized) dialog.dismiss()
        dialog = CustomProgressDialog.progressDialogShow(requireContext())

        // The JSON goes as the POST body here and, through getHeaders, also as a "data" header.
        val jsonRequest = object : JsonObjectUTF8(
            Method.POST, url, jsonString,
            object : Response.Listener<JSONObject> {
                override fun onResponse(response: JSONObject?) {
                    try {
                        val responseCode: String = response!!.getString("ResponseCode")

                        // Only RespCode111 carries rows; RespCode000 and any other code take the
                        // same empty path.
                        if (responseCode == CommonConstants.RespCode111) {

                            val responseArray: JSONArray =
                                response.getJSONArray("ResponseData")
                            var categoryClass: CategoryClass
                            // Cleared first: an earlier request still pending when the view was
                            // rebuilt answers into this same list.
                            categoryMakeOrderList.clear()
                            for (i in 0 until responseArray.length()) {
                                categoryClass = CategoryClass()
                                val responseObject: JSONObject = responseArray.getJSONObject(i)
                                categoryClass.categoryNo = (
                                    responseObject.getInt(
                                        "GrpGroupNo"
                                    )
                                )
                                categoryClass.categoryName = (
                                    responseObject.getString("GrpGroupName")
                                )
                                // The image URL is the product image base joined to
                                // GrpGroupPrefix, then passed through removeSpace.
                                categoryClass.imgCategoryUrl = (
                                    CommonUtilities.removeSpace(
                                        CommonUtilities.getUrlProductImgList()
                                                + responseObject.getString("GrpGroupPrefix")
                                    )
                                )
                                categoryMakeOrderList.add(categoryClass)
                            }

                            // Dismissed here because the success path never reaches
                            // emptyDataAdapter, which would otherwise close it.
                            if (dialog.isShowing) dialog.dismiss()

                            // A successful answer with an empty array changes no visibility, so
                            // the views keep whatever state they had.
                            if (categoryMakeOrderList.size > 0) {
                                rvCatCollectionList.visibility = View.VISIBLE
                                txtNoData.visibility = View.GONE

                                // Passes this fragment to the adapter as its
                                // AdapterItemTypeCallback.
                                adapterCategoryList =
                                    AdapterCategoryList(
                                        requireContext(),
                                        categoryMakeOrderList,
                                        this@MainCategoryCollectionFragment
                                    )
                                rvCatCollectionList.adapter = adapterCategoryList
                                rvCatCollectionList.scheduleLayoutAnimation()
                            }
                        } else if (responseCode == CommonConstants.RespCode000) {
                            emptyDataAdapter(dialog)
                        } else {
                            emptyDataAdapter(dialog)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        // Any parse failure, such as a missing key or a null response hitting !!,
                        // shows the empty state.
                        emptyDataAdapter(dialog)
                    }
                }
            }, object : Response.ErrorListener {
                override fun onErrorResponse(error: VolleyError?) {
                    // Volley delivers network errors, timeouts left after the retry policy gives
                    // up, and HTTP error statuses here.
                    error!!.printStackTrace()
                    emptyDataAdapter(dialog)

                }
            }
        ) {
            override fun getHeaders(): Map<String, String> {
                val params: MutableMap<String, String> = HashMap()
                params["Content-Type"] = "application/json; charset=utf-8"
                params["Content-Length"] = "0"
                // The request JSON also travels in this header; the category and collection loads
                // depend on it alone, since their body is null.
                params["data"] = jsonString

                return params
            }
        }
        // Retry count and timeout come from CommonUtilities and are shared by all three loads.
        jsonRequest.retryPolicy = CommonUtilities.getDefaultRetryPolicy()
        // Volley delivers both listeners on the main thread by default, which is why they can
        // update views directly.
        VolleySingleton.getInstance(requireContext()).addToRequestQueue(jsonRequest)
    }

    /**
     * Runs twice per screen: first with orderTypeId "makeorder", then, when started by
     * loadReadyShipOrShowTabs, with "readytoship".
     */
    private fun loadCategoryMakeOrder(jsonString: String) {
        val url = "${CommonUtilities.getUrl()}App_Categories"
        if (::dialog.isInitialized) dialog.dismiss()
        dialog = CustomProgressDialog.progressDialogShow(requireContext())
        // The list is chosen now, so a request still pending when the view is rebuilt fills the
        // old list and not the new one.
        val categoryList = if (orderTypeId == "makeorder") categoryMakeOrderList else categoryReadyShipList

        val jsonRequest = object : JsonObjectUTF8(
            Method.POST, url, null,
            object : Response.Listener<JSONObject> {
                override fun onResponse(response: JSONObject?) {
                    try {
                        val responseCode: String = response!!.getString("ResponseCode")

                        if (responseCode == CommonConstants.RespCode111) {

                            val responseArray: JSONArray =
                                response.getJSONArray("ResponseData")
                            var categoryClass: CategoryClass
                            // Rows are appended to the list picked above; a freshly built view
                            // starts it empty, so no clear is needed.
                            for (i in 0 until responseArray.length()) {
                                categoryClass = CategoryClass()
                                val responseObject: JSONObject = responseArray.getJSONObject(i)
                                categoryClass.categoryNo = (
                                    responseObject.getInt(
                                        "GrpGroupNo"
                                    )
                                )
                                categoryClass.categoryName = (
                                    responseObject.getString("GrpGroupName")
                                )
                                categoryClass.imgCategoryUrl = (
                                    CommonUtilities.removeSpace(
                                        CommonUtilities.getUrlProductImgcatList()
                                                + responseObject.getString("Category_Img")
                                    )
                                )
                                categoryList.add(categoryClass)
                            }

                            if (dialog.isShowing) dialog.dismiss()

                            // The lambda runs only after orderTypeId has become "readytoship", so
                            // the second call sees the new value in both its request body and its
                            // list choice. The first answer fills categoryMakeOrderList and flips
                            // the type; the second fills categoryReadyShipList and builds the
                            // tabs.
                            loadReadyShipOrShowTabs { loadCategoryMakeOrder(createCatCollectionJson()) }
                        } else if (responseCode == CommonConstants.RespCode000) {
                            // On the first pass this shows the no-data text; on the second it
                            // still builds tabs from the make-to-order rows.
                            emptyDataAdapter(dialog)
                        } else {
                            emptyDataAdapter(dialog)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        emptyDataAdapter(dialog)
                    }
                }
            }, object : Response.ErrorListener {
                override fun onErrorResponse(error: VolleyError?) {
                    error!!.printStackTrace()
                    emptyDataAdapter(dialog)

                }
            }
        ) {
            override fun getHeaders(): Map<String, String> {
                val params: MutableMap<String, String> = HashMap()
                params["Content-Type"] = "application/json; charset=utf-8"
                params["Content-Length"] = "0"
                params["data"] = jsonString

                return params
            }
        }
        jsonRequest.retryPolicy = CommonUtilities.getDefaultRetryPolicy()
        VolleySingleton.getInstance(requireContext()).addToRequestQueue(jsonRequest)
    }

    /**
     * Same two-pass chain as the category load, here for the collection given by orderCategoryId.
     */
    private fun loadCollectionMakeOrder(jsonString: String) {
        val url = "${CommonUtilities.getUrl()}App_CollectionWiseCategory"
        if (::dialog.isInitialized) dialog.dismiss()
        dialog = CustomProgressDialog.progressDialogShow(requireContext())
        val collectionList = if (orderTypeId == "makeorder") collectionMakeOrderList else collectionReadyShipList

        val jsonRequest = object : JsonObjectUTF8(
            Method.POST, url, null,
            object : Response.Listener<JSONObject> {
                override fun onResponse(response: JSONObject?) {
                    try {
                        val responseCode: String = response!!.getString("ResponseCode")

                        if (responseCode == CommonConstants.RespCode111) {

                            val responseArray: JSONArray =
                                response.getJSONArray("ResponseData")
                            var collectionClass: CollectionClass
                            for (i in 0 until responseArray.length()) {
                                collectionClass = CollectionClass()
                                val responseObject: JSONObject = responseArray.getJSONObject(i)
                                collectionClass.grpGroupNo = (
                                    responseObject.getInt("GrpGroupNo")
                                )
                                collectionClass.grpGroupName = (
                                    responseObject.getString("GrpGroupName")
                                )
                                collectionClass.imageName = (
                                    CommonUtilities.removeSpace(
                                        CommonUtilities.getUrlProductImgList()
                                                + responseObject.getString("ImageName")
                                    )
                                )
                                // Kept on each row so that a tap can pass it on to the product
                                // list.
                                collectionClass.orderCategoryId = (
                                    responseObject.getString("OrderCategoryId")
                                )
                                collectionList.add(collectionClass)
                            }

                            if (dialog.isShowing) dialog.dismiss()

                            // As with categories, the type is flipped before this lambda runs, so
                            // the second request asks for ready-to-ship rows.
                            loadReadyShipOrShowTabs { loadCollectionMakeOrder(createCatCollectionJson()) }
                        } else if (responseCode == CommonConstants.RespCode000) {
                            emptyDataAdapter(dialog)
                        } else {
                            emptyDataAdapter(dialog)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        emptyDataAdapter(dialog)
                    }
                }
            }, object : Response.ErrorListener {
                override fun onErrorResponse(error: VolleyError?) {
                    error!!.printStackTrace()
                    emptyDataAdapter(dialog)

                }
            }
        ) {
            override fun getHeaders(): Map<String, String> {
                val params: MutableMap<String, String> = HashMap()
                params["Content-Type"] = "application/json; charset=utf-8"
                params["Content-Length"] = "0"
                params["data"] = jsonString

                return params
            }
        }
        jsonRequest.retryPolicy = CommonUtilities.getDefaultRetryPolicy()
        VolleySingleton.getInstance(requireContext()).addToRequestQueue(jsonRequest)
    }

    /**
     * Decides the next step from the current pass. From "makeorder" it flips the type and starts
     * the second load. From "readytoship" both lists are complete, so it builds the tabs.
     */
    private fun loadReadyShipOrShowTabs(loadReadyShip: () -> Unit) {
        if (orderTypeId == "makeorder") {
            orderTypeId = "readytoship"
            loadReadyShip()
        } else {
            setUpTabs()
        }
    }

    /**
     * Categories and collections show the tab pages "Make To Order" and "Ready To Ship", each a
     * grid of its own list whose tiles open the product list.
     */
    private fun setUpTabs() {
        try {
            // The array order fixes page positions: 0 is make to order, 1 is ready to ship.
            val tabs = arrayOf(CommonConstants.KeyMakeToOrder, CommonConstants.KeyReadyToShip)
            // Uses the child fragment manager, so the pages belong to this fragment and leave with
            // it when it is detached.
            viewPager.adapter = object : FragmentStatePagerAdapter(childFragmentManager) {
                override fun getCount(): Int = tabs.size

                override fun getPageTitle(position: Int): CharSequence = tabs[position]

                // Each page gets its tab title and both lists. Only the category path uses
                // CategoryListFragment; every other isFrom value gets CollectionFragment.
                override fun getItem(position: Int): Fragment =
                    if (isFrom.equals("IsFromCategory", ignoreCase = true))
                        CategoryListFragment().newInstance(tabs[position], categoryMakeOrderList, categoryReadyShipList)!!
                    else CollectionFragment().newInstance(tabs[position], collectionMakeOrderList, collectionReadyShipList)
            }
            // Tab titles come from getPageTitle above.
            tabLayout.setupWithViewPager(viewPager)
            tabLayout.visibility = View.VISIBLE
            viewPager.visibility = View.VISIBLE
            // The single grid is hidden; from here on the pages show the rows.
            rvCatCollectionList.visibility = View.GONE
            txtNoData.visibility = View.GONE
        } catch (e: Exception) {
            // A screen already left has no child fragments to show.
            e.printStackTrace()
        }
    }

    /**
     * Ends a failed or empty load. It closes the dialog passed in, which callers take from the
     * current field, and then the pass decides what is shown.
     */
    private fun emptyDataAdapter(dialog: Dialog) {
        if (dialog.isShowing) dialog.dismiss()
        // No ready-to-ship rows: the make-to-order tab still shows.
        if (orderTypeId == "readytoship") {
            setUpTabs()
            return
        }
        // Reached only on the make-to-order pass or the new-arrivals load, so nothing from that
        // load is shown.
        txtNoData.visibility = View.VISIBLE
        rvCatCollectionList.visibility = View.GONE
    }

    /**
     * Tap handler: mType 0 reads categoryMakeOrderList and 1 reads collectionMakeOrderList at
     * mPos, then hands a bundle to HomeActivity. Any other type does nothing.
     */
    override fun onMethodItemTypeCallback(mPos: Int, mType: Int) {
        try {
            // A status of 0 is treated as offline and sends the user to NoInternetActivity
            // instead.
            if (NetworkUtil.getConnectivityStatus(requireContext()) != 0){
                when (mType) {
                    0 -> {
                        // On the new-arrivals path the grid is built from categoryMakeOrderList,
                        // so a grid position indexes these same rows.
                        val categoryClass: CategoryClass = categoryMakeOrderList[mPos]
                        val bundle = Bundle()
                        bundle.putString("IsFrom", "IsFromCategory")
                        bundle.putString("CategoryNo", categoryClass.categoryNo.toString())
                        bundle.putString("CategoryName", categoryClass.categoryName)
                        // A tap here always opens the make-to-order product list.
                        bundle.putString("OrderItemType", "makeorder")
                        (activity as HomeActivity).openProductListFragment(bundle)
                    }
                    1 -> {
                        val collectionClass: CollectionClass = collectionMakeOrderList[mPos]
                        val bundle = Bundle()
                        bundle.putString("IsFrom", "IsFromCollection")
                        bundle.putString("CollectionNo", collectionClass.grpGroupNo.toString())
                        bundle.putString("CollectionName", collectionClass.grpGroupName)
                        // Taken from the tapped row, not from the orderCategoryId field.
                        bundle.putString("OrderCategoryId", collectionClass.orderCategoryId)
                        bundle.putString("OrderItemType", "makeorder")
                        (activity as HomeActivity).openProductListFragment(bundle)
                    }
                }
            }else{
                // Opened for every tap while offline, and no product list is opened.
                startActivity(Intent(activity, NoInternetActivity::class.java))
            }
        } catch (e : Exception){
            // A failed cast of the activity to HomeActivity, or a position outside the list, ends
            // here with only a stack trace.
            e.printStackTrace()
        }

    }

}
