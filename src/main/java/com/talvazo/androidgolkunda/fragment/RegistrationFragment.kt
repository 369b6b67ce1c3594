/*
 * Collects sign-up details, checks them on the device, posts them to the App_Register endpoint
 * through Volley and then moves on to OTP verification. A click on the sign-up view must pass a
 * connectivity check. Then validateData runs the field checks in a fixed order, and createJson and
 * callService run only when every check passes. The response listener branches on ResponseCode:
 * the success branch may store the returned user profile in default shared preferences before
 * opening OtpVerificationActivity, and the other handled codes show a toast. A progress dialog
 * stays up while the request is in flight and is dismissed on each handled outcome and on network
 * errors.
 */
package com.talvazo.androidgolkunda.fragment

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.preference.PreferenceManager
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.talvazo.androidgolkunda.R
import com.talvazo.androidgolkunda.activity.NoInternetActivity
import com.talvazo.androidgolkunda.activity.OtpVerificationActivity
import com.talvazo.androidgolkunda.common.CommonConstants
import com.talvazo.androidgolkunda.common.CommonMethods
import com.talvazo.androidgolkunda.common.CommonUtilities
import com.talvazo.androidgolkunda.common.NetworkUtil
import com.talvazo.androidgolkunda.custom.CustomProgressDialog
import com.talvazo.androidgolkunda.custom.CustomToast
import com.talvazo.androidgolkunda.custom.ShowHidePasswordEditText
import com.talvazo.androidgolkunda.volley.VolleySingleton
import org.json.JSONObject
import java.util.HashMap

/**
 * The lateinit view fields are assigned in initviews during onCreateView, so reading them before
 * the view exists throws UninitializedPropertyAccessException.
 */
class RegistrationFragment : Fragment(), View.OnClickListener {

