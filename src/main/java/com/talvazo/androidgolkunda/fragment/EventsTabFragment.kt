/*
 * Shows one tab of events, past or upcoming as chosen by the "TabName" argument, in a vertical
 * RecyclerView, or a "no events" text when the chosen list is null or empty. newInstance puts only
 * the tab name into the fragment arguments and writes both lists into companion fields, so every
 * instance reads the lists from the latest newInstance call. onCreate copies the arguments into
 * bundle, then onCreateView finds the views before loadDataFromBundle reads the tab name and fills
 * them. When the adapter reports a tap of type 1, the fragment checks connectivity and either
 * opens a full-screen dialog paging through that event's image URLs or starts NoInternetActivity.
 */
package com.talvazo.androidgolkunda.fragment

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Parcelable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager

import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.bumptech.glide.Glide
import com.talvazo.androidgolkunda.R
import com.talvazo.androidgolkunda.activity.NoInternetActivity
import com.talvazo.androidgolkunda.adapter.AdapterEventList
import com.talvazo.androidgolkunda.common.CommonUtilities
import com.talvazo.androidgolkunda.common.NetworkUtil
import com.talvazo.androidgolkunda.interfaces.AdapterItemTypeCallback
import com.talvazo.androidgolkunda.model.EventClass
import com.talvazo.androidgolkunda.volley.TouchImageViewJava

import java.util.ArrayList

class EventsTabFragment : Fragment(), AdapterItemTypeCallback {

    /**
     * Set in loadDataFromBundle and read again in onMethodItemTypeCallback to pick which companion
     * list the tapped position indexes into.
     */
    private var tabName: String? = ""
    /**
     * Read with !! in loadDataFromBundle, so onCreate must have run first.
     */
    internal var bundle: Bundle? = null
    private lateinit var recyclerViewEventList: RecyclerView
    private lateinit var adapterEventList: AdapterEventList
    private lateinit var txtNoData: AppCompatTextView

