/*
 * Lets the user pick users to assign a catalog to. The catalog number and title come from the
 * fragment arguments, a POST fetches the user list into assignUserList, and AdapterAssignUserList
 * shows it with a search filter. Selection is kept in selectedUserId as string ids. Every toggle,
 * from a row callback or the select-all icon, updates both that list and the isSelect flag of
 * matching rows in assignUserList before notifying the adapter. The select-all and row handlers
 * read the adapter's filtered list, and the assign button posts the joined ids with the catalog
 * details, going back on a success answer.
 */
package com.talvazo.androidgolkunda.fragment

import android.content.Intent
import android.content.SharedPreferences
import android.content.res.Configuration
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.Response
import com.talvazo.androidgolkunda.R
import com.talvazo.androidgolkunda.activity.NoInternetActivity
import com.talvazo.androidgolkunda.adapter.AdapterAssignUserList
import com.talvazo.androidgolkunda.common.CommonConstants
import com.talvazo.androidgolkunda.common.CommonUtilities
import com.talvazo.androidgolkunda.common.NetworkUtil
import com.talvazo.androidgolkunda.custom.CustomProgressDialog
import com.talvazo.androidgolkunda.custom.CustomToast
import com.talvazo.androidgolkunda.interfaces.AdapterItemUserListCallback
import com.talvazo.androidgolkunda.model.AssignUserClass
import com.talvazo.androidgolkunda.volley.JsonObjectUTF8
import com.talvazo.androidgolkunda.volley.VolleySingleton

import org.json.JSONObject

/**
 * Acts as its own click listener, text watcher and adapter row callback, so the UI events of this
 * screen land in the overrides below.
 */
class AssignUserFragment : Fragment(), View.OnClickListener, TextWatcher, AdapterItemUserListCallback {
    private lateinit var pref : SharedPreferences

    /**
     * Master list of every fetched user. Selection changes are written back here by matching user
     * id, so a row's flag agrees whether or not a search is active.
     */
    lateinit var assignUserList : ArrayList<AssignUserClass>
    /**
     * Ids of selected users as strings. It outlives view rebuilds and list reloads, and it is what
     * the assign request sends; a row counts as selected when its id appears here.
     */
    var selectedUserId: ArrayList<String> = ArrayList()


    lateinit var adapterAssignUserList : AdapterAssignUserList

    lateinit var rlSelectAll : RelativeLayout
    lateinit var edtSearch : AppCompatEditText
    lateinit var imgCheck : AppCompatImageView
    lateinit var txtAssign : AppCompatTextView

    lateinit var rvUserList : RecyclerView

    /**
     * Filled from the "CatalogNo" and "CatalogTitle" arguments and sent with the assign request;
     * they stay empty when no arguments were given.
     */
    var catalogNo : String = ""
    var catalogName : String = ""
    /**
     * Holds the comma-joined id string built on the last assign click.
     */
    var allUser : String = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        val rootView = inflater.inflate(R.layout.fragment_assign_user, container, false)
        // Binds the views and starts the list fetch before the view is returned.
        initviews(rootView)

        // Hide the soft keyboard when the root view is touched
        if (rootView !is AppCompatEditText) {
            // Returning false leaves the touch unconsumed, so the view still handles it after the
            // keyboard is hidden.
            rootView.setOnTouchListener { _, _ ->
                CommonUtilities.hideSoftKeyboard(requireActivity())
                false
            }
        }

        return rootView
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Detach and attach rebuild the view, so onCreateView runs again and re-fetches the list.
        // selectedUserId is a field and is not cleared by this, so the refetched rows take their
        // select flags from it.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE || newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
            // Any exception from building or committing the transaction is printed, and the
            // current view stays as it is.
            try {
                val transaction: FragmentTransaction = requireActivity()
                    .supportFragmentManager
                    .beginTransaction()

                transaction.detach(this).attach(this).commit()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }


    /**
     * The views must be bound and the listeners set before loadDataFromBundle runs, because it
     * starts the request whose response writes into edtSearch, rlSelectAll and rvUserList.
     */
    private fun initviews(rootView : View){
        pref = PreferenceManager.getDefaultSharedPreferences(context)
        assignUserList = ArrayList()

        rlSelectAll = rootView.findViewById(R.id.rlSelectAll)
        edtSearch = rootView.findViewById(R.id.edtSearchFgAssignUser)
        imgCheck = rootView.findViewById(R.id.imgCheckFgUserAssignCatalog)
        txtAssign = rootView.findViewById(R.id.tvAssignCatalogFgAssignUser)

        rvUserList = rootView.findViewById(R.id.rvCatalogFgUserAssignCatalog)
        rvUserList.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        rvUserList.isNestedScrollingEnabled = false


        txtAssign.setOnClickListener(this)
        imgCheck.setOnClickListener(this)
        edtSearch.addTextChangedListener(this)

        loadDataFromBundle()
    }