    private lateinit var etFullName: AppCompatEditText
    private lateinit var etEmailId: AppCompatEditText
    private lateinit var etContactNo: AppCompatEditText
    private lateinit var etCity: AppCompatEditText
    private lateinit var etPwd: ShowHidePasswordEditText
    private lateinit var etConfirmPwd: ShowHidePasswordEditText
    private lateinit var tvSignUp: AppCompatTextView


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_registration, container, false)
        initviews(view)
        return view
    }

    /**
     * Android calls this only when the host activity handles configuration changes itself, and the
     * orientation test excludes ORIENTATION_UNDEFINED. Detaching and then attaching destroys and
     * recreates the fragment's view, so onCreateView and initviews run again and the fields are
     * rebound to the new views. A failing commit, such as one made after state has been saved, is
     * printed and ignored.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ||
            newConfig.orientation == Configuration.ORIENTATION_PORTRAIT
        ) {
            try {
                // Re-attach this fragment so its layout is rebuilt for the new orientation
                val ft = requireActivity().getSupportFragmentManager().beginTransaction()
                ft.detach(this).attach(this).commit()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Each ID must exist in fragment_registration with a compatible widget type, or the cast
     * during assignment fails at runtime.
     */
    private fun initviews(view:View) {
        etFullName = view.findViewById(R.id.edtNameFgregister)
        etEmailId = view.findViewById(R.id.edtEmailFgregister)
        etContactNo = view.findViewById(R.id.edtMobileNoFgregister)
        etCity = view.findViewById(R.id.edtCityFgregister)
        etPwd = view.findViewById(R.id.edtPasswordFgregister)
        etConfirmPwd = view.findViewById(R.id.edtConfirmPwdFgregister)
        tvSignUp = view.findViewById(R.id.tvSignUpFgRegister)
        tvSignUp.setOnClickListener(this)

        // When the root is not an edit text, touching it hides the soft keyboard. Returning false
        // leaves the touch unconsumed, so other handlers still receive it.
        if (view !is AppCompatEditText) {
            view.setOnTouchListener(View.OnTouchListener { v, event ->
                CommonUtilities.hideSoftKeyboard(this.requireActivity())
                false
            })
        }

    }

    /**
     * Builds a fresh fragment with a TabName argument. Because it is an instance member, callers
     * need an existing RegistrationFragment to reach it, and the declared nullable return is never
     * null here.
     */
    fun newInstance(): RegistrationFragment? {
        val fragment =
            RegistrationFragment()
        val args = Bundle()
        args.putString("TabName", "SIGN UP")
        fragment.setArguments(args)
        return fragment
    }

    /**
     * Connectivity is checked before dispatch, so with status 0 any click opens
     * NoInternetActivity. Only tvSignUpFgRegister has a branch; a null view gives a null id, which
     * matches nothing, so the click does nothing.
     */
    override fun onClick(v: View?) {
        val id: Int? = v?.id
        if (NetworkUtil.getConnectivityStatus(requireContext()) != 0) {
            when (id) {
                R.id.tvSignUpFgRegister -> {
                    validateData()
                }

            }

        } else {
            startActivity(Intent(context, NoInternetActivity::class.java))
        }
    }

    /**
     * Checks run in order and only the first failure is shown. For example, an empty name together
     * with an empty mobile number shows only the name message. Email format is tested only after
     * emptiness. The two passwords are compared as exact strings, so "abc" and "abc " count as
     * different. Connectivity is checked again before the request is sent.
     */
    private fun validateData() {
        if (etFullName.getText().toString().isEmpty()) {
            CommonMethods.showValidationPopup("Please enter your full name.", requireContext())
        } else if (etContactNo.getText().toString().isEmpty()) {
            CommonMethods.showValidationPopup("Please enter your mobile number.", requireContext())
        } else if (etEmailId.getText().toString().isEmpty()) {
            CommonMethods.showValidationPopup("Please enter your email id.", requireContext())
        } else if ((CommonUtilities.isValidEmail(etEmailId.getText().toString()) == false)) {
            CommonMethods.showValidationPopup("Please enter your correct email id.", requireContext())
        } else if (etCity.getText().toString().isEmpty()) {
            CommonMethods.showValidationPopup("Please enter your city.", requireContext())
        } else if (etPwd.getText().toString().isEmpty()) {
            CommonMethods.showValidationPopup("Please enter your password.", requireContext())
        } else if (etConfirmPwd.getText().toString().isEmpty()) {
            CommonMethods.showValidationPopup("Please enter confirm password.", requireContext())
        } else if (etPwd.getText().toString() != etConfirmPwd.getText().toString()) {
            CommonMethods.showValidationPopup("New password and Confirmed password are not same.", requireContext())
        } else {
            if (NetworkUtil.getConnectivityStatus(requireContext()) != 0) {
                callService(createJson());
            } else {
                startActivity(Intent(requireContext(), NoInternetActivity::class.java))
            }
        }
    }

    /**
     * Values are sent exactly as typed, with no trimming. The catch only prints the error, and
     * whatever was put before an exception is still serialised and returned.
     */
    private fun createJson():String{
        var jsonObj = JSONObject();
        try {
            jsonObj.put("UniqueAppKey", "YOUR_UNIQUE_APP_KEY");
            jsonObj.put("Name", (etFullName.getText().toString()));
            jsonObj.put("ContactNo", etContactNo.getText().toString());
            jsonObj.put("City", etCity.getText().toString());
            jsonObj.put("EmailId", etEmailId.getText().toString());
            jsonObj.put("Password", etPwd.getText().toString());
            jsonObj.put("GCMID", "");
            jsonObj.put("DeviceType", "A");
        } catch (e: Exception) {
            e.printStackTrace();
        }

        return jsonObj.toString();
    }

    /**
     * The dialog is shown before the request is queued, so every completion path has to close it.
     * The request body is null, and the JSON payload travels in the "data" header set in
     * getHeaders. The retry policy comes from CommonUtilities, and the request joins the shared
     * VolleySingleton queue, which delivers callbacks on the main thread.
     */
    private fun callService(jsonData: String){
        val regURL = CommonUtilities.getUrl() + "App_Register"
        val pd = CustomProgressDialog.progressDialogShow(requireContext())

        val registerRequest = object : JsonObjectRequest(
            Method.POST, regURL, null,
            Response.Listener { response ->

                val code = response.getString("ResponseCode")

                // Only these three response codes have branches.
                when (code) {
                    CommonConstants.RespCode111 -> {
                        // The user record is taken from the first element of ResponseData, so an
                        // empty array makes getJSONObject(0) throw.
                        val jdata = response.getJSONArray("ResponseData")
                        val jresData = jdata.getJSONObject(0)

                        val editor =
                            PreferenceManager.getDefaultSharedPreferences(context).edit();
                        // Profile fields are stored only for an already verified user. Otherwise
                        // apply commits an empty edit and the preferences stay unchanged.
                        if (jresData.getBoolean("User_IsVerified")) {
                            editor.putInt("UserId", jresData.getInt("User_Id"));
                            editor.putString("UserName", jresData.getString("User_FirstName"));
                            editor.putString("LastName", jresData.getString("User_LastName"));
                            editor.putString("CompanyName", jresData.getString("User_Company"));
                            editor.putString("ContactNo", jresData.getString("User_ContactNo"));
                            editor.putString("EmailId", jresData.getString("User_Email"));
                            editor.putString("Address", jresData.getString("User_Address"));
                            editor.putString("PinCode", jresData.getString("User_ZipCode"));
                            editor.putString("City", jresData.getString("User_City"));
                            editor.putString("State", jresData.getString("User_State"));
                            editor.putString(
                                "CustomerCategoryId",
                                jresData.getString("UserCategoryId")
                            );
                            editor.putString("UserType", jresData.getString("User_Type"));
                            editor.putBoolean("IsVerified", jresData.getBoolean("User_IsVerified"));
                            editor.putBoolean("IsActive", jresData.getBoolean("User_IsActive"));
                        }

                        // apply writes to disk asynchronously, so the stored profile is already
                        // visible in memory before the OTP screen starts.
                        editor.apply();
                        pd.dismiss()

                        // Verified and unverified users both go to OTP verification. The returned
                        // contact number is passed as the identifier and "Registration" as the
                        // origin.
                        val intent = Intent(context, OtpVerificationActivity::class.java)
                        intent.putExtra("Is_From", "Registration")
                        intent.putExtra("EmailORContact", jresData.getString("User_ContactNo"))
                        startActivity(intent)

                        if (pd.isShowing) {
                            pd.dismiss()
                        }
                    }
                    CommonConstants.RespCode333 -> {
                        if (pd.isShowing) {
                            pd.dismiss()
                        }
                        // For this code ResponseData is read as a plain string message, not as the
                        // array used on success.
                        CustomToast.toast(requireContext(), response.getString("ResponseData"))
                    }
                    CommonConstants.RespCode222 -> {
                        if (pd.isShowing) {
                            pd.dismiss()
                        }
                        CustomToast.toast(requireContext(), "Error in Registration Please try again!")
                    }
                }


            },
            Response.ErrorListener { e -> //handle errors
                e.printStackTrace()
                // Network and server failures are only logged and the dialog closed; the user sees
                // no message.
                if (pd.isShowing()) {
                    pd.dismiss()
                }
            }) {
            // Every call builds a new header map that carries the serialised form from createJson
            // along with the content type.
            override fun getHeaders(): Map<String, String> {
                val headers: MutableMap<String, String> = HashMap()
                headers["Content-Type"] = "application/json; charset=utf-8"
                headers["Content-Length"] = "0"
                headers["data"] = jsonData
                return headers
            }
        }

        registerRequest.retryPolicy = CommonUtilities.getDefaultRetryPolicy()
        VolleySingleton.getInstance(requireContext()).addToRequestQueue(registerRequest)
    }

}
