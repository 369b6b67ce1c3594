/*
 * Shows the signed-in user's catalogues as a grid and opens the chosen one. onCreateView calls
 * initviews, which reads the user id and type from default shared preferences, sets the title,
 * builds a JSON request and posts it through the shared Volley queue. The response handler refills
 * catalogList and attaches a new adapter that reports taps back to this fragment.
 * onMethodItemTypeCallback then reads the tapped entry from that same list by position and asks
 * HomeActivity to open the next screen. Each time the view is created, including after an
 * orientation change, the preferences are read again and a new request is sent.
 */
package com.talvazo.androidgolkunda.fragment

import android.content.Intent
import android.content.SharedPreferences
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.preference.PreferenceManager

import com.android.volley.AuthFailureError
import com.android.volley.Response
import com.talvazo.androidgolkunda.R
import com.talvazo.androidgolkunda.activity.HomeActivity
import com.talvazo.androidgolkunda.activity.NoInternetActivity
import com.talvazo.androidgolkunda.adapter.AdapterMyCatalogList
import com.talvazo.androidgolkunda.common.CommonConstants
import com.talvazo.androidgolkunda.common.CommonUtilities
import com.talvazo.androidgolkunda.common.NetworkUtil
import com.talvazo.androidgolkunda.custom.CustomProgressDialog
import com.talvazo.androidgolkunda.interfaces.AdapterItemTypeCallback
import com.talvazo.androidgolkunda.model.CatalogClass
import com.talvazo.androidgolkunda.volley.JsonObjectUTF8
import com.talvazo.androidgolkunda.volley.VolleySingleton
import com.mlsdev.animatedrv.AnimatedRecyclerView

import java.util.ArrayList

import org.json.JSONObject

/**
 * Implements AdapterItemTypeCallback so the adapter it creates can hand item taps back to this
 * fragment.
 */
class CatalogFragment : Fragment(), AdapterItemTypeCallback {

    private lateinit var pref: SharedPreferences

    var userId: Int = 0
    var userType: String = ""
    /**
     * Created in initviews and filled by the response handler; tap positions from the adapter
     * index straight into it.
     */
    lateinit var catalogList: ArrayList<CatalogClass>

