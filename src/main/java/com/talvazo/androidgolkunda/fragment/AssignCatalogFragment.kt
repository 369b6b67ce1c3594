/*
 * Lists the catalogs tied to the stored UserId and lets the user act on each row. initViews sets
 * up the RecyclerView and posts a list request. Its response builds CatalogClass rows and a fresh
 * AdapterAssignCatalogList, and the adapter reports taps back through onMethodItemTypeCallback
 * with a position and a type. Types 1 and 2 open other screens, while type 3 posts a delete and,
 * on success, reruns the list request. Each call shows a progress dialog that every response
 * branch and error listener dismisses.
 */
package com.talvazo.androidgolkunda.fragment

import android.content.Intent
import android.content.SharedPreferences
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.Request
import com.talvazo.androidgolkunda.R
import com.talvazo.androidgolkunda.activity.HomeActivity
import com.talvazo.androidgolkunda.activity.NoInternetActivity
import com.talvazo.androidgolkunda.adapter.AdapterAssignCatalogList
import com.talvazo.androidgolkunda.common.CommonConstants
import com.talvazo.androidgolkunda.common.CommonUtilities
import com.talvazo.androidgolkunda.common.NetworkUtil
import com.talvazo.androidgolkunda.custom.CustomProgressDialog
import com.talvazo.androidgolkunda.custom.CustomToast
import com.talvazo.androidgolkunda.interfaces.AdapterItemTypeCallback
import com.talvazo.androidgolkunda.model.CatalogClass
import com.talvazo.androidgolkunda.volley.VolleySingleton
import org.json.JSONObject

/**
 * Implements AdapterItemTypeCallback so the adapter built here can hand row taps back to this
 * fragment.
 */
class AssignCatalogFragment : Fragment(), AdapterItemTypeCallback {

