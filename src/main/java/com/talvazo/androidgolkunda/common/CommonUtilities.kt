package com.talvazo.androidgolkunda.common

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.widget.ImageView
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.android.volley.AuthFailureError
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.RetryPolicy
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.talvazo.androidgolkunda.R
import com.talvazo.androidgolkunda.model.BannerClass
import com.talvazo.androidgolkunda.model.HomeImageClass
import com.talvazo.androidgolkunda.model.MetalToneClass
import com.talvazo.androidgolkunda.model.ProductClass
import com.talvazo.androidgolkunda.volley.JsonObjectUTF8
import com.talvazo.androidgolkunda.volley.VolleySingleton

import org.json.JSONObject

import java.util.Locale

/**
 * Process-wide settings and helpers: the API and image URLs (set by init from the string resource
 * api_base_url), values loaded at start-up (decimals, metal tones), home-screen caches and small
 * formatting helpers. Members that callers read both as a property and as getX() are @JvmField
 * with an explicit getter function.
 */
object CommonUtilities {

    //API and image URLs, all set by init
    @JvmField
    var url: String = ""

    fun getUrl(): String {
        return url
    }

    @JvmField
    var urlProductImgList: String = ""

    fun getUrlProductImgList(): String {
        return urlProductImgList
    }

    @JvmField
    var urlProductDetailImageList: String = ""

    fun getUrlProductDetailImageList(): String {
        return urlProductDetailImageList
    }

    private var urlCategoryImgList: String = ""

    fun getUrlProductImgcatList(): String {
        return urlCategoryImgList
    }

    var urlBannerImgList: String = ""
    var urlHomeImgUrl: String = ""
    var urlEventImgUrl: String = ""
    var urlNotificationImgUrl: String = ""
    var urlCheckAppVersion: String = ""
    const val appPackageName = "com.talvazo.androidgolkunda"

    /**
     * Called once from GolkundaApp.onCreate, before any screen sends a request.
     */
    fun init(context: Context) {
        val base = context.getString(R.string.api_base_url)
        url = base + "api/"
        urlProductImgList = base + "images/product/"
        urlProductDetailImageList = base + "images/productdetail/"
        urlCategoryImgList = base + "images/category/"
        urlBannerImgList = base + "images/banner/"
        urlHomeImgUrl = base + "images/home/"
        urlEventImgUrl = base + "images/event/"
        urlNotificationImgUrl = base + "images/notification/"
        urlCheckAppVersion = url + "App_CheckVersion/"
    }

    /**
     * 30 s timeout and no retry: a retried POST could, for example, place an order twice. Every
     * read gives a new policy, because a Volley policy keeps per-request state (its timeout grows
     * on each failure).
     */
    val defaultRetryPolicy: RetryPolicy
        @JvmName("defaultRetryPolicyProperty")
        get() = getDefaultRetryPolicy()

    fun getDefaultRetryPolicy(): RetryPolicy {
        return DefaultRetryPolicy(30000, 0, 1f)
    }

    //Glide options
    @JvmField
    val glideReqOptGrid300: RequestOptions = RequestOptions()
        .override(300, 300)
        .fitCenter()
        .placeholder(R.color.colorBackground)

    fun getGlideReqOptGrid300(): RequestOptions {
        return glideReqOptGrid300
    }

    @JvmField
    val glideReqOptBanner: RequestOptions = RequestOptions()
        .fitCenter()
        .placeholder(R.color.colorBackground)

    fun getGlideReqOptBanner(): RequestOptions {
        return glideReqOptBanner
    }

    val glideReqOptHomeCategory: RequestOptions = RequestOptions()
        .centerCrop()
        .placeholder(R.color.colorBackground)

    //Values loaded by the splash screen
    var decimalForMetalWt = 3
    var decimalForDiamondWt = 2
    var decimalForAmt = 0

    @JvmField
    val appMetalToneList: ArrayList<MetalToneClass> = ArrayList()

    fun getAppMetalToneList(): ArrayList<MetalToneClass> {
        return appMetalToneList
    }

    //Home screen caches, kept for the life of the process
    var arrayBannerList: ArrayList<BannerClass> = ArrayList()
    var arrayNewArrivalList: ArrayList<ProductClass.ProductListData> = ArrayList()
    var arrayHomeImgList: ArrayList<HomeImageClass> = ArrayList()
    var arrayBestSellerList: ArrayList<ProductClass.ProductListData> = ArrayList()
    var screenWidthHome = 0
    var lastClickedTabPos = 0

    fun commonJson(): String {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("UniqueAppKey", CommonConstants.UniqueAppKey)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return jsonObject.toString()
    }

    /**
     * Headers of a request whose JSON travels in a header: under key, or under "data" when key is
     * empty.
     */
    fun getHeaders(json: String, key: String): MutableMap<String, String> {
        val headers: MutableMap<String, String> = HashMap()
        headers["Content-Type"] = "application/json; charset=utf-8"
        headers["Content-Length"] = "0"
        headers[if (key.isEmpty()) "data" else key] = json
        return headers
    }

    /**
     * Fills decimalForMetalWt / decimalForDiamondWt / decimalForAmt from App_SoftwareConfiguration.
     * The defaults stay when the call fails.
     */
    fun callAppSetSoftwareConfiguration(context: Context, json: String) {
        callStartUpService(context, "App_SoftwareConfiguration", json) { response ->
            val config = response.getJSONArray("ResponseData").getJSONObject(0)
            decimalForMetalWt = config.getInt("DecimalForMetalWt")
            decimalForDiamondWt = config.getInt("DecimalForDiamondWt")
            decimalForAmt = config.getInt("DecimalForAmt")
        }
    }

