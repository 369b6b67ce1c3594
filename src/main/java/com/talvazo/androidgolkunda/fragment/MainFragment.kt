/*
 * Builds the home screen: initViews binds the views, records the screen size and starts a chain of
 * loads for the banner carousel, new arrivals, four home images, best sellers and testimonials,
 * and then attaches the option list adapter. Each of the first four steps reuses a list held in
 * CommonUtilities when that list is non-empty. Otherwise it posts a Volley request, copies a
 * non-empty parsed result back into CommonUtilities, and starts the next step whether the call
 * succeeds, fails to parse or fails on the network. The single `dialog` field holds the progress
 * dialog that these steps test and dismiss. Taps on the explore links and list items go through
 * HomeActivity after a connectivity or login check.
 */
package com.talvazo.androidgolkunda.fragment

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.Configuration
import android.os.Bundle
import android.os.Parcelable
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.bumptech.glide.Glide
import com.gati.customviewpager.AutoScrollViewPager
import com.gati.customviewpager.adapter.InfinitePagerAdapter
import com.talvazo.androidgolkunda.R
import com.talvazo.androidgolkunda.activity.HomeActivity
import com.talvazo.androidgolkunda.activity.NoInternetActivity
import com.talvazo.androidgolkunda.adapter.AdapterHomeCategoryList
import com.talvazo.androidgolkunda.adapter.AdapterHomeNewArrivalList
import com.talvazo.androidgolkunda.adapter.AdapterOptionList
import com.talvazo.androidgolkunda.common.CommonConstants
import com.talvazo.androidgolkunda.common.CommonMethods
import com.talvazo.androidgolkunda.common.CommonUtilities
import com.talvazo.androidgolkunda.common.NetworkUtil
import com.talvazo.androidgolkunda.custom.AspectRatioImageView
import com.talvazo.androidgolkunda.custom.CustomProgressDialog
import com.talvazo.androidgolkunda.custom.ViewPagerIndicator
import com.talvazo.androidgolkunda.interfaces.AdapterItemTypeCallback
import com.talvazo.androidgolkunda.model.BannerClass
import com.talvazo.androidgolkunda.model.HomeImageClass
import com.talvazo.androidgolkunda.model.OptionClass
import com.talvazo.androidgolkunda.model.ProductClass.ProductListData
import com.talvazo.androidgolkunda.model.ProductSwipeClass
import com.talvazo.androidgolkunda.model.TestimonialClass
import com.talvazo.androidgolkunda.volley.VolleySingleton
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import org.json.JSONObject

/**
 * This fragment is used for user interface and responsible for its logic
 */
class MainFragment : Fragment(), View.OnClickListener, AdapterItemTypeCallback {
    /**
     * Inflates fragment_main without attaching it, because the fragment manager adds the view
     * itself. initViews then binds the views and starts the load chain, so each new view either
     * reuses cached lists or fetches them again.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_main, container, false)
        initViews(view)
        return view
    }

    /**
     * Detaching and then attaching the fragment destroys its view and runs onCreateView again, so
     * the layout for the new orientation is inflated. The orientation test skips the undefined
     * value. Any exception from the transaction, such as an IllegalStateException after the state
     * has been saved, is printed and the old view stays.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE || newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            try {
                requireActivity().supportFragmentManager.beginTransaction()
                    .detach(this).attach(
                        this
                    )
                    .commit()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * `dialog` is assigned in initViews, so by the time this runs it exists for any view that was
     * created.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        // A progress dialog still up when the view goes would outlive the screen.
        dialog.dismiss()
    }

    /**
     * Read from the "UserId" preference in initViews, with 0 when nothing is stored. It goes into
     * the new-arrival request body.
     */
    private var userId = 0
    private lateinit var pref: SharedPreferences
    lateinit var bannerViewPagerMain: AutoScrollViewPager
    /**
     * The load steps replace these list fields rather than fill them. On a cached path a field
     * points at the same list object as its CommonUtilities counterpart.
     */
    var arrayBannerList: ArrayList<BannerClass> = ArrayList()
    /**
     * onMethodItemTypeCallback indexes these two lists with adapter positions. They must therefore
     * stay the lists the adapters were built from.
     */
    var arrayBestSellerProductList: ArrayList<ProductListData> = ArrayList()
    var arrayNewArrivalList: ArrayList<ProductListData> = ArrayList()
    var arrayTestimonialList: ArrayList<TestimonialClass> = ArrayList()

