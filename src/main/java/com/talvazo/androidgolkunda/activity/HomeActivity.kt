/*
 * Hosts every screen of the app as a fragment in flContainerActHome and fills the side drawer from
 * the server. onCreate binds the views, adds MainFragment once, then sends one POST per menu or
 * count; the requests run independently and may answer in any order. Each success handler stores
 * its rows in a field and hands the same list to that menu's adapter, so the tap callbacks can
 * index the field by adapter position. Every tap that navigates checks connectivity first, closes
 * the drawer, then builds a Bundle and goes through openFragment, which replaces the container and
 * pushes a back-stack entry. The public open* methods and the count loaders give other code the
 * same way in.
 */
package com.talvazo.androidgolkunda.activity

import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.View
import android.widget.ExpandableListView
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.GravityCompat
import androidx.core.widget.NestedScrollView
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.AuthFailureError
import com.android.volley.Request
import com.android.volley.Response
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.talvazo.androidgolkunda.R
import com.talvazo.androidgolkunda.adapter.AdapterCurrencyList
import com.talvazo.androidgolkunda.adapter.AdapterNavCollectionList
import com.talvazo.androidgolkunda.adapter.AdapterNavJewelleryList
import com.talvazo.androidgolkunda.adapter.AdapterNavNewArrivalList
import com.talvazo.androidgolkunda.adapter.MyExpandableListAdapter
import com.talvazo.androidgolkunda.common.CommonConstants
import com.talvazo.androidgolkunda.common.CommonUtilities
import com.talvazo.androidgolkunda.common.NetworkUtil
import com.talvazo.androidgolkunda.fragment.AddAddressFragment
import com.talvazo.androidgolkunda.fragment.AddressFragment
import com.talvazo.androidgolkunda.fragment.AssignCatalogFragment
import com.talvazo.androidgolkunda.fragment.AssignUserFragment
import com.talvazo.androidgolkunda.fragment.CartFragment
import com.talvazo.androidgolkunda.fragment.CatalogFragment
import com.talvazo.androidgolkunda.fragment.ChangePasswordFragment
import com.talvazo.androidgolkunda.fragment.CustomizeJewelleryFragment
import com.talvazo.androidgolkunda.fragment.EditAddressFragment
import com.talvazo.androidgolkunda.fragment.MainCategoryCollectionFragment
import com.talvazo.androidgolkunda.fragment.MainEventFragment
import com.talvazo.androidgolkunda.fragment.MainFragment
import com.talvazo.androidgolkunda.fragment.MyOrderFragment
import com.talvazo.androidgolkunda.fragment.MyProfileFragment
import com.talvazo.androidgolkunda.fragment.NotificationFragment
import com.talvazo.androidgolkunda.fragment.NotificationSettingsFragment
import com.talvazo.androidgolkunda.fragment.OrderDetailsListFragment
import com.talvazo.androidgolkunda.fragment.PaymentFragment
import com.talvazo.androidgolkunda.fragment.ProductDetailFragment
import com.talvazo.androidgolkunda.fragment.ProductListFragment
import com.talvazo.androidgolkunda.fragment.SearchFragment
import com.talvazo.androidgolkunda.fragment.UserProfileFragment
import com.talvazo.androidgolkunda.fragment.ViewCatalogFragment
import com.talvazo.androidgolkunda.fragment.WishListFragment
import com.talvazo.androidgolkunda.interfaces.AdapterItemTypeCallback
import com.talvazo.androidgolkunda.model.CollectionNavClass
import com.talvazo.androidgolkunda.model.CollectionSketchSpecialOffer
import com.talvazo.androidgolkunda.model.CommonNavClass
import com.talvazo.androidgolkunda.model.CurrencyClass
import com.talvazo.androidgolkunda.volley.JsonObjectUTF8
import com.talvazo.androidgolkunda.volley.VolleySingleton

import org.json.JSONArray
import org.json.JSONObject

/**
 * The app's hub: a row of controls (menu, search, alerts, wishlist and cart with their counts)
 * above the container every screen opens in, and a drawer with the user entry, the currency
 * choice, the category / new-arrival / collection menus and the special offers. It starts with
 * MainFragment, whatever "type" extra it was started with.
 */
class HomeActivity : AppCompatActivity(), View.OnClickListener {

