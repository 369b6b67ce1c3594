/*
 * Drives one product page from its arguments and a set of POST calls. onCreateView either redraws
 * from the productDetails it kept or requests App_ProductDetail, and in both cases requests the
 * similar, related and review lists. showChoices copies the first jewelDetails row into the
 * selected* fields and fills the spinners. A spinner pick that differs from those fields sends
 * App_SelectionDataChange, whose answer replaces productDetails and redraws only the detail text.
 * The cart and wishlist calls build their JSON from the same selected* fields and quantity, and on
 * success reload the matching count in HomeActivity; every request body carries UniqueAppKey.
 */
package com.talvazo.androidgolkunda.fragment

import android.app.Dialog
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatSpinner
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.android.volley.Request
import com.android.volley.Response
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.talvazo.androidgolkunda.R
import com.talvazo.androidgolkunda.activity.HomeActivity
import com.talvazo.androidgolkunda.activity.NoInternetActivity
import com.talvazo.androidgolkunda.adapter.AdapterSimilarRelatedProductList
import com.talvazo.androidgolkunda.common.CommonConstants
import com.talvazo.androidgolkunda.common.CommonMethods
import com.talvazo.androidgolkunda.common.CommonUtilities
import com.talvazo.androidgolkunda.common.NetworkUtil
import com.talvazo.androidgolkunda.custom.CustomProgressDialog
import com.talvazo.androidgolkunda.custom.CustomToast
import com.talvazo.androidgolkunda.custom.ViewPagerIndicator
import com.talvazo.androidgolkunda.interfaces.AdapterItemTypeCallback
import com.talvazo.androidgolkunda.model.DiamondQlyClass
import com.talvazo.androidgolkunda.model.MetalQlyClass
import com.talvazo.androidgolkunda.model.ProductClass
import com.talvazo.androidgolkunda.model.ProductDetailsClass
import com.talvazo.androidgolkunda.model.ProductItemSizeClass
import com.talvazo.androidgolkunda.model.TestimonialClass
import com.talvazo.androidgolkunda.volley.TouchImageViewJava
import com.talvazo.androidgolkunda.volley.VolleySingleton

import kotlin.math.roundToInt

import org.json.JSONObject

/**
 * One product: images (tap to zoom), price, metal / diamond quality, tone and size choices (a change
 * re-prices it), quantity, add to cart (update of the cart row when opened from the cart), wishlist
 * toggle, price breakup, similar and related products, and reviews.
 * Opened by HomeActivity.openProductDetailFragment(bundle) from the home lists, the product list, the
 * cart, a catalogue and this screen's own similar / related lists.
 */
class ProductDetailFragment : Fragment(), AdapterItemTypeCallback, AdapterView.OnItemSelectedListener {

    /**
     * Default shared preferences, read here for UserId, IsShowPrice and the guest GUID.
     */
    private lateinit var pref: SharedPreferences
    private lateinit var viewPagerImages: ViewPager
    private lateinit var indicatorImages: ViewPagerIndicator
    private lateinit var imgWishList: AppCompatImageView
    private lateinit var tvStyleCode: AppCompatTextView
    private lateinit var tvProductName: AppCompatTextView
    private lateinit var tvPrice: AppCompatTextView
    private lateinit var tvPriceBreakup: AppCompatTextView
    private lateinit var tvDetailInfo: AppCompatTextView
    private lateinit var llMetalQly: LinearLayout
    private lateinit var llDiamondQly: LinearLayout
    private lateinit var llMetalTone: LinearLayout
    private lateinit var llSize: LinearLayout
    private lateinit var spMetalQly: AppCompatSpinner
    private lateinit var spDiamondQly: AppCompatSpinner
    private lateinit var spMetalTone: AppCompatSpinner
    private lateinit var spSize: AppCompatSpinner
    private lateinit var tvQty: AppCompatTextView
    private lateinit var btnAddToCart: AppCompatButton
    private lateinit var llSimilar: LinearLayout
    private lateinit var llRelated: LinearLayout
    private lateinit var rvSimilar: RecyclerView
    private lateinit var rvRelated: RecyclerView
    private lateinit var llFeedbackList: LinearLayout
    private lateinit var tvNoFeedback: AppCompatTextView
    private lateinit var etFeedback: AppCompatEditText

    // Bundle values (see HomeActivity.openProductDetailFragment callers)
    private var isFrom: String = ""
    /**
     * Identifies the product in every product call and in both review calls; a similar or related
     * tap passes that item's own pair on to the next detail screen.
     */
    private var orderUniqueId: String = ""
    private var orderItemUniqueId: String = ""
    /**
     * Sent only through createProductDetailJson, so only App_ProductDetail and
     * App_SelectionDataChange receive them.
     */
    private var baseMetalId: Int = 0
    private var baseStoneId: Int = 0
    private var orderItemType: String = ""
    /**
     * The cart row being edited; it goes with every detail and selection request, but
     * App_AddToCart gets it only when the screen was opened from the cart.
     */
    private var orderWishListId: String = ""
    /**
     * Starts from the Quantity argument, 1 when absent, and is sent as Qty only with
     * App_AddToCart.
     */
    private var quantity: Int = 1

    /**
     * 0 when no UserId is stored; it goes into the shared product JSON and the review submission.
     */
    private var userId: Int = 0

