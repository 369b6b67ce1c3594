/*
 * Drives a sign-in screen. It binds a username field, a password field and three text buttons, and
 * sends each click through a connectivity check before acting on it. Sign-in checks that both
 * fields are non-empty, builds a JSON payload and posts it with Volley to App_Login. A success
 * code stores the returned user profile in default shared preferences, opens HomeActivity and
 * finishes the host activity. Forgot password opens a sized dialog that posts the entered email or
 * contact to App_ForgetPassword and, on success, passes that value to OtpVerificationActivity;
 * both requests carry their JSON in a "data" header and show a progress dialog while in flight.
 */
package com.talvazo.androidgolkunda.fragment

import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.preference.PreferenceManager
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.talvazo.androidgolkunda.R
import com.talvazo.androidgolkunda.activity.HomeActivity
import com.talvazo.androidgolkunda.activity.MainActivity
import com.talvazo.androidgolkunda.activity.NoInternetActivity
import com.talvazo.androidgolkunda.activity.OtpVerificationActivity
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
import android.app.Dialog

class LoginFragment : Fragment(), View.OnClickListener {
    lateinit var tvSignInFgLogin: AppCompatTextView
    lateinit var tvSignUpFgLogin: AppCompatTextView
    lateinit var tvForgotPwdFgLogin: AppCompatTextView
    lateinit var edtNameFgLogin: AppCompatEditText
    lateinit var edtPwdFgLogin: ShowHidePasswordEditText
    /**
     * A new Dialog is assigned to this each time popupForgotPassword runs; being lateinit, reading
     * it before the first popup throws UninitializedPropertyAccessException.
     */
    lateinit var fpDialog: Dialog
    /**
     * Screen size in pixels, written only by screenConfig; both stay 0 until the forgot-password
     * popup is first opened.
     */
    var height: Int = 0
    var width: Int = 0

    /**
     * The layout is inflated without attaching to container, since the FragmentManager adds the
     * returned view itself. Views must be bound here before any click can reach onClick.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view: View = inflater.inflate(R.layout.fragment_login, container, false)

        /* initcomponent*/
        initviews(view)