    var arrayHomeImageList: ArrayList<HomeImageClass> = ArrayList()

    /**
     * Replaced in loadBannerData when banners are fetched. Only the dialog held in this field can
     * still be dismissed by the later steps.
     */
    lateinit var dialog: Dialog

    /**
     * Screen size in pixels from screenConfig. Each banner page passes `width` to
     * CommonUtilities.scaleImage.
     */
    var height = 0
    var width = 0

    lateinit var adapterBannerImageViewPagerAdapter: BannerImageViewPagerAdapter
    lateinit var adapterNewArrival: AdapterHomeNewArrivalList
    lateinit var adapterBestSeller: AdapterHomeCategoryList

    /**
     * Reads the default display's metrics and also publishes the width through
     * CommonUtilities.screenWidthHome. It runs in initViews before loadBannerData attaches an
     * adapter, so `width` is set before pages are built.
     */
    private fun screenConfig() {
        val metrics = DisplayMetrics()
        requireActivity().windowManager.defaultDisplay.getMetrics(metrics)
        height = metrics.heightPixels
        width = metrics.widthPixels
        CommonUtilities.screenWidthHome = width
    }

    lateinit var rvBestSellerFgMain: RecyclerView
    lateinit var linBestsell: LinearLayout
    lateinit var rvNewArrivalFgMain: RecyclerView
    lateinit var rvOptionFgMain: RecyclerView
    lateinit var adapteroption: AdapterOptionList
    lateinit var arrayOptionList: ArrayList<OptionClass>
    lateinit var imgCollectionBanner: AppCompatImageView
    lateinit var imgCollectionBanner1: AppCompatImageView
    lateinit var imgCollectionBanner2: AppCompatImageView
    /**
     * Assigned only by BannerImageViewPagerAdapter.getItemView, never in initViews.
     */
    lateinit var imgBanner: AppCompatImageView
    lateinit var imgOfferFgMain: AspectRatioImageView
    lateinit var tvBestSellerExploreFgMain: AppCompatTextView
    lateinit var tvNewArrivalsExploreFgMain: AppCompatTextView
    private lateinit var rlTestimonial: RelativeLayout
    lateinit var testimonialViewPager: AutoScrollViewPager
    lateinit var indicatorTestimonial: ViewPagerIndicator

