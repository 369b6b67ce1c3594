/*
 * Shows the signed-in user's notifications in a vertical list and opens a matching product or
 * category screen when one is tapped. Creating the view binds the list and the no-data text, then
 * posts a request to App_GetNotification. The request has no body; the JSON with the app key and
 * the saved UserId travels as headers through CallServiceRequest. A success code fills the shared
 * notification list, attaches the adapter and shows either the list or the no-data text. Taps come
 * back through onMethodItemTypeCallback, which reads that same list by position and passes a
 * Bundle to HomeActivity according to notificationType.
 */
package com.talvazo.androidgolkunda.fragment

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.Request
import com.android.volley.Response
import com.bumptech.glide.Glide
import com.talvazo.androidgolkunda.R
import com.talvazo.androidgolkunda.activity.HomeActivity
import com.talvazo.androidgolkunda.adapter.AdapterNotificationList
import com.talvazo.androidgolkunda.common.CommonConstants
import com.talvazo.androidgolkunda.common.CommonUtilities
import com.talvazo.androidgolkunda.common.NetworkUtil
import com.talvazo.androidgolkunda.custom.CustomProgressDialog
import com.talvazo.androidgolkunda.custom.CustomToast
import com.talvazo.androidgolkunda.interfaces.AdapterItemTypeCallback
import com.talvazo.androidgolkunda.model.NotificationClass
import com.talvazo.androidgolkunda.volley.VolleySingleton
import org.json.JSONObject

class NotificationFragment : Fragment(), AdapterItemTypeCallback {

    /**
     * Filled only by a success response. The same instance is given to the adapter and is indexed
     * by position when an item is tapped.
     */
    lateinit var arrayNotificationList: ArrayList<NotificationClass>
    lateinit var adapterNotification: AdapterNotificationList
    lateinit var rvNotificationFgNotification : RecyclerView
    private lateinit var tvNoData : AppCompatTextView
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root: View = inflater.inflate(R.layout.fragment_notification, container, false)

        // Binds the views and starts the request in one step, so the lateinit views are set before
        // any response can reach them.
        initviews(root)

        // Glide's clearDiskCache must not run on the main thread, so it is run on a separate plain
        // thread.
        val thread = Thread {
            // Locks on the fragment instance, so this block cannot run at the same time as any
            // other block that locks on the same fragment.
            synchronized(this) {
                try {
                    Glide.get(requireContext()).clearDiskCache()
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }

            }
        }
        thread.start()

