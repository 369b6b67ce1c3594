/*
 * Shows events in two tabs, past and upcoming, on a ViewPager whose pages are rebuilt each time
 * data arrives. When the view is created, initviews makes empty lists, the tab titles and a first
 * pager. Then loadAllEventsList queues a GET through VolleySingleton while a progress dialog is
 * shown. On response code 111 the listener refills both lists from ResponseData and calls
 * setUpViewPager, which builds a new adapter with fresh EventsTabFragment pages over the same
 * lists. Codes 222 and 333 show a toast. pastEventList, futureEventList and tabNameArray are
 * shared by the listener, setUpViewPager and the adapter.
 */
package com.talvazo.androidgolkunda.fragment

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.android.volley.Request
import com.android.volley.Response
import com.talvazo.androidgolkunda.R
import com.talvazo.androidgolkunda.common.CommonConstants
import com.talvazo.androidgolkunda.common.CommonUtilities
import com.talvazo.androidgolkunda.custom.CustomProgressDialog
import com.talvazo.androidgolkunda.custom.CustomToast
import com.talvazo.androidgolkunda.model.EventClass
import com.talvazo.androidgolkunda.volley.VolleySingleton
import com.google.android.material.tabs.TabLayout

import org.json.JSONObject

class MainEventFragment : Fragment() {

    private lateinit var tabLayout: TabLayout
    private lateinit var viewPager: ViewPager
    var type = 1
    private lateinit var mSectionsPagerAdapter: SectionsPagerAdapter
    private lateinit var tabName: String
    private lateinit var tabArrayList: ArrayList<String>
    /**
     * Holds the same titles as tabArrayList, by position. getPageTitle reads it, so tab titles
     * follow this order.
     */
    private lateinit var tabNameArray: Array<String?>


    private lateinit var pastEventList: ArrayList<EventClass>
    private lateinit var futureEventList: ArrayList<EventClass>


    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view: View = inflater.inflate(R.layout.fragment_main_event, container, false)


        initviews(view)