    /**
     * Binds every view before any load step runs, because those steps write straight into the
     * RecyclerViews, pagers and image views. `dialog` must also be created here before
     * loadBannerData, which reads dialog.isShowing.
     */
    private fun initViews(view: View) {
        arrayOptionList = ArrayList<OptionClass>()
        bannerViewPagerMain = view.findViewById(R.id.viewPagerActMain)
        pref = PreferenceManager.getDefaultSharedPreferences(context)
        // Read once per view creation; a later change to the preference is not seen until the view
        // is rebuilt.
        userId = pref.getInt("UserId", 0)
        rvBestSellerFgMain = view.findViewById(R.id.rvBestSellerFgMain)
        linBestsell = view.findViewById(R.id.linBestsell)
        rvNewArrivalFgMain = view.findViewById(R.id.rvNewArrivalFgMain)
        rvOptionFgMain = view.findViewById(R.id.rvOptionFgMain)
        imgCollectionBanner = view.findViewById(R.id.imgCollectionBanner)
        imgCollectionBanner1 = view.findViewById(R.id.imgCollectionBanner1)
        imgCollectionBanner2 = view.findViewById(R.id.imgCollectionBanner2)
        imgOfferFgMain = view.findViewById(R.id.imgOfferFgMain)
        tvBestSellerExploreFgMain = view.findViewById(R.id.tvBestSellerExploreFgMain)
        tvNewArrivalsExploreFgMain = view.findViewById(R.id.tvNewArrivalsExploreFgMain)
        // This first dialog is the one closed at the end of the chain when banners come from the
        // cache. When they are fetched, loadBannerData closes it and makes a new one.
        dialog = CustomProgressDialog.progressDialogShow(requireContext())
        tvBestSellerExploreFgMain.setOnClickListener(this)
        tvNewArrivalsExploreFgMain.setOnClickListener(this)
        // loadTestimonial later shows or hides this container depending on whether any
        // testimonials arrive.
        rlTestimonial = view.findViewById(R.id.rlZoomImageFgProductDetail)
        testimonialViewPager = view.findViewById(R.id.multiImageViewPagerFgProductDetail)
        indicatorTestimonial = view.findViewById(R.id.indicatorViewPagerFgProductDetail)
        // With clipToPadding off, the 30-pixel side padding lets the edges of the neighbouring
        // banners show. pageMargin puts a 10-pixel gap between pages.
        bannerViewPagerMain.clipToPadding = false
        bannerViewPagerMain.setPadding(30, 0, 30, 0)
        bannerViewPagerMain.pageMargin = 10

        rvBestSellerFgMain.layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        // Nested scrolling is turned off so this horizontal list does not pass nested scroll
        // events to its parents. The new-arrival list below is set the same way, and the option
        // list is not.
        rvBestSellerFgMain.isNestedScrollingEnabled = false

        rvOptionFgMain.layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

        rvNewArrivalFgMain.layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        rvNewArrivalFgMain.isNestedScrollingEnabled = false
        screenConfig()
        // Sections load one after another: banners, new arrivals, home images, best sellers,
        // testimonials, options
        loadBannerData(CommonUtilities.commonJson())
    }

