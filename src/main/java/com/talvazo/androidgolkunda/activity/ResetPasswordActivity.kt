/*
 * Lets a user set a new password, using an email or contact number and an OTP that the launching
 * Intent supplies. A click on the change button first passes a connectivity check, then local
 * validation. It then builds a JSON payload from the fields and Intent extras, which callService
 * posts through the shared Volley queue while a progress dialog is shown. The response listener
 * dismisses the dialog and picks a toast by ResponseCode; only one code clears the fields and
 * closes the screen. A touch anywhere hides the soft keyboard.
 */
package com.talvazo.androidgolkunda.activity

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView

import com.android.volley.Response
import com.talvazo.androidgolkunda.R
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

class ResetPasswordActivity : AppCompatActivity(), View.OnClickListener {
    lateinit var etNewPwd: ShowHidePasswordEditText
    lateinit var etConfirmPwd: ShowHidePasswordEditText
    lateinit var llChange: LinearLayout
    lateinit var ivBack: AppCompatImageView

    /**
     * Set once in initviews and read later by createJson when building the request.
     */
    private lateinit var emailOrContact: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_reset_password)
        initviews()
    }

    private fun initviews() {
        etNewPwd = findViewById(R.id.etNewPwdFgResetPwd)
        etConfirmPwd = findViewById(R.id.etConfirmPwdFgResetPwd)
        llChange = findViewById(R.id.llChangeFgResetPwd)
        ivBack = findViewById(R.id.imgBackActHome)

        // The "emailId" extra is required: the !! throws a NullPointerException during onCreate if
        // the launching Intent lacks it.
        emailOrContact = intent.getStringExtra("emailId")!!

        llChange.setOnClickListener(this)
        ivBack.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // v is nullable, so a null view gives a null mId, which matches no branch below.
        val mId = v?.id
        // Going back needs no connection.
        if (mId == R.id.imgBackActHome || NetworkUtil.getConnectivityStatus(this) != 0) {
            // Example: with status 0, tapping the change button opens NoInternetActivity, while
            // tapping back still calls onBackPressed.
            when (mId) {
                R.id.llChangeFgResetPwd ->
                    validateData()
                R.id.imgBackActHome -> onBackPressed()
            }
        } else {
            startActivity(Intent(this, NoInternetActivity::class.java))
        }
    }

    /**
     * Checks run in order and stop at the first failure, so at most one popup appears; the two
     * passwords are compared as exact strings, with no trimming.
     */
    private fun validateData() {
        if (etNewPwd.text.toString().isEmpty()) {
            CommonMethods.showValidationPopup("Please enter your new password.", this)
            return
        }
        if (etConfirmPwd.text.toString().isEmpty()) {
            CommonMethods.showValidationPopup("Please enter confirm password.", this)
            return
        }
        if (etNewPwd.text.toString() != etConfirmPwd.text.toString()) {
            CommonMethods.showValidationPopup(
                "New password and Confirmed password are not same.",
                this
            )
            return
        }
        // Any non-zero status counts as connected; otherwise no JSON is built and no request is
        // sent.
        if (NetworkUtil.getConnectivityStatus(this) != 0) {
            callService(createJson())
        } else {
            startActivity(Intent(this, NoInternetActivity::class.java))
        }
    }

    /**
     * The OTP is read from the Intent at this point rather than kept in a field like
     * emailOrContact.
     */
    private fun createJson(): String {
        val json = JSONObject()
        try {
            json.put("UniqueAppKey", "YOUR_UNIQUE_APP_KEY")
            json.put("UserEmailOrContactNo", emailOrContact)
            json.put("Password", etNewPwd.text.toString())
            json.put("OTP", intent.getStringExtra("OTP"))
        } catch (e: Exception) {
        }
        return json.toString()
    }

    private fun callService(jsonData: String) {
        // The endpoint is the shared base URL with "App_ResetPassword" appended.
        val url = CommonUtilities.getUrl() + "App_ResetPassword"
        // The dialog is shown before the request is queued, and each listener path below dismisses
        // it.
        val pd: Dialog = CustomProgressDialog.progressDialogShow(this)
        // The body argument is null; the payload is sent in the headers instead, as built in
        // getHeaders.
        val request = object : JsonObjectUTF8(Method.POST, url, null,
            Response.Listener { dataResult ->
                val responseCode = dataResult.getString("ResponseCode")
                // An empty code is handled like an unknown code: dismiss the dialog and show the
                // generic retry toast.
                if (responseCode != null && responseCode != "") {
                    when (responseCode) {
                        // The server's ResponseData text is shown to the user as is.
                        CommonConstants.RespCode333 -> {
                            if (pd.isShowing) pd.dismiss()
                            val responseData = dataResult.getString("ResponseData")
                            CustomToast.toast(this@ResetPasswordActivity, responseData)
                        }
                        CommonConstants.RespCode222 -> {
                            if (pd.isShowing) pd.dismiss()
                            CustomToast.toast(
                                this@ResetPasswordActivity, "Error . Please try again."
                            )
                        }
                        // Only this branch clears both password fields and finishes the activity,
                        // returning the user to the previous screen.
                        CommonConstants.RespCode111 -> {
                            pd.dismiss()

                            val message = "Your Password Changed Successfully."
                            etNewPwd.setText("")
                            etConfirmPwd.setText("")

                            CustomToast.toast(this@ResetPasswordActivity, message)
                            this@ResetPasswordActivity.finish()
                            if (pd.isShowing) pd.dismiss()

                        }
                        else -> {
                            if (pd.isShowing) pd.dismiss()
                            CustomToast.toast(
                                this@ResetPasswordActivity, "Error . Please try again."
                            )
                        }
                    }
                } else {
                    if (pd.isShowing) pd.dismiss()
                    CustomToast.toast(
                        this@ResetPasswordActivity, "Error . Please try again."
                    )
                }
            }, Response.ErrorListener { e ->
                e.printStackTrace()
                pd.let {
                    if (it.isShowing) {
                        it.dismiss()
                    }
                }

            }) {
            // The request payload travels in the "data" header
            override fun getHeaders(): MutableMap<String, String> {
                // Content-Type and Content-Length describe an empty body, and the JSON string is
                // carried in the "data" header.
                val headers = HashMap<String, String>()
                headers["Content-Type"] = "application/json; charset=UTF-8"
                headers["Content-Length"] = "0"
                headers["data"] = jsonData
                return headers
            }
        }
        // Timeouts and retries come from the shared default policy in CommonUtilities.
        request.retryPolicy = CommonUtilities.getDefaultRetryPolicy()
        VolleySingleton.getInstance(this).addToRequestQueue(request)
    }

    /**
     * This runs before any view receives the touch. The keyboard is hidden whenever some view has
     * focus, and the event is still passed on.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (currentFocus != null) {
            CommonUtilities.hideSoftKeyboard(this)
        }
        return super.dispatchTouchEvent(ev)
    }


}
