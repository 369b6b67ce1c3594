/*
 * Shows the signed-in user's profile in editable fields and sends the changes to the server's
 * App_UpdateProfile endpoint through Volley. When the view is created, the fields are filled from
 * default SharedPreferences and the update button is wired to the fragment itself. A click checks
 * connectivity, then runs validateData, then createUpdateProfileJson, then callService. A progress
 * dialog stays up while the request runs. On a success code, the edited values are written back
 * under the same preference keys that initviews reads, and after a delay the profile screen is
 * reopened.
 */
package com.talvazo.androidgolkunda.fragment

import android.app.Dialog
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatEditText
import androidx.fragment.app.Fragment
import androidx.preference.PreferenceManager

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.talvazo.androidgolkunda.R
import com.talvazo.androidgolkunda.activity.HomeActivity
import com.talvazo.androidgolkunda.activity.NoInternetActivity
import com.talvazo.androidgolkunda.common.CommonConstants
import com.talvazo.androidgolkunda.common.CommonMethods
import com.talvazo.androidgolkunda.common.CommonUtilities
import com.talvazo.androidgolkunda.common.NetworkUtil
import com.talvazo.androidgolkunda.custom.CustomProgressDialog
import com.talvazo.androidgolkunda.custom.CustomToast
import com.talvazo.androidgolkunda.volley.JsonObjectUTF8
import com.talvazo.androidgolkunda.volley.VolleySingleton

import org.json.JSONObject

/**
 * Acts as its own click listener, so onClick receives every click registered with
 * setOnClickListener(this).
 */
class MyProfileFragment : Fragment(), View.OnClickListener {

    /**
     * Default SharedPreferences, read when the views are filled and written again after a
     * successful update.
     */
    private lateinit var pref: SharedPreferences
    lateinit var llUpdateProfile: LinearLayout
    lateinit var etname: AppCompatEditText
    lateinit var etlastname: AppCompatEditText
    lateinit var etEmail: AppCompatEditText
    lateinit var etmobile: AppCompatEditText
    lateinit var etcity: AppCompatEditText

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Passing false for attachToRoot leaves attaching the returned view to the fragment
        // manager.
        val view: View = inflater.inflate(R.layout.fragment_my_profile, container, false)