    private lateinit var pref: SharedPreferences
    /**
     * Starts empty in initViews and is swapped for the parsed rows on each successful load;
     * onMethodItemTypeCallback looks rows up in it by adapter position.
     */
    lateinit var assignCatalog: ArrayList<CatalogClass>
    lateinit var rvCatalog: RecyclerView
    private lateinit var adapterAssignCatalogList: AdapterAssignCatalogList

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val view = inflater.inflate(R.layout.fragment_assign_catalog, container, false)
        initViews(view)
        return view
    }

    /**
     * Detaching and then attaching the fragment rebuilds its view, so initViews runs again: the
     * list goes back to empty and a new list request is sent. Other orientation values are
     * skipped, and a failing transaction, such as requireActivity throwing once the fragment has
     * no activity, is only printed.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE || newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            try {
                val fragmentTransaction = requireActivity().supportFragmentManager.beginTransaction()
                fragmentTransaction.detach(this).attach(this).commit()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun initViews(view: View) {
        // pref must be set here before createAssignCatalogListJson reads UserId from it; the
        // delete success path reads it again on reload.
        pref = PreferenceManager.getDefaultSharedPreferences(context)
        assignCatalog = ArrayList()
        rvCatalog = view.findViewById(R.id.rvCatalogFgAssignCatalog)
        rvCatalog.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        rvCatalog.isNestedScrollingEnabled = false
        val catalogListJson = createAssignCatalogListJson()
        callAssignCatalogList(catalogListJson)
    }

    // Request All Catalog List Json
    private fun createAssignCatalogListJson(): String {
        // Stays empty if building the JSON throws, and that empty string is then sent as the data
        // header.
        var catalogJson = ""
        try {
            val request = JSONObject()
            request.put("UniqueAppKey", "YOUR_UNIQUE_APP_KEY")
            // A missing UserId preference is sent as 0 rather than failing.
            request.put("UserId", pref.getInt("UserId", 0))
            catalogJson = request.toString()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return catalogJson
    }

    private fun callAssignCatalogList(catalogJson: String) {
        // A fresh list keeps a reload after a delete from appending rows to the old ones. It
        // replaces assignCatalog only together with the adapter, so taps index the rows shown.
        val catalogs = ArrayList<CatalogClass>()
        val url = CommonUtilities.getUrl() + "App_CatalogDataForCatalogAssign"
        // Shown before the request is queued; every branch below dismisses it, so a response code
        // outside the three known ones still clears it.
        val progressDialog = CustomProgressDialog.progressDialogShow(requireContext())
        // The body argument is null: catalogJson reaches the server through the data header that
        // AssignCatalogListRequest adds. url goes in twice, once for the request class's own field
        // and once as the Volley request URL.
        val assignCatalogListRequest = AssignCatalogListRequest(this@AssignCatalogFragment, catalogJson, url, progressDialog, Request.Method.POST, url, null, { response ->
            try {
                val strResponseCode = response.getString("ResponseCode")
                // Code 111 carries an array of catalog rows, 222 shows a fixed error text, 333
                // shows the server's ResponseData text, and any other code only closes the dialog.
                when (strResponseCode) {
                    CommonConstants.RespCode111 -> {
                        val resultArr = response.getJSONArray("ResponseData")
                        // A row missing CatalogNo, CatalogTitle or CreatedDate throws. The catch
                        // then leaves the earlier adapter and its assignCatalog in place.
                        for (i in 0 until resultArr.length()) {
                            val catalogClass = CatalogClass()
                            val catalogObject = resultArr.getJSONObject(i)
                            catalogClass.catalogNo = catalogObject.getString("CatalogNo")
                            catalogClass.catalogTitle = catalogObject.getString("CatalogTitle")
                            catalogClass.createdDate = catalogObject.getString("CreatedDate")
                            catalogs.add(catalogClass)
                        }
                        assignCatalog = catalogs
                        adapterAssignCatalogList = AdapterAssignCatalogList(requireContext(), assignCatalog, this@AssignCatalogFragment)
                        rvCatalog.adapter = adapterAssignCatalogList
                        progressDialog.dismiss()
                    }
                    CommonConstants.RespCode222 -> {
                        progressDialog.dismiss()
                        CustomToast.toast(requireActivity(), "Error in loading Catalogue Detail.")
                    }
                    CommonConstants.RespCode333 -> {
                        progressDialog.dismiss()
                        CustomToast.toast(requireActivity(), response.getString("ResponseData"))
                    }
                    else -> {
                        progressDialog.dismiss()
                    }
                }
            } catch (e: Exception) {
                // The isShowing check covers throws that come after a branch has already
                // dismissed, such as a 333 reply without ResponseData; a bad 111 row throws before
                // its dismiss, so the dialog is closed here.
                if (progressDialog.isShowing) {
                    progressDialog.dismiss()
                }
                e.printStackTrace()
            }
        }, AssignCatalogListErrorListener(progressDialog))
        // Set before queuing so the queue uses this policy for the first try and any retries.
        assignCatalogListRequest.retryPolicy = CommonUtilities.getDefaultRetryPolicy()
        // request queue
        VolleySingleton.getInstance(requireContext()).addToRequestQueue(assignCatalogListRequest)
    }

    /**
     * With no connection (status 0) this opens NoInternetActivity and does nothing else. Otherwise
     * types 1 and 2 pass CatalogNo and CatalogTitle in a Bundle to HomeActivity, type 3 deletes
     * the row's catalog, and other types do nothing. A position outside assignCatalog, or a host
     * that is not HomeActivity, throws and is only printed.
     */
    override fun onMethodItemTypeCallback(position: Int, type: Int) {
        try {
            if (NetworkUtil.getConnectivityStatus(requireContext()) == 0) {
                val intent = Intent(activity, NoInternetActivity::class.java)
                startActivity(intent)
            } else {
                val bundle = Bundle()
                val assignCatalogClass = assignCatalog[position]
                if (type == 1) {
                    bundle.putString("CatalogNo", assignCatalogClass.catalogNo)
                    bundle.putString("CatalogTitle", assignCatalogClass.catalogTitle)
                    (activity as HomeActivity).openAssignUserFragment(bundle)
                } else if (type == 2) {
                    bundle.putString("CatalogNo", assignCatalogClass.catalogNo)
                    bundle.putString("CatalogTitle", assignCatalogClass.catalogTitle)
                    (activity as HomeActivity).openViewCatalogFragment(bundle)
                } else if (type == 3) {
                    val deleteCatalogListJson = createRemoveCatalogListJson(assignCatalogClass.catalogNo)
                    deleteAssignCatalog(deleteCatalogListJson)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Unlike the list request, this JSON carries only the catalog number and no UserId; it is
     * empty if building it throws.
     */
    private fun createRemoveCatalogListJson(strCatalogNo: String): String {
        var removeCatalogJson = ""
        try {
            val request = JSONObject()
            request.put("UniqueAppKey", "YOUR_UNIQUE_APP_KEY")
            request.put("CatalogNo", strCatalogNo)
            removeCatalogJson = request.toString()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return removeCatalogJson
    }

    // Removes the catalog assignment, then reloads the list
    private fun deleteAssignCatalog(removeCatalogJson: String) {
        val url = CommonUtilities.getUrl() + "App_DeleteCatalogForCatalogAssign"
        val progressDialog = CustomProgressDialog.progressDialogShow(requireContext())
        // As with the list call, the body is null and removeCatalogJson travels in the data header
        // added by DeleteAssignCatalogRequest.
        val deleteAssignCatalogRequest = DeleteAssignCatalogRequest(this@AssignCatalogFragment, removeCatalogJson, url, progressDialog, Request.Method.POST, url, null, { response ->
            try {
                val strResponseCode = response.getString("ResponseCode")
                when (strResponseCode) {
                    // The dialog is dismissed before the reload shows its own, so the two never
                    // stack. The reload rereads UserId and replaces the adapter, so the deleted
                    // row drops out only if the server no longer returns it.
                    CommonConstants.RespCode111 -> {
                        progressDialog.dismiss()
                        CustomToast.toast(requireActivity(), response.getString("ResponseData"))
                        val catalogListJson = createAssignCatalogListJson()
                        callAssignCatalogList(catalogListJson)
                    }
                    CommonConstants.RespCode222 -> {
                        progressDialog.dismiss()
                        CustomToast.toast(requireActivity(), "Error in remove Catalogue.")
                    }
                    CommonConstants.RespCode333 -> {
                        progressDialog.dismiss()
                        CustomToast.toast(requireActivity(), response.getString("ResponseData"))
                    }
                    else -> {
                        progressDialog.dismiss()
                    }
                }
            } catch (e: Exception) {
                // Reached on a missing ResponseCode or a 111 or 333 reply without ResponseData;
                // the dialog may already be dismissed, hence the check, and no reload happens.
                if (progressDialog.isShowing) {
                    progressDialog.dismiss()
                }
                e.printStackTrace()
            }
        }, DeleteAssignCatalogErrorListener(progressDialog))
        deleteAssignCatalogRequest.retryPolicy = CommonUtilities.getDefaultRetryPolicy()
        // request queue
        VolleySingleton.getInstance(requireContext()).addToRequestQueue(deleteAssignCatalogRequest)
    }


}
