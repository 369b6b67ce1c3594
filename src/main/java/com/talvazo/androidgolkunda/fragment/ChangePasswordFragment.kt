/*
 * Runs the screen where a signed-in user changes their password, from form checks through to the
 * server call and its outcome. onCreateView inflates the layout and calls initviews, which binds
 * the three password fields and registers the fragment as the click listener for the change
 * button. A click on that button goes through onClick to validateData. If every check passes and
 * the device has a connection, createPasswordJson builds the payload and callPasswordService posts
 * it with Volley. The response then clears the form, shows a message, or hands control back to
 * HomeActivity.
 */
package com.talvazo.androidgolkunda.fragment

import android.content.Intent
import android.content.SharedPreferences
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatEditText
import androidx.fragment.app.Fragment
import androidx.preference.PreferenceManager

import com.android.volley.Response
import com.bumptech.glide.Glide
import com.talvazo.androidgolkunda.R
import com.talvazo.androidgolkunda.activity.HomeActivity
import com.talvazo.androidgolkunda.activity.NoInternetActivity
import com.talvazo.androidgolkunda.common.CommonConstants
import com.talvazo.androidgolkunda.common.CommonMethods
import com.talvazo.androidgolkunda.common.CommonUtilities
import com.talvazo.androidgolkunda.common.NetworkUtil
import com.talvazo.androidgolkunda.custom.CustomProgressDialog
import com.talvazo.androidgolkunda.custom.CustomToast
import com.talvazo.androidgolkunda.custom.ShowHidePasswordEditText
import com.talvazo.androidgolkunda.volley.JsonObjectUTF8
import com.talvazo.androidgolkunda.volley.VolleySingleton

import org.json.JSONObject

/**
 * Acts as its own click listener, so onClick has to route by view id.
 */
class ChangePasswordFragment : Fragment(), View.OnClickListener {

    /**
     * Assigned in initviews and read only by createPasswordJson, which takes the stored EmailId
     * from it.
     */
    private lateinit var pref: SharedPreferences
    lateinit var etOldPwd: ShowHidePasswordEditText
    lateinit var etNewPwd: ShowHidePasswordEditText
    lateinit var etConfirmPwd: ShowHidePasswordEditText
    lateinit var llChange: LinearLayout

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val view = inflater.inflate(R.layout.fragment_change_password, container, false)

        //Initialize All Views
        initviews(view)
        //Glide Cache Clear

        Thread {
            // Clear Glide's disk cache off the main thread
            Glide.get(requireContext()).clearDiskCache()
        }.start()

        //Hide Soft Keyboard, if user click outside of EditText
        if (view !is AppCompatEditText) {
            // Returning false leaves the touch event unconsumed, so the keyboard is hidden without
            // blocking the root view's normal touch handling.
            view.setOnTouchListener(object : View.OnTouchListener {
                override fun onTouch(v: View, event: MotionEvent): Boolean {
                    CommonUtilities.hideSoftKeyboard(requireActivity())
                    return false
                }
            })
        }