    /**
     * Empty until App_ProductDetail answers. onCreateView treats a non-empty jewelDetails as the
     * sign that this instance already holds a product and can redraw without a request; each
     * selection change replaces it whole.
     */
    private var productDetails = ProductDetailsClass()
    /**
     * Rebuilt by showImages; the page adapter, the zoom popup and the price breakup bundle all
     * read it.
     */
    private var arrayImageUrl = ArrayList<String>()
    /**
     * showChoices builds these lists and the spinner adapters together from the same data, so a
     * spinner position is an index into the matching list here, and onItemSelected relies on that.
     */
    private var arrayMetalQly = ArrayList<MetalQlyClass>()
    private var arrayDiamondQly = ArrayList<DiamondQlyClass>()
    private var arrayMetalTone = ArrayList<ProductDetailsClass.MetalTone>()
    private var arraySize = ArrayList<ProductItemSizeClass>()
    /**
     * Positions reported by the similar and related adapters are indices into these lists.
     */
    private var arraySimilar = ArrayList<ProductClass.ProductListData>()
    private var arrayRelated = ArrayList<ProductClass.ProductListData>()

    // The current selection, sent with App_SelectionDataChange, App_AddToCart and App_AddToWishlist
    private var selectedMetalQlyNo = 0
    private var selectedDiamondQlyNo = 0
    private var selectedMetalToneNo = 0
    /**
     * Taken from the product row and sent only with App_SelectionDataChange; no spinner changes
     * it.
     */
    private var selectedDiamondToneNo = 0
    private var selectedItemSizeId = 0
    /**
     * Set from the product row in showDetail and from the wishlist toggle's reply;
     * showWishListIcon draws it.
     */
    private var isWishList = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_product_detail, container, false)
        // Back from price breakup or a similar / related item the view is rebuilt from the kept
        // product, choices and quantity
        val loaded = productDetails.jewelDetails.isNotEmpty()
        // Saved before loadDataFromBundle, which resets quantity from the arguments, so a value
        // changed with the +/- buttons survives the rebuild.
        val keptQuantity = quantity
        val keptWishList = isWishList
        // Must run before loadDataFromBundle, which writes to tvQty and btnAddToCart.
        initViews(view)
        loadDataFromBundle()

        if (loaded) {
            quantity = keptQuantity
            tvQty.text = quantity.toString()
            showImages()
            // Re-fills the new spinners and resets the selected* fields from jewelDetails[0] of
            // the kept product.
            showChoices()
            showDetail()
            // showDetail has just set isWishList from the kept product row, which a toggle on this
            // screen does not update, so the value from before the rebuild is put back.
            isWishList = keptWishList
            showWishListIcon()
        } else {
            loadProductDetail(createProductDetailJson())
        }
        // Two separate objects are built with the same keys; each reply replaces only its own
        // adapter, so the replies may arrive in any order.
        loadSimilarJewellery(createProductJson().toString())
        loadRelatedJewellery(createProductJson().toString())
        loadFeedback(createFeedbackDataJson())
        return view
    }

    private fun initViews(view: View) {
        pref = PreferenceManager.getDefaultSharedPreferences(requireContext())
        // Read on every view creation, so a login made while this screen sits on the back stack is
        // used once the view is rebuilt.
        userId = pref.getInt("UserId", 0)

        viewPagerImages = view.findViewById(R.id.viewPagerImagesFgProductDetail)
        indicatorImages = view.findViewById(R.id.indicatorImagesFgProductDetail)
        imgWishList = view.findViewById(R.id.imgWishListFgProductDetail)
        tvStyleCode = view.findViewById(R.id.tvStyleCodeFgProductDetail)
        tvProductName = view.findViewById(R.id.tvProductNameFgProductDetail)
        tvPrice = view.findViewById(R.id.tvPriceFgProductDetail)
        tvPriceBreakup = view.findViewById(R.id.tvPriceBreakupFgProductDetail)
        tvDetailInfo = view.findViewById(R.id.tvDetailInfoFgProductDetail)
        llMetalQly = view.findViewById(R.id.llMetalQlyFgProductDetail)
        llDiamondQly = view.findViewById(R.id.llDiamondQlyFgProductDetail)
        llMetalTone = view.findViewById(R.id.llMetalToneFgProductDetail)
        llSize = view.findViewById(R.id.llSizeFgProductDetail)
        spMetalQly = view.findViewById(R.id.spMetalQlyFgProductDetail)
        spDiamondQly = view.findViewById(R.id.spDiamondQlyFgProductDetail)
        spMetalTone = view.findViewById(R.id.spMetalToneFgProductDetail)
        spSize = view.findViewById(R.id.spSizeFgProductDetail)
        tvQty = view.findViewById(R.id.tvQtyFgProductDetail)
        btnAddToCart = view.findViewById(R.id.btnAddToCartFgProductDetail)
        llSimilar = view.findViewById(R.id.llSimilarFgProductDetail)
        llRelated = view.findViewById(R.id.llRelatedFgProductDetail)
        rvSimilar = view.findViewById(R.id.rvSimilarFgProductDetail)
        rvRelated = view.findViewById(R.id.rvRelatedFgProductDetail)
        llFeedbackList = view.findViewById(R.id.llFeedbackListFgProductDetail)
        tvNoFeedback = view.findViewById(R.id.tvNoFeedbackFgProductDetail)
        etFeedback = view.findViewById(R.id.etFeedbackFgProductDetail)

        rvSimilar.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        rvRelated.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        rvSimilar.isNestedScrollingEnabled = false
        rvRelated.isNestedScrollingEnabled = false

        // A missing key reads as "", which shows the price; only "NoPrice" hides it (as in the cart).
        if (pref.getString("IsShowPrice", "").equals("NoPrice", true)) {
            tvPrice.visibility = View.GONE
            tvPriceBreakup.visibility = View.GONE
        }

        // One listener serves all four spinners; onItemSelected tells them apart by the parent's
        // id.
        spMetalQly.onItemSelectedListener = this
        spDiamondQly.onItemSelectedListener = this
        spMetalTone.onItemSelectedListener = this
        spSize.onItemSelectedListener = this

        // When offline, isOnline opens NoInternetActivity and nothing is sent.
        imgWishList.setOnClickListener {
            if (isOnline()) {
                callCartWishListService(createAddToWishListJson(), CommonConstants.CapAddToWish)
            }
        }
        // The same endpoint adds a new row or, from the cart, updates the existing one;
        // createAddToCartJson makes that choice.
        btnAddToCart.setOnClickListener {
            if (isOnline()) {
                callCartWishListService(createAddToCartJson(), CommonConstants.CapAddToCart)
            }
        }
        view.findViewById<View>(R.id.tvQtyPlusFgProductDetail).setOnClickListener {
            // Quantity stays within 1..50, as on the product list
            if (quantity < 50) {
                quantity += 1
                tvQty.text = quantity.toString()
            }
        }
        view.findViewById<View>(R.id.tvQtyMinusFgProductDetail).setOnClickListener {
            if (quantity > 1) {
                quantity -= 1
                tvQty.text = quantity.toString()
            }
        }
        // Does nothing until the product has loaded, as openPriceBreakupFragment returns early on
        // an empty jewelDetails.
        tvPriceBreakup.setOnClickListener { openPriceBreakupFragment() }
        view.findViewById<View>(R.id.btnSubmitFeedbackFgProductDetail).setOnClickListener {
            CommonUtilities.hideSoftKeyboard(requireActivity())
            val feedback = etFeedback.text.toString().trim()
            // The trimmed text both decides and is what gets sent, so input made only of spaces
            // counts as empty.
            if (feedback.isEmpty()) {
                CommonMethods.showValidationPopup(CommonConstants.MsgFeedback, requireContext())
            } else if (isOnline()) {
                sendFeedback(createFeedbackJson(feedback))
            }
        }
    }

    private fun loadDataFromBundle() {
        try {
            val bundle = arguments
            if (bundle != null) {
                // A default covers only a missing key; a key stored as null still returns null,
                // hence the extra ?: "".
                isFrom = bundle.getString("IsFrom", "") ?: ""
                orderUniqueId = bundle.getString("OrderUniqueId", "") ?: ""
                orderItemUniqueId = bundle.getString("OrderItemUniqueId", "") ?: ""
                // Sent as strings; ViewCatalogFragment sends no BaseMetalId, which reads as 0.
                baseMetalId = bundle.getString("BaseMetalId")?.toIntOrNull() ?: 0
                baseStoneId = bundle.getString("BaseStoneId")?.toIntOrNull() ?: 0
                orderItemType = bundle.getString("OrderItemType", "") ?: ""
                orderWishListId = bundle.getString("OrderWishListId", "") ?: ""
                // Quantity must be stored as an Int; the other keys here are read as strings.
                quantity = bundle.getInt("Quantity", 1)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        tvQty.text = quantity.toString()
        // From the cart the button updates that cart row
        btnAddToCart.text = if (isFrom == CommonConstants.CapIsFromCart) "Update Cart" else "Add to Cart"
    }

    private fun isOnline(): Boolean {
        // 0 means no connection
        if (NetworkUtil.getConnectivityStatus(requireContext()) != 0) {
            return true
        }
        // Every false result also opens NoInternetActivity, so callers simply return without a
        // message of their own.
        startActivity(Intent(requireContext(), NoInternetActivity::class.java))
        return false
    }

    // ---------------------------------------------------------------- request JSON

    /**
     * Keys shared by the product calls: UniqueAppKey, UserId, WithOutLoginGuid (the stored GUID for
     * a guest, else ""), OrderUniqueId, OrderItemUniqueId.
     */
    private fun createProductJson(): JSONObject {
        val jsonObject = JSONObject()
        // If a put throws, the later keys are skipped and the partial object is still returned.
        try {
            jsonObject.put("UniqueAppKey", CommonConstants.UniqueAppKey)
            jsonObject.put("UserId", userId)
            val guid: String? = if (!CommonUtilities.checkForLogin(requireContext())) pref.getString(CommonConstants.KeyGUID, "") else ""
            jsonObject.put("WithOutLoginGuid", guid ?: "")
            jsonObject.put("OrderUniqueId", orderUniqueId)
            jsonObject.put("OrderItemUniqueId", orderItemUniqueId)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return jsonObject
    }

    private fun createProductDetailJson(): String {
        // Starts from the shared keys; createSelectionDataChangeJson reuses this whole object and
        // adds the five selection numbers.
        val jsonObject = createProductJson()
        try {
            jsonObject.put("BaseMetalId", baseMetalId)
            jsonObject.put("BaseStoneId", baseStoneId)
            jsonObject.put("OrderItemType", orderItemType)
            // From the cart the row's chosen options are the selection
            jsonObject.put("OrderWishlistId", orderWishListId)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return jsonObject.toString()
    }

    private fun createSelectionDataChangeJson(): String {
        // The helper returns a string, so it is parsed back into a fresh object before the
        // selection keys are added.
        val jsonObject = JSONObject(createProductDetailJson())
        try {
            jsonObject.put("MetalQlyNo", selectedMetalQlyNo)
            jsonObject.put("DiamondQlyNo", selectedDiamondQlyNo)
            jsonObject.put("MetalToneNo", selectedMetalToneNo)
            jsonObject.put("DiamondToneNo", selectedDiamondToneNo)
            jsonObject.put("ItemSizeId", selectedItemSizeId)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return jsonObject.toString()
    }

    /**
     * This object is also the base of the cart body, so a key changed here changes App_AddToCart
     * too.
     */
    private fun createAddToWishListJson(): String {
        val jsonObject = createProductJson()
        try {
            // The metal tone goes as ToneNo here but as MetalToneNo in the selection call; both
            // carry selectedMetalToneNo, and no DiamondToneNo is sent.
            jsonObject.put("ToneNo", selectedMetalToneNo)
            jsonObject.put("MetalQlyNo", selectedMetalQlyNo)
            jsonObject.put("DiamondQlyNo", selectedDiamondQlyNo)
            jsonObject.put("ItemSizeId", selectedItemSizeId)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return jsonObject.toString()
    }

    private fun createAddToCartJson(): String {
        // The cart body is the wishlist body plus Qty and OrderWishlistId; for example, opened
        // from the cart with quantity 3, the row's orderWishListId and Qty 3 go together.
        val jsonObject = JSONObject(createAddToWishListJson())
        try {
            jsonObject.put("Qty", quantity)
            // An existing cart row is updated; "" adds a new row
            jsonObject.put("OrderWishlistId", if (isFrom == CommonConstants.CapIsFromCart) orderWishListId else "")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return jsonObject.toString()
    }

    private fun createFeedbackDataJson(): String {
        val jsonObject = JSONObject()
        // No UserId is sent, so the requested list depends only on OrderUniqueId.
        try {
            jsonObject.put("UniqueAppKey", CommonConstants.UniqueAppKey)
            jsonObject.put("OrderUniqueId", orderUniqueId)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return jsonObject.toString()
    }

    private fun createFeedbackJson(feedback: String): String {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("UniqueAppKey", CommonConstants.UniqueAppKey)
            jsonObject.put("UserId", userId)
            jsonObject.put("OrderUniqueId", orderUniqueId)
            jsonObject.put("Feedback", feedback)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return jsonObject.toString()
    }

    // ---------------------------------------------------------------- calls

    private fun loadProductDetail(jsonData: String) {
        val url = CommonUtilities.getUrl() + "App_ProductDetail"
        // The dialog is handed to the request object and to the error listener; the success path
        // below closes it itself.
        val customDialog = CustomProgressDialog.progressDialogShow(requireContext())
        val request = MainProductDetailJsonRequest(this, jsonData, url, customDialog, Request.Method.POST, url, null,
            Response.Listener { response ->
                try {
                    when (response.getString(CommonConstants.ResponseCode)) {
                        CommonConstants.RespCode111 -> {
                            // showImages, showChoices and showDetail all read this field, so it is
                            // assigned first; showChoices rebuilds the lists that later spinner
                            // callbacks index.
                            productDetails = Gson().fromJson(response.getJSONObject(CommonConstants.ResponseData).toString(), ProductDetailsClass::class.java)
                            showImages()
                            showChoices()
                            showDetail()
                        }
                        CommonConstants.RespCode333 -> CustomToast.toast(requireContext(), response.getString(CommonConstants.ResponseData))
                        else -> CustomToast.toast(requireContext(), CommonConstants.ErrorMsgSomethingWrong)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // Placed after the try, so a parse error still closes the dialog.
                if (customDialog.isShowing) customDialog.dismiss()
            }, MainProductDetailErrorListener(customDialog))
        request.retryPolicy = CommonUtilities.getDefaultRetryPolicy()
        VolleySingleton.getInstance(requireContext()).addToRequestQueue(request)
    }

    private fun callSelectionDataChange(jsonData: String) {
        val url = CommonUtilities.getUrl() + "App_SelectionDataChange"
        val customDialog = CustomProgressDialog.progressDialogShow(requireContext())
        // Opened on every re-price, so a quick series of spinner changes opens one dialog per
        // request.
        val request = SelectionDataChangeJsonRequest(this, jsonData, url, customDialog, Request.Method.POST, url, null,
            Response.Listener { response ->
                try {
                    // On RespCode333 or any other code, productDetails keeps the previous price
                    // while the spinner already shows the new pick.
                    when (response.getString(CommonConstants.ResponseCode)) {
                        CommonConstants.RespCode111 -> {
                            // Same shape as App_ProductDetail, priced for the selection; the choice
                            // lists keep what the user picked.
                            productDetails = Gson().fromJson(response.getJSONObject(CommonConstants.ResponseData).toString(), ProductDetailsClass::class.java)
                            // Redraws the text, price and heart only; showDetail also resets
                            // isWishList from the new row.
                            showDetail()
                        }
                        CommonConstants.RespCode333 -> CustomToast.toast(requireContext(), response.getString(CommonConstants.ResponseData))
                        else -> CustomToast.toast(requireContext(), CommonConstants.ErrorMsgSomethingWrong)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                if (customDialog.isShowing) customDialog.dismiss()
            }, SelectionDataChangeErrorListener(customDialog))
        request.retryPolicy = CommonUtilities.getDefaultRetryPolicy()
        VolleySingleton.getInstance(requireContext()).addToRequestQueue(request)
    }

    /**
     * serviceType CapAddToCart calls App_AddToCart, CapAddToWish App_AddToWishlist (a toggle); both
     * answer with the product's updated ProductListData row.
     */
    private fun callCartWishListService(jsonData: String, serviceType: String) {
        // The URL is chosen here, and serviceType is also passed to the request object and checked
        // again in the listener.
        val url = CommonUtilities.getUrl() + if (serviceType == CommonConstants.CapAddToCart) "App_AddToCart" else "App_AddToWishlist"
        val customDialog = CustomProgressDialog.progressDialogShow(requireContext())
        val request = WishListJsonRequest(this, jsonData, url, customDialog, serviceType, Request.Method.POST, url, null,
            Response.Listener { response ->
                try {
                    // Here the dialog is closed before the reply is read, so a parse error finds
                    // it already closed.
                    if (customDialog.isShowing) customDialog.dismiss()
                    when (response.getString(CommonConstants.ResponseCode)) {
                        CommonConstants.RespCode111 -> {
                            // Both services answer with a ProductListData row; the cart branch
                            // does not use it.
                            val row = Gson().fromJson(response.getJSONObject(CommonConstants.ResponseData).toString(), ProductClass.ProductListData::class.java)
                            val homeActivity = activity as HomeActivity
                            if (serviceType == CommonConstants.CapAddToCart) {
                                CustomToast.toast(requireContext(), if (isFrom == CommonConstants.CapIsFromCart) "Cart updated." else CommonConstants.MsgAddedToCart)
                                // Only the count for the service just called is reloaded, using
                                // HomeActivity's own JSON helper.
                                homeActivity.loadCartCount(homeActivity.createCartWishListCountJson())
                            } else {
                                // The reply's isWishlist text, compared ignoring case, becomes the
                                // new state: "True" gives a filled heart, and any other value an
                                // empty one.
                                isWishList = row.isWishlist.equals("true", true)
                                showWishListIcon()
                                homeActivity.loadWishListCount(homeActivity.createCartWishListCountJson())
                            }
                        }
                        CommonConstants.RespCode333 -> CustomToast.toast(requireContext(), response.getString(CommonConstants.ResponseData))
                        else -> CustomToast.toast(requireContext(), CommonConstants.ErrorMsgSomethingWrong)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }, WishListErrorListener(customDialog))
        request.retryPolicy = CommonUtilities.getDefaultRetryPolicy()
        VolleySingleton.getInstance(requireContext()).addToRequestQueue(request)
    }

    private fun loadSimilarJewellery(jsonData: String) {
        val url = CommonUtilities.getUrl() + "App_SimilarJewellery"
        // No progress dialog is shown for this list, nor for the related and review lists.
        val request = SimilarJewelleryJsonRequest(this, jsonData, url, Request.Method.POST, url, null,
            Response.Listener { response ->
                try {
                    if (response.getString(CommonConstants.ResponseCode) == CommonConstants.RespCode111) {
                        arraySimilar = Gson().fromJson(response.getJSONArray(CommonConstants.ResponseData).toString(), SimilarJewelleryTypeToken().type)
                    } else {
                        // Any code other than RespCode111 gives an empty list, and the section is
                        // hidden below.
                        arraySimilar = ArrayList()
                    }
                    // Type 1 = similar, 2 = related (the adapter reports the type it was given)
                    rvSimilar.adapter = AdapterSimilarRelatedProductList(resources.displayMetrics.widthPixels, requireContext(), arraySimilar, 1, this)
                    llSimilar.visibility = if (arraySimilar.isEmpty()) View.GONE else View.VISIBLE
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }, SimilarJewelleryErrorListener)
        request.retryPolicy = CommonUtilities.getDefaultRetryPolicy()
        VolleySingleton.getInstance(requireContext()).addToRequestQueue(request)
    }

    private fun loadRelatedJewellery(jsonData: String) {
        val url = CommonUtilities.getUrl() + "App_RelatedJewellery"
        val request = RelatedJewelleryJsonRequest(this, jsonData, url, Request.Method.POST, url, null,
            Response.Listener { response ->
                try {
                    if (response.getString(CommonConstants.ResponseCode) == CommonConstants.RespCode111) {
                        arrayRelated = Gson().fromJson(response.getJSONArray(CommonConstants.ResponseData).toString(), RelatedJewelleryTypeToken().type)
                    } else {
                        arrayRelated = ArrayList()
                    }
                    // Type 2 marks related items, so taps from this strip make
                    // onMethodItemTypeCallback read arrayRelated.
                    rvRelated.adapter = AdapterSimilarRelatedProductList(resources.displayMetrics.widthPixels, requireContext(), arrayRelated, 2, this)
                    llRelated.visibility = if (arrayRelated.isEmpty()) View.GONE else View.VISIBLE
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }, RelatedJewelleryErrorListener)
        request.retryPolicy = CommonUtilities.getDefaultRetryPolicy()
        VolleySingleton.getInstance(requireContext()).addToRequestQueue(request)
    }

    private fun loadFeedback(jsonData: String) {
        val url = CommonUtilities.getUrl() + "App_GetFeedback"
        val request = FeedBackDataJsonRequest(this, jsonData, url, Request.Method.POST, url, null,
            Response.Listener { response ->
                try {
                    // Starts empty, so a non-success code still clears the old rows and shows
                    // tvNoFeedback.
                    var arrayFeedback = ArrayList<TestimonialClass>()
                    if (response.getString(CommonConstants.ResponseCode) == CommonConstants.RespCode111) {
                        arrayFeedback = Gson().fromJson(response.getJSONArray(CommonConstants.ResponseData).toString(), FeedBackDataTypeToken().type)
                    }
                    showFeedback(arrayFeedback)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }, FeedBackDataErrorListener)
        request.retryPolicy = CommonUtilities.getDefaultRetryPolicy()
        VolleySingleton.getInstance(requireContext()).addToRequestQueue(request)
    }

    private fun sendFeedback(jsonData: String) {
        val url = CommonUtilities.getUrl() + "App_AddFeedback"
        val customDialog = CustomProgressDialog.progressDialogShow(requireContext())
        val request = FeedbackJsonRequest(this, jsonData, url, customDialog, Request.Method.POST, url, null,
            Response.Listener { response ->
                try {
                    // Closed first, as in the cart call.
                    if (customDialog.isShowing) customDialog.dismiss()
                    when (response.getString(CommonConstants.ResponseCode)) {
                        CommonConstants.RespCode111 -> {
                            CustomToast.toast(requireContext(), response.getString(CommonConstants.ResponseData))
                            // On success the field is cleared and the list is requested again, so
                            // a newly stored review appears once the server returns it.
                            etFeedback.setText("")
                            loadFeedback(createFeedbackDataJson())
                        }
                        CommonConstants.RespCode333 -> CustomToast.toast(requireContext(), response.getString(CommonConstants.ResponseData))
                        else -> CustomToast.toast(requireContext(), CommonConstants.ErrorMsgSomethingWrong)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }, FeedbackErrorListener(customDialog))
        request.retryPolicy = CommonUtilities.getDefaultRetryPolicy()
        VolleySingleton.getInstance(requireContext()).addToRequestQueue(request)
    }

    // ---------------------------------------------------------------- display

    private fun showImages() {
        // A fresh list, so the previous product's URLs never reach the pager, the zoom popup or
        // the price breakup.
        arrayImageUrl = ArrayList()
        for (image in productDetails.imagelist) {
            // Each URL is the image base, the sub folder, "/" and the file name; for example, sub
            // folder S and name N give base + "S/N".
            arrayImageUrl.add(CommonUtilities.getUrlProductDetailImageList() + image.imageSubFolder + "/" + image.imageName)
        }
        // A new adapter replaces all pages; false selects screen mode, where a tap opens the zoom
        // popup.
        viewPagerImages.adapter = ImageViewPagerAdapter(arrayImageUrl, false)
        indicatorImages.setupWithViewPager(viewPagerImages)
    }

    /**
     * Fills the choice lists from the detail and marks the product's current selection.
     */
    private fun showChoices() {
        // Without a product row nothing is filled, and the selected* fields keep their values.
        if (productDetails.jewelDetails.isEmpty()) return
        // Only the first row is used here; the whole list goes on to the price breakup.
        val jewel = productDetails.jewelDetails[0]
        selectedMetalQlyNo = jewel.metalQlyNo
        selectedDiamondQlyNo = jewel.diamondQlyNo
        selectedMetalToneNo = jewel.metalToneNo
        selectedDiamondToneNo = jewel.diamondToneNo
        selectedItemSizeId = jewel.itemSizeId

        arrayMetalQly = ArrayList()
        // Copied in server order, so spinner position i is entry i of the server's list.
        for (mq in productDetails.metalQly) {
            val metalQlyClass = MetalQlyClass()
            metalQlyClass.qlyNo = mq.qlyNo
            metalQlyClass.qlyName = mq.qlyName
            arrayMetalQly.add(metalQlyClass)
        }
        // For example, metal numbers [14, 18, 22] with selectedMetalQlyNo 18 select position 1.
        setSpinner(spMetalQly, llMetalQly, arrayMetalQly.map { it.qlyName }, arrayMetalQly.indexOfFirst { it.qlyNo == selectedMetalQlyNo })

        arrayDiamondQly = ArrayList()
        for (dq in productDetails.diamondQly) {
            val diamondQlyClass = DiamondQlyClass()
            diamondQlyClass.itemId = dq.qlyNo
            diamondQlyClass.text = dq.qlyName
            arrayDiamondQly.add(diamondQlyClass)
        }
        setSpinner(spDiamondQly, llDiamondQly, arrayDiamondQly.map { it.text }, arrayDiamondQly.indexOfFirst { it.itemId == selectedDiamondQlyNo })

        arrayMetalTone = productDetails.metalTone
        setSpinner(spMetalTone, llMetalTone, arrayMetalTone.map { it.toneName }, arrayMetalTone.indexOfFirst { it.toneNo == selectedMetalToneNo })

        // First entry = no size (ItemSizeId 0)
        arraySize = ArrayList()
        // The placeholder shifts every real size down by one, so position 1 is the first size from
        // the server.
        arraySize.add(ProductItemSizeClass().apply { commonMasterName = "Select Size" })
        for (s in productDetails.size) {
            val sizeClass = ProductItemSizeClass()
            sizeClass.commonMasterName = s.commonMasterName
            sizeClass.commonMasterId = s.commonMasterId
            arraySize.add(sizeClass)
        }
        // With no sizes the row is hidden and the spinner is left untouched.
        if (productDetails.size.isEmpty()) {
            llSize.visibility = View.GONE
        } else {
            // The match is searched in the list that includes the placeholder, so a match at index
            // k is size k-1 from the server.
            setSpinner(spSize, llSize, arraySize.map { it.commonMasterName }, arraySize.indexOfFirst { it.commonMasterId == selectedItemSizeId })
        }
    }

    private fun setSpinner(spinner: AppCompatSpinner, layout: LinearLayout, names: List<String>, selectedPos: Int) {
        // An empty list hides the whole row and leaves the spinner's old adapter in place.
        if (names.isEmpty()) {
            layout.visibility = View.GONE
            return
        }
        layout.visibility = View.VISIBLE
        // A new adapter on each call, built from the names in list order.
        val adapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_item, names)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinner.adapter = adapter
        // A selection the lists lack shows the first entry, which onItemSelected then prices.
        spinner.setSelection(maxOf(0, selectedPos), false)
    }

    /**
     * Spinners report their first layout too; only a value that differs from the current
     * selection re-prices the product.
     */
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        try {
            var changed = false
            // Each branch compares before writing, so the callback for the position setSpinner
            // chose sends nothing. For example, with metals [14, 18] and 18 selected, the first
            // callback reports position 1, 18 equals 18 and no request goes out; picking position
            // 0 stores 14 and re-prices.
            when (parent?.id) {
                R.id.spMetalQlyFgProductDetail -> {
                    if (arrayMetalQly[position].qlyNo != selectedMetalQlyNo) {
                        selectedMetalQlyNo = arrayMetalQly[position].qlyNo
                        changed = true
                    }
                }
                R.id.spDiamondQlyFgProductDetail -> {
                    if (arrayDiamondQly[position].itemId != selectedDiamondQlyNo) {
                        selectedDiamondQlyNo = arrayDiamondQly[position].itemId
                        changed = true
                    }
                }
                R.id.spMetalToneFgProductDetail -> {
                    if (arrayMetalTone[position].toneNo != selectedMetalToneNo) {
                        selectedMetalToneNo = arrayMetalTone[position].toneNo
                        changed = true
                    }
                }
                R.id.spSizeFgProductDetail -> {
                    if (arraySize[position].commonMasterId != selectedItemSizeId) {
                        selectedItemSizeId = arraySize[position].commonMasterId
                        changed = true
                    }
                }
            }
            // isOnline is asked only when a value changed, so picking the current value never
            // opens NoInternetActivity.
            if (changed && isOnline()) {
                callSelectionDataChange(createSelectionDataChangeJson())
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Empty: clearing a spinner keeps the current selection numbers.
     */
    override fun onNothingSelected(parent: AdapterView<*>?) {
    }

    /**
     * Writes the style code, name, price, detail text and heart from jewelDetails[0]; nothing
     * changes when there is no row.
     */
    private fun showDetail() {
        if (productDetails.jewelDetails.isEmpty()) return
        val jewel = productDetails.jewelDetails[0]
        // For example, styleCode A1 with jewelCode J9 shows "A1 / J9"; an empty jewelCode shows
        // "A1" alone.
        tvStyleCode.text = if (jewel.jewelCode.isEmpty()) jewel.styleCode else jewel.styleCode + " / " + jewel.jewelCode
        tvProductName.text = jewel.grpName
        // mrp is rounded to the nearest whole number before formatting; for example, 1234.5
        // becomes 1235.
        tvPrice.text = CommonUtilities.formattedCurrency(requireContext(), jewel.mrp.roundToInt())

        val info = StringBuilder()
        info.append("Metal : ").append(jewel.metalQly)
        if (jewel.metalToneName.isNotEmpty()) info.append(" ").append(jewel.metalToneName)
        // String.format uses the device locale, so the decimal separator follows the device
        // settings.
        info.append("\nNet Wt : ").append(String.format("%.3f", jewel.netWt)).append(" gms")
        info.append("   Gross Wt : ").append(String.format("%.3f", jewel.grossWt)).append(" gms")
        if (jewel.dmndPcs > 0 || jewel.dmndWt > 0) {
            // For example, 12 pieces at 0.456 cts reads "12 pcs / 0.46 cts".
            info.append("\nDiamond : ").append(jewel.dmndPcs).append(" pcs / ").append(String.format("%.2f", jewel.dmndWt)).append(" cts")
            if (jewel.dmndQly.isNotEmpty()) info.append(" (").append(jewel.dmndQly).append(")")
        }
        if (jewel.colorStonePcs > 0 || jewel.colorStoneWt > 0) {
            info.append("\nStone : ").append(jewel.colorStonePcs).append(" pcs / ").append(String.format("%.2f", jewel.colorStoneWt)).append(" cts")
        }
        if (jewel.productSize.isNotEmpty()) info.append("\nSize : ").append(jewel.productSize)
        tvDetailInfo.text = info.toString()

        // The row's flag overrides isWishList on every redraw, including after a selection change.
        isWishList = jewel.isWishList
        showWishListIcon()
    }

    private fun showWishListIcon() {
        imgWishList.setImageResource(if (isWishList) R.drawable.ic_favorite else R.drawable.ic_favorite_border)
    }

    private fun showFeedback(arrayFeedback: ArrayList<TestimonialClass>) {
        // Old rows are removed first, so reloading after a submit does not list a review twice.
        llFeedbackList.removeAllViews()
        val inflater = LayoutInflater.from(requireContext())
        for (testimonial in arrayFeedback) {
            val row = inflater.inflate(R.layout.cell_contain_list, llFeedbackList, false)
            row.findViewById<AppCompatTextView>(R.id.tvContent).text = testimonial.testimonalContent
            row.findViewById<AppCompatTextView>(R.id.tvUserName).text =
                if (testimonial.submitDate.isEmpty()) testimonial.userFullName else testimonial.userFullName + " - " + testimonial.submitDate
            llFeedbackList.addView(row, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }
        tvNoFeedback.visibility = if (arrayFeedback.isEmpty()) View.VISIBLE else View.GONE
    }

    // ---------------------------------------------------------------- navigation

    private fun openPriceBreakupFragment() {
        try {
            // Nothing opens before the product has loaded.
            if (productDetails.jewelDetails.isEmpty()) return
            val bundle = Bundle()
            bundle.putString("IsFrom", isFrom)
            bundle.putString("ProductImage", if (arrayImageUrl.isEmpty()) "" else arrayImageUrl[0])
            // Copied into an ArrayList, which is Serializable, so it can go into the Bundle.
            bundle.putSerializable("OrderDetails", ArrayList(productDetails.jewelDetails))
            val fragment = PriceBreakupFragment()
            fragment.arguments = bundle
            // replace with addToBackStack destroys this view but keeps the instance; going back
            // runs onCreateView again, which redraws from the kept productDetails.
            requireActivity().supportFragmentManager.beginTransaction()
                .replace(R.id.flContainerActHome, fragment, CommonConstants.KeyPrizeBreakUpFragment)
                .addToBackStack(CommonConstants.KeyPrizeBreakUpFragment)
                .commit()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * A tap on a similar (type 1) or related (type 2) product opens that product's detail.
     */
    override fun onMethodItemTypeCallback(mPos: Int, type: Int) {
        try {
            // Type 1 picks the similar list and any other value the related list; the item is read
            // before the online check.
            val data = (if (type == 1) arraySimilar else arrayRelated)[mPos]
            if (!isOnline()) return
            val bundle = Bundle()
            bundle.putString("IsFrom", CommonConstants.CapIsFromRecommended)
            bundle.putString("OrderUniqueId", data.orderUniqueId)
            bundle.putString("OrderItemUniqueId", data.orderItemUniqueId)
            // The ids go as strings, matching how loadDataFromBundle reads them back.
            bundle.putString("BaseMetalId", data.baseMetalId.toString())
            bundle.putString("BaseStoneId", data.baseStoneId.toString())
            // Quantity and OrderWishListId are not passed, so the next screen starts at quantity 1
            // with no cart row.
            bundle.putString("OrderItemType", data.orderItemType)
            (activity as HomeActivity).openProductDetailFragment(bundle)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // ---------------------------------------------------------------- images and zoom

    private fun openZoomImageDialog(position: Int) {
        try {
            val v = LayoutInflater.from(requireContext()).inflate(R.layout.popup_zoom_image_detail, null)
            val dialog = Dialog(requireContext(), android.R.style.Theme_Light)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            val window = dialog.window
            if (window != null) {
                window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                window.setGravity(Gravity.CENTER)
                window.setWindowAnimations(R.style.CustomAnimCenterZoomInOut)
                // FLAG_FULLSCREEN hides the status bar while the popup is shown.
                window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
            }
            dialog.setContentView(v)
            // Back or a tap outside the content closes it, as well as the close view.
            dialog.setCancelable(true)
            dialog.setCanceledOnTouchOutside(true)

            val imgClose = v.findViewById<AppCompatTextView>(R.id.imgClosePopUpFgProductDetail)
            val viewPagerZoom = v.findViewById<ViewPager>(R.id.viewPagerZoomImagePopUpFgProductDetail)
            // A second adapter over the same URL list, in zoom mode, opened at the tapped page.
            viewPagerZoom.adapter = ImageViewPagerAdapter(arrayImageUrl, true)
            viewPagerZoom.currentItem = position
            imgClose.setOnClickListener(ZoomImageClickListener(dialog))

            if (!dialog.isShowing) dialog.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Pages of the product images: plain images on the screen (a tap opens the zoom popup), or
     * cell_product_zoom_image pages with a TouchImageViewJava inside the zoom popup.
     */
    private inner class ImageViewPagerAdapter(private val imageUrlList: ArrayList<String>, private val isZoom: Boolean) : PagerAdapter() {
        override fun getCount(): Int {
            return imageUrlList.size
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val page: View
            val image: ImageView
            // In zoom mode the page is the inflated cell, and only its TouchImageViewJava receives
            // the image; otherwise the image view is the page itself.
            if (isZoom) {
                page = LayoutInflater.from(container.context).inflate(R.layout.cell_product_zoom_image, container, false)
                image = page.findViewById<TouchImageViewJava>(R.id.imgZoomImgClZoomImage)
            } else {
                image = AppCompatImageView(container.context)
                image.scaleType = ImageView.ScaleType.FIT_CENTER
                // Each page captures its own position, so the popup opens on the tapped image.
                image.setOnClickListener { openZoomImageDialog(position) }
                page = image
            }
            Glide.with(container.context).setDefaultRequestOptions(CommonUtilities.getGlideReqOptBanner()).load(imageUrlList[position]).into(image)
            container.addView(page)
            // The returned view is the key that isViewFromObject compares against and destroyItem
            // later removes.
            return page
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            // Removes the page view that instantiateItem returned for this position.
            container.removeView(`object` as View)
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            // The page view and its key are the same object, because instantiateItem returns the
            // page itself.
            return view == `object`
        }
    }
}