        initviews(view)
        return view
    }

    /**
     * Detaching and reattaching rebuilds the view, so onCreateView and initviews run again and the
     * fields are refilled from preferences. Android calls this only when the activity handles the
     * configuration change itself.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE || newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            try {
                requireActivity().supportFragmentManager.beginTransaction()
                    .detach(this)
                    .attach(this)
                    .commit()
            } catch (e: Exception) {
                // Any failure is only logged, for example requireActivity throwing because the
                // fragment is not attached, or commit being refused.
                e.printStackTrace()
            }
        }
    }

    private fun initviews(view: View) {
        pref = PreferenceManager.getDefaultSharedPreferences(context)

        etname = view.findViewById(R.id.etname)
        etlastname = view.findViewById(R.id.etlastname)
        etEmail = view.findViewById(R.id.etEmail)
        etmobile = view.findViewById(R.id.etmobile)
        etcity = view.findViewById(R.id.etcity)
        llUpdateProfile = view.findViewById(R.id.llUpdateProfile)
        // getString falls back to an empty string when a key was never stored, so a user with no
        // saved data sees empty fields.
        etname.setText(pref.getString("UserName", ""))
        etlastname.setText(pref.getString("LastName", ""))
        etEmail.setText(pref.getString("EmailId", ""))
        etmobile.setText(pref.getString("ContactNo", ""))
        etcity.setText(pref.getString("City", ""))

        llUpdateProfile.setOnClickListener(this)
        // The mobile number cannot be edited here
        etmobile.isEnabled = false

        // The root view is touch-enabled so that a touch outside the fields hides the keyboard.
        // Returning false leaves the touch unconsumed.
        if (view !is AppCompatEditText) {
            view.setOnTouchListener(object : View.OnTouchListener{
                override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                    CommonUtilities.hideSoftKeyboard(requireActivity())
                    return false
                }

            })
        }
    }

    /**
     * The keyboard is hidden before anything else, whatever view was clicked.
     */
    override fun onClick(v: View) {
        CommonUtilities.hideSoftKeyboard(requireActivity())
        val id = v.id

        // A connectivity status of 0 counts as offline and opens NoInternetActivity. When online,
        // clicks on views other than llUpdateProfile do nothing.
        if (NetworkUtil.getConnectivityStatus(requireContext()) != 0) {
            if (id == R.id.llUpdateProfile) {
                validateData()
            }
        } else {
            startActivity(
                Intent(
                    context,
                    NoInternetActivity::class.java
                )
            )
        }
    }

    /**
     * Checks run top to bottom, and only the first failing one shows a popup. The mobile field is
     * disabled, so its check fails whenever no ContactNo was stored, and the user cannot fix it
     * here.
     */
    private fun validateData() {
        if (etname.text.toString().isEmpty()) {
            CommonMethods.showValidationPopup("Please enter your username.", requireContext())
        } else if (etlastname.text.toString().isEmpty()) {
            CommonMethods.showValidationPopup("Please enter your Last Name.", requireContext())
        } else if (etEmail.text.toString().isEmpty()) {
            CommonMethods.showValidationPopup("Please enter your email id.", requireContext())
        } else if (CommonUtilities.isValidEmail(etEmail.text.toString()).not()) {
            CommonMethods.showValidationPopup(
                "Please enter your correct email id.",
                requireContext()
            )
        } else if (etcity.text.toString().isEmpty()) {
            CommonMethods.showValidationPopup("Please enter your city.", requireContext())
        } else if (etmobile.text.toString().isEmpty()) {
            CommonMethods.showValidationPopup("Please enter your mobile number.", requireContext())
        } else {
            // Connectivity is checked again just before sending.
            val connectivityStatus: Int = NetworkUtil.getConnectivityStatus(requireContext())
            if (connectivityStatus != 0) {
                callService(createUpdateProfileJson())
            } else {
                startActivity(
                    Intent(
                        requireContext(),
                        NoInternetActivity::class.java
                    )
                )
            }
        }
    }

    /**
     * Builds the request payload from the current field text and the stored UserId, which defaults
     * to 0 if missing.
     */
    private fun createUpdateProfileJson(): String {
        val data = JSONObject()
        try {
            data.put("UniqueAppKey", "YOUR_UNIQUE_APP_KEY")
            data.put("UserId", pref.getInt("UserId", 0))
            data.put("User_FirstName", etname.text.toString())
            data.put("User_LastName", etlastname.text.toString())
            data.put("ContactNo", etmobile.text.toString())
            data.put("City", etcity.text.toString())
            data.put("Email", etEmail.text.toString())
        } catch (e: Exception) {
            // A failing put is only logged, and whatever keys were already added are still
            // returned.
            e.printStackTrace()
        }
        return data.toString()
    }

    private fun callService(jsonData: String) {
        // The endpoint name is appended directly to the base URL from CommonUtilities.
        val url: String = CommonUtilities.getUrl() + "App_UpdateProfile"
        // The dialog is shown before the request is queued. Each handled response code and the
        // error listener dismiss it.
        val progressDialog: Dialog = CustomProgressDialog.progressDialogShow(requireContext())

        // The body argument is null because the payload travels in the headers built below.
        val jsonReq: JsonObjectUTF8 =
            object : JsonObjectUTF8( // Request method, url, params
                Request.Method.POST,
                url,
                null,
                Response.Listener { response: JSONObject ->
                    if (!isAdded) return@Listener
                    // Only the three codes below are handled; a response code matching none of
                    // them triggers nothing here.
                    when (response.getString("ResponseCode")) {
                        // Shows the server's ResponseData message to the user.
                        CommonConstants.RespCode333 -> {
                            val ResponseData = response.getString("ResponseData")
                            CustomToast.toast(requireActivity(), ResponseData)
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss()
                            }
                        }
                        // Only the progress dialog is closed.
                        CommonConstants.RespCode222 -> {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss()
                            }
                        }
                        // Success branch.
                        CommonConstants.RespCode111 -> {
                            progressDialog.dismiss()
                            // Saves the field values under the same keys initviews reads, so a
                            // reopened profile shows them. apply writes in the background.
                            val editor = pref.edit()
                            editor.putString("UserName", etname.text.toString())
                            editor.putString("LastName", etlastname.text.toString())
                            editor.putString("ContactNo", etmobile.text.toString())
                            editor.putString("City", etcity.text.toString())
                            editor.putString("EmailId", etEmail.text.toString())
                            editor.apply()
                            CustomToast.toast(
                                requireActivity(),
                                "Profile is Updated Successfully."
                            )

                            (activity as HomeActivity).hideLoginRegisterShowUserWelcome()
                            if (progressDialog.isShowing) {
                                progressDialog.dismiss()
                            }
                            val ResponseData = response.getString("ResponseData")
                            CustomToast.toast(requireActivity(), ResponseData)
                            // After 1000 ms this screen is popped and the profile screen opened
                            // again, unless the user has left it by then. The host activity must be
                            // HomeActivity, or the cast throws.
                            Handler().postDelayed(object : Runnable {
                                override fun run() {
                                    // Stops here if the fragment was removed during the delay,
                                    // before requireActivity could throw.
                                    if (!isAdded) return
                                    // Pops the current back-stack entry, then asks HomeActivity to
                                    // open the profile fragment again.
                                    requireActivity().supportFragmentManager.popBackStack()
                                    (activity as HomeActivity).openUserProfileFragment()
                                }

                            }, 1000)
                        }
                    }
                },
                Response.ErrorListener { error: VolleyError ->
                    error.printStackTrace()
                    // Covers network, timeout and HTTP errors once the retry policy gives up.
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss()
                    }
                    // context can be null here if the fragment has been detached, and in that case
                    // no toast is shown.
                    context?.let { CustomToast.toast(it, "Something went wrong please try again!.") }
                }) {
                // The profile payload is sent in the "data" header
                override fun getHeaders(): MutableMap<String, String> {
                    // Content-Length is 0 because the request carries no body; the JSON string
                    // goes in the data header.
                    val headers: MutableMap<String, String> = HashMap()
                    headers["Content-Type"] = "application/json; charset=utf-8"
                    headers["Content-Length"] = "0"
                    headers["data"] = jsonData
                    return headers
                }
            }

        // Adding request to request queue
        jsonReq.retryPolicy = CommonUtilities.getDefaultRetryPolicy()
        // The retry policy is set before the request is queued; the singleton supplies one shared
        // request queue.
        VolleySingleton.getInstance(requireContext())
            .addToRequestQueue(jsonReq)
    }
}