        return view
    }

    /**
     * Both orientation branches detach and reattach this fragment, which rebuilds its view through
     * onCreateView and rebinds every lateinit field to the new layout.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            try {
                requireActivity().supportFragmentManager.beginTransaction().detach(this)
                    .attach(this).commit()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            try {
                requireActivity().supportFragmentManager.beginTransaction().detach(this)
                    .attach(this).commit()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Any exception thrown while binding is only printed, so the fragment carries on with whatever
     * fields were assigned before the failure.
     */
    private fun initviews(view: View) {
        try {
            //Preferences
            pref = PreferenceManager.getDefaultSharedPreferences(context)
            etOldPwd = view.findViewById(R.id.etOldPwdFgChangePwd)
            etNewPwd = view.findViewById(R.id.etNewPwdFgChangePwd)
            etConfirmPwd = view.findViewById(R.id.etConfirmPwdFgChangePwd)
            llChange = view.findViewById(R.id.llChangeFgChangePwd)
            llChange.setOnClickListener(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The keyboard is hidden before routing, so it closes even for clicks on ids the when block
     * does not handle.
     */
    override fun onClick(v: View) {
        //Hide Soft Keyboard when User Click somewhere on screen
        CommonUtilities.hideSoftKeyboard(requireActivity())
        when (v.id) {
            R.id.llChangeFgChangePwd -> validateData()
        }
    }

    /**
     * Checks run in order and stop at the first failure, so only one popup appears per click. For
     * example, old "a", new "b" and confirm "c" pass the three empty checks and then fail the
     * match check. The request is sent only when all four checks pass and NetworkUtil reports a
     * status other than 0.
     */
    private fun validateData() {
        if (etOldPwd.text.toString().isEmpty()) {
            CommonMethods.showValidationPopup("Please enter your old password.", requireContext())
        } else if (etNewPwd.text.toString().isEmpty()) {
            CommonMethods.showValidationPopup("Please enter your new password.", requireContext())
        } else if (etConfirmPwd.text.toString().isEmpty()) {
            CommonMethods.showValidationPopup("Please enter confirm password.", requireContext())
        } else if (etNewPwd.text.toString() != etConfirmPwd.text.toString()) {
            CommonMethods.showValidationPopup(
                "New password and Confirmed password are not same.",
                requireContext()
            )
        } else {
            if (NetworkUtil.getConnectivityStatus(requireContext()) != 0) {
                callPasswordService(createPasswordJson())
            } else {
                startActivity(Intent(requireContext(), NoInternetActivity::class.java))
            }
        }
    }

    /**
     * Returns the JSON text even if a put fails, because the exception is only printed. In that
     * case the object holds just the keys added before the failure.
     */
    private fun createPasswordJson(): String {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("UniqueAppKey", "YOUR_UNIQUE_APP_KEY")
            jsonObject.put("Email", pref.getString("EmailId", ""))
            jsonObject.put("OldPassword", etOldPwd.text.toString())
            jsonObject.put("Password", etNewPwd.text.toString())
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return jsonObject.toString()
    }

    /**
     * The progress dialog opens before the request is queued. Each branch that ends the request
     * closes it, apart from a response code that matches none of the three constants.
     */
    private fun callPasswordService(jsonData: String) {
        val api = CommonUtilities.getUrl() + "App_ChangePassword"
        val progress = CustomProgressDialog.progressDialogShow(requireContext())
        val request: JsonObjectUTF8 = object :
            JsonObjectUTF8(Method.POST, api, null, Response.Listener { response ->
                if (!isAdded) return@Listener
                val responseCode = response.getString("ResponseCode")
                when (responseCode) {
                    // On this code the form is cleared, a success toast is shown and HomeActivity
                    // switches to the user profile screen.
                    CommonConstants.RespCode111 -> {
                        progress.dismiss()
                        etOldPwd.setText("")
                        etNewPwd.setText("")
                        etConfirmPwd.setText("")
                        CustomToast.toast(requireActivity(), "Password Changed Successfully.")
                        if (progress.isShowing) progress.dismiss()
                        (activity as HomeActivity).openUserProfileFragment()
                    }
                    // For this code only the dialog is closed, and the user sees no message.
                    CommonConstants.RespCode222 -> {
                        if (progress.isShowing) progress.dismiss()
                    }
                    // The form is cleared and the server's ResponseData text is shown as the
                    // toast.
                    CommonConstants.RespCode333 -> {
                        etOldPwd.setText("")
                        etNewPwd.setText("")
                        etConfirmPwd.setText("")
                        val Message = response.getString("ResponseData")
                        CustomToast.toast(requireActivity(), Message)
                        if (progress.isShowing) progress.dismiss()
                    }
                }
            }, Response.ErrorListener { error ->
                error.printStackTrace()
                if (progress.isShowing) progress.dismiss()
            }) {
                // The request body is null, so the JSON payload travels only in the "data" header
                // set here.
                override fun getHeaders(): Map<String, String> {
                    val headers =
                        HashMap<String, String>()
                    headers["Content-Type"] = "application/json; charset=utf-8"
                    headers["Content-Length"] = "0"
                    headers["data"] = jsonData
                    return headers
                }
            }
        // The shared retry policy from CommonUtilities applies before the request joins the
        // app-wide Volley queue.
        request.retryPolicy = CommonUtilities.getDefaultRetryPolicy()
        VolleySingleton.getInstance(requireContext()).addToRequestQueue(request)
    }
}