    /**
     * Fills appMetalToneList from App_MetalTone (rows parsed by Gson into MetalToneClass).
     */
    fun callAppMetalTone(context: Context, json: String) {
        callStartUpService(context, "App_MetalTone", json) { response ->
            val arrayType = object : TypeToken<ArrayList<MetalToneClass>>() {}.type
            val tones: ArrayList<MetalToneClass> = Gson().fromJson(response.getJSONArray("ResponseData").toString(), arrayType)
            appMetalToneList.clear()
            appMetalToneList.addAll(tones)
        }
    }

    /** POST with the JSON in the "data" header; onSuccess gets a "111" answer, failures are only printed. */
    private fun callStartUpService(context: Context, wsName: String, json: String, onSuccess: (JSONObject) -> Unit) {
        val request = object : JsonObjectUTF8(
            Request.Method.POST, url + wsName, null,
            Response.Listener<JSONObject> { response ->
                try {
                    if (response.getString("ResponseCode") == CommonConstants.RespCode111) {
                        onSuccess(response)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            },
            Response.ErrorListener { error -> error.printStackTrace() }) {
            @Throws(AuthFailureError::class)
            override fun getHeaders(): MutableMap<String, String> {
                return CommonUtilities.getHeaders(json, "")
            }
        }
        request.retryPolicy = getDefaultRetryPolicy()
        VolleySingleton.getInstance(context).addToRequestQueue(request)
    }

    /**
     * True for a logged-in user; guests (and skip) have UserId 0.
     */
    fun checkForLogin(context: Context): Boolean {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("UserId", 0) != 0
    }

    /**
     * The code as the server sends it, without surrounding blanks.
     */
    fun getVerificationCode(s: String): String {
        return s.trim()
    }

    fun hideSoftKeyboard(activity: Activity) {
        CommonMethods.hideSoftKeyboard(activity)
    }

    fun isValidEmail(email: String): Boolean {
        return CommonMethods.emailValidator(email)
    }

    fun formatDateFormatting(inputFormat: String, outputFormat: String, date: String): String {
        return CommonMethods.formatDateFormating(inputFormat, outputFormat, date)
    }

    fun isTablet(context: Context): Boolean {
        return context.resources.configuration.smallestScreenWidthDp >= 600
    }

    /**
     * Grid of 2 columns, 3 on a tablet.
     */
    fun setGridLayoutManager(rv: RecyclerView, context: Context) {
        rv.layoutManager = GridLayoutManager(context, if (isTablet(context)) 3 else 2)
    }

    //Currency: prices are in the base currency (INR); the chosen currency (pref CurrencyCode) is
    //only sent with an order, which the server converts (see formattedOrderCurrency)
    fun formattedCurrency(context: Context, amount: Int): String {
        return formattedCurrency(context, amount.toDouble())
    }

    fun formattedCurrency(context: Context, amount: Double): String {
        return currencySymbol("INR") + " " + formatAmount(amount)
    }

    /**
     * An order's amount, in the currency the order was placed in.
     */
    fun formattedOrderCurrency(currencyCode: String, amount: Int): String {
        return currencySymbol(currencyCode) + " " + formatAmount(amount.toDouble())
    }

    /**
     * Grouped thousands and decimalForAmt decimals, e.g. 123456 -> "123,456".
     */
    private fun formatAmount(amount: Double): String {
        return String.format(Locale.ENGLISH, "%,." + decimalForAmt + "f", amount)
    }

    fun currencySymbol(currencyCode: String): String {
        return when (currencyCode.trim().uppercase()) {
            "USD" -> "$"
            "INR" -> "₹"
            "EURO", "EUR" -> "€"
            "GBP" -> "£"
            else -> currencyCode
        }
    }

    /**
     * Text after the last '/', or the whole text when there is none.
     */
    fun getLastBitFromUrl(s: String): String {
        return s.substringAfterLast('/')
    }

    fun removeSpace(s: String): String {
        return s.replace(" ", "")
    }

    /**
     * Swatch drawable for a metal tone name containing Yellow, White or Rose (any case).
     */
    fun metalToneColor(toneName: String): Int {
        val name = toneName.lowercase()
        return when {
            name.contains("yellow") -> R.drawable.tone_yellow
            name.contains("white") -> R.drawable.tone_white
            name.contains("rose") -> R.drawable.tone_rose
            else -> R.drawable.tone_default
        }
    }

    /**
     * Loads the banner bitmap and sets the pager's height so that a page as wide as the screen
     * (minus the pager's side padding) shows the whole image at its own aspect ratio.
     */
    fun scaleImage(imageName: String, image: ImageView, pager: ViewPager, screenWidth: Int, context: Context) {
        try {
            Glide.with(context).asBitmap().load(urlBannerImgList + imageName)
                .into(object : CustomTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        if (resource.width <= 0) {
                            return
                        }
                        val pageWidth = screenWidth - pager.paddingLeft - pager.paddingRight
                        val height = (pageWidth.toLong() * resource.height / resource.width).toInt() +
                                pager.paddingTop + pager.paddingBottom
                        val params = pager.layoutParams
                        if (params != null && params.height != height) {
                            params.height = height
                            pager.layoutParams = params
                        }
                    }

                    override fun onLoadCleared(placeholder: android.graphics.drawable.Drawable?) {}
                })
        } catch (e: Exception) {
            // Glide refuses a load for a destroyed activity.
            e.printStackTrace()
        }
    }
}