    lateinit var rvCatalog: AnimatedRecyclerView
    lateinit var txtTitle: AppCompatTextView
    private lateinit var adapterMyCatalogList: AdapterMyCatalogList

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_catalog, container, false)

        initviews(view)

        return view
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Only landscape and portrait trigger a rebuild; detaching and reattaching runs
        // onCreateView again, so initviews reloads preferences and sends a new request.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE || newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Rebuild the view so the layout matches the new orientation
            try {
                requireActivity().supportFragmentManager.beginTransaction()
                    .detach(this).attach(this).commit()
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }


    private fun initviews(view: View) {

        pref = PreferenceManager.getDefaultSharedPreferences(context)
        // If the keys were never stored, the defaults are id 0 and an empty type.
        userId = pref.getInt("UserId", 0)
        userType = pref.getString("UserType", "")!!

        catalogList = ArrayList()
        txtTitle = view.findViewById(R.id.txtCatalogTitleFgCatalog)
        rvCatalog = view.findViewById(R.id.rvCatalogFgCatalog)

        CommonUtilities.setGridLayoutManager(rvCatalog,requireActivity())

        // Matching ignores case; a type other than SALESMAN or USER leaves the title as the layout
        // sets it.
        if (userType.equals("SALESMAN", true)) {
            txtTitle.text = "My Catalogue"
        } else if (userType.equals("USER", true)) {
            txtTitle.text = "Catalogue"
        }


        // The request goes out as soon as the view is built, before any item can be tapped.
        callCatalogList(createCatalogListJson())

    }

    /**
     * For a type that is neither SALESMAN nor USER, only the UniqueAppKey field is sent.
     */
    private fun createCatalogListJson(): String {
        val requestObject = JSONObject()
        try {
            requestObject.put("UniqueAppKey", "UNIQUE_APP_KEY_PLACEHOLDER")
            if (userType.equals("SALESMAN", true)) {
                requestObject.put("UserId", userId)
                requestObject.put("User_Type", "SALESMAN")
            } else if (userType.equals("USER", true)) {
                requestObject.put("UserId", userId)
                // USER is sent back as "User", while SALESMAN keeps its upper-case form.
                requestObject.put("User_Type", "User")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // If a put throws, the string still holds whatever fields were added before the failure.
        return requestObject.toString()
    }

    private fun callCatalogList(catalogJson: String) {
        val wsName = CommonUtilities.getUrl() + "App_CatalogList"
        // The dialog opens before the request is queued, and each outcome closes it: success,
        // other response code, parse exception or network error.
        val progressDialog = CustomProgressDialog.progressDialogShow(requireContext())

        val catalogListReq = object :
            JsonObjectUTF8(Method.POST, wsName, null, Response.Listener { response ->

                try {
                    // Only RespCode111 counts as success; any other code just closes the dialog
                    // and leaves the list as it was.
                    if (response.getString("ResponseCode").equals(CommonConstants.RespCode111)) {
                        val responseDataArray = response.getJSONArray("ResponseData")
                        val lengthData = responseDataArray.length()
                        // Cleared first: a request still pending when the view was rebuilt
                        // answers into this same list.
                        catalogList.clear()
                        for (i in 0 until lengthData) {

                            val catalogClass = CatalogClass()
                            val objData = responseDataArray.getJSONObject(i)
                            catalogClass.catalogNo = objData.getString("CatalogNo")
                            catalogClass.catalogTitle = objData.getString("CatalogTitle")
                            // removeSpace is applied to the whole joined URL, base path included.
                            catalogClass.catalogImg =
                                CommonUtilities.removeSpace(CommonUtilities.getUrlProductImgList() + objData.getString("ImageName"))
                            catalogList.add(catalogClass)
                        }

                        // A new adapter is built for every successful response, with this fragment
                        // passed as its tap callback.
                        adapterMyCatalogList = AdapterMyCatalogList(requireContext(), catalogList, this)
                        rvCatalog.adapter = adapterMyCatalogList

                        progressDialog.dismiss()
                    } else {
                        progressDialog.dismiss()
                    }
                } catch (e: Exception) {
                    // A missing key or bad entry lands here; entries added before the failure stay
                    // in catalogList, but no adapter is attached for them.
                    if (progressDialog.isShowing) {
                        progressDialog.dismiss()
                    }
                    e.printStackTrace()
                }
            }, Response.ErrorListener { error ->
                error.printStackTrace()
                if (progressDialog.isShowing) {
                    progressDialog.dismiss()
                }
            }) {
            // The request payload is sent in the "data" header
            @Throws(AuthFailureError::class)
            override fun getHeaders(): Map<String, String> {
                val headers: MutableMap<String, String> =
                    java.util.HashMap()
                headers["Content-Type"] = "application/json; charset=utf-8"
                headers["Content-Length"] = "0"
                headers["data"] = catalogJson
                return headers
            }
        }

        // The retry policy comes from CommonUtilities, so every request using it shares the same
        // timeout and retry settings.
        catalogListReq.retryPolicy = CommonUtilities.getDefaultRetryPolicy();
        // Volley delivers both listeners on the main thread, so the list and views can be changed
        // there directly.
        VolleySingleton.getInstance(requireContext()).addToRequestQueue(catalogListReq)

    }

    override fun onMethodItemTypeCallback(position: Int, itemType: Int) {
        try {
            val connectivityStatus = NetworkUtil.getConnectivityStatus(requireContext())
            // A status of 0 is taken as offline and opens NoInternetActivity instead of the next
            // screen.
            if (connectivityStatus != 0) {
                val bundle = Bundle()
                // Only item type 1 leads anywhere; taps of other types do nothing.
                if (itemType == 1) {
                    val catalogNo = catalogList[position].catalogNo
                    val catalogTitle = catalogList[position].catalogTitle
                    // A SALESMAN opens the catalogue view, while any other type, even an empty
                    // one, opens the product list, marked with IsFrom as coming from the
                    // catalogue.
                    if (userType.equals("SALESMAN", true)) {
                        bundle.putString("CatalogNo", catalogNo)
                        bundle.putString("CatalogTitle", catalogTitle)
                        (activity as HomeActivity).openViewCatalogFragment(bundle)
                    } else {
                        bundle.putString("IsFrom", "IsFromCatalog")
                        bundle.putString("CatalogNo", catalogNo)
                        bundle.putString("CatalogTitle", catalogTitle)
                        (activity as HomeActivity).openProductListFragment(bundle)
                    }
                }
            } else {
                startActivity(Intent(activity, NoInternetActivity::class.java))
            }
        } catch (e: Exception) {
            // Failures such as a host activity that is not HomeActivity or a position outside the
            // list are logged here instead of crashing.
            e.printStackTrace()
        }
    }


}
