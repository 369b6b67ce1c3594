/*
 * Shows a paged product grid for the context given in the fragment arguments, and keeps it in step
 * with the server. The arguments are read once in onCreate; each new view then rebuilds its
 * widgets, requests the tabs and restarts at page 1. Every list load goes through loadProductList,
 * which builds the request from productSwipeClass plus the applied filter fields and tags it with
 * loadSequence, so late answers are dropped. Tabs, sort and the filter panel only change that
 * state and call reloadList. Panel choices reach the request only when applyFilter copies them.
 * The panel flag and the last tab position are globals in CommonConstants and CommonUtilities.
 */
package com.talvazo.androidgolkunda.fragment

import android.app.Dialog
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.Request
import com.android.volley.Response
import com.talvazo.androidgolkunda.R
import com.talvazo.androidgolkunda.activity.HomeActivity
import com.talvazo.androidgolkunda.activity.NoInternetActivity
import com.talvazo.androidgolkunda.adapter.AdapterCategoryProductList
import com.talvazo.androidgolkunda.adapter.AdapterFilterMainList
import com.talvazo.androidgolkunda.adapter.AdapterFilterSubList
import com.talvazo.androidgolkunda.adapter.AdapterNewAndBestList
import com.talvazo.androidgolkunda.adapter.AdapterProductList
import com.talvazo.androidgolkunda.common.CommonConstants
import com.talvazo.androidgolkunda.common.CommonUtilities
import com.talvazo.androidgolkunda.common.NetworkUtil
import com.talvazo.androidgolkunda.custom.CustomProgressDialog
import com.talvazo.androidgolkunda.custom.CustomToast
import com.talvazo.androidgolkunda.interfaces.AdapterItemCallback
import com.talvazo.androidgolkunda.interfaces.AdapterItemTypeCallback
import com.talvazo.androidgolkunda.model.CategoryCollectionClass
import com.talvazo.androidgolkunda.model.CatgoryForNewandBest
import com.talvazo.androidgolkunda.model.PreSelectionFilterClass
import com.talvazo.androidgolkunda.model.ProductClass
import com.talvazo.androidgolkunda.model.ProductFilterClass
import com.talvazo.androidgolkunda.model.ProductSwipeClass
import com.talvazo.androidgolkunda.volley.VolleySingleton
import com.google.gson.Gson

import org.json.JSONObject

/**
 * Lists the products of one context (best sellers, new arrivals, a category, a collection, a
 * search, a catalogue, a special offer or sketch), page by page, with sort, filter and tabs.
 * AdapterProductList reports 0 card, 1 wishlist, 2 like, 6 dislike and 3 add to order;
 * AdapterFilterMainList reports 4 and AdapterFilterSubList 15. The tab adapters report through
 * AdapterItemCallback.
 */
class ProductListFragment : Fragment(), View.OnClickListener, AdapterItemTypeCallback, AdapterItemCallback {

    /**
     * Assigned in initViews, so withOutLoginGuid and every request builder need onCreateView to
     * have run first.
     */
    private lateinit var pref: SharedPreferences
    /**
     * Read from the UserId preference in initViews; 0 when the key is absent.
     */
    private var userId = 0

    // List context from the bundle. The search screens send IsFrom "Search", not
    // CommonConstants.CapIsFromSearch.
    private var isFrom = ""
    /**
     * Heading taken from the bundle; a category tab can replace it. showListState appends the
     * count, and an empty title shows the count alone.
     */
    private var title = ""
    /**
     * Fixed once the bundle is read. When the All tab is picked, onMethodCallback sets
     * CollectionNo back to this value.
     */
    private var collectionId = ""
    /**
     * Sent with every list and filter request; collection tabs overwrite it.
     */
    private var orderCategoryId = ""
    private var orderItemType = ""
    private var catalogNo = ""

    private lateinit var tvTitle: AppCompatTextView
    private lateinit var tvSort: AppCompatTextView
    private lateinit var tvFilter: AppCompatTextView
    private lateinit var tvNoData: AppCompatTextView
    private lateinit var rvTab: RecyclerView
    private lateinit var rvProductList: RecyclerView
    private lateinit var llFilter: LinearLayout
    private lateinit var rvFilterMain: RecyclerView
    private lateinit var rvFilterSub: RecyclerView

    /**
     * This same list object is handed to AdapterProductList, so it is only changed in place
     * (clear, addAll, set) and never reassigned.
     */
    private var arrayProductList: ArrayList<ProductClass.ProductListData> = ArrayList()
    private lateinit var adapterProductList: AdapterProductList
    /**
     * Lives as long as the fragment rather than its view. It holds the context numbers, the search
     * text, the sort and the price and diamond filter.
     */
    private val productSwipeClass = ProductSwipeClass()
    /**
     * Last page received. It is set only after a successful answer, so a failed page 2 is asked
     * for again on the next scroll.
     */
    private var pageNo = 1
    /**
     * Total taken from the server's Count array; paging stops once the list holds this many rows.
     * Example: 23 products with PAGE_SIZE 10 are loaded as pages 1, 2 and 3.
     */
    private var totalCount = 0
    /**
     * Keeps the scroll listener from asking again while a request is in flight. Only the answer to
     * the latest load clears it.
     */
    private var isLoading = false
    /**
     * Increased by every load. Each callback compares its captured copy with this value to drop
     * answers that a newer load has overtaken.
     */
    private var loadSequence = 0

    /**
     * Tabs in display order, including a leading All entry except in category lists.
     * onMethodCallback uses the tapped position as an index into this list.
     */
    private var arrayTabList: ArrayList<CategoryCollectionClass> = ArrayList()