        return root
    }

    /**
     * Both orientations do the same detach and attach. This rebuilds the view, so onCreateView
     * runs again and the notifications are requested again. Any exception from the transaction is
     * printed and ignored.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            try{
                requireActivity().supportFragmentManager.beginTransaction().detach(this).attach(this).commit()
            }catch (e: Exception){
                e.printStackTrace()
            }
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            try {
                requireActivity().supportFragmentManager.beginTransaction().detach(this).attach(this).commit()
            } catch (e: Exception) {
                e.printStackTrace()

            }
        }
    }

    private fun initviews(root: View) {
       // A new empty list is made on each view creation, so a rebuilt view does not show the
       // entries from earlier responses.
       arrayNotificationList = ArrayList()

        rvNotificationFgNotification = root.findViewById(R.id.rvNotificationFgNotification)
        tvNoData = root.findViewById(R.id.tvNoDataFgNotification)

        val linearLayoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        rvNotificationFgNotification.layoutManager = linearLayoutManager

        val jsonString = createJson()
        callService(jsonString)
    }

    /**
     * The object starts empty. If a step throws, whatever has been put so far is returned, which
     * is at least "{}".
     */
    private fun createJson():String {
        var jsonObject = JSONObject()
        try {
            val preferences = PreferenceManager.getDefaultSharedPreferences(requireContext())

            jsonObject = JSONObject()
            jsonObject.put("UniqueAppKey", "YOUR_UNIQUE_APP_KEY")
            // Sends 0 when no UserId has been stored.
            jsonObject.put("UserId", preferences.getInt("UserId", 0))
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return jsonObject.toString()
    }

    private fun callService(jsonData: String) {
        val urlNotificationList = CommonUtilities.url + "App_GetNotification"
        // Shown before the request is queued. It is closed by the handled response branches, by
        // the catch below, or by CallServiceErrorListener when the request fails.
        val dialog = CustomProgressDialog.progressDialogShow(requireContext())

        // The URL is passed twice and the body is null; the request body stays empty and jsonData
        // reaches the server only through getHeaders.
        val jsonObjectRequest =
            CallServiceRequest(
                this,
                jsonData,
                urlNotificationList,
                dialog,
                Request.Method.POST,
                urlNotificationList,
                null,
                Response.Listener { response ->
                    try {
                        // getString and getJSONArray throw when a key is missing; the catch below
                        // handles that.
                        val responsecode = response.getString("ResponseCode")
                        // Response codes are compared without regard to case.
                        if (responsecode.equals(CommonConstants.RespCode111, ignoreCase = true)) {
                            val resposenotificationData = response.getJSONArray("ResponseData")
                            val notificationDataLength = resposenotificationData.length()
                            // Each array entry becomes one NotificationClass appended in order;
                            // for example, 3 entries give indices 0, 1 and 2.
                            for (i in 0 until notificationDataLength) {
                                val notificationClass = NotificationClass()
                                val notificationObject = resposenotificationData.getJSONObject(i)

                                notificationClass.notificationId = notificationObject.getInt("NotificationId")
                                notificationClass.notificationType = notificationObject.getInt("NotificationType")
                                notificationClass.title = notificationObject.getString("NotificationTitle")
                                notificationClass.description = notificationObject.getString("NotificationDescription")
                                notificationClass.date = notificationObject.getString("CreatedDate")
                                notificationClass.styleCode = notificationObject.getString("StyleCode")
                                notificationClass.grpGroupName = notificationObject.getString("GrpGroupName")
                                notificationClass.grpGroupNo = notificationObject.getInt("GrpGroupNo")

                                notificationClass.orderCategoryId = notificationObject.getString("OrderCategoryId")
                                notificationClass.orderCategoryName = notificationObject.getString("OrderCategoryName")

                                // The image URL is the base notification image URL plus the file
                                // name, passed through removeSpace.
                                notificationClass.imgUrl = CommonUtilities.removeSpace(CommonUtilities.urlNotificationImgUrl + notificationObject.getString("NotificationImage"))

                                arrayNotificationList.add(notificationClass)
                            }
                            // Passing this as the callback sends taps back to
                            // onMethodItemTypeCallback with the item's position.
                            adapterNotification = AdapterNotificationList(requireContext(), arrayNotificationList, this)
                            rvNotificationFgNotification.adapter = adapterNotification
                            // Shows the list or the no-data text before the dialog is closed.
                            rebindNotificationData()
                            dialog.dismiss()
                        } else if (responsecode.equals(CommonConstants.RespCode222, ignoreCase = true)) {
                            dialog.dismiss()
                            // For this code ResponseData holds a message string to show as a
                            // toast, not an array.
                            val message = response.getString("ResponseData")
                            CustomToast.toast(requireContext(), message)
                            rebindNotificationData()
                        } else if (responsecode.equals(CommonConstants.RespCode333, ignoreCase = true)) {
                            dialog.dismiss()
                            val message = response.getString("ResponseData")
                            CustomToast.toast(requireContext(), message)
                            rebindNotificationData()
                        } else if (responsecode.equals(CommonConstants.RespCode000, ignoreCase = true)) {
                            // This code shows no message; it only closes the dialog and updates
                            // the visibility.
                            dialog.dismiss()
                            rebindNotificationData()
                        }
                    } catch (e: Exception) {
                        // If parsing fails partway, the entries added so far stay in the list, but
                        // no adapter is attached.
                        e.printStackTrace()
                        if (dialog.isShowing)
                            dialog.dismiss()
                    }
                },
                CallServiceErrorListener(dialog)
            )

        // Adding request to request queue
        jsonObjectRequest.retryPolicy = CommonUtilities.getDefaultRetryPolicy()
        // Volley runs the request asynchronously and, by default, calls back on the main thread;
        // the retry policy is set before the request is queued.
        VolleySingleton.getInstance(requireContext()).addToRequestQueue(jsonObjectRequest)
    }

    private fun rebindNotificationData(){
        // For example, an empty list hides the RecyclerView and shows the no-data text; one or
        // more entries do the reverse.
        if (arrayNotificationList.size > 0) {
            rvNotificationFgNotification.visibility = View.VISIBLE
            tvNoData.visibility = View.GONE
        } else {
            rvNotificationFgNotification.visibility = View.GONE
            tvNoData.visibility = View.VISIBLE
        }
    }

    /**
     * mPos indexes arrayNotificationList. Only mType 0 is handled, and a notificationType other
     * than 0 to 3 opens nothing.
     */
    override fun onMethodItemTypeCallback(mPos: Int, mType: Int) {
        try {
            if (NetworkUtil.getConnectivityStatus(requireContext()) == 0) {
                // No connection: nothing is opened
            } else  {
                if (mType == 0) {
                    val notificationData = arrayNotificationList[mPos]
                    if(notificationData.notificationType == 0){ // For Item
                        // styleCode is asserted non-null. An empty style code opens nothing.
                        if(notificationData.styleCode!!.isNotEmpty()){
                            val dataBundle =Bundle()
                            dataBundle.putString("IsFrom","Search")
                            // The style code is given to the product list as its search text.
                            dataBundle.putString("SearchText", notificationData.styleCode)
                            (activity as HomeActivity).openProductListFragment(dataBundle)
                        }
                    } else if(notificationData.notificationType == 1){ // For Collection
                        val dataBundle = Bundle()
                        dataBundle.putString("IsFrom","IsFromCollection")
                        // Collection taps pass the notification's category id and name as the
                        // collection number and name.
                        dataBundle.putString("CollectionNo", notificationData.orderCategoryId)
                        dataBundle.putString("CollectionName", notificationData.orderCategoryName)
                        dataBundle.putString("OrderCategoryId","")
                        dataBundle.putString("OrderItemType","makeorder")
                        (activity as HomeActivity).openProductListFragment(dataBundle)
                    } else if(notificationData.notificationType == 2){ // For Category Single
                        val dataBundle = Bundle()
                        // A group number of 0 opens the main category screen instead of a product
                        // list. For example, group 12 sends CategoryNo "12" with its group name.
                        if(notificationData.grpGroupNo !=0) {
                            dataBundle.putString("IsFrom", "CapIsFromCategorySingle")
                            dataBundle.putString("CategoryNo", notificationData.grpGroupNo.toString())
                            dataBundle.putString("CategoryName", notificationData.grpGroupName)
                            dataBundle.putString("OrderItemType", "")
                            (activity as HomeActivity).openProductListFragment(dataBundle)
                        }
                        else{
                            dataBundle.putString("IsFrom","IsFromCategory")
                            (activity as HomeActivity).openMainCategoryCollectionFragment(dataBundle)
                        }
                    } else if(notificationData.notificationType == 3){ // For New Arrival
                        val dataBundle = Bundle()
                        // New-arrival taps send only the IsFrom key.
                        dataBundle.putString("IsFrom","IsFromNewArrival")
                        (activity as HomeActivity).openProductListFragment(dataBundle)
                    }
                }
            }

        } catch (e: Exception) {
            // Failures such as an index out of range or an activity that is not a HomeActivity are
            // printed and nothing opens.
            e.printStackTrace()
        }
    }

}