        return view
    }

    /**
     * Detaching and reattaching in one transaction destroys and recreates this fragment's view, so
     * onCreateView runs again and reinflates fragment_login for the new orientation. Any other
     * orientation value is ignored. Exceptions, such as requireActivity failing when the fragment
     * is not attached, are printed and swallowed.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            try {
                requireActivity().supportFragmentManager.beginTransaction().detach(this).attach(this).commit()


            } catch (e: Exception) {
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

    /**
     * Binds every lateinit view field; validateData, createJson and onClick read these, so this
     * must finish before the first click.
     */
    private fun initviews(view: View) {
        edtNameFgLogin = view.findViewById(R.id.edtNameFgLogin)
        edtPwdFgLogin = view.findViewById(R.id.edtPwdFgLogin)
        tvSignInFgLogin = view.findViewById(R.id.tvSignInFgLogin)
        tvForgotPwdFgLogin = view.findViewById(R.id.tvForgotPwdFgLogin)
        tvSignUpFgLogin = view.findViewById(R.id.tvSignUpFgLogin)


        /*setonclicklistenere*/
        tvSignInFgLogin.setOnClickListener(this)
        tvSignUpFgLogin.setOnClickListener(this)
        tvForgotPwdFgLogin.setOnClickListener(this)

        // A touch on the root layout hides the soft keyboard; returning false leaves the event
        // unconsumed, so normal touch handling still runs.
        if (view !is AppCompatEditText) {
            view.setOnTouchListener { v: View, event: MotionEvent? ->
                CommonUtilities.hideSoftKeyboard(requireActivity())
                false
            }
        }


    }

    /**
     * Fills height and width from the display metrics in pixels; popupForgotPassword calls this
     * just before sizing its dialog.
     */
    private fun screenConfig() {
        val displayMetrics = DisplayMetrics()
        val windowManager = requireActivity().windowManager
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        height = displayMetrics.heightPixels
        width = displayMetrics.widthPixels
    }

    /**
     * A connectivity status of 0 takes the else branch, so any button opens NoInternetActivity
     * instead of its action. Exceptions thrown by the chosen action are printed and swallowed.
     */
    override fun onClick(v: View) {
        try {
            val id = v.id
            if (NetworkUtil.getConnectivityStatus(requireContext()) != 0) {
                when (id) {

                    R.id.tvSignInFgLogin -> {
                        validateData()
                    }

                    // Sign-up hands over only these two string extras; this fragment and its host
                    // stay in the back stack.
                    R.id.tvSignUpFgLogin -> {
                        val intent = Intent(context, MainActivity::class.java)
                        intent.putExtra("type", "SIGN UP")
                        intent.putExtra("Is_From", "Login")
                        startActivity(intent)
                    }

                    R.id.tvForgotPwdFgLogin -> {
                        popupForgotPassword()
                    }
                }
            } else {
                startActivity(Intent(context, NoInternetActivity::class.java))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Fields are checked in order, so an empty username is reported before an empty password. Only
     * length is tested, so a single space passes.
     */
    private fun validateData() {
        if (edtNameFgLogin.getText().toString().length == 0) {
            CommonMethods.showValidationPopup("Please enter your username.", requireContext())
        } else if (edtPwdFgLogin.text.toString().length == 0) {
            CommonMethods.showValidationPopup("Please enter your password.", requireContext())
        } else {
            if (NetworkUtil.getConnectivityStatus(requireContext()) != 0) {
                callService(createJson())
            } else {
                startActivity(Intent(requireContext(), NoInternetActivity::class.java))
            }
        }
    }

    /**
     * Produces a flat object with the keys UniqueAppKey, Username and Password, with both entered
     * values copied verbatim. If a put fails, the partly filled object is still returned.
     */
    private fun createJson(): String {
        val userName = edtNameFgLogin.text.toString()
        val Passward = edtPwdFgLogin.text.toString()
        val lObj_Json = JSONObject()
        try {
            lObj_Json.put("UniqueAppKey", "YOUR_UNIQUE_APP_KEY")
            lObj_Json.put("Username", userName)
            lObj_Json.put("Password", Passward)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return lObj_Json.toString()
    }

    /**
     * The request body is null; the payload travels only in the "data" header set by getHeaders.
     * The progress dialog is shown before queuing and is captured by both listeners, which dismiss
     * it.
     */
    private fun callService(jsonData: String?) {
        val URL_JSON = CommonUtilities.url + "App_Login"
        val pdialog = CustomProgressDialog.progressDialogShow(requireContext())
        val request = object : JsonObjectUTF8(Request.Method.POST, URL_JSON, null, object : Response.Listener<JSONObject> {
            override fun onResponse(response: JSONObject?) {
                // Once the fragment is detached, this returns at once, because requireContext and
                // requireActivity below would throw.
                if (!isAdded) return
                val status = response!!.getString("ResponseCode")
                when (status) {
                    // On success the profile is the first element of the ResponseData array. Each
                    // field is copied to its own preference key, and apply writes them
                    // asynchronously.
                    CommonConstants.RespCode111 -> {
                        val responseData = response.getJSONArray("ResponseData")
                        val jsonObject = responseData.getJSONObject(0)
                        val preferences = PreferenceManager.getDefaultSharedPreferences(requireContext())
                        val editor = preferences.edit()
                        editor.putInt("UserId", jsonObject.getInt("User_Id"))
                        editor.putString("UserName", jsonObject.getString("User_FirstName"))
                        editor.putString("LastName", jsonObject.getString("User_LastName"))
                        editor.putString("CompanyName", jsonObject.getString("User_Company"))
                        editor.putString("ContactNo", jsonObject.getString("User_ContactNo"))
                        editor.putString("EmailId", jsonObject.getString("User_Email"))
                        editor.putString("Address", jsonObject.getString("User_Address"))
                        editor.putString("PinCode", jsonObject.getString("User_ZipCode"))
                        editor.putString("City", jsonObject.getString("User_City"))
                        editor.putString("State", jsonObject.getString("User_State"))
                        editor.putString("CustomerCategoryId", jsonObject.getString("USER_CategoryId"))
                        editor.putString("UserType", jsonObject.getString("User_Type"))
                        editor.putBoolean("IsVerified", jsonObject.getBoolean("User_IsVerified"))
                        editor.putBoolean("IsActive", jsonObject.getBoolean("User_IsActive"))
                        editor.putString("GUID", jsonObject.getString("User_GUID"))
                        editor.putString("IsShowPrice", jsonObject.getString("IsShowPrice"))
                        editor.apply()
                        // The keyboard is hidden while the activity still exists; finishing the
                        // host afterwards means Back from HomeActivity does not return to this
                        // login screen.
                        CommonUtilities.hideSoftKeyboard(requireActivity())
                        val intent = Intent(context, HomeActivity::class.java)
                        intent.putExtra("type", "LoginFragment")
                        intent.putExtra("Is_From", "LoginFg")
                        requireContext().startActivity(intent)
                        requireActivity().finish()
                        if (pdialog.isShowing) {
                            pdialog.dismiss()
                        }
                    }
                    CommonConstants.RespCode222 -> {
                        if (pdialog.isShowing) {
                            pdialog.dismiss()
                        }
                        CustomToast.toast(requireContext(), "Error in Login. Please try again.")
                    }
                    // Here ResponseData is read as a plain string message and shown verbatim,
                    // unlike the array read in the success branch.
                    CommonConstants.RespCode333 -> {
                        if (pdialog.isShowing) {
                            pdialog.dismiss()
                        }
                        val ResponseData = response.getString("ResponseData")
                        CustomToast.toast(requireContext(), ResponseData)
                    }
                }
            }
        },
                object : Response.ErrorListener {
                    // context?.let is used because the fragment may already be detached when the
                    // error arrives; without a context, no toast is shown.
                    override fun onErrorResponse(error: VolleyError) {
                        error.printStackTrace()
                        if (pdialog.isShowing) {
                            pdialog.dismiss()
                        }
                        context?.let { CustomToast.toast(it, "Error in Login. Please try again.") }
                    }
                }) {

            // jsonData!! throws if it is null; the only caller passes the createJson() result,
            // which is a non-null String.
            override fun getHeaders(): MutableMap<String, String> {
                val params = HashMap<String, String>()
                params["Content-Type"] = "application/json; charset=UTF-8"
                params["Content-Length"] = "0"
                params["data"] = jsonData!!
                return params
            }
        }

        // Uses the shared retry policy; the request is then added to the app-wide Volley queue
        // tied to the given context.
        request.retryPolicy = CommonUtilities.defaultRetryPolicy
        VolleySingleton.getInstance(requireContext()).addToRequestQueue(request)
    }


    /**
     * This is a member function, so it needs an existing LoginFragment to call. It returns a fresh
     * fragment whose arguments hold TabName "SIGN IN".
     */
    fun newInstance(): LoginFragment {
        val f = LoginFragment()
        val args = Bundle()
        args.putString("TabName", "SIGN IN")
        f.arguments = args
        return f
    }

    /**
     * Builds a new title-less dialog with a transparent window background on every call; any
     * exception during setup is printed and the dialog is not shown.
     */
    fun popupForgotPassword() {
        try {
            fpDialog = Dialog(requireContext())
            fpDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            fpDialog.setContentView(R.layout.popup_forgot_pasword)
            val lp = fpDialog.window!!.attributes
            screenConfig()
            fpDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            lp.gravity = Gravity.CENTER
            // Integer division runs first: for width 1080, 1080/100 = 10, times 5 = 50, giving
            // 1030. For 1079 it is also 10*5 = 50, giving 1029.
            lp.width = width - width / 100 * 5
            fpDialog.window!!.attributes = lp
            val edtEmailId = fpDialog.findViewById<AppCompatEditText>(R.id.edtEmialIdPopupForgotPassword)
            val tvSubmit = fpDialog.findViewById<AppCompatTextView>(R.id.tvSubmitPopupForgotPassword)
            val imgClose = fpDialog.findViewById<AppCompatImageView>(R.id.imgClosePopupForgotPassword)
            // Only emptiness is checked, so any non-empty text, email or phone number, is sent as
            // EmailORContact.
            tvSubmit.setOnClickListener { v: View? ->
                if (edtEmailId.getText().toString().length == 0) {
                    CommonMethods.showValidationPopup("Please Enter a valid Email Id!", requireContext())
                } else {
                    if (NetworkUtil.getConnectivityStatus(requireContext()) != 0) {
                        callForgotPassword(
                                createForgotPassJson(edtEmailId.getText().toString()), edtEmailId.getText().toString())
                    } else {
                        startActivity(Intent(requireContext(), NoInternetActivity::class.java))
                    }
                    // The popup closes after either the request is queued or NoInternetActivity
                    // starts. It stays open on empty input so the user can correct it.
                    fpDialog.dismiss()
                }
            }
            imgClose.setOnClickListener { v: View? -> fpDialog.dismiss() }
            fpDialog.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Same payload shape as createJson, with the single user value under EmailORContact.
     */
    private fun createForgotPassJson(emailId: String): String {
        val lObj_Json = JSONObject()
        try {
            lObj_Json.put("UniqueAppKey", "YOUR_UNIQUE_APP_KEY")
            lObj_Json.put("EmailORContact", emailId)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return lObj_Json.toString()
    }

    /**
     * EmailORContact is passed through separately so the success branch can forward the raw
     * entered value to the OTP screen.
     */
    private fun callForgotPassword(jsonData: String?, EmailORContact: String) {
        val URL_JSON = CommonUtilities.url + "App_ForgetPassword"
        val pdialog = CustomProgressDialog.progressDialogShow(requireContext())
        val request = object : JsonObjectUTF8(Request.Method.POST, URL_JSON, null, object : Response.Listener<JSONObject> {
            override fun onResponse(response: JSONObject?) {
                val status = response!!.getString("ResponseCode")
                when (status) {
                    // The login host is not finished here, so Back from OtpVerificationActivity
                    // returns to this screen.
                    CommonConstants.RespCode111 -> {
                        val intent = Intent(context, OtpVerificationActivity::class.java)
                        intent.putExtra("Is_From", "forgot_password")
                        intent.putExtra("EmailORContact", EmailORContact)
                        startActivity(intent)
                        if (pdialog.isShowing) {
                            pdialog.dismiss()
                        }
                    }
                    CommonConstants.RespCode222 -> {
                        if (pdialog.isShowing) {
                            pdialog.dismiss()
                        }
                        CustomToast.toast(requireContext(), "Error in Forgot Password. Please try again.")
                    }
                    // As in login, ResponseData is a message string in this branch and is shown
                    // verbatim.
                    CommonConstants.RespCode333 -> {
                        if (pdialog.isShowing) {
                            pdialog.dismiss()
                        }
                        val ResponseData = response.getString("ResponseData")
                        CustomToast.toast(requireContext(), ResponseData)
                    }
                }
            }
        },
                object : Response.ErrorListener {
                    // Only the progress dialog is dismissed; no message is shown to the user on a
                    // network or server error.
                    override fun onErrorResponse(error: VolleyError) {
                        error.printStackTrace()
                        if (pdialog.isShowing) {
                            pdialog.dismiss()
                        }
                    }
                }) {

            // Same header layout as the login request, with this payload in "data"; jsonData comes
            // from createForgotPassJson and is a non-null String.
            override fun getHeaders(): MutableMap<String, String> {
                val params = HashMap<String, String>()
                params["Content-Type"] = "application/json; charset=UTF-8"
                params["Content-Length"] = "0"
                params["data"] = jsonData!!
                return params
            }
        }

        request.retryPolicy = CommonUtilities.defaultRetryPolicy
        VolleySingleton.getInstance(requireContext()).addToRequestQueue(request)
    }


}