    // The event lists are kept in the companion, shared by every tab instance
    fun newInstance(
        tabName: String,
        PastEventList: ArrayList<EventClass>,
        FutureEventList: ArrayList<EventClass>
    ): EventsTabFragment {
        val fragment = EventsTabFragment()
        val args = Bundle()
        args.putString("TabName", tabName)
        fragment.arguments = args

        // The lists never go into the Bundle, so calling newInstance again replaces the lists that
        // every existing tab reads.
        pastEventList = PastEventList
        futureEventList = FutureEventList
        return fragment
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bundle = Bundle()
        // Ends up as the fragment arguments, which are null if the fragment was built without
        // newInstance.
        bundle = arguments
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_past_event, container, false)
        // Must come before loadDataFromBundle, which touches the lateinit views; if initviews
        // failed, that access throws and is caught inside loadDataFromBundle.
        initviews(view)
        loadDataFromBundle()
        return view
    }

    private fun initviews(view: View) {
        try {
            txtNoData = view.findViewById(R.id.tvNoDataFgFutureEventTab)
            recyclerViewEventList = view.findViewById(R.id.rvFutureListFgFutureEventTab)
            recyclerViewEventList.layoutManager = LinearLayoutManager(
                context,
                RecyclerView.VERTICAL,
                false
            )
            recyclerViewEventList.setHasFixedSize(true)


        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun loadDataFromBundle() {
        try {
            // A null bundle or any other exception below is caught and printed, leaving the views
            // as inflated.
            tabName = bundle!!.getString("TabName")

            if (tabName != null) {
                // The match ignores case, so "past event" also selects this branch; a name
                // matching neither branch leaves both views untouched.
                if (tabName.equals("Past Event", ignoreCase = true)) {
                    // For example, a list of size 0 shows "No Past Events!" and hides the
                    // RecyclerView; a list of 3 builds the adapter and hides the text.
                    if (pastEventList != null && pastEventList!!.size > 0) {
                        recyclerViewEventList.visibility = View.VISIBLE
                        txtNoData.visibility = View.GONE
                        adapterEventList = AdapterEventList(requireContext(),pastEventList!!, this)
                        recyclerViewEventList.adapter = adapterEventList

                    } else {
                        txtNoData.visibility = View.VISIBLE
                        txtNoData.text = "No Past Events!"
                        recyclerViewEventList.visibility = View.GONE

                    }
                }
                if (tabName.equals("Upcoming Event", ignoreCase = true)) {
                    if (futureEventList != null && futureEventList!!.size > 0) {
                        recyclerViewEventList.visibility = View.VISIBLE
                        txtNoData.visibility = View.GONE
                        adapterEventList =
                            AdapterEventList(requireContext(),futureEventList!!, this)
                        recyclerViewEventList.adapter = adapterEventList

                    } else {
                        txtNoData.visibility = View.VISIBLE
                        txtNoData.text = "No Upcoming Events!"
                        recyclerViewEventList.visibility = View.GONE

                    }
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    override fun onMethodItemTypeCallback(mPos: Int, type: Int) {
        // Only type 1 is handled; any other type is ignored.
        if (type == 1) {
            // A status of 0 is treated as offline and sends the user to NoInternetActivity
            // instead.
            if (NetworkUtil.getConnectivityStatus(requireContext()) != 0) {

                if (tabName.equals("Past Event", ignoreCase = true)) {
                    // mPos indexes the same list the adapter for this tab was built from; the !!
                    // on multiImageUrl throws if that event has no URL list, and nothing in this
                    // method catches it.
                    val eventZoomImageList = pastEventList!![mPos].multiImageUrl
                    openZoomImageDialog(eventZoomImageList!!)

                } else if (tabName.equals("Upcoming Event", ignoreCase = true)) {
                    val eventZoomImageList = futureEventList!![mPos].multiImageUrl
                    openZoomImageDialog(eventZoomImageList!!)
                }
            } else {
                startActivity(Intent(context, NoInternetActivity::class.java))
            }

        }
    }

    private fun openZoomImageDialog(eventZoomImageList: ArrayList<String>) {
        try {
            val inflater =
                requireContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val layout = inflater.inflate(R.layout.popup_zoom_image_detail, null)
            // Theme_Light with FLAG_FULLSCREEN below makes the image viewer cover the whole
            // screen.
            val dialog = Dialog(requireContext(), android.R.style.Theme_Light)

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)

            val window = dialog.window
            // The content view, pager and close handler are set only when a window exists, yet the
            // dialog is shown either way.
            if (window != null) {
                window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                window.setGravity(Gravity.CENTER)
                window.setWindowAnimations(R.style.CustomAnimCenterZoomInOut)
                window.setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN
                )
                dialog.setContentView(layout)
                dialog.setCancelable(true)
                dialog.setCanceledOnTouchOutside(true)

                val imgClosePopup =
                    layout.findViewById<AppCompatTextView>(R.id.imgClosePopUpFgProductDetail)
                val viewPagerZoomImagePopUp =
                    layout.findViewById<ViewPager>(R.id.viewPagerZoomImagePopUpFgProductDetail)
                val adapterMainViewPager: PopUpMainImageViewPagerAdapter =
                    PopUpMainImageViewPagerAdapter(requireActivity(),eventZoomImageList)
                viewPagerZoomImagePopUp.adapter = adapterMainViewPager
                // Always opens on the first image of the event.
                viewPagerZoomImagePopUp.currentItem = 0

                imgClosePopup.setOnClickListener {
                    dialog.dismiss()
                }
            }

            // Skips a second show call on a dialog that is already visible.
            if (!dialog.isShowing) {
                dialog.show()
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Inner so it can call the fragment's requireContext when loading images with Glide.
     */
    private inner class PopUpMainImageViewPagerAdapter(
        internal var activity: Activity,
        internal var productZoomImageList: ArrayList<String>
    ) : PagerAdapter() {

        override fun getCount(): Int {
            // One page per URL; an empty list gives a pager with no pages.
            return productZoomImageList.size
        }

        override fun instantiateItem(collection: ViewGroup, position: Int): Any {
            val inflater = LayoutInflater.from(activity)
            // Inflated without attaching, because the view is added to the pager explicitly below.
            val itemView = inflater.inflate(R.layout.cell_product_zoom_image, collection, false)

            val imgZoomImgClZoomImage: TouchImageViewJava =
                itemView.findViewById(R.id.imgZoomImgClZoomImage)

            // Glide loads the URL at this position into the zoomable image view using the shared
            // request options from CommonUtilities.
            Glide.with(requireContext()).setDefaultRequestOptions(CommonUtilities.getGlideReqOptGrid300())
                .load(productZoomImageList.get(position))
                .into(imgZoomImgClZoomImage)
            itemView.tag = position
            // Index 0 places the view first in the container; ViewPager positions pages by its own
            // layout, not by child order.
            collection.addView(itemView, 0)
            // The page view itself is the key object, which isViewFromObject and destroyItem rely
            // on.
            return itemView
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            // The key object is the view returned by instantiateItem, so the cast matches it.
            container.removeView(`object` as View)
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view == `object`
        }

        override fun saveState(): Parcelable? {
            // Returning null means the pager keeps no adapter state across recreation.
            return null
        }

    }

    /**
     * These fields are shared by all EventsTabFragment instances; newInstance writes both lists
     * and loadDataFromBundle and onMethodItemTypeCallback read them.
     */
    companion object {
        var pastEventList: ArrayList<EventClass>? = null
        var futureEventList: ArrayList<EventClass>? = null
        var type = ""
    }
}
