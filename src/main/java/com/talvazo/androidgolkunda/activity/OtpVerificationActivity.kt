/*
 * Runs the five-minute countdown for a one-time code, lets the user ask for a new code, and sends
 * the entered code on according to the "Is_From" extra. onCreate binds the views, and
 * loadDataFromBundle reads the extras and starts the timer. Clicks then either go back, resend the
 * code, or go through checkOtpValidation to checkVerificationCode. That step either hands the code
 * to ResetPasswordActivity or posts it to App_VerifyAccount. Both Volley calls carry their JSON in
 * a "data" header and show a progress dialog, which every response, error and exception path
 * dismisses.
 */
package com.talvazo.androidgolkunda.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.preference.PreferenceManager
import com.android.volley.AuthFailureError
import com.android.volley.Request
import com.android.volley.Response
import com.talvazo.androidgolkunda.R
import com.talvazo.androidgolkunda.common.CommonConstants
import com.talvazo.androidgolkunda.common.CommonMethods
import com.talvazo.androidgolkunda.common.CommonUtilities
import com.talvazo.androidgolkunda.common.NetworkUtil
import com.talvazo.androidgolkunda.custom.CustomProgressDialog
import com.talvazo.androidgolkunda.custom.CustomToast
import com.talvazo.androidgolkunda.custom.OtpView
import com.talvazo.androidgolkunda.interfaces.OnOtpCompletionListener
import com.talvazo.androidgolkunda.volley.JsonObjectUTF8
import com.talvazo.androidgolkunda.volley.VolleySingleton
import java.util.concurrent.TimeUnit
import org.json.JSONObject

/**
 * Views are bound in initviews, so none of the lateinit fields may be read before onCreate. The
 * completion listener callback is empty, so the code is submitted only through the Next image.
 */