    /**
     * Default shared preferences; they supply the user id, user type, user name, guest GUID and
     * the chosen currency that this class reads and writes.
     */
    private lateinit var pref: SharedPreferences
    private lateinit var drawerLayout: DrawerLayout
    /**
     * Only its width is used, to measure the special-offers list in setSpecialOffersHeight.
     */
    private lateinit var nsvDrawer: NestedScrollView
    private lateinit var tvWishList: AppCompatTextView
    private lateinit var tvCart: AppCompatTextView
    private lateinit var tvWelcome: AppCompatTextView
    private lateinit var llLoginRegister: LinearLayout
    private lateinit var tvCurrency: AppCompatTextView
    private lateinit var rvCurrency: RecyclerView
    private lateinit var rvJewellery: RecyclerView
    private lateinit var rvNewArrival: RecyclerView
    private lateinit var rvCollection: RecyclerView
    private lateinit var elvSpecialOffers: ExpandableListView
    private lateinit var tvAssignCatalog: AppCompatTextView

    /**
     * The four menu lists are replaced as a whole by their response handlers and given to the
     * matching adapter at the same moment, so a callback's mPos always indexes the list that
     * adapter shows. They stay empty until a successful response.
     */
    private var arrayCurrencyList: ArrayList<CurrencyClass> = ArrayList()
    private var arrayJewelleryList: ArrayList<CommonNavClass> = ArrayList()
    private var arrayNewArrivalList: ArrayList<CommonNavClass> = ArrayList()
    private var arrayCollectionList: ArrayList<CollectionNavClass> = ArrayList()
    /**
     * An empty default until App_SpecialOffers answers; onSpecialOfferClick reads its three lists
     * by child position.
     */
    private var specialOffers = CollectionSketchSpecialOffer()
    /**
     * Titles of the groups actually shown, in display order, so groupPosition can be turned into a
     * title. Empty groups are left out, so position 0 is not always "Collection".
     */
    private var offerGroupList: ArrayList<String> = ArrayList()