    /**
     * The fetch sits in finally, so it runs even when arguments are missing or a key is absent. A
     * null from getString throws on !!, is caught, and the catalog fields keep the value they had,
     * empty by default.
     */
    private fun loadDataFromBundle() {
        try {
            val bundle = this.arguments
            if (bundle != null) {
                catalogNo = bundle.getString("CatalogNo")!!
                catalogName = bundle.getString("CatalogTitle")!!
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            callAssignUserList(userAssignListJson())
        }
    }


    /**
     * Builds the list request payload; on a JSON error it returns an empty string, which is still
     * passed on as the request's data header.
     */
    private fun userAssignListJson() : String{
        return try {
            JSONObject().apply {
                put("UniqueAppKey", "YOUR_UNIQUE_APP_KEY")
            }.toString()
        } catch (e: Exception){
            e.printStackTrace()
            ""
        }
    }

    /**
     * Sends no body, because the JSON goes to the server in the "data" header set in getHeaders.
     * The response needs a ResponseCode equal to CommonConstants.RespCode111 and a non-empty
     * ResponseData array for the search box and select-all row to show; any other code, or an
     * empty array, hides them.
     */
    private fun callAssignUserList(requestJson : String){
        assignUserList = ArrayList()
        val url = CommonUtilities.getUrl() + "App_AssignUserList"
        // The dialog is shown before queuing and is dismissed on every path of both listeners.
        val progressDialog = CustomProgressDialog.progressDialogShow(requireContext())
        val jsonObjectRequest = object : JsonObjectUTF8(
            Method.POST, url, null,
            Response.Listener { response: JSONObject ->
                try {
                    val responseCode = response.getString("ResponseCode")
                    if (responseCode == CommonConstants.RespCode111) {
                        // assign user list
                        val userData = response.getJSONArray("ResponseData")
                        if (userData.length() > 0){
                            edtSearch.visibility = View.VISIBLE
                            rlSelectAll.visibility = View.VISIBLE

                            // Cleared first: a request still pending when the view was rebuilt
                            // answers into this same list.
                            assignUserList.clear()
                            for (i in 0 until userData.length()){
                                val assignUser = AssignUserClass()

                                val userStatusObject = userData.getJSONObject(i)
                                assignUser.userId = userStatusObject.getInt("User_Id")
                                assignUser.userFullName = userStatusObject.getString("User_FirstName") + " " + userStatusObject.getString("User_LastName")
                                assignUser.userEmail = userStatusObject.getString("User_Email")
                                assignUser.userContact = userStatusObject.getString("User_ContactNo")
                                // The select state is a string, so it is compared as "true" or
                                // "false" rather than as a Boolean. A refetch keeps the users
                                // already selected.
                                assignUser.isSelect = selectedUserId.contains(assignUser.userId.toString()).toString()

                                assignUserList.add(assignUser)
                            }

                            // A new adapter is built on each successful load, and this is the only
                            // place adapterAssignUserList is set. Filtering and selection events
                            // therefore rely on one load having succeeded.
                            adapterAssignUserList = AdapterAssignUserList(requireContext(), assignUserList, this)
                            rvUserList.adapter = adapterAssignUserList

                        } else {
                            edtSearch.visibility = View.GONE
                            rlSelectAll.visibility = View.GONE
                        }
                        progressDialog.dismiss()
                    } else {
                        edtSearch.visibility = View.GONE
                        rlSelectAll.visibility = View.GONE
                        progressDialog.dismiss()
                    }
                } catch (e: Exception) {
                    // A missing key or a wrong type throws above; the dialog is closed and the
                    // views keep their previous visibility.
                    if (progressDialog.isShowing){
                        progressDialog.dismiss()
                    }
                    e.printStackTrace()
                }
            },
            Response.ErrorListener {
                // Network or server errors only close the dialog; assignUserList, already reset
                // above, stays empty.
                progressDialog.dismiss()
                it.printStackTrace()
            })
        {
            // The request JSON travels as the "data" header rather than in a body, since the body
            // argument above is null.
            override fun getHeaders(): MutableMap<String, String> {
                val headers = HashMap<String, String>()
                headers["Content-Type"] = "application/json; charset=utf-8"
                headers["Content-Length"] = "0"
                headers["data"] = requestJson
                return headers
            }
        }


        // Retry and timeout settings come from the shared default policy.
        jsonObjectRequest.retryPolicy = CommonUtilities.getDefaultRetryPolicy()
        VolleySingleton.getInstance(requireContext()).addToRequestQueue(jsonObjectRequest)
    }





    override fun onClick(v: View) {
        when(v.id){
            R.id.imgCheckFgUserAssignCatalog ->{
                // The header icon's current drawable holds the select-all state. Comparing its
                // constantState with the unchecked square's tells whether this tap selects or
                // clears.
                when(imgCheck.drawable.constantState){
                    ContextCompat.getDrawable(requireContext(), R.drawable.checkbox_icon_square)!!.constantState ->{
                        // Selects only the rows the current search shows. Each id is added once,
                        // and the matching rows in the master list get isSelect "true".
                        if (adapterAssignUserList.userFilterArrayList.size > 0) {
                            for (j in 0 until adapterAssignUserList.userFilterArrayList.size) {
                                if (!selectedUserId.contains(adapterAssignUserList.userFilterArrayList[j].userId.toString())) {
                                    selectedUserId.add(adapterAssignUserList.userFilterArrayList[j].userId.toString())
                                }
                                for (m in 0 until assignUserList.size) {
                                    if (assignUserList[m].userId == adapterAssignUserList.userFilterArrayList[j].userId) {
                                        assignUserList[m].isSelect = "true"
                                    }
                                }
                            }
                            // The header shows checked only when the filter shows every user. With
                            // 10 users and a search matching 3, those 3 are selected but the icon
                            // stays unchecked, so another tap selects again rather than clearing.
                            if (adapterAssignUserList.userFilterArrayList.size == assignUserList.size){
                                imgCheck.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.checkbox_select_icon_square))
                            } else {
                                imgCheck.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.checkbox_icon_square))
                            }
                            adapterAssignUserList.notifyDataSetChanged()

                        }
                    }
                    else ->{
                        // Any other drawable counts as checked. The icon resets to unchecked, each
                        // filtered row's id is removed, and its master-list rows are set to
                        // "false"; rows hidden by the search keep their state.
                        if (adapterAssignUserList.userFilterArrayList.size > 0) {
                            imgCheck.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.checkbox_icon_square))

                            for (j in 0 until adapterAssignUserList.userFilterArrayList.size) {
                                if (selectedUserId.contains(adapterAssignUserList.userFilterArrayList[j].userId.toString())) {
                                    selectedUserId.removeAt(
                                        selectedUserId.indexOf(
                                            adapterAssignUserList.userFilterArrayList[j].userId.toString()))
                                }

                                for (m in 0 until assignUserList.size) {
                                    if (assignUserList[m].userId == adapterAssignUserList.userFilterArrayList[j].userId) {
                                        assignUserList[m].isSelect = "false"
                                    }
                                }
                            }
                            adapterAssignUserList.notifyDataSetChanged()
                        }
                    }
                }
            }

            R.id.tvAssignCatalogFgAssignUser ->{
                // distinct drops repeated ids, so ["4","7","4"] becomes "4,7". With nothing
                // selected the string is empty, and a toast is shown instead of a request.
                allUser = TextUtils.join(",", selectedUserId.distinct())
                Log.e("users", allUser)
                if (allUser.isEmpty()){
                    CustomToast.toast(requireContext(), "Please select at-least one User to Assign Products")
                } else {
                    // A connectivity status of 0 opens NoInternetActivity; any other value sends
                    // the assignment.
                    if (NetworkUtil.getConnectivityStatus(requireContext()) != 0) {
                        assignCatalog(createAssignCatalogJson(allUser))
                    } else {
                        startActivity(Intent(requireContext(), NoInternetActivity::class.java))
                    }
                }
            }
        }
    }


    override fun afterTextChanged(s: Editable) {
        // Passes the whole current query to the adapter's filter on every edit;
        // adapterAssignUserList is set only by a successful list load.
        adapterAssignUserList.filter.filter(s.toString())
    }

    /**
     * mPos indexes the adapter's filtered list, not assignUserList. The tap toggles that row's id
     * in selectedUserId, swaps the row icon directly, and mirrors the new state into every
     * master-list row with the same id.
     */
    override fun onMethodItemTypeCallback(mPos: Int, assignUser: ArrayList<AssignUserClass>) {
        try {
            // If the row at mPos is not laid out, the !! throws, the catch prints it and nothing
            // changes.
            val rowView: View = rvUserList.layoutManager!!.findViewByPosition(mPos)!!
            val imgRowCheck: AppCompatImageView = rowView.findViewById(R.id.imgCheckClAssignUser)
            val isUserSelected = selectedUserId.contains(adapterAssignUserList.userFilterArrayList[mPos].userId.toString())
            if (isUserSelected){
                selectedUserId.removeAt(selectedUserId.indexOf(adapterAssignUserList.userFilterArrayList[mPos].userId.toString()))
                imgRowCheck.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.checkbox_icon_square))
                // Removing any one selection means not all users are selected, so the header icon
                // goes back to unchecked.
                imgCheck.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.checkbox_icon_square))
                for (l in 0 until assignUserList.size){
                    if (assignUserList[l].userId == adapterAssignUserList.userFilterArrayList[mPos].userId){
                        assignUserList[l].isSelect = "false"
                    }
                }
                adapterAssignUserList.notifyDataSetChanged()
            } else {
                // Selecting a row leaves the header icon as it is; only the select-all tap sets it
                // to checked.
                selectedUserId.add(adapterAssignUserList.userFilterArrayList[mPos].userId.toString())
                imgRowCheck.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.checkbox_select_icon_square))

                for (l in 0 until assignUserList.size){
                    if (assignUserList[l].userId == adapterAssignUserList.userFilterArrayList[mPos].userId){
                        assignUserList[l].isSelect = "true"
                    }
                }
                adapterAssignUserList.notifyDataSetChanged()
            }
        } catch (e : Exception){
            e.printStackTrace()
        }
    }


    /**
     * Only afterTextChanged does work; this method and onTextChanged are required by TextWatcher.
     */
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
    }




    /**
     * The catalog fields come from the arguments and UserIds is the comma-joined string, such as
     * "4,7"; a JSON error yields an empty string.
     */
    private fun createAssignCatalogJson(users: String) : String{
        return try {
            JSONObject().apply {
                put("UniqueAppKey", "YOUR_UNIQUE_APP_KEY")
                put("CatalogNo", catalogNo)
                put("CatalogName", catalogName)
                put("UserIds", users)
            }.toString()
        } catch (e: Exception){
            e.printStackTrace()
            ""
        }
    }


    /**
     * Posts the assignment with its payload in the "data" header, as the list request does.
     * RespCode111 shows the server's ResponseData and goes back, RespCode222 shows a fixed error,
     * RespCode333 shows ResponseData and stays, and any other code only closes the dialog.
     */
    private fun assignCatalog(userJson : String){
        val url = CommonUtilities.getUrl() + "App_AssignCatalogForUser"
        val progressDialog = CustomProgressDialog.progressDialogShow(requireContext())
        val jsonObjectRequest = object : JsonObjectUTF8( Method.POST, url, null,
            Response.Listener { response: JSONObject ->
                try {
                    when (response.getString("ResponseCode")) {
                        CommonConstants.RespCode111 -> {
                            progressDialog.dismiss()
                            CustomToast.toast(requireActivity(), response.getString("ResponseData"))
                            // Going back comes after the dismiss and the toast, so the screen
                            // closes only on the success code.
                            requireActivity().onBackPressed()
                        }
                        CommonConstants.RespCode222 -> {
                            progressDialog.dismiss()
                            CustomToast.toast(requireActivity(), "Error in catalogue assign")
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
                    if (progressDialog.isShowing) {
                        progressDialog.dismiss()
                    }
                    e.printStackTrace()
                }
            },
            Response.ErrorListener {
                // Errors close the dialog without a message and leave the selection in place for
                // another attempt.
                it.printStackTrace()
                if (progressDialog.isShowing) {
                    progressDialog.dismiss()
                }
            }){
            override fun getHeaders(): MutableMap<String, String> {
                val headers = HashMap<String, String>()
                headers["Content-Type"] = "application/json; charset=utf-8"
                headers["Content-Length"] = "0"
                headers["data"] = userJson
                return headers
            }
        }

        jsonObjectRequest.retryPolicy = CommonUtilities.getDefaultRetryPolicy()
        VolleySingleton.getInstance(requireContext()).addToRequestQueue(jsonObjectRequest)
    }


}