class OtpVerificationActivity : AppCompatActivity(), View.OnClickListener, OnOtpCompletionListener {
    lateinit var tvTimerActOtp: AppCompatTextView
    lateinit var ivBack: AppCompatImageView
    lateinit var tvResendActOtp: AppCompatTextView
    lateinit var tvNotGetCodeOtp: AppCompatTextView
    lateinit var imgNextActOtp: AppCompatImageView
    lateinit var etOtpView: OtpView
    /**
     * Both values come from the launching Intent and stay null if the extra is absent. If IsFrom
     * matches neither "forgot_password" nor "Registration", pressing Next after validation starts
     * no action.
     */
    private var IsFrom: String? = ""
    private  var EmailORContact: String? = ""
    /**
     * The countdown that onDestroy cancels; startTimer assigns a new one here each time it runs.
     */
    private var timer: CountDownTimer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_otp_verification)
        initviews()
    }

    private fun initviews() {
        tvTimerActOtp = findViewById(R.id.tvTimerActOtp)
        tvResendActOtp = findViewById(R.id.tvResendActOtp)
        tvNotGetCodeOtp = findViewById(R.id.tvGetCode)
        imgNextActOtp = findViewById(R.id.imgNextActOtp)
        etOtpView = findViewById(R.id.etOtpView)
        ivBack = findViewById(R.id.imgBackActHome)

        imgNextActOtp.setOnClickListener(this)
        ivBack.setOnClickListener(this)
        tvResendActOtp.setOnClickListener(this)
        etOtpView.setOtpCompletionListener(this)

        // This must run after the views are bound, because it starts the timer that writes into
        // tvTimerActOtp.
        loadDataFromBundle()
    }

    private fun startTimer() {
        //5 Minutes counter for OTP
        timer = object : CountDownTimer(300000, 1000) {

            // Callback function, fired on regular interval
            override fun onTick(millisUntilFinished: Long) {
                // Minutes come from whole minutes, and seconds are the total seconds minus those
                // minutes. For example, 125000 ms gives 2 minutes and 125 - 120 = 5 seconds, shown
                // as "02:05".
                tvTimerActOtp.text = String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished), TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)))
            }

            // The literal "00:00" written here is what checkOtpValidation compares against to
            // refuse an expired code. Showing the resend views is the only way to request a new
            // code.
            override fun onFinish() {
                tvNotGetCodeOtp.visibility = View.VISIBLE
                tvResendActOtp.visibility = View.VISIBLE
                tvTimerActOtp.text = "00:00"
            }
        }.start()
    }

    private fun loadDataFromBundle() {
        // Only the extras present at creation are read; a later Intent delivered to this screen is
        // not reloaded.
        IsFrom = intent.getStringExtra("Is_From")
        EmailORContact = intent.getStringExtra("EmailORContact")

        startTimer()
    }

    override fun onClick(v: View) {
        try {
            // The keyboard is hidden for every click, including Back, before any branching.
            val imm: InputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(v.windowToken, 0)
            val id = v.id
            // Going back needs no connection.
            if (id == R.id.imgBackActHome || NetworkUtil.getConnectivityStatus(this) != 0) {
                // A connectivity status of 0 is treated as offline, so resend and Next are only
                // dispatched when it is non-zero.
                when (id) {
                    R.id.imgBackActHome -> onBackPressed()

                    R.id.tvResendActOtp -> {
                        if (NetworkUtil.getConnectivityStatus(this) != 0) {
                            // The old entry is cleared first so a code typed for the previous
                            // request is not submitted against the new one.
                            etOtpView.setText("")
                            callResendOtpToVerifyService(createResendOtpJson())
                        } else {
                            startActivity(Intent(this, NoInternetActivity::class.java))
                        }
                    }

                    R.id.imgNextActOtp -> {
                        checkOtpValidation()
                    }
                }
            } else {
                startActivity(Intent(this, NoInternetActivity::class.java))
            }
        } catch (e: Exception) {
            e.printStackTrace()

        }
    }

    /**
     * If building the JSON throws, an empty string is returned and still sent as the header value.
     */
    private fun createResendOtpJson() : String {
        var resendOtp = ""
        try {
            val jsonObject = JSONObject()
            jsonObject.put("UniqueAppKey", "YOUR_UNIQUE_APP_KEY")
            jsonObject.put("EmailOrContact", EmailORContact)
            resendOtp = jsonObject.toString()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return resendOtp
    }

    // Create a volley request call to get Webservice "App_ResendOTP" result from server.
    fun callResendOtpToVerifyService(ResendOtpJson: String) {
        val mServiceURL = CommonUtilities.url + "App_ResendOTP"

        val pd = CustomProgressDialog.progressDialogShow(this)

        // The request body is null; the server receives the payload only through the "data" header
        // built below.
        val objectRequest: JsonObjectUTF8 = object : JsonObjectUTF8(Request.Method.POST, mServiceURL, null, Response.Listener { response ->
            try {
                // A null response makes the !! throw, which the catch below handles by closing the
                // dialog.
                val statusCode: String = response?.getString("ResponseCode")!!
                if (statusCode == CommonConstants.RespCode111) {
                    tvNotGetCodeOtp.visibility = View.GONE
                    tvResendActOtp.visibility = View.GONE
                    startTimer()
                    pd.dismiss()
                }
                else{
                    pd.dismiss()
                }
            } catch (e: Exception) {
                if (pd.isShowing) {
                    pd.dismiss()
                }
                e.printStackTrace()
            }
        }, Response.ErrorListener { error ->
            pd.dismiss()
            error.printStackTrace()
        }) {
            @Throws(AuthFailureError::class)
            override fun getHeaders(): Map<String, String> {
                val mHeader: MutableMap<String, String> = HashMap()
                mHeader["Content-Type"] = "application/json; charset=utf-8"
                // The content length is declared as 0 to match the empty body, since the JSON
                // travels in a header.
                mHeader["Content-Length"] = "0"
                mHeader["data"] = ResendOtpJson
                return mHeader
            }
        }
        // Both requests share the same retry policy and the app-wide queue, so a retry resends the
        // identical header payload.
        objectRequest.retryPolicy = CommonUtilities.defaultRetryPolicy
        VolleySingleton.getInstance(this).addToRequestQueue(objectRequest)
    }

    private fun checkOtpValidation() {
        try {
            // The order matters. Expiry is checked before emptiness, so a timed-out screen reports
            // the timeout even with no code typed, and connectivity is only checked for a
            // non-empty code.
            if (tvTimerActOtp.text == "00:00"){
                CustomToast.toast(this, "Oops, Time is Out. Try to Resend OTP!")
            } else if (etOtpView.text.toString().isEmpty()){
                CommonMethods.showValidationPopup("Please enter OTP.", this@OtpVerificationActivity)
            }
            else if (NetworkUtil.getConnectivityStatus(this) != 0) {
                checkVerificationCode(etOtpView.text.toString())
            } else {
                startActivity(Intent(this, NoInternetActivity::class.java))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun checkVerificationCode(vCode: String?) {
        try {
            // The server checks the code: it goes with the reset or the verify request.
            if (IsFrom == "forgot_password") {
                // The code is not checked here. It travels as the "OTP" extra, alongside the
                // contact under "emailId", and this screen is finished so Back skips it.
                val intent1 = Intent(this, ResetPasswordActivity::class.java)
                intent1.putExtra("emailId", EmailORContact)
                intent1.putExtra("OTP", vCode)
                startActivity(intent1)
                finish()
            } else if (IsFrom == "Registration") {
                callVerifyUserService(createVerifyUserJson(vCode))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The payload has the same shape as the resend one plus the code under "OTP". A null code or
     * contact is left out of the JSON by org.json.
     */
    private fun createVerifyUserJson(vCode: String?): String {
        var verifyUserJson = ""
        try {
            val jsonObject = JSONObject()
            jsonObject.put("UniqueAppKey", "YOUR_UNIQUE_APP_KEY")
            jsonObject.put("EmailORContact", EmailORContact)
            jsonObject.put("OTP", vCode)
            verifyUserJson = jsonObject.toString()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return verifyUserJson
    }

    // Create a volley request call to get Webservice "App_VerifyAccount" result from server.
    private fun callVerifyUserService(verifyUserJson: String) {
        val mServiceURL = CommonUtilities.url + "App_VerifyAccount"

        val pd = CustomProgressDialog.progressDialogShow(this)

        // Only RespCode111 leaves this screen. For every other code, the dialog is closed and the
        // user stays on the screen with the timer still running.
        val objectRequest: JsonObjectUTF8 = object : JsonObjectUTF8(Request.Method.POST, mServiceURL, null, Response.Listener { response: JSONObject? ->
            try {
                val statusCode: String = response?.getString("ResponseCode")!!
                if (statusCode == CommonConstants.RespCode111) {
                    val editor = PreferenceManager.getDefaultSharedPreferences(this).edit()
                    val message = response.getString("ResponseData")
                    CustomToast.toast(this, message)
                    editor.apply()
                    pd.dismiss()

                    // HomeActivity receives these fixed markers to tell it that it was opened
                    // after verification.
                    val intent1 = Intent(this, HomeActivity::class.java)
                    intent1.putExtra("type", "OtpVerificationFragment")
                    intent1.putExtra("Is_From", "OTPFg")
                    startActivity(intent1)
                    finish()
                }
                else if (statusCode == CommonConstants.RespCode222) {
                    pd.dismiss()
                    CustomToast.toast(this, "Error in Verification. Please try again.")
                }
                else if (statusCode == CommonConstants.RespCode333) {
                    pd.dismiss()
                    val errorMessage = response.getString("ResponseData")
                    CustomToast.toast(this, errorMessage)
                }
                else {
                    pd.dismiss()
                    CustomToast.toast(this, "Error in Verification. Please try again.")
                }
            } catch (e: Exception) {
                if (pd.isShowing) {
                    pd.dismiss()
                }
                e.printStackTrace()
            }
        }, Response.ErrorListener { error ->
            pd.dismiss()
            // Network and server errors only close the dialog and log; the user sees no message.
            error.printStackTrace()
        }) {
            @Throws(AuthFailureError::class)
            override fun getHeaders(): Map<String, String> {
                val mHeader: MutableMap<String, String> = HashMap()
                mHeader["Content-Type"] = "application/json; charset=utf-8"
                mHeader["Content-Length"] = "0"
                mHeader["data"] = verifyUserJson
                return mHeader
            }
        }
        objectRequest.retryPolicy = CommonUtilities.defaultRetryPolicy
        VolleySingleton.getInstance(this).addToRequestQueue(objectRequest)
    }

    override fun onDestroy() {
        // The countdown would otherwise keep ticking on this finished screen's views.
        timer?.cancel()
        super.onDestroy()
    }

    override fun onOtpCompleted(otp: String?) {

    }
}