        return view
    }

    /**
     * Detaching and reattaching destroys the view and builds it again, so onCreateView and
     * initviews run once more. That makes new empty lists, a new pager and a fresh request.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // Only landscape and portrait trigger the rebuild; any other orientation value leaves the
        // view as it is.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE || newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Re-create the view for the new orientation
            try {
                requireActivity().supportFragmentManager.beginTransaction().detach(this).attach(this).commit()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun initviews(view: View) {
        pastEventList = ArrayList()
        futureEventList = ArrayList()



        tabLayout = view.findViewById(R.id.tabLayoutFgEvent)
        viewPager = view.findViewById(R.id.viewPagerFgEvent)


        tabArrayList = ArrayList()
        tabArrayList.add("Past Event")
        tabArrayList.add("Upcoming Event")

        // Every slot is filled by the loop below, so the !! in setUpViewPager finds a title for
        // each tab index.
        tabNameArray = arrayOfNulls<String>(tabArrayList.size)
        for (i in tabArrayList.indices) {
            tabNameArray[i] = tabArrayList.get(i)
        }

        mSectionsPagerAdapter = SectionsPagerAdapter(childFragmentManager)
        viewPager.adapter = mSectionsPagerAdapter
        // This replaces the adapter just set with one holding both tab pages over the still empty
        // lists, so the tabs exist before any data arrives.
        setUpViewPager(viewPager)

        viewPager.currentItem = 0

        // Linked after the adapter is set, so the tab titles come from getPageTitle.
        tabLayout.setupWithViewPager(viewPager)


        loadAllEventsList(createEventListJson())

    }

    /**
     * Returns a one-field JSON object as text. If building it throws, it returns the empty
     * starting value.
     */
    private fun createEventListJson(): String {
        var eventListJson = ""
        try {
            val jsonObject = JSONObject()
            jsonObject.put("UniqueAppKey", "YOUR_UNIQUE_APP_KEY")
            eventListJson = jsonObject.toString()

        } catch (e: Exception) {
            e.printStackTrace()
        }

        return eventListJson
    }


    /**
     * Sends a GET with no body; eventJson reaches the server only as a header built by
     * EventsRequest. urlEventList is passed twice, and the copy given as urlAllEventList is the
     * one the superclass sends to. The dialog is shown before the request is queued, and each
     * handled branch below dismisses it.
     */
    private fun loadAllEventsList(eventJson: String) {

        val method = Request.Method.GET

        val urlEventList = CommonUtilities.url + "App_EventsAndExhibition"

        val dialog = CustomProgressDialog.progressDialogShow(requireContext())

        val eventsRequest = EventsRequest(this, eventJson, urlEventList, dialog, method, urlEventList, null, Response.Listener<JSONObject> { response ->

            var responseCode = response.getString("ResponseCode")
            try {
                if (responseCode == CommonConstants.RespCode111) {

                    val jsonObjectResponseData = response.getJSONObject("ResponseData")
                    val jsonArrFutureEvent = jsonObjectResponseData.getJSONArray("FutureEvent")

                    // Both FutureEvent and PastEvent must be present. If getJSONArray throws, the
                    // catch below runs and the pager keeps its earlier pages.
                    // Each list is cleared before it is filled: a request still pending when the
                    // view was rebuilt answers into the same lists.
                    futureEventList.clear()
                    if (jsonArrFutureEvent.length() > 0) {
                        for (i in 0 until jsonArrFutureEvent.length()) {
                            val eventClass = EventClass()

                            var jsonFutureEvent = jsonArrFutureEvent.getJSONObject(i)
                            eventClass.title = jsonFutureEvent.getString("EventTitle")
                            eventClass.date = jsonFutureEvent.getString("EventDate")
                            eventClass.description = jsonFutureEvent.getString("EventDescription")

                            // Each event must carry EventTitle, EventDate, EventDescription and an
                            // EventImage array; if any is missing, getString or getJSONArray
                            // throws and the rest of the parse is abandoned.
                            val jsonArrayEventImageList = jsonFutureEvent.getJSONArray("EventImage")
                            var imageUrlList: ArrayList<String> = ArrayList()

                            for (j in 0 until jsonArrayEventImageList.length()) {
                                val jsonObjectEventImage = jsonArrayEventImageList.getJSONObject(j)

                                // The server's file name is appended to urlEventImgUrl before
                                // removeSpace runs over the whole string.
                                var imgUrl = CommonUtilities.removeSpace(CommonUtilities.urlEventImgUrl + jsonObjectEventImage.getString("EventImage"))
                                imageUrlList.add(imgUrl)
                                // The same list object is assigned on each pass. With zero images
                                // this line never runs, so multiImageUrl keeps whatever EventClass
                                // starts with.
                                eventClass.multiImageUrl = imageUrlList
                            }

                            // The first image becomes the cover. For example, images [a, b] give
                            // urlEventImgUrl + a after removeSpace; no images give an empty
                            // string.
                            if (imageUrlList.size > 0)
                                eventClass.eventImageUrl = imageUrlList.get(0)
                            else
                                eventClass.eventImageUrl = ""



                            futureEventList.add(eventClass)
                        }
                    }


                    // PastEvent is read only after futureEventList is fully rebuilt. If PastEvent
                    // then fails, the upcoming list has already changed, but the pager is not
                    // rebuilt.
                    val jsonArrPastEvent = jsonObjectResponseData.getJSONArray("PastEvent")
                    pastEventList.clear()

                    if (jsonArrPastEvent.length() > 0) {
                        for (i in 0 until jsonArrPastEvent.length()) {
                            val eventClass = EventClass()

                            var jsonPastEvent = jsonArrPastEvent.getJSONObject(i)
                            eventClass.title = jsonPastEvent.getString("EventTitle")
                            eventClass.date = jsonPastEvent.getString("EventDate")
                            eventClass.description = jsonPastEvent.getString("EventDescription")

                            val jsonArrayEventImageList = jsonPastEvent.getJSONArray("EventImage")
                            var imageUrlList: ArrayList<String> = ArrayList()

                            for (j in 0 until jsonArrayEventImageList.length()) {
                                val jsonObjectEventImage = jsonArrayEventImageList.getJSONObject(j)

                                var imgUrl = CommonUtilities.removeSpace(CommonUtilities.urlEventImgUrl + jsonObjectEventImage.getString("EventImage"))
                                imageUrlList.add(imgUrl)
                                eventClass.multiImageUrl = imageUrlList
                            }

                            if (imageUrlList.size > 0)
                                eventClass.eventImageUrl = imageUrlList.get(0)
                            else
                                eventClass.eventImageUrl = ""



                            pastEventList.add(eventClass)
                        }
                    }

                    if (dialog.isShowing) {
                        dialog.dismiss()
                    }

                    // A new adapter, not a notify call, is what makes the pages show the refilled
                    // lists.
                    setUpViewPager(viewPager)
                } else {
                    if (responseCode == CommonConstants.RespCode222) {
                        if (dialog.isShowing) {
                            dialog.dismiss()
                        }

                        CustomToast.toast(requireContext(), "Something went wrong please try again!.")
                    } else {
                        // Under code 333, ResponseData is plain text and is shown as the toast
                        // message. Under code 111 the same key holds an object.
                        if (responseCode == CommonConstants.RespCode333) {
                            if (dialog.isShowing) {
                                dialog.dismiss()
                            }
                            val responseData = response.getString("ResponseData")

                            CustomToast.toast(requireContext(), responseData)
                        }
                    }
                }
            } catch (e: Exception) {
                // A parse failure only logs and closes the dialog; no toast is shown and the lists
                // keep whatever was filled before the throw.
                e.printStackTrace()
                if (dialog.isShowing) {
                    dialog.dismiss()
                }
            }
        }, EventsErrorListener(dialog))

        // The shared retry policy has to be set before the request is queued.
        eventsRequest.retryPolicy = CommonUtilities.defaultRetryPolicy
        VolleySingleton.getInstance(requireContext()).addToRequestQueue(eventsRequest)

    }


    /**
     * Builds a fresh adapter on every call, with one EventsTabFragment per tab. Each page gets its
     * title and both lists by reference. If an exception is thrown, it is printed and the pager
     * keeps its earlier adapter.
     */
    private fun setUpViewPager(viewPager: ViewPager) {
        try {
            mSectionsPagerAdapter = SectionsPagerAdapter(childFragmentManager)
            for (position in tabArrayList.indices) {
                // Overwritten on each pass, so afterwards it holds the last tab's title.
                tabName = tabNameArray[position]!!

                mSectionsPagerAdapter.addFrag(EventsTabFragment().newInstance(tabName, pastEventList, futureEventList), tabName)
            }
            viewPager.adapter = mSectionsPagerAdapter
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Pages come prebuilt from setUpViewPager. Titles come from the outer tabNameArray, not from
     * mFragmentTitleList.
     */
    private inner class SectionsPagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {

        internal var mFragmentList: MutableList<Fragment> = ArrayList<Fragment>()
        internal var mFragmentTitleList: MutableList<String> = ArrayList<String>()

        // Forces pages to be recreated whenever the adapter is refreshed
        override fun getItemPosition(`object`: Any): Int {
            return PagerAdapter.POSITION_NONE
        }

        /**
         * Returns the stored page instead of creating one. The position must be below getCount,
         * which is the number of addFrag calls.
         */
        override fun getItem(position: Int): Fragment {
            return mFragmentList[position]
        }

        override fun getCount(): Int {
            return mFragmentList.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return tabNameArray[position]
        }

        /**
         * The order of calls fixes each page's position, and it has to match tabNameArray so that
         * each page sits under its own title.
         */
        internal fun addFrag(fragment: Fragment, title: String) {
            mFragmentList.add(fragment)
            mFragmentTitleList.add(title)
        }

    }


}