    /**
     * Cached path: binds the stored list at once and moves straight to loadHomeImages. Network
     * path: posts newArrivalJson and parses ResponseData only when ResponseCode equals
     * RespCode111. Any other code skips parsing, but the finally block still advances the chain.
     */
    private fun loadNewArrivalData(newArrivalJson: String) {
        // Each step after the banners runs from the previous step's answer, which can come after
        // the screen was left; the chain then stops there.
        if (!isAdded) return
        if (!CommonUtilities.arrayNewArrivalList.isEmpty()) {
            arrayNewArrivalList = CommonUtilities.arrayNewArrivalList
            adapterNewArrival =
                AdapterHomeNewArrivalList(requireContext(), arrayNewArrivalList, this)
            rvNewArrivalFgMain.adapter = adapterNewArrival
            loadHomeImages(CommonUtilities.commonJson())
        } else {
            val newArrivalURL = CommonUtilities.url + "NewArrivale"
            // jsonRequest is null, so the body comes from the getBody override below. The request
            // still has JsonRequest's JSON content type.
            val request = object : JsonObjectRequest(
                Request.Method.POST,
                newArrivalURL, null,
                { response ->
                    try {
                        // getString and getJSONArray throw JSONException when a key is missing.
                        // The catch prints it and the finally block still calls the next step.
                        if (response.getString("ResponseCode") == CommonConstants.RespCode111) {
                            val responseData = response.getJSONArray("ResponseData")
                            val arrayType = object :
                                TypeToken<ArrayList<ProductListData?>?>() {}.type
                            arrayNewArrivalList = Gson().fromJson(
                                responseData.toString(),
                                arrayType
                            )
                            // Only a non-empty result is cached. An empty reply leaves
                            // CommonUtilities empty, so the next view creation fetches again.
                            if (!arrayNewArrivalList.isEmpty()) {
                                CommonUtilities.arrayNewArrivalList = arrayNewArrivalList
                                adapterNewArrival = AdapterHomeNewArrivalList(
                                    requireContext(),
                                    arrayNewArrivalList,
                                    this@MainFragment
                                )
                                rvNewArrivalFgMain.adapter = adapterNewArrival
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    } finally {
                        // Volley calls either the response listener or the error listener for a
                        // request, never both. With this finally block and the error branch,
                        // loadHomeImages runs once per request.
                        loadHomeImages(CommonUtilities.commonJson())
                    }
                }, Response.ErrorListener { error ->
                    error.printStackTrace()
                    loadHomeImages(CommonUtilities.commonJson())
                }) {
                override fun getBody(): ByteArray {
                    // Kotlin's toByteArray encodes as UTF-8.
                    return newArrivalJson.toByteArray()
                }
            }
            request.retryPolicy = CommonUtilities.defaultRetryPolicy
            VolleySingleton.getInstance(requireContext()).addToRequestQueue(request)
        }
    }

    /**
     * Called only from initViews while the view is being built. The cached path leaves the dialog
     * from initViews open, and loadOptionData closes it at the end of the chain.
     */
    private fun loadBannerData(bannerJson: String) {
        if (!CommonUtilities.arrayBannerList.isEmpty()) {
            arrayBannerList = CommonUtilities.arrayBannerList
            adapterBannerImageViewPagerAdapter =
                BannerImageViewPagerAdapter(requireContext(), arrayBannerList)
            bannerViewPagerMain.adapter = adapterBannerImageViewPagerAdapter
            bannerViewPagerMain.setCycle(true)
            bannerViewPagerMain.startAutoScroll()
            loadNewArrivalData(newArrivaleJson())
        } else {
            // The field is reassigned just below. Without this dismiss, nothing would keep a
            // reference to the earlier dialog to close it.
            if (dialog.isShowing) {
                dialog.dismiss()
            }
            val bannerURL = CommonUtilities.url + "App_Banner"
            dialog = CustomProgressDialog.progressDialogShow(requireContext())
            val request = object : JsonObjectRequest(
                Request.Method.POST,
                bannerURL, null,
                { response ->
                    try {
                        // The dialog is closed only on the success code. For any other code, a
                        // parse failure or a network error, it stays open until a later step
                        // closes it.
                        if (response.getString("ResponseCode") == CommonConstants.RespCode111) {
                            if (dialog.isShowing) {
                                dialog.dismiss()
                            }
                            val responseData = response.getJSONArray("ResponseData")
                            val arrayType = object :
                                TypeToken<ArrayList<BannerClass?>?>() {}.type
                            arrayBannerList = Gson()
                                .fromJson(
                                    responseData.toString(),
                                    arrayType
                                )
                            // Auto-scroll starts only once the pager has at least one banner. An
                            // empty reply leaves the pager without an adapter.
                            if (!arrayBannerList.isEmpty()) {
                                CommonUtilities.arrayBannerList = arrayBannerList
                                adapterBannerImageViewPagerAdapter = BannerImageViewPagerAdapter(
                                    requireContext(),
                                    arrayBannerList
                                )
                                bannerViewPagerMain.adapter = adapterBannerImageViewPagerAdapter
                                bannerViewPagerMain.setCycle(true)
                                bannerViewPagerMain.startAutoScroll()
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    } finally {
                        loadNewArrivalData(newArrivaleJson())
                    }
                }, Response.ErrorListener { error ->
                    error.printStackTrace()
                    loadNewArrivalData(newArrivaleJson())
                }) {
                override fun getBody(): ByteArray {
                    return bannerJson.toByteArray()
                }
            }
            request.retryPolicy = CommonUtilities.defaultRetryPolicy
            VolleySingleton.getInstance(requireContext()).addToRequestQueue(request)
        }
    }

    /**
     * Builds the new-arrival body from the app key and the `userId` field.
     * createBestSellerProductJson reads the preference again instead. Both give the same value
     * unless the preference changes in between.
     */
    private fun newArrivaleJson(): String {
        var newArrivalJson = ""
        try {
            val jsonObject = JSONObject()
            jsonObject.put("UniqueAppKey", "YOUR_UNIQUE_APP_KEY")
            jsonObject.put("UserId", userId)
            newArrivalJson = jsonObject.toString()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return newArrivalJson
    }

    /**
     * The cached path calls setHomeImages inside its own try, so a short cached list cannot stop
     * the chain before loadBestSellerData. Among the POST steps, only this one's error listener
     * also closes the dialog.
     */
    private fun loadHomeImages(homeImagesJson: String) {
        if (!isAdded) return
        if (!CommonUtilities.arrayHomeImgList.isEmpty()) {
            arrayHomeImageList = CommonUtilities.arrayHomeImgList
            try {
                setHomeImages()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            loadBestSellerData(createBestSellerProductJson())
        } else {
            val homeImagesUrl = CommonUtilities.url + "App_GetHomeImage"
            val request = object : JsonObjectRequest(
                Request.Method.POST,
                homeImagesUrl, null,
                { response ->
                    try {
                        // The success path parses and caches the images, and setHomeImages
                        // throwing here is caught by the outer catch. In either case the finally
                        // block advances to the best sellers.
                        if (response.getString("ResponseCode") == CommonConstants.RespCode111) {
                            val responseData = response.getJSONArray("ResponseData")
                            val arrayType = object :
                                TypeToken<ArrayList<HomeImageClass?>?>() {}.type

                            arrayHomeImageList = Gson()
                                .fromJson(
                                    responseData.toString(),
                                    arrayType
                                )
                            if (!arrayHomeImageList.isEmpty()) {
                                CommonUtilities.arrayHomeImgList = arrayHomeImageList
                                setHomeImages()
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    } finally {
                        loadBestSellerData(createBestSellerProductJson())
                    }
                }, Response.ErrorListener { error ->
                    error.printStackTrace()
                    if (dialog.isShowing) {
                        dialog.dismiss()
                    }
                    loadBestSellerData(createBestSellerProductJson())
                }) {
                override fun getBody(): ByteArray {
                    return homeImagesJson.toByteArray()
                }
            }
            request.setRetryPolicy(CommonUtilities.defaultRetryPolicy)
            VolleySingleton.getInstance(requireContext()).addToRequestQueue(request)
        }
    }

    /**
     * Indexes 0 to 3 are read without a size check, so this needs at least four home images. With
     * fewer, the IndexOutOfBoundsException is caught by the caller's try on both the network and
     * the cached path.
     */
    private fun setHomeImages() {
        // Mapping for a list of at least four: [0] goes to imgOfferFgMain with the banner options,
        // and [1], [2], [3] go to imgCollectionBanner1, imgCollectionBanner2 and then
        // imgCollectionBanner with the home-category options. Each URL is urlHomeImgUrl joined
        // directly to the item's image value.
        Glide.with(requireContext())
            .setDefaultRequestOptions(CommonUtilities.glideReqOptBanner).load(
                CommonUtilities.urlHomeImgUrl
                        + arrayHomeImageList[0].image
            )
            .into(imgOfferFgMain)
        Glide.with(requireContext())
            .setDefaultRequestOptions(CommonUtilities.glideReqOptHomeCategory).load(
                CommonUtilities.urlHomeImgUrl
                        + arrayHomeImageList[1].image
            )
            .into(imgCollectionBanner1)
        Glide.with(requireContext())
            .setDefaultRequestOptions(CommonUtilities.glideReqOptHomeCategory).load(
                CommonUtilities.urlHomeImgUrl
                        + arrayHomeImageList[2].image
            )
            .into(imgCollectionBanner2)
        Glide.with(requireContext())
            .setDefaultRequestOptions(CommonUtilities.glideReqOptHomeCategory).load(
                CommonUtilities.urlHomeImgUrl
                        + arrayHomeImageList[3].image
            )
            .into(imgCollectionBanner)
    }


    /**
     * Builds the best-seller body with the app key and the user id read fresh from the default
     * preferences (0 if none is stored). The string is returned even if a put throws, containing
     * whatever was added before the throw.
     */
    private fun createBestSellerProductJson(): String {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("UniqueAppKey", "YOUR_UNIQUE_APP_KEY")
            jsonObject.put(
                "UserId",
                PreferenceManager.getDefaultSharedPreferences(context)
                    .getInt("UserId", 0)
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return jsonObject.toString()
    }


    /**
     * Cached path: shows the section, binds the stored list and calls loadTestimonial. Network
     * path: shows linBestsell on any success code, even when the parsed list is empty and no
     * adapter is set.
     */
    private fun loadBestSellerData(bestSellerProductJson: String) {
        if (!isAdded) return
        if (!CommonUtilities.arrayBestSellerList.isEmpty()) {
            linBestsell.visibility = View.VISIBLE
            arrayBestSellerProductList = CommonUtilities.arrayBestSellerList
            adapterBestSeller =
                AdapterHomeCategoryList(
                    requireContext(),
                    arrayBestSellerProductList,
                    this
                )
            rvBestSellerFgMain.adapter = adapterBestSeller
            loadTestimonial()
        } else {
            val request = object : JsonObjectRequest(
                Request.Method.POST, CommonUtilities.url + "App_GetBestSeller", null,
                { response ->
                    try {
                        // A non-success code leaves linBestsell at its layout visibility. The
                        // finally block still moves on to the testimonials.
                        if (response.getString("ResponseCode") == CommonConstants.RespCode111) {
                            linBestsell.visibility = View.VISIBLE
                            val responseData = response.getJSONArray("ResponseData")
                            val arrayType = object :
                                TypeToken<ArrayList<ProductListData?>?>() {}.type
                            arrayBestSellerProductList = Gson()
                                .fromJson(
                                    responseData.toString(),
                                    arrayType
                                )
                            // As in the other steps, only a non-empty list replaces the cache and
                            // gets an adapter.
                            if (!arrayBestSellerProductList.isEmpty()) {
                                CommonUtilities.arrayBestSellerList = arrayBestSellerProductList
                                adapterBestSeller =
                                    AdapterHomeCategoryList(
                                        requireContext(),
                                        arrayBestSellerProductList,
                                        this@MainFragment
                                    )
                                rvBestSellerFgMain.adapter = adapterBestSeller
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    } finally {
                        loadTestimonial()
                    }
                }, Response.ErrorListener { error ->
                    error.printStackTrace()
                    loadTestimonial()
                }) {
                override fun getBody(): ByteArray {
                    return bestSellerProductJson.toByteArray()
                }
            }
            request.setRetryPolicy(CommonUtilities.defaultRetryPolicy)
            VolleySingleton.getInstance(requireContext()).addToRequestQueue(request)
        }
    }

    /**
     * Uses GET with no body override, unlike the POST steps. Like them, it ends in loadOptionData
     * on every path while the screen is still shown.
     */
    private fun loadTestimonial() {
        if (!isAdded) return
        val testimonialUrl = CommonUtilities.url + "App_GetTestimonial"
        val request = object : JsonObjectRequest(
            Request.Method.GET,
            testimonialUrl, null,
            { response ->
                try {
                    // This step has no cached path and asks the server every time. A success code
                    // parses the list, closes the dialog and then picks the visibility. Any other
                    // code dismisses without a check, which has no effect on a dialog that is not
                    // showing.
                    if (response.getString("ResponseCode") == CommonConstants.RespCode111) {
                        val responseData = response.getJSONArray("ResponseData")
                        val arrayType = object :
                            TypeToken<ArrayList<TestimonialClass?>?>() {}.type
                        arrayTestimonialList = Gson()
                            .fromJson(
                                responseData.toString(),
                                arrayType
                            )
                        if (dialog.isShowing) {
                            dialog.dismiss()
                        }
                        // Example: three testimonials show the container, and the pager gets three
                        // pages that cycle and auto-scroll. Zero testimonials hide the container.
                        // The indicator is attached only after the pager has its adapter.
                        if (arrayTestimonialList.size > 0) {
                            rlTestimonial.setVisibility(View.VISIBLE)
                            testimonialViewPager.adapter =
                                TestimonialViewPagerAdapter(requireActivity(), arrayTestimonialList)
                            testimonialViewPager.setCycle(true)
                            testimonialViewPager.startAutoScroll()
                            indicatorTestimonial.setupWithViewPager(testimonialViewPager)
                        } else {
                            rlTestimonial.setVisibility(View.GONE)
                        }
                    } else {
                        dialog.dismiss()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    if (dialog.isShowing) {
                        dialog.dismiss()
                    }
                } finally {
                    loadOptionData()
                }
            }, Response.ErrorListener { error ->
                error.printStackTrace()
                if (dialog.isShowing) {
                    dialog.dismiss()
                }
                loadOptionData()
            }) {}
        request.retryPolicy = CommonUtilities.defaultRetryPolicy
        VolleySingleton.getInstance(requireContext()).addToRequestQueue(request)
    }

    /**
     * This is the last step of the chain; nothing is called after it.
     */
    private fun loadOptionData() {
        // Every branch of every load step ends here while the screen is shown, so this is the one
        // place that closes the progress dialog after the chain (onDestroyView closes it otherwise).
        if (dialog.isShowing) {
            dialog.dismiss()
        }
        if (!isAdded) return
        // Builds the adapter over arrayOptionList, the list created in initViews, with this
        // fragment as the item callback.
        adapteroption = AdapterOptionList(
            requireContext(),
            arrayOptionList, this
        )
        rvOptionFgMain.adapter = adapteroption

    }


    /**
     * An inner class, so its pages can read the fragment's bannerViewPagerMain, width and
     * imgBanner. The infinite pager base class takes the real banner count from getItemCount and a
     * page from getItemView. saveState returns null, so this adapter keeps no state for the pager
     * to restore.
     */
    inner class BannerImageViewPagerAdapter(
        var context: Context,
        var bannerArrayList: ArrayList<BannerClass>
    )
        : InfinitePagerAdapter() {
        override fun getItemCount(): Int {
            return bannerArrayList.size
        }

        /**
         * convertView is ignored, so every call inflates a new cell_banner_list view.
         */
        override fun getItemView(
            position: Int,
            convertView: View?,
            container: ViewGroup?
        ): View? {
            val view =
                LayoutInflater.from(activity)
                    .inflate(R.layout.cell_banner_list, container, false)
            // imgBanner is a fragment-level field, so after each call it refers to the image of
            // the page built most recently.
            imgBanner = view.findViewById(R.id.imgClBanner)
            val llMainClBanner = view.findViewById<LinearLayout>(R.id.llMainClBanner)
            Glide.with(context)
                .setDefaultRequestOptions(CommonUtilities.glideReqOptBanner).load(
                    CommonUtilities.urlBannerImgList +
                            bannerArrayList[position].bannerImage
                ).into(imgBanner)

            // After the image load is started, scaleImage is given the banner name, the image
            // view, the pager and the screen width in pixels.
            CommonUtilities.scaleImage(
                bannerArrayList[position]
                    .bannerImage, imgBanner, bannerViewPagerMain, width,
                context
            )
            view.tag = position
            // A tap on a banner does something only when getConnectivityStatus returns 0. It then
            // opens NoInternetActivity, and with a connection the tap does nothing.
            view.setOnClickListener {
                if (NetworkUtil.getConnectivityStatus(context) == 0) {
                    startActivity(Intent(context, NoInternetActivity::class.java))
                }
            }
            return view
        }

        override fun saveState(): Parcelable? {
            return null
        }
    }

    /**
     * With a connection, each explore link passes an IsFrom marker to
     * HomeActivity.openProductListFragment, and any other id does nothing. When
     * getConnectivityStatus returns 0, NoInternetActivity opens instead. A host that is not a
     * HomeActivity raises ClassCastException, which is caught and printed.
     */
    override fun onClick(v: View) {
        try {
            val id = v.id
            if (NetworkUtil.getConnectivityStatus(requireContext()) != 0) {
                val bundle = Bundle()
                when (id) {
                    R.id.tvBestSellerExploreFgMain -> {
                        bundle.putString("IsFrom", "IsFromBestSeller")
                        (activity as HomeActivity).openProductListFragment(bundle)
                    }
                    R.id.tvNewArrivalsExploreFgMain -> {
                        bundle.putString("IsFrom", "IsFromNewArrival")
                        (activity as HomeActivity).openProductListFragment(bundle)
                    }

                }
            } else {
                startActivity(
                    Intent(
                        context,
                        NoInternetActivity::class.java
                    )
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Adapters report a position and a type. Type 1 reads the best-seller list, type 2 the
     * new-arrival list, and any other type does nothing. Example: the third new-arrival card gives
     * mPos 2 and type 2, which opens arrayNewArrivalList[2]. Without a login only the login dialog
     * is shown.
     */
    override fun onMethodItemTypeCallback(mPos: Int, type: Int) {
        if (CommonUtilities.checkForLogin(requireContext())) {
            if (type == 1) {
                openProductDetailFragBundle(arrayBestSellerProductList[mPos], mPos, type)
            } else if (type == 2) {
                openProductDetailFragBundle(arrayNewArrivalList[mPos], mPos, type)
            }
        } else {
            CommonMethods.showLoginDialog(requireContext())
        }
    }

    /**
     * Fills a ProductSwipeClass with fixed values: empty strings, "-1" prices, -1.0 weights and
     * sortBy 1. It is passed to HomeActivity.openProductDetailFragment with the product's ids,
     * quantity 1, page 1 and the tapped position. The metal and stone ids are put as strings. Any
     * exception, including a host that is not a HomeActivity, is caught and printed.
     */
    private fun openProductDetailFragBundle(product: ProductListData, mPos: Int, type: Int) {
        try {
            val psc = ProductSwipeClass()
            psc.collectionNo = ""
            psc.categoryNo = ""
            psc.fromPrice = "-1"
            psc.toPrice = "-1"
            psc.diaWtFrom = -1.0
            psc.diaWtTo = -1.0
            psc.itemInStockId = ""
            psc.searchText = ""
            psc.sortBy = 1
            val bundle = Bundle()
            // Only types 1 and 2 reach this method, so the else branch covers the new-arrival
            // case.
            if (type == 1) {
                bundle.putString("IsFrom", "IsFromBestSeller")
            } else {
                bundle.putString("IsFrom", "IsFromNewArrival")
            }
            bundle.putString("OrderUniqueId", product.orderUniqueId)
            bundle.putString("OrderItemUniqueId", product.orderItemUniqueId)
            bundle.putString(
                "BaseMetalId",
                product.baseMetalId.toString()
            )
            bundle.putString(
                "BaseStoneId",
                product.baseStoneId.toString()
            )
            bundle.putString("OrderItemType", product.orderItemType)
            bundle.putInt("Quantity", 1)
            bundle.putInt(
                "CurrentPosition",
                mPos
            )
            bundle.putInt("PageNo", 1)
            bundle.putParcelable("ProductSwipeClass", psc)
            (activity as HomeActivity).openProductDetailFragment(bundle)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * A plain PagerAdapter with one page per testimonial. instantiateItem adds the page view to
     * the container and returns that view as the page key. isViewFromObject matches on it, and
     * destroyItem removes it again.
     */
    private inner class TestimonialViewPagerAdapter(
        var activity: Activity,
        var testimonialList: ArrayList<TestimonialClass>
    ) : PagerAdapter(), View.OnClickListener {
        override fun getCount(): Int {
            return testimonialList.size
        }

        override fun instantiateItem(collection: ViewGroup, position: Int): Any {
            val view =
                LayoutInflater.from(activity).inflate(R.layout.cell_contain_list, collection, false)
            val tvComment = view.findViewById<AppCompatTextView>(R.id.tvContent)
            val tvUserName = view.findViewById<AppCompatTextView>(R.id.tvUserName)
            val tc: TestimonialClass = testimonialList[position]
            tvComment.text = tc.testimonalContent
            tvUserName.text = tc.userFullName
            view.tag = position
            // The page is added at index 0 of the container; its place in the pager comes from the
            // adapter position, not from this index.
            collection.addView(view, 0)
            return view
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as View)
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view == `object`
        }

        /**
         * Like the banner page click, this acts only when getConnectivityStatus returns 0, opening
         * NoInternetActivity.
         */
        override fun onClick(view: View) {
            if (NetworkUtil.getConnectivityStatus(requireContext()) == 0) {
                startActivity(
                    Intent(
                        context,
                        NoInternetActivity::class.java
                    )
                )
            }
        }

        /**
         * Returns null, so this adapter keeps no state across pager restoration.
         */
        override fun saveState(): Parcelable? {
            return null
        }
    }

}