    /**
     * initViews must come before the load calls, because the response handlers write into the
     * lateinit views it assigns.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        initViews()
        // Only on a fresh start; after a recreation the FragmentManager restores its own
        // fragments, and adding here as well would put a second MainFragment in the container.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.flContainerActHome, MainFragment(), CommonConstants.KeyMainFragment)
                .commit()
        }
        // Each call builds its own JSON string. The two counts use the user/guest form, the
        // category and new-arrival menus the makeorder form, and the rest only the app key.
        loadCartCount(createCartWishListCountJson())
        loadWishListCount(createCartWishListCountJson())
        loadCurrencyList(CommonUtilities.commonJson())
        loadNavJewellery(createMakeOrderJson())
        loadNavNewArrival(createMakeOrderJson())
        loadNavCollection(CommonUtilities.commonJson())
        loadSpecialOffers(CommonUtilities.commonJson())
    }

    private fun initViews() {
        pref = PreferenceManager.getDefaultSharedPreferences(this)
        drawerLayout = findViewById(R.id.drawerLayoutActHome)
        nsvDrawer = findViewById(R.id.nsvDrawerActHome)
        tvWishList = findViewById(R.id.tvWishListActHome)
        tvCart = findViewById(R.id.tvCartActHome)
        tvWelcome = findViewById(R.id.tvWelcomeActHome)
        llLoginRegister = findViewById(R.id.llLoginRegisterActHome)
        tvCurrency = findViewById(R.id.tvCurrencyActHome)
        rvCurrency = findViewById(R.id.rvCurrencyActHome)
        rvJewellery = findViewById(R.id.rvJewelleryActHome)
        rvNewArrival = findViewById(R.id.rvNewArrivalActHome)
        rvCollection = findViewById(R.id.rvCollectionActHome)
        elvSpecialOffers = findViewById(R.id.elvSpecialOffersActHome)
        tvAssignCatalog = findViewById(R.id.tvAssignCatalogActHome)

        // The drawer lists scroll with the drawer, not on their own.
        for (rv in arrayOf(rvCurrency, rvJewellery, rvNewArrival, rvCollection)) {
            rv.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
            rv.isNestedScrollingEnabled = false
        }

        // One listener serves every control; onClick tells them apart by view id.
        for (id in intArrayOf(
            R.id.tvMenuActHome, R.id.tvSearchActHome, R.id.tvNotificationActHome,
            R.id.tvWishListActHome, R.id.tvCartActHome, R.id.tvWelcomeActHome,
            R.id.tvLoginActHome, R.id.tvSignUpActHome, R.id.tvCurrencyActHome,
            R.id.tvCategoriesActHome, R.id.tvNewArrivalsActHome, R.id.tvCatalogActHome,
            R.id.tvAssignCatalogActHome, R.id.tvEventsActHome, R.id.tvCustomiseActHome
        )) {
            findViewById<View>(id).setOnClickListener(this)
        }

        // A logged-in user (non-zero UserId) sees the welcome line in place of the login and
        // sign-up links.
        if (CommonUtilities.checkForLogin(this)) {
            hideLoginRegisterShowUserWelcome()
        }
        // Case-insensitive match on the stored user type; with nothing stored the default "" never
        // matches, so the assign-catalogue entry keeps its layout visibility.
        if (pref.getString(CommonConstants.KeyUserType, "").equals(CommonConstants.salesMan, true)) {
            tvAssignCatalog.visibility = View.VISIBLE
        }

        // The list has a fixed height, so it must be measured again each time a group opens or
        // closes.
        elvSpecialOffers.setOnGroupExpandListener { setSpecialOffersHeight() }
        elvSpecialOffers.setOnGroupCollapseListener { setSpecialOffersHeight() }
        // Group positions go through offerGroupList because the set of shown groups varies with
        // the response.
        elvSpecialOffers.setOnChildClickListener { _, _, groupPosition, childPosition, _ ->
            onSpecialOfferClick(offerGroupList[groupPosition], childPosition)
        }
    }

    override fun onClick(v: View) {
        try {
            val id = v.id
            // The menu button and the currency toggle only change this screen, so they are handled
            // before the connectivity check and work offline.
            if (id == R.id.tvMenuActHome) {
                drawerLayout.openDrawer(GravityCompat.START)
                return
            }
            if (id == R.id.tvCurrencyActHome) {
                // Shows or hides the currency list.
                rvCurrency.visibility =
                    if (rvCurrency.visibility == View.VISIBLE) View.GONE else View.VISIBLE
                return
            }
            // A status of 0 counts as offline: the no-internet screen opens and the tapped action
            // is dropped.
            if (NetworkUtil.getConnectivityStatus(this) == 0) {
                startActivity(Intent(this, NoInternetActivity::class.java))
                return
            }
            // Closed before every navigation, so a drawer entry never leaves the drawer over the
            // new screen; it has no effect for top-bar taps with the drawer closed.
            drawerLayout.closeDrawer(GravityCompat.START)
            when (id) {
                R.id.tvSearchActHome -> openFragment(SearchFragment(), CommonConstants.KeySearchFragment)
                R.id.tvNotificationActHome -> openFragment(NotificationFragment(), CommonConstants.KeyNotificationFragment)
                R.id.tvWishListActHome -> openFragment(WishListFragment(), CommonConstants.KeyWishListFragment)
                R.id.tvCartActHome -> openFragment(CartFragment(), CommonConstants.KeyCartFragment)
                R.id.tvWelcomeActHome -> openUserProfileFragment()
                R.id.tvLoginActHome -> openLoginRegister(CommonConstants.KeySignIn)
                R.id.tvSignUpActHome -> openLoginRegister(CommonConstants.KeySignUp)
                R.id.tvCategoriesActHome -> {
                    val bundle = Bundle()
                    bundle.putString(CommonConstants.CapIsFrom, CommonConstants.CapIsFromCategory)
                    openMainCategoryCollectionFragment(bundle)
                }
                R.id.tvNewArrivalsActHome -> {
                    val bundle = Bundle()
                    bundle.putString(CommonConstants.CapIsFrom, CommonConstants.CapIsFromNewArrival)
                    openMainCategoryCollectionFragment(bundle)
                }
                R.id.tvCatalogActHome -> openFragment(CatalogFragment(), CommonConstants.KeyCatalogFragment)
                R.id.tvAssignCatalogActHome -> openFragment(AssignCatalogFragment(), CommonConstants.KeyAssignCatalogFragment)
                R.id.tvEventsActHome -> openFragment(MainEventFragment(), CommonConstants.KeyEventFragment)
                R.id.tvCustomiseActHome -> openFragment(CustomizeJewelleryFragment(), CommonConstants.KeyCustomizeJewelleryFragment)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Back first closes an open drawer; only with the drawer closed does it pop the fragment back
     * stack or leave the activity.
     */
    override fun onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START)
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Sign in / sign up for a guest, as the login dialog does: the sign-in screen replaces this
     * one, which a successful login starts again.
     */
    private fun openLoginRegister(type: String) {
        // finish() removes this screen, so back from sign-in does not return to the guest view.
        val intent = Intent(this, MainActivity::class.java)
        intent.putExtra("type", type)
        intent.putExtra("Is_From", "FirstAct")
        startActivity(intent)
        finish()
    }

    /** Puts the screen into the container, on the back stack, under its fragment key. */
    private fun openFragment(fragment: Fragment, tag: String) {
        // The back-stack entry uses the same tag as the fragment, so back returns to the previous
        // screen and the fragment can be found by that tag. If commit throws, the exception is
        // printed and the screen stays where it was.
        try {
            supportFragmentManager.beginTransaction()
                .replace(R.id.flContainerActHome, fragment, tag)
                .addToBackStack(tag)
                .commit()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Arguments are set before the transaction, while the fragment is still unattached, so it can
     * read them once it is created.
     */
    private fun openFragment(fragment: Fragment, bundle: Bundle, tag: String) {
        fragment.arguments = bundle
        openFragment(fragment, tag)
    }

    /**
     * Each public opener pairs one fragment class with its constant tag; callers supply only the
     * arguments, when the screen takes any.
     */
    fun openProductListFragment(bundle: Bundle) {
        openFragment(ProductListFragment(), bundle, CommonConstants.KeyProductListFragment)
    }

    fun openProductDetailFragment(bundle: Bundle) {
        openFragment(ProductDetailFragment(), bundle, CommonConstants.KeyProductDetailFragment)
    }

    fun openMainCategoryCollectionFragment(bundle: Bundle) {
        openFragment(MainCategoryCollectionFragment(), bundle, CommonConstants.KeyCategoryCollectionFragment)
    }

    fun openOrderDetailFragment(bundle: Bundle) {
        openFragment(OrderDetailsListFragment(), bundle, CommonConstants.KeyOrderDetailsListFragment)
    }

    fun openViewCatalogFragment(bundle: Bundle) {
        openFragment(ViewCatalogFragment(), bundle, CommonConstants.KeyViewCatalogFragment)
    }

    fun openAssignUserFragment(bundle: Bundle) {
        openFragment(AssignUserFragment(), bundle, CommonConstants.KeyAssignUserFragment)
    }

    fun openAddAddressFragment(bundle: Bundle) {
        openFragment(AddAddressFragment(), bundle, CommonConstants.KeyAddAddressFragment)
    }

    fun openEditAddressFragment(bundle: Bundle) {
        openFragment(EditAddressFragment(), bundle, CommonConstants.KeyEditAddressFragment)
    }

    fun openAddressFragment() {
        openFragment(AddressFragment(), CommonConstants.KeyAddressFragment)
    }

    fun openPaymentFragment() {
        openFragment(PaymentFragment(), CommonConstants.KeyPaymentFragment)
    }

    fun openUserProfileFragment() {
        openFragment(UserProfileFragment(), CommonConstants.KeyUserProfileFragment)
    }

    fun openMyProfileFragment() {
        openFragment(MyProfileFragment(), CommonConstants.KeyMyProfileFragment)
    }

    fun openMyOrderFragment() {
        openFragment(MyOrderFragment(), CommonConstants.KeyOrderListFragment)
    }

    fun openNotificationSettingFragment() {
        openFragment(NotificationSettingsFragment(), CommonConstants.KeyNotificationSettingFragment)
    }

    fun openChangePasswordFragment() {
        openFragment(ChangePasswordFragment(), CommonConstants.KeyChangePasswordFragment)
    }

    /** After an order is placed (the server empties the cart): back from the order history leads home. */
    fun openOrderHistoryClearBackStackFragment() {
        // Popping with a null name and INCLUSIVE removes every back-stack entry. The pop is queued
        // ahead of the next commit, so MainFragment, added without a back-stack entry, ends up
        // directly under the order history.
        supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        openMyOrderFragment()
        // The cart count is fetched again after the stack is cleared.
        loadCartCount(createCartWishListCountJson())
    }

    /** After a salesman's catalogue is generated: back from the catalogue list leads home. */
    fun clearCatalogOpenAssign() {
        supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        openFragment(AssignCatalogFragment(), CommonConstants.KeyAssignCatalogFragment)
        // The cart count is reloaded here too, in the same way as after an order.
        loadCartCount(createCartWishListCountJson())
    }

    fun hideLoginRegisterShowUserWelcome() {
        llLoginRegister.visibility = View.GONE
        tvWelcome.visibility = View.VISIBLE
        // With no stored name the default "" leaves the text as "Welcome, ".
        tvWelcome.text = "Welcome, " + pref.getString(CommonConstants.KeyUserName, "")
    }

    /** {UniqueAppKey, UserId, WithOutLoginGuid}: the GUID only for a guest. */
    fun createCartWishListCountJson(): String {
        // A guest has UserId 0 and sends the stored GUID; a logged-in user sends an empty GUID. A
        // guest, for example, sends {"UniqueAppKey":…,"UserId":0,"WithOutLoginGuid":<stored
        // GUID>}.
        val jsonObject = JSONObject()
        try {
            jsonObject.put("UniqueAppKey", CommonConstants.UniqueAppKey)
            jsonObject.put("UserId", pref.getInt(CommonConstants.KeyUserId, 0))
            val guid: String? = if (CommonUtilities.checkForLogin(this)) {
                ""
            } else {
                pref.getString(CommonConstants.KeyGUID, "")
            }
            jsonObject.put("WithOutLoginGuid", guid)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return jsonObject.toString()
    }

    /**
     * Public, so the count can be fetched again after the cart changes; any answer other than code
     * 111 leaves the label as it was.
     */
    fun loadCartCount(json: String) {
        val url = CommonUtilities.getUrl() + "App_CartCount"
        val request = CartCountRequest(this, json, url, Request.Method.POST, url, "",
            Response.Listener { response ->
                try {
                    if (response!!.getString(CommonConstants.ResponseCode) == CommonConstants.RespCode111) {
                        // For example, ResponseData {"CartCount":3} shows "Cart 3"; a missing key
                        // throws a JSONException, which is caught and printed.
                        val count = response.getJSONObject(CommonConstants.ResponseData).getInt("CartCount")
                        tvCart.text = "Cart $count"
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }, CartCountErrorListener)
        request.retryPolicy = CommonUtilities.getDefaultRetryPolicy()
        VolleySingleton.getInstance(this).addToRequestQueue(request)
    }

    /**
     * Works like loadCartCount, reading WishlistCount into the wishlist label.
     */
    fun loadWishListCount(json: String) {
        val url = CommonUtilities.getUrl() + "App_WishlistCount"
        val request = WishListCountRequest(this, json, url, Request.Method.POST, url, "",
            Response.Listener { response ->
                try {
                    if (response!!.getString(CommonConstants.ResponseCode) == CommonConstants.RespCode111) {
                        val count = response.getJSONObject(CommonConstants.ResponseData).getInt("WishlistCount")
                        tvWishList.text = "Wishlist $count"
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }, WishListCountErrorListener)
        request.retryPolicy = CommonUtilities.getDefaultRetryPolicy()
        VolleySingleton.getInstance(this).addToRequestQueue(request)
    }

    private fun loadCurrencyList(json: String) {
        val url = CommonUtilities.getUrl() + "App_CurrencyList"
        val request = CurrencyRequest(this, json, url, Request.Method.POST, url, "",
            Response.Listener { response ->
                try {
                    if (response!!.getString(CommonConstants.ResponseCode) == CommonConstants.RespCode111) {
                        // Gson needs the full generic type of the list, which is supplied here by
                        // CurrencyArrayListType.
                        arrayCurrencyList = Gson().fromJson(
                            response.getJSONArray(CommonConstants.ResponseData).toString(),
                            CurrencyArrayListType().type
                        )
                        // No choice stored yet means currency 1, as the cart and payment read it.
                        val currencyNo = pref.getInt(CommonConstants.KeyCurrencyNo, 1)
                        // indexOfFirst gives -1 when no row has the stored number. Example: stored
                        // 2 and rows numbered [1, 2, 3] give position 1. With -1 the label keeps
                        // its layout text and the adapter receives -1.
                        val selectedPos = arrayCurrencyList.indexOfFirst { it.currencyNo == currencyNo }
                        if (selectedPos >= 0) {
                            tvCurrency.text = "Currency : " + arrayCurrencyList[selectedPos].currencyCode
                        }
                        rvCurrency.adapter =
                            AdapterCurrencyList(this, selectedPos, arrayCurrencyList, currencyCallback)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }, CurrencyErrorListener)
        request.retryPolicy = CommonUtilities.getDefaultRetryPolicy()
        VolleySingleton.getInstance(this).addToRequestQueue(request)
    }

    /** Currency rows report type 2, like the new-arrival menu, so they get their own callback. */
    private val currencyCallback = object : AdapterItemTypeCallback {
        override fun onMethodItemTypeCallback(mPos: Int, type: Int) {
            try {
                // mPos indexes the same list the adapter was given. apply() writes the choice to
                // disk in the background, but later reads see it at once.
                val cc = arrayCurrencyList[mPos]
                pref.edit()
                    .putInt(CommonConstants.KeyCurrencyNo, cc.currencyNo)
                    .putString(CommonConstants.KeyCurrencyCode, cc.currencyCode)
                    .apply()
                tvCurrency.text = "Currency : " + cc.currencyCode
                // Closing the list after a choice works like a second tap on the currency label.
                rvCurrency.visibility = View.GONE
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /** Menu taps: 0 a category, 1 a collection, 2 a new-arrival group. */
    private val navCallback = object : AdapterItemTypeCallback {
        override fun onMethodItemTypeCallback(mPos: Int, type: Int) {
            try {
                // The connectivity check comes before the drawer closes, so offline taps leave the
                // drawer open behind the no-internet screen.
                if (NetworkUtil.getConnectivityStatus(this@HomeActivity) == 0) {
                    startActivity(Intent(this@HomeActivity, NoInternetActivity::class.java))
                    return
                }
                drawerLayout.closeDrawer(GravityCompat.START)
                val bundle = Bundle()
                when (type) {
                    0, 2 -> {
                        // Categories (0) and new-arrival groups (2) differ only in the list they
                        // come from. Both open a makeorder product list marked as a category, with
                        // GrpGroupNo passed as text.
                        val cnc = if (type == 0) arrayJewelleryList[mPos] else arrayNewArrivalList[mPos]
                        bundle.putString(CommonConstants.CapIsFrom, CommonConstants.CapIsFromCategory)
                        bundle.putString(CommonConstants.CapCategoryNo, cnc.GrpGroupNo.toString())
                        bundle.putString(CommonConstants.CapCategoryName, cnc.grpGroupName)
                        bundle.putString(CommonConstants.KeyOrderItemType, "makeorder")
                        openProductListFragment(bundle)
                    }
                    1 -> {
                        // A collection opens the category/collection screen, not a product list,
                        // and passes its id and name as stored.
                        val cnc = arrayCollectionList[mPos]
                        bundle.putString(CommonConstants.CapIsFrom, CommonConstants.CapIsFromCollection)
                        bundle.putString(CommonConstants.CapCollectionNo, cnc.orderCategoryId)
                        bundle.putString(CommonConstants.CapCollectionName, cnc.orderCategoryName)
                        openMainCategoryCollectionFragment(bundle)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Request body for the category and new-arrival menus: the app key plus the makeorder order
     * type.
     */
    private fun createMakeOrderJson(): String {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("UniqueAppKey", CommonConstants.UniqueAppKey)
            jsonObject.put("OrderTypeId", "makeorder")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return jsonObject.toString()
    }

    /** POST with the JSON in the "data" header; failures are only printed. */
    private fun callMenuService(wsName: String, json: String, listener: Response.Listener<JSONObject>) {
        // The body is null; the JSON travels in the "data" header through the getHeaders override
        // of this anonymous subclass. The listener is called only on success; errors are printed
        // and nothing else happens.
        val request = object : JsonObjectUTF8(
            Request.Method.POST, CommonUtilities.getUrl() + wsName, null, listener,
            Response.ErrorListener { error -> error.printStackTrace() }) {
            @Throws(AuthFailureError::class)
            override fun getHeaders(): Map<String, String> {
                return CommonUtilities.getHeaders(json, "data")
            }
        }
        request.retryPolicy = CommonUtilities.getDefaultRetryPolicy()
        VolleySingleton.getInstance(this).addToRequestQueue(request)
    }

    private fun loadNavJewellery(json: String) {
        callMenuService("App_Categories", json, Response.Listener { response ->
            try {
                if (response.getString(CommonConstants.ResponseCode) == CommonConstants.RespCode111) {
                    // The rows are read one by one with navList; a row without either field
                    // throws, and the old list and adapter stay.
                    arrayJewelleryList = navList(response.getJSONArray(CommonConstants.ResponseData))
                    rvJewellery.adapter = AdapterNavJewelleryList(this, arrayJewelleryList, navCallback)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })
    }

    private fun loadNavNewArrival(json: String) {
        callMenuService("NewArrivale", json, Response.Listener { response ->
            try {
                if (response.getString(CommonConstants.ResponseCode) == CommonConstants.RespCode111) {
                    arrayNewArrivalList = navList(response.getJSONArray(CommonConstants.ResponseData))
                    rvNewArrival.adapter = AdapterNavNewArrivalList(this, arrayNewArrivalList, navCallback)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })
    }

    /** Category and new-arrival group rows: GrpGroupNo and GrpGroupName are what the menus use. */
    private fun navList(responseArray: JSONArray): ArrayList<CommonNavClass> {
        val list = ArrayList<CommonNavClass>()
        for (i in 0 until responseArray.length()) {
            val responseObject = responseArray.getJSONObject(i)
            val cnc = CommonNavClass()
            cnc.GrpGroupNo = responseObject.getInt("GrpGroupNo")
            cnc.grpGroupName = responseObject.getString("GrpGroupName")
            list.add(cnc)
        }
        return list
    }

    private fun loadNavCollection(json: String) {
        callMenuService("App_CollectionList", json, Response.Listener { response ->
            try {
                if (response.getString(CommonConstants.ResponseCode) == CommonConstants.RespCode111) {
                    // The anonymous TypeToken subclass keeps the element type, so Gson builds
                    // CollectionNavClass objects rather than maps.
                    arrayCollectionList = Gson().fromJson(
                        response.getJSONArray(CommonConstants.ResponseData).toString(),
                        object : TypeToken<ArrayList<CollectionNavClass>>() {}.type
                    )
                    rvCollection.adapter = AdapterNavCollectionList(this, arrayCollectionList, navCallback)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })
    }

    private fun loadSpecialOffers(json: String) {
        val url = CommonUtilities.getUrl() + "App_SpecialOffers"
        val request = SpecialOffersRequest(this, json, url, Request.Method.POST, url, "",
            Response.Listener { response ->
                try {
                    if (response!!.getString(CommonConstants.ResponseCode) == CommonConstants.RespCode111) {
                        specialOffers = Gson().fromJson(
                            response.getJSONObject(CommonConstants.ResponseData).toString(),
                            CollectionSketchSpecialOffer::class.java
                        )
                        // Collection rows open their collection; sketch and special-offer rows
                        // open their products.
                        val groups = ArrayList<String>()
                        // Each group title maps to the names of its rows. A group appears only
                        // when its list is non-empty, always in the order Collection, Sketch,
                        // Special Offers.
                        val children = HashMap<String, List<String>>()
                        if (specialOffers.collection.isNotEmpty()) {
                            groups.add(GroupCollection)
                            children[GroupCollection] = specialOffers.collection.map { it.desgGroupName }
                        }
                        if (specialOffers.sketch.isNotEmpty()) {
                            groups.add(GroupSketch)
                            children[GroupSketch] = specialOffers.sketch.map { it.OrderCategoryName }
                        }
                        if (specialOffers.specialOffer.isNotEmpty()) {
                            groups.add(GroupSpecialOffer)
                            children[GroupSpecialOffer] = specialOffers.specialOffer.map { it.OrderCategoryName }
                        }
                        // offerGroupList and the adapter are replaced together, so group positions
                        // in later taps match the titles shown. Example: no collections, two
                        // sketches and one offer give ["Sketch", "Special Offers"], and group 0 is
                        // "Sketch".
                        offerGroupList = groups
                        elvSpecialOffers.setAdapter(MyExpandableListAdapter(this, groups, children))
                        // The new adapter changes the rows, so the height is measured again.
                        setSpecialOffersHeight()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }, SpecialOffersErrorListener)
        request.retryPolicy = CommonUtilities.getDefaultRetryPolicy()
        VolleySingleton.getInstance(this).addToRequestQueue(request)
    }

    /**
     * Returns true when the tap is handled, including when it ends on the no-internet screen;
     * false only for a title not in the companion.
     */
    private fun onSpecialOfferClick(group: String, childPosition: Int): Boolean {
        try {
            val bundle = Bundle()
            when (group) {
                GroupCollection -> {
                    // Opens the collection as the drawer's own collection rows do
                    val collection = specialOffers.collection[childPosition]
                    bundle.putString(CommonConstants.CapIsFrom, CommonConstants.CapIsFromCollection)
                    // The group number is passed through toInt() before it is turned into text.
                    bundle.putString(CommonConstants.CapCollectionNo, collection.desgGroupNo.toInt().toString())
                    bundle.putString(CommonConstants.CapCollectionName, collection.desgGroupName)
                }
                GroupSketch -> {
                    val sketch = specialOffers.sketch[childPosition]
                    bundle.putString(CommonConstants.CapIsFrom, CommonConstants.CapIsFromSketch)
                    bundle.putString(CommonConstants.CapCollectionNo, sketch.OrderCategoryId)
                    bundle.putString(CommonConstants.CapCollectionName, sketch.OrderCategoryName)
                }
                GroupSpecialOffer -> {
                    val offer = specialOffers.specialOffer[childPosition]
                    bundle.putString(CommonConstants.CapIsFrom, CommonConstants.CapIsFromSpecialOffer)
                    bundle.putString(CommonConstants.CapCollectionNo, offer.OrderCategoryId)
                    bundle.putString(CommonConstants.CapCollectionName, offer.OrderCategoryName)
                }
                else -> return false
            }
            // Here the bundle is built before the connectivity check, the reverse of onClick and
            // navCallback.
            if (NetworkUtil.getConnectivityStatus(this) == 0) {
                startActivity(Intent(this, NoInternetActivity::class.java))
            } else {
                drawerLayout.closeDrawer(GravityCompat.START)
                // Collections open the category/collection screen; sketch and special-offer rows
                // open a product list.
                if (group == GroupCollection) openMainCategoryCollectionFragment(bundle) else openProductListFragment(bundle)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return true
    }

    /**
     * A list view inside the scrolling drawer shows only one row, so it is given the height of all
     * its shown rows (a list measured "at most" that high sums them).
     */
    private fun setSpecialOffersHeight() {
        // Before the drawer has been laid out its width is 0, so the screen width is used in its
        // place.
        val width = if (nsvDrawer.width > 0) nsvDrawer.width else resources.displayMetrics.widthPixels
        // Int.MAX_VALUE shr 2 is the largest size a MeasureSpec can hold, since two bits are kept
        // for the mode. AT_MOST with it lets the list report the full height of its rows.
        elvSpecialOffers.measure(
            View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST),
            View.MeasureSpec.makeMeasureSpec(Int.MAX_VALUE shr 2, View.MeasureSpec.AT_MOST)
        )
        // The measured height is fixed into the layout params, and requestLayout applies it.
        elvSpecialOffers.layoutParams.height = elvSpecialOffers.measuredHeight
        elvSpecialOffers.requestLayout()
    }

    /**
     * These strings are the shown titles, the keys of the children map, and the values matched in
     * onSpecialOfferClick, so changing one changes all three together.
     */
    companion object {
        /** Group titles of the special-offers list; "Collection" gets the adapter's +/- icon. */
        private const val GroupCollection = "Collection"
        /**
         * Rows of this group open a product list marked as coming from a sketch.
         */
        private const val GroupSketch = "Sketch"
        /**
         * Rows of this group open a product list marked as coming from a special offer.
         */
        private const val GroupSpecialOffer = "Special Offers"
    }
}