    // Filter options of this context and the choices made in the panel.
    private var productFilterClass: ProductFilterClass? = null
    /**
     * Group names shown in the left panel; the index from callback type 4 points into this list.
     */
    private var arrayFilterMainList: ArrayList<String> = ArrayList()
    /**
     * Rows of the open group. For a range group each row is a label, and arrayFilterRangeList
     * holds its bounds at the same index.
     */
    private var arrayFilterSubList: ArrayList<ProductFilterClass.SubCategory> = ArrayList()
    private var arrayFilterRangeList: ArrayList<Pair<Double, Double>> = ArrayList()
    /**
     * Group whose rows are shown; it decides how a type 15 tap is read.
     */
    private var selectedFilterName = ""
    /**
     * Pending category, sub category, collection and weight choices. Clear replaces it with a new
     * instance.
     */
    private var preSelectionFilterClass = PreSelectionFilterClass()
    /**
     * Pending metal type, kept apart from preSelectionFilterClass.
     */
    private var arraySelectedMetalType: ArrayList<String> = ArrayList()
    /**
     * Pending price range. It is compared by value with the ranges addRanges builds.
     */
    private var selectedPriceRange: Pair<Double, Double>? = null

    // Filter values sent with App_ProductList, set by Apply (price and diamond weight are kept
    // in productSwipeClass).
    private var filterCategory = ""
    private var filterSubCategory = ""
    private var filterCollection = ""
    private var filterMetalType = ""
    /**
     * -1.0 means no gross weight limit; showFilterLabel tests for this value.
     */
    private var filterGrossWtFrom = -1.0
    private var filterGrossWtTo = -1.0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The bundle is read once per fragment instance, not once per view. A tab chosen later is
        // therefore not reset when the view is rebuilt.
        loadDataFromBundle()
    }

    /**
     * Back from a product the view is made again: the list comes back with its own tab, sort and
     * filter.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_product_list, container, false)
        // Must run first: it assigns pref and the lateinit views that the lines below and
        // loadProductList use.
        initViews(view)
        tvTitle.text = title
        // sortBy 1 (Newest First) keeps the layout's default label; other values index SORT_LIST
        // from 0. Example: sortBy 3 shows "Sort : Price : High to Low".
        if (productSwipeClass.sortBy > 1) tvSort.text = "Sort : " + SORT_LIST[productSwipeClass.sortBy - 1]
        showFilterLabel()
        // Tabs and page 1 are requested together. Each answer checks isAdded before it touches the
        // views.
        loadTabs()
        loadProductList(1)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The flag is global, so it is cleared together with the view that owned the panel;
        // initViews clears it again for the next view.
        CommonConstants.isFilterShowingFgProductList = false
    }

    private fun initViews(view: View) {
        pref = PreferenceManager.getDefaultSharedPreferences(requireContext())
        // Read here rather than in onCreate, next to pref, which every request builder needs.
        userId = pref.getInt("UserId", 0)

        tvTitle = view.findViewById(R.id.tvTitleFgProductList)
        tvSort = view.findViewById(R.id.tvSortFgProductList)
        tvFilter = view.findViewById(R.id.tvFilterFgProductList)
        tvNoData = view.findViewById(R.id.tvNoDataFgProductList)
        rvTab = view.findViewById(R.id.rvTabFgProductList)
        rvProductList = view.findViewById(R.id.rvProductListFgProductList)
        llFilter = view.findViewById(R.id.llFilterFgProductList)
        rvFilterMain = view.findViewById(R.id.rvFilterMainFgProductList)
        rvFilterSub = view.findViewById(R.id.rvFilterSubFgProductList)

        rvTab.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        rvFilterMain.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        rvFilterSub.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        // The grid layout comes from CommonUtilities. The scroll listener below relies only on
        // canScrollVertically, not on the type of layout manager.
        CommonUtilities.setGridLayoutManager(rvProductList, requireContext())

        // The adapter gets arrayProductList itself and this fragment as its callback, so row taps
        // arrive in onMethodItemTypeCallback.
        adapterProductList = AdapterProductList(requireContext(), arrayProductList, this)
        rvProductList.adapter = adapterProductList
        // The next page is asked for once the list cannot scroll further down.
        rvProductList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // dy > 0 ignores upward scrolls and layout passes, and the size check stops after
                // the last page. Example: totalCount 23 with 20 rows loaded asks for page 3; with
                // 23 rows nothing more is asked for.
                if (dy > 0 && !recyclerView.canScrollVertically(1) && !isLoading && arrayProductList.size < totalCount) {
                    loadProductList(pageNo + 1)
                }
            }
        })

        // All four buttons route to onClick, which tells them apart by view id.
        tvSort.setOnClickListener(this)
        tvFilter.setOnClickListener(this)
        view.findViewById<AppCompatTextView>(R.id.tvApplyFilterFgProductList).setOnClickListener(this)
        view.findViewById<AppCompatTextView>(R.id.tvClearFilterFgProductList).setOnClickListener(this)

        // Reset for each new view: the panel starts hidden and the global flag must agree with it.
        CommonConstants.isFilterShowingFgProductList = false
        llFilter.visibility = View.GONE
        // A failure to hide the keyboard is only logged, so the view still loads.
        try {
            CommonUtilities.hideSoftKeyboard(requireActivity())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun loadDataFromBundle() {
        try {
            // No arguments behave like an empty bundle, so every key falls back to an empty
            // string.
            val bundle = arguments ?: Bundle()
            isFrom = bundle.getString("IsFrom", "")
            orderItemType = bundle.getString("OrderItemType", "")
            orderCategoryId = bundle.getString("OrderCategoryId", "")
            catalogNo = bundle.getString("CatalogNo", "")

            productSwipeClass.collectionNo = bundle.getString("CollectionNo", "")
            productSwipeClass.categoryNo = bundle.getString("CategoryNo", "")
            productSwipeClass.searchText = bundle.getString("SearchText", "")
            // Price and diamond weight start unset at -1, and sort starts at 1, the first
            // SORT_LIST entry.
            productSwipeClass.fromPrice = "-1"
            productSwipeClass.toPrice = "-1"
            productSwipeClass.diaWtFrom = -1.0
            productSwipeClass.diaWtTo = -1.0
            productSwipeClass.sortBy = 1

            // The collection the collection tabs belong to: the grid sends the category as
            // CollectionNo and the collection as OrderCategoryId, a notification sends the
            // collection as CollectionNo.
            collectionId = if (orderCategoryId.isNotEmpty()) orderCategoryId else productSwipeClass.collectionNo

            // Search contexts are matched on the literal "Search". Unknown contexts get an empty
            // title, which showListState turns into the bare count.
            title = when (isFrom) {
                CommonConstants.CapIsFromBestSeller -> "Best Sellers"
                CommonConstants.CapIsFromNewArrival -> "New Arrivals"
                CommonConstants.CapIsFromCategory, CommonConstants.CapIsFromCategorySingle -> bundle.getString("CategoryName", "")
                CommonConstants.CapIsFromCollection, CommonConstants.CapIsFromSpecialOffer, CommonConstants.CapIsFromSketch -> bundle.getString("CollectionName", "")
                "Search" -> "Search : " + productSwipeClass.searchText
                CommonConstants.CapIsFromCatalog -> bundle.getString("CatalogTitle", "")
                else -> ""
            }
        } catch (e: Exception) {
            // On an exception, fields assigned before it keep their values and the rest keep their
            // initial values.
            e.printStackTrace()
        }
    }

    private fun withOutLoginGuid(): String {
        // A logged-in user sends an empty GUID. A guest sends the stored GUID, or an empty string
        // when none is stored.
        return if (!CommonUtilities.checkForLogin(requireContext())) {
            pref.getString("GUID", "") ?: ""
        } else {
            ""
        }
    }

    /**
     * The keys that say which products the list is about; App_ProductFilter gets only these.
     */
    private fun putListContext(jsonObject: JSONObject) {
        jsonObject.put("IsFrom", isFrom)
        // These are current values, so after a tab change both the filter options and the list
        // follow the tab's CategoryNo and CollectionNo.
        jsonObject.put("CategoryNo", productSwipeClass.categoryNo)
        jsonObject.put("CollectionNo", productSwipeClass.collectionNo)
        jsonObject.put("OrderCategoryId", orderCategoryId)
        jsonObject.put("OrderItemType", orderItemType)
        jsonObject.put("SearchText", productSwipeClass.searchText)
        jsonObject.put("CatalogNo", catalogNo)
    }

    /**
     * Builds the App_ProductList body: identity, list context, applied filters (-1 or empty means
     * none), sort, and a page number starting at 1.
     */
    private fun createProductListJson(page: Int): String {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("UniqueAppKey", CommonConstants.UniqueAppKey)
            jsonObject.put("UserId", userId)
            jsonObject.put("WithOutLoginGuid", withOutLoginGuid())
            putListContext(jsonObject)
            jsonObject.put("Category", filterCategory)
            jsonObject.put("SubCategory", filterSubCategory)
            jsonObject.put("Collection", filterCollection)
            jsonObject.put("MetalType", filterMetalType)
            // The price bounds are stored as strings and sent as numbers, so "-1" becomes -1.0. A
            // string that does not parse throws, and the catch returns the object with only the
            // keys put before it.
            jsonObject.put("FromPrice", productSwipeClass.fromPrice.toDouble())
            jsonObject.put("ToPrice", productSwipeClass.toPrice.toDouble())
            jsonObject.put("DiaWtFrom", productSwipeClass.diaWtFrom)
            jsonObject.put("DiaWtTo", productSwipeClass.diaWtTo)
            jsonObject.put("GrossWtFrom", filterGrossWtFrom)
            jsonObject.put("GrossWtTo", filterGrossWtTo)
            jsonObject.put("SortBy", productSwipeClass.sortBy)
            jsonObject.put("PageNo", page)
            jsonObject.put("PageSize", PAGE_SIZE)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return jsonObject.toString()
    }

    /**
     * Page 1 replaces the list, a later page is appended. An answer to an older load (sort,
     * filter or tab changed since) is dropped.
     */
    private fun loadProductList(page: Int) {
        // Set before the request is queued, so the scroll listener cannot start a second load of
        // the same page.
        isLoading = true
        // The sequence is captured before the request is sent, so each callback can tell whether a
        // newer load started after it.
        loadSequence++
        val sequence = loadSequence
        val url = CommonUtilities.getUrl() + "App_ProductList"
        val jsonData = createProductListJson(page)
        // Only page 1 shows a blocking progress dialog; later pages load quietly while the user
        // scrolls.
        val customDialog: Dialog? = if (page == 1) CustomProgressDialog.progressDialogShow(requireContext()) else null

        // The body string is empty; the JSON reaches the server through ProductListRequest's
        // headers.
        val productListRequest = ProductListRequest(this, jsonData, url, Request.Method.POST, url, "",
            Response.Listener { response ->
                if (sequence != loadSequence || !isAdded) return@Listener
                try {
                    if (customDialog != null && customDialog.isShowing) {
                        customDialog.dismiss()
                    }
                    // Code 111 carries data, 333 carries a message to show, and any other code
                    // gets the generic error message.
                    when (response.getString("ResponseCode")) {
                        CommonConstants.RespCode111 -> {
                            val responseData = response.getJSONObject("ResponseData")
                            // Count and Data both arrive as JSON arrays and are read with Gson
                            // through the type tokens.
                            val countList: ArrayList<ProductClass.Count> = Gson().fromJson(responseData.getJSONArray("Count").toString(), ProductListGroupListTypeCount().type)
                            val dataList: ArrayList<ProductClass.ProductListData> = Gson().fromJson(responseData.getJSONArray("Data").toString(), ProductListGroupListType().type)
                            // An empty Count array means 0, which also stops further paging.
                            totalCount = if (countList.isEmpty()) 0 else countList[0].count
                            // pageNo advances only here, after a successful answer.
                            pageNo = page
                            // Page 1 replaces the rows and scrolls to the top, so a new sort,
                            // filter or tab starts at the first product.
                            if (page == 1) {
                                arrayProductList.clear()
                                arrayProductList.addAll(dataList)
                                adapterProductList.notifyDataSetChanged()
                                rvProductList.scrollToPosition(0)
                            } else {
                                // A later page notifies only the appended range. Example: 10 rows
                                // plus 10 more notifies positions 10 to 19.
                                val start = arrayProductList.size
                                arrayProductList.addAll(dataList)
                                adapterProductList.notifyItemRangeInserted(start, dataList.size)
                            }
                        }
                        CommonConstants.RespCode333 -> {
                            CustomToast.toast(requireContext(), response.getString("ResponseData"))
                        }
                        else -> {
                            CustomToast.toast(requireContext(), CommonConstants.ErrorMsgSomethingWrong)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    // Runs for every answer that passed the stale check, even one that failed to
                    // parse, so paging is unblocked and the empty view is updated.
                    isLoading = false
                    showListState()
                }
            },
            Response.ErrorListener { error ->
                ProductListErrorListener.onErrorResponse(error)
                // The dialog is closed whether or not the load is stale. Paging state is touched
                // only for the latest load.
                if (customDialog != null && customDialog.isShowing) {
                    customDialog.dismiss()
                }
                // A stale or detached failure leaves isLoading to the newer load that is still
                // running.
                if (sequence == loadSequence && isAdded) {
                    isLoading = false
                    showListState()
                }
            })
        // Both the retry policy and the queue come from shared helpers. The request is sent once
        // it is added.
        productListRequest.retryPolicy = CommonUtilities.getDefaultRetryPolicy()
        VolleySingleton.getInstance(requireContext()).addToRequestQueue(productListRequest)
    }

    private fun showListState() {
        // Chooses between the empty text and the grid by the rows held, then puts the count in the
        // title. Example: title "Rings" with 23 products shows "Rings (23)"; no title shows "23
        // Products".
        if (arrayProductList.isEmpty()) {
            tvNoData.visibility = View.VISIBLE
            rvProductList.visibility = View.GONE
        } else {
            tvNoData.visibility = View.GONE
            rvProductList.visibility = View.VISIBLE
        }
        tvTitle.text = if (title.isEmpty()) "$totalCount Products" else "$title ($totalCount)"
    }

    private fun reloadList() {
        // Starts over at page 1. totalCount 0 keeps the scroll listener from paging until the new
        // answer arrives.
        pageNo = 1
        totalCount = 0
        loadProductList(1)
    }

    // ---------------------------------------------------------------- tabs

    /**
     * Categories get the category tabs, collections the categories of that collection, new
     * arrivals and best sellers the categories among them. The other contexts have no tabs.
     */
    private fun loadTabs() {
        // Hidden until a tab answer arrives. Contexts without a branch, and failed calls, keep the
        // strip hidden.
        rvTab.visibility = View.GONE
        val jsonObject = JSONObject()
        try {
            jsonObject.put("UniqueAppKey", CommonConstants.UniqueAppKey)
            // Each context posts its own set of keys to its own endpoint. Only new arrivals and
            // best sellers pass isNewAndBest as true.
            when (isFrom) {
                CommonConstants.CapIsFromCategory -> {
                    jsonObject.put("OrderItemType", orderItemType)
                    val url = CommonUtilities.getUrl() + "App_CategoryTab"
                    val request = LoadCategoryRequest(this, jsonObject.toString(), url, Request.Method.POST, url, "",
                        Response.Listener { response -> onTabsLoaded(response, false) }, NewArrivalMakeOrderErrorListener)
                    request.retryPolicy = CommonUtilities.getDefaultRetryPolicy()
                    VolleySingleton.getInstance(requireContext()).addToRequestQueue(request)
                }
                CommonConstants.CapIsFromCollection -> {
                    // Uses collectionId rather than orderCategoryId, so the tabs cover the whole
                    // collection even when the list opened on one of its categories.
                    jsonObject.put("OrderCategoryId", collectionId)
                    jsonObject.put("OrderItemType", orderItemType)
                    val url = CommonUtilities.getUrl() + "App_CollectionTab"
                    val request = LoadCollectionRequest(this, jsonObject.toString(), url, Request.Method.POST, url, "",
                        Response.Listener { response -> onTabsLoaded(response, false) }, NewArrivalMakeOrderErrorListener)
                    request.retryPolicy = CommonUtilities.getDefaultRetryPolicy()
                    VolleySingleton.getInstance(requireContext()).addToRequestQueue(request)
                }
                CommonConstants.CapIsFromNewArrival, CommonConstants.CapIsFromBestSeller -> {
                    jsonObject.put("IsFrom", isFrom)
                    val url = CommonUtilities.getUrl() + "App_NewArrivalTab"
                    // The int argument is 1 for best sellers and 2 for new arrivals.
                    val request = NewArrivalMakeOrderRequest(this, jsonObject.toString(), url,
                        if (isFrom == CommonConstants.CapIsFromBestSeller) 1 else 2, Request.Method.POST, url, "",
                        Response.Listener { response -> onTabsLoaded(response, true) }, NewArrivalMakeOrderErrorListener)
                    request.retryPolicy = CommonUtilities.getDefaultRetryPolicy()
                    VolleySingleton.getInstance(requireContext()).addToRequestQueue(request)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Collections and new arrivals / best sellers get a first "All" tab that goes back to the
     * whole context; a category list has only its categories.
     */
    private fun onTabsLoaded(response: JSONObject, isNewAndBest: Boolean) {
        // The answer can arrive after the fragment is gone, and requireContext below would then
        // throw.
        if (!isAdded) return
        try {
            if (response.getString("ResponseCode") == CommonConstants.RespCode111) {
                val responseData = response.getJSONArray("ResponseData")
                // The ResponseData array is read twice: by Gson here, and row by row below for the
                // new-and-best adapter.
                val tabList: ArrayList<CategoryCollectionClass> = Gson().fromJson(responseData.toString(), NewArrivalMakeOrderGroupListType().type)
                // A fresh list each time, so a reload never doubles the tabs.
                arrayTabList = ArrayList()
                if (isFrom != CommonConstants.CapIsFromCategory) {
                    // The All entry is built with a name only. onMethodCallback treats a tab with
                    // an empty category as the whole collection.
                    arrayTabList.add(CategoryCollectionClass(grpGroupName = "All"))
                }
                arrayTabList.addAll(tabList)

                // Stored in CommonUtilities, so it is shared beyond this fragment. A collection
                // opened without OrderCategoryId marks All (0). Otherwise the tab whose Category
                // equals the current number is marked, or -1 when none matches.
                CommonUtilities.lastClickedTabPos = when (isFrom) {
                    CommonConstants.CapIsFromCollection ->
                        if (orderCategoryId.isEmpty()) 0 else arrayTabList.indexOfFirst { it.category == productSwipeClass.collectionNo }
                    else -> arrayTabList.indexOfFirst { it.category == productSwipeClass.categoryNo }
                }

                if (isNewAndBest) {
                    // arrayNewAndBest lines up with arrayTabList position by position, with All
                    // first and then the response rows in order, so a tapped index fits both.
                    val arrayNewAndBest = ArrayList<CatgoryForNewandBest>()
                    arrayNewAndBest.add(CatgoryForNewandBest("", "", "All"))
                    for (i in 0 until responseData.length()) {
                        val tab = responseData.getJSONObject(i)
                        // optString yields an empty string for a missing key instead of throwing.
                        arrayNewAndBest.add(CatgoryForNewandBest(tab.optString("OrderType"), tab.optString("Category"), tab.optString("CategoryGroup")))
                    }
                    rvTab.adapter = AdapterNewAndBestList(requireContext(), arrayNewAndBest, this)
                } else {
                    rvTab.adapter = AdapterCategoryProductList(requireContext(), arrayTabList, this)
                }
                rvTab.visibility = View.VISIBLE
                // Positions 0 and -1 need no scroll.
                if (CommonUtilities.lastClickedTabPos > 0) {
                    rvTab.scrollToPosition(CommonUtilities.lastClickedTabPos)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * A tab reloads the list with CategoryNo = the tab's Category. Inside a collection the tab
     * also becomes CollectionNo with the collection as OrderCategoryId, the form the collection
     * grid sends.
     */
    override fun onMethodCallback(mPos: Int) {
        try {
            // mPos indexes arrayTabList, whichever tab adapter sent it.
            val tab = arrayTabList[mPos]
            productSwipeClass.categoryNo = tab.category
            if (isFrom == CommonConstants.CapIsFromCollection) {
                // Collection All: the list goes back to the collection itself with no
                // OrderCategoryId. Example: collectionId "12" gives CollectionNo "12" and an empty
                // OrderCategoryId.
                if (tab.category.isEmpty()) {
                    productSwipeClass.collectionNo = collectionId
                    orderCategoryId = ""
                } else {
                    // A category inside the collection: CollectionNo becomes the tab's Category,
                    // and OrderCategoryId becomes the tab's own id, falling back to the
                    // collection.
                    productSwipeClass.collectionNo = tab.category
                    orderCategoryId = if (tab.orderCategoryId.isNotEmpty()) tab.orderCategoryId else collectionId
                }
            }
            if (isFrom == CommonConstants.CapIsFromCategory) {
                // Only category tabs rename the list; an empty group name keeps the old title.
                title = if (tab.grpGroupName.isNotEmpty()) tab.grpGroupName else title
            }
            // The filter options depend on the context, so they are fetched again when asked for.
            productFilterClass = null
            // The panel closes, but filters already applied stay in the fields and are sent with
            // the new tab.
            hideFilter()
            reloadList()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // ---------------------------------------------------------------- sort and filter

    override fun onClick(v: View) {
        try {
            when (v.id) {
                R.id.tvSortFgProductList -> openSortDialog()
                R.id.tvFilterFgProductList -> {
                    // Filter toggles the panel. The first opening fetches the options; later
                    // openings reuse the cached ones.
                    if (CommonConstants.isFilterShowingFgProductList) {
                        hideFilter()
                    } else if (productFilterClass == null) {
                        loadFilter()
                    } else {
                        showFilter()
                    }
                }
                R.id.tvApplyFilterFgProductList -> {
                    // Apply copies the pending choices into the request fields before the reload
                    // starts at page 1.
                    applyFilter()
                    hideFilter()
                    reloadList()
                }
                R.id.tvClearFilterFgProductList -> {
                    // Clear resets every pending choice, then applies the empty set, so the
                    // request sends -1 and empty strings.
                    preSelectionFilterClass = PreSelectionFilterClass()
                    arraySelectedMetalType.clear()
                    selectedPriceRange = null
                    applyFilter()
                    hideFilter()
                    reloadList()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun openSortDialog() {
        // The checked row is sortBy - 1. Picking row 2 sets sortBy 3 (Price : High to Low);
        // picking the current row only closes the dialog.
        AlertDialog.Builder(requireContext())
            .setTitle("Sort By")
            .setSingleChoiceItems(SORT_LIST, productSwipeClass.sortBy - 1) { dialog, which ->
                dialog.dismiss()
                if (productSwipeClass.sortBy != which + 1) {
                    productSwipeClass.sortBy = which + 1
                    tvSort.text = "Sort : " + SORT_LIST[which]
                    reloadList()
                }
            }
            .show()
    }

    private fun loadFilter() {
        // Asks for the options of the current list context only; applied filters are not sent.
        val jsonObject = JSONObject()
        try {
            jsonObject.put("UniqueAppKey", CommonConstants.UniqueAppKey)
            putListContext(jsonObject)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val url = CommonUtilities.getUrl() + "App_ProductFilter"
        // The same dialog goes to FilterErrorListener, which closes it on failure.
        val customDialog = CustomProgressDialog.progressDialogShow(requireContext())
        val filterRequest = FilterRequest(this, jsonObject.toString(), url, customDialog, Request.Method.POST, url, "",
            Response.Listener { response ->
                if (customDialog.isShowing) {
                    // Closed before the isAdded check, so it is closed even when the fragment has
                    // gone.
                    customDialog.dismiss()
                }
                if (!isAdded) return@Listener
                try {
                    when (response.getString("ResponseCode")) {
                        CommonConstants.RespCode111 -> {
                            // Cached until a tab change clears it; showFilter then opens the
                            // panel.
                            productFilterClass = Gson().fromJson(response.getJSONObject("ResponseData").toString(), ProductFilterClass::class.java)
                            showFilter()
                        }
                        CommonConstants.RespCode333 -> CustomToast.toast(requireContext(), response.getString("ResponseData"))
                        else -> CustomToast.toast(requireContext(), CommonConstants.ErrorMsgSomethingWrong)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }, FilterErrorListener(customDialog))
        filterRequest.retryPolicy = CommonUtilities.getDefaultRetryPolicy()
        VolleySingleton.getInstance(requireContext()).addToRequestQueue(filterRequest)
    }

    /**
     * The main list names the groups the options hold; the first one is opened.
     */
    private fun showFilter() {
        // Does nothing when the options were never loaded.
        val pfc = productFilterClass ?: return
        arrayFilterMainList = ArrayList()
        // Groups are added in a fixed order, and only when they have options. Example: options
        // with only metal types and prices give Metal Type at 0 and Price at 1.
        if (pfc.category.isNotEmpty()) arrayFilterMainList.add(FILTER_CATEGORY)
        if (pfc.subCategory.isNotEmpty()) arrayFilterMainList.add(FILTER_SUB_CATEGORY)
        if (pfc.collection.isNotEmpty()) arrayFilterMainList.add(FILTER_COLLECTION)
        if (pfc.metalType.isNotEmpty()) arrayFilterMainList.add(FILTER_METAL_TYPE)
        if (pfc.minMaxPrice.isNotEmpty()) arrayFilterMainList.add(FILTER_PRICE)
        if (pfc.minMaxDiamondWt.isNotEmpty()) arrayFilterMainList.add(FILTER_DIAMOND_WT)
        if (pfc.minMaxGrossWt.isNotEmpty()) arrayFilterMainList.add(FILTER_GROSS_WT)
        // With no group the panel stays closed and the flag unset.
        if (arrayFilterMainList.isEmpty()) {
            CustomToast.toast(requireContext(), "No filters for these products.")
            return
        }
        rvFilterMain.adapter = AdapterFilterMainList(requireContext(), arrayFilterMainList, this)
        // Opens the first group; the check above ensures arrayFilterMainList is not empty.
        showFilterSubList(0)
        llFilter.visibility = View.VISIBLE
        CommonConstants.isFilterShowingFgProductList = true
    }

    private fun hideFilter() {
        llFilter.visibility = View.GONE
        CommonConstants.isFilterShowingFgProductList = false
    }

    /**
     * Names are listed as they come; a range (price, weights) is cut into up to four parts.
     */
    private fun showFilterSubList(mainPos: Int) {
        val pfc = productFilterClass ?: return
        // mainPos comes from the main list adapter (type 4), or is 0 when the panel opens.
        selectedFilterName = arrayFilterMainList[mainPos]
        // Both lists are replaced before the new adapter is made. For name groups
        // arrayFilterRangeList stays empty.
        arrayFilterSubList = ArrayList()
        arrayFilterRangeList = ArrayList()
        // -1 means no row starts checked.
        var selectedPos = -1
        when (selectedFilterName) {
            FILTER_CATEGORY -> {
                pfc.category.forEach { arrayFilterSubList.add(ProductFilterClass.SubCategory(it.category)) }
                // The pre-checked row is the first whose name is among the pending choices.
                selectedPos = arrayFilterSubList.indexOfFirst { preSelectionFilterClass.category.contains(it.subCategoryName) }
            }
            FILTER_SUB_CATEGORY -> {
                arrayFilterSubList.addAll(pfc.subCategory)
                selectedPos = arrayFilterSubList.indexOfFirst { preSelectionFilterClass.subCategory.contains(it.subCategoryName) }
            }
            FILTER_COLLECTION -> {
                pfc.collection.forEach { arrayFilterSubList.add(ProductFilterClass.SubCategory(it.collection)) }
                selectedPos = arrayFilterSubList.indexOfFirst { preSelectionFilterClass.collection.contains(it.subCategoryName) }
            }
            FILTER_METAL_TYPE -> {
                pfc.metalType.forEach { arrayFilterSubList.add(ProductFilterClass.SubCategory(it.metalType)) }
                selectedPos = arrayFilterSubList.indexOfFirst { arraySelectedMetalType.contains(it.subCategoryName) }
            }
            FILTER_PRICE -> {
                // Only the first min/max entry is used; showFilter adds this group only when that
                // list is not empty.
                addRanges(pfc.minMaxPrice[0].minPrice, pfc.minMaxPrice[0].maxPrice) { from, to ->
                    CommonUtilities.formattedCurrency(requireContext(), from) + " - " + CommonUtilities.formattedCurrency(requireContext(), to)
                }
                // Pairs compare by value, so a range chosen earlier is found again when the
                // options are unchanged.
                selectedPos = selectedPriceRange?.let { arrayFilterRangeList.indexOf(it) } ?: -1
            }
            FILTER_DIAMOND_WT -> {
                addRanges(pfc.minMaxDiamondWt[0].minDiamondWt, pfc.minMaxDiamondWt[0].maxDiamondWt) { from, to ->
                    String.format("%.2f - %.2f cts", from, to)
                }
                val dia = preSelectionFilterClass.minMaxDiaWt
                // Exact Double comparison works because addRanges rebuilds the bounds with the
                // same arithmetic.
                selectedPos = arrayFilterRangeList.indexOfFirst { it.first == dia.minDiamondWt && it.second == dia.maxDiamondWt }
            }
            FILTER_GROSS_WT -> {
                addRanges(pfc.minMaxGrossWt[0].minGoldWt, pfc.minMaxGrossWt[0].maxGoldWt) { from, to ->
                    String.format("%.2f - %.2f gms", from, to)
                }
                val gold = preSelectionFilterClass.minMaxGoldWt
                selectedPos = arrayFilterRangeList.indexOfFirst { it.first == gold.minGoldWt && it.second == gold.maxGoldWt }
            }
        }
        // selectedPos tells the adapter which row starts checked.
        rvFilterSub.adapter = AdapterFilterSubList(requireContext(), arrayFilterSubList, selectedFilterName, this, selectedPos)
    }

    /**
     * Splits min..max into four equal parts, or one part when max is not above min. Example: 100
     * to 500 gives 100-200, 200-300, 300-400 and 400-500; 50 to 50 gives the single range 50-50.
     */
    private fun addRanges(min: Double, max: Double, label: (Double, Double) -> String) {
        val parts = if (max > min) 4 else 1
        val step = (max - min) / parts
        for (i in 0 until parts) {
            val from = min + step * i
            // The last part ends exactly at max rather than at min + 4 * step, so rounding cannot
            // leave the top value out.
            val to = if (i == parts - 1) max else min + step * (i + 1)
            arrayFilterRangeList.add(Pair(from, to))
            arrayFilterSubList.add(ProductFilterClass.SubCategory(label(from, to)))
        }
    }

    /**
     * One choice per group: a tap chooses the row, a tap on the chosen row clears the group.
     */
    private fun onFilterSubSelected(subPos: Int) {
        var isCleared = false
        when (selectedFilterName) {
            // Name groups keep at most one name: selectName empties the list and adds the tapped
            // name unless it was already chosen.
            FILTER_CATEGORY -> isCleared = selectName(preSelectionFilterClass.category, arrayFilterSubList[subPos].subCategoryName)
            FILTER_SUB_CATEGORY -> isCleared = selectName(preSelectionFilterClass.subCategory, arrayFilterSubList[subPos].subCategoryName)
            FILTER_COLLECTION -> isCleared = selectName(preSelectionFilterClass.collection, arrayFilterSubList[subPos].subCategoryName)
            FILTER_METAL_TYPE -> isCleared = selectName(arraySelectedMetalType, arrayFilterSubList[subPos].subCategoryName)
            FILTER_PRICE -> {
                val range = arrayFilterRangeList[subPos]
                // Tapping the chosen price range again clears it.
                isCleared = selectedPriceRange == range
                selectedPriceRange = if (isCleared) null else range
            }
            FILTER_DIAMOND_WT -> {
                val range = arrayFilterRangeList[subPos]
                // Both weight bounds live in preSelectionFilterClass and are set or nulled
                // together.
                val dia = preSelectionFilterClass.minMaxDiaWt
                isCleared = dia.minDiamondWt == range.first && dia.maxDiamondWt == range.second
                dia.minDiamondWt = if (isCleared) null else range.first
                dia.maxDiamondWt = if (isCleared) null else range.second
            }
            FILTER_GROSS_WT -> {
                val range = arrayFilterRangeList[subPos]
                val gold = preSelectionFilterClass.minMaxGoldWt
                isCleared = gold.minGoldWt == range.first && gold.maxGoldWt == range.second
                gold.minGoldWt = if (isCleared) null else range.first
                gold.maxGoldWt = if (isCleared) null else range.second
            }
        }
        if (isCleared) {
            // The adapter checks the tapped row after this call, so the unchecked list is set
            // afterwards.
            rvFilterSub.post {
                // Rebuilds the group with -1, so no row shows as checked.
                rvFilterSub.adapter = AdapterFilterSubList(requireContext(), arrayFilterSubList, selectedFilterName, this, -1)
            }
        }
    }

    /**
     * Returns true when name was already chosen, and the list then ends empty. Example: [Gold]
     * tapped with Gold gives [] and true; tapped with Silver gives [Silver] and false.
     */
    private fun selectName(selectedList: ArrayList<String>, name: String): Boolean {
        val isCleared = selectedList.contains(name)
        selectedList.clear()
        if (!isCleared) {
            selectedList.add(name)
        }
        return isCleared
    }

    private fun applyFilter() {
        // Names are joined with commas; with one choice per group, a single name or an empty
        // string results.
        filterCategory = preSelectionFilterClass.category.joinToString(",")
        filterSubCategory = preSelectionFilterClass.subCategory.joinToString(",")
        filterCollection = preSelectionFilterClass.collection.joinToString(",")
        filterMetalType = arraySelectedMetalType.joinToString(",")
        val price = selectedPriceRange
        // A missing range becomes "-1". Otherwise the Double is turned to text, so (100.0, 200.0)
        // gives "100.0" and "200.0".
        productSwipeClass.fromPrice = if (price == null) "-1" else price.first.toString()
        productSwipeClass.toPrice = if (price == null) "-1" else price.second.toString()
        // Missing weight bounds become -1.0, the value the request and showFilterLabel read as no
        // limit.
        productSwipeClass.diaWtFrom = preSelectionFilterClass.minMaxDiaWt.minDiamondWt ?: -1.0
        productSwipeClass.diaWtTo = preSelectionFilterClass.minMaxDiaWt.maxDiamondWt ?: -1.0
        filterGrossWtFrom = preSelectionFilterClass.minMaxGoldWt.minGoldWt ?: -1.0
        filterGrossWtTo = preSelectionFilterClass.minMaxGoldWt.maxGoldWt ?: -1.0
        showFilterLabel()
    }

    private fun showFilterLabel() {
        // Adds * when any applied filter is set. Only the lower bound of each range is tested,
        // since applyFilter sets both bounds from the same choice.
        tvFilter.text = if (filterCategory.isEmpty() && filterSubCategory.isEmpty() && filterCollection.isEmpty() && filterMetalType.isEmpty()
            && productSwipeClass.fromPrice == "-1" && productSwipeClass.diaWtFrom == -1.0 && filterGrossWtFrom == -1.0) "Filter" else "Filter *"
    }

    // ---------------------------------------------------------------- rows

    override fun onMethodItemTypeCallback(mPos: Int, mType: Int) {
        try {
            // Types 4 and 15 come from the filter adapters and index the panel lists; the others
            // index arrayProductList.
            when (mType) {
                4 -> showFilterSubList(mPos)
                15 -> onFilterSubSelected(mPos)
                0 -> openProductDetail(mPos)
                1, 2, 3, 6 -> {
                    // A connectivity status of 0 opens NoInternetActivity instead of calling the
                    // service.
                    if (NetworkUtil.getConnectivityStatus(requireContext()) != 0) {
                        callCartWishListService(mPos, mType)
                    } else {
                        startActivity(Intent(context, NoInternetActivity::class.java))
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The quantity is the one shown on the card (the adapter keeps it only in the row's text).
     */
    private fun cardQuantity(mPos: Int): Int {
        // Falls back to 1 when the row is off screen (no view holder), has no quantity view, or
        // its text is not a whole number.
        val holder = rvProductList.findViewHolderForAdapterPosition(mPos) ?: return 1
        val txtQty = holder.itemView.findViewById<AppCompatTextView>(R.id.txtQtyClProductList) ?: return 1
        return txtQty.text.toString().toIntOrNull() ?: 1
    }

    private fun openProductDetail(mPos: Int) {
        try {
            val pld = arrayProductList[mPos]
            val bundle = Bundle()
            // The detail screen gets the row's ids and the quantity shown on the card. If the host
            // is not HomeActivity, the cast below throws and the error is only logged.
            bundle.putString("IsFrom", isFrom)
            bundle.putString("OrderUniqueId", pld.orderUniqueId)
            bundle.putString("OrderItemUniqueId", pld.orderItemUniqueId)
            bundle.putString("BaseMetalId", pld.baseMetalId.toString())
            bundle.putString("BaseStoneId", pld.baseStoneId.toString())
            bundle.putString("OrderItemType", pld.orderItemType)
            bundle.putInt("Quantity", cardQuantity(mPos))
            (activity as HomeActivity).openProductDetailFragment(bundle)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun createCartWishListJson(pld: ProductClass.ProductListData, mPos: Int, mType: Int): String {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("UniqueAppKey", CommonConstants.UniqueAppKey)
            jsonObject.put("UserId", userId)
            jsonObject.put("WithOutLoginGuid", withOutLoginGuid())
            jsonObject.put("OrderUniqueId", pld.orderUniqueId)
            jsonObject.put("OrderItemUniqueId", pld.orderItemUniqueId)
            // Like and dislike send only the ids. Wishlist adds the tone and zero qualities and
            // size; cart adds the same plus the card quantity.
            if (mType == 1 || mType == 3) {
                jsonObject.put("ToneNo", pld.toneNo)
                // The card offers no quality choice: 0 keeps the product's own qualities.
                jsonObject.put("MetalQlyNo", 0)
                jsonObject.put("DiamondQlyNo", 0)
                jsonObject.put("ItemSizeId", 0)
            }
            if (mType == 3) {
                jsonObject.put("Qty", cardQuantity(mPos))
                jsonObject.put("OrderWishlistId", "")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return jsonObject.toString()
    }

    /**
     * 1 wishlist and 2 like / 6 dislike toggle, 3 adds to the order; the answer is the updated
     * row, shown with the tone chosen on the card.
     */
    private fun callCartWishListService(mPos: Int, mType: Int) {
        val pld = arrayProductList[mPos]
        // Service type and endpoint use the same mapping: any type other than 1, 2 and 6 is
        // treated as the cart.
        val serviceType = when (mType) {
            1 -> CommonConstants.CapAddToWish
            2 -> CommonConstants.CapAddToLike
            6 -> CommonConstants.CapAddToDislike
            else -> CommonConstants.CapAddToCart
        }
        val url = CommonUtilities.getUrl() + when (mType) {
            1 -> "App_AddToWishlist"
            2 -> "App_AddToLike"
            6 -> "App_AddToDislike"
            else -> "App_AddToCart"
        }
        // The dialog is dismissed by the listener below on success, or by
        // CartWishListErrorListener on failure.
        val customDialog = CustomProgressDialog.progressDialogShow(requireContext())
        val cartWishListRequest = CartWishListRequest(this, createCartWishListJson(pld, mPos, mType), customDialog, serviceType, mPos,
            Request.Method.POST, url, "",
            Response.Listener { response ->
                if (customDialog.isShowing) {
                    customDialog.dismiss()
                }
                if (!isAdded) return@Listener
                try {
                    when (response.getString("ResponseCode")) {
                        CommonConstants.RespCode111 -> {
                            // The server returns the whole updated row, which replaces the old
                            // one.
                            val updated = Gson().fromJson(response.getJSONObject("ResponseData").toString(), ProductClass.ProductListData::class.java)
                            updated.toneNo = pld.toneNo
                            updated.toneName = pld.toneName
                            // The row is looked up again instead of using mPos, because a reload
                            // while the call is waiting can move or remove it; -1 skips the
                            // update.
                            val position = arrayProductList.indexOf(pld)
                            if (position >= 0) {
                                arrayProductList[position] = updated
                                adapterProductList.notifyItemChanged(position)
                            }
                            // Wishlist and cart refresh the counters in HomeActivity; like and
                            // dislike update only the row.
                            val homeActivity = activity as HomeActivity
                            if (serviceType == CommonConstants.CapAddToWish) {
                                homeActivity.loadWishListCount(homeActivity.createCartWishListCountJson())
                            } else if (serviceType == CommonConstants.CapAddToCart) {
                                CustomToast.toast(requireContext(), CommonConstants.MsgAddedToCart)
                                homeActivity.loadCartCount(homeActivity.createCartWishListCountJson())
                            }
                        }
                        CommonConstants.RespCode333 -> CustomToast.toast(requireContext(), response.getString("ResponseData"))
                        else -> CustomToast.toast(requireContext(), CommonConstants.ErrorMsgSomethingWrong)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }, CartWishListErrorListener(customDialog))
        cartWishListRequest.retryPolicy = CommonUtilities.getDefaultRetryPolicy()
        VolleySingleton.getInstance(requireContext()).addToRequestQueue(cartWishListRequest)
    }

    companion object {
        /**
         * Sent with each list request. The scroll listener stops on totalCount, not on this value.
         */
        private const val PAGE_SIZE = 10
        /**
         * sortBy is the index plus 1, so reordering changes which SortBy number each label sends.
         */
        private val SORT_LIST = arrayOf("Newest First", "Price : Low to High", "Price : High to Low", "Most Liked")
        /**
         * These names are shown in the panel and also serve as keys in showFilterSubList and
         * onFilterSubSelected.
         */
        private const val FILTER_CATEGORY = "Category"
        private const val FILTER_SUB_CATEGORY = "Sub Category"
        private const val FILTER_COLLECTION = "Collection"
        private const val FILTER_METAL_TYPE = "Metal Type"
        private const val FILTER_PRICE = "Price"
        private const val FILTER_DIAMOND_WT = "Diamond Wt"
        private const val FILTER_GROSS_WT = "Gross Wt"
    }
}
