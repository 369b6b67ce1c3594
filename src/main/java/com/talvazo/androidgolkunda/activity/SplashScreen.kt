/*
 * Runs the launch screen: on creation it fires two configuration requests, then asks for storage
 * and camera permissions where runtime grants are needed, and only once both are held compares the
 * installed version name with the server's. A mismatch shows a blocking update dialog. A match,
 * any other response code, a parse error or a network failure all lead to startNextActivity, which
 * waits one second and then routes by connectivity and login state. A denied permission finishes
 * the activity. Returning from the no-internet screen re-enters startNextActivity through onResume
 * and a shared flag on NoInternetActivity.
 */
package com.talvazo.androidgolkunda.activity

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.WindowManager

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.preference.PreferenceManager

import com.android.volley.AuthFailureError
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.talvazo.androidgolkunda.R
import com.talvazo.androidgolkunda.common.CommonConstants
import com.talvazo.androidgolkunda.common.CommonUtilities
import com.talvazo.androidgolkunda.common.NetworkUtil
import com.talvazo.androidgolkunda.volley.JsonObjectUTF8
import com.talvazo.androidgolkunda.volley.VolleySingleton

import org.json.JSONObject

class SplashScreen : AppCompatActivity() {

    /**
     * Set by checkForNewVersion from the installed package info, then compared against the
     * server's PackageVersion in the response listener.
     */
    private lateinit var appVersionName: String
    private lateinit var packageInfo: PackageInfo

    /**
     * Request code that ties the permission prompt to its result in onRequestPermissionsResult.
     */
    private var reqCodeAskPermission = 1
    private lateinit var pref: SharedPreferences
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash_screen)
        // Hides the status bar so the splash layout fills the whole screen.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        pref = PreferenceManager.getDefaultSharedPreferences(this)
        // Emptied before the metal tone call so entries left in this shared list by an earlier
        // launch in the same process are not kept.
        CommonUtilities.appMetalToneList.clear()
        // Both requests are fired and not awaited; the permission and version flow below starts
        // right away.
        CommonUtilities.callAppSetSoftwareConfiguration(
            applicationContext,
            CommonUtilities.commonJson()
        )
        CommonUtilities.callAppMetalTone(applicationContext, CommonUtilities.commonJson())
        checkPermissionsThenVersion()
    }

    override fun onResume() {
        super.onResume()
        // Back from NoInternetActivity after a successful retry: go on to the next screen.
        if (NoInternetActivity.isFromSplash) {
            NoInternetActivity.isFromSplash = false
            startNextActivity()
        }
    }

    private fun checkPermissionsThenVersion() {
        try {
            // Below API 23 permissions are granted at install time, so the version check runs
            // directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val permissionCheckExternalStorage = ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
                var permissionCheckCamera = ContextCompat.checkSelfPermission(
                    this, Manifest.permission.CAMERA
                )
                // Asks for both permissions together when either is missing. The rationale check
                // leads to the same request in each branch, and the outcome arrives in
                // onRequestPermissionsResult.
                if (permissionCheckExternalStorage != PackageManager.PERMISSION_GRANTED || permissionCheckCamera != PackageManager.PERMISSION_GRANTED) {

                    if (ActivityCompat.shouldShowRequestPermissionRationale(
                            this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        )
                        && ActivityCompat.shouldShowRequestPermissionRationale(
                            this,
                            Manifest.permission.CAMERA
                        )
                    ) {
                        ActivityCompat.requestPermissions(
                            this,
                            arrayOf(
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.CAMERA
                            ),
                            reqCodeAskPermission
                        )
                    } else {
                        ActivityCompat.requestPermissions(
                            this,
                            arrayOf(
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.CAMERA
                            ),
                            reqCodeAskPermission
                        )
                    }
                } else {
                    checkForNewVersion()
                }
            } else {
                checkForNewVersion()
            }

        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        try {
            if (requestCode == reqCodeAskPermission) {
                // Goes on only if both the storage and camera grants came back; any refusal closes
                // the splash screen.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED
                ) {
                    checkForNewVersion()
                } else {
                    finish()
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    private fun checkForNewVersion() {
        //current version
        try {
            // The versionName of this installed package is the value later compared with the
            // server reply.
            packageInfo = packageManager.getPackageInfo(packageName, 0)
            appVersionName = packageInfo.versionName
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        // GET to the version-check endpoint with the package name appended; no body is sent.
        val request: JsonObjectUTF8 =
            object : JsonObjectUTF8(
                Request.Method.GET,
                CommonUtilities.urlCheckAppVersion + CommonUtilities.appPackageName,
                null,
                object : Response.Listener<JSONObject> {
                    override fun onResponse(response: JSONObject?) {
                        try {

                            val responseCode = response!!.getString("ResponseCode")
                            // "111" carries version data; "333" and any other code go straight
                            // on.
                            if(responseCode==CommonConstants.RespCode111){
                                val jsonArray = response.getJSONArray("ResponseData")
                                val jsonObject = jsonArray.getJSONObject(0)
                                val packageVersion = jsonObject.getString("PackageVersion")
                                // Any difference counts, not only an older install: installed
                                // "1.2" against server "1.3" shows the update dialog, while "1.3"
                                // against "1.3" goes to the next screen.
                                if (appVersionName != packageVersion && packageVersion != null) {
                                    showAppUpdateDialog()
                                }else{
                                    startNextActivity()
                                }
                            }
                            else if(responseCode==CommonConstants.RespCode333){
                                startNextActivity()
                            }
                            else{
                                startNextActivity()
                            }

                        } catch (e: Exception) {
                            // A missing field or an empty ResponseData array lands here and still
                            // moves on, so a malformed reply does not leave the user on the splash
                            // screen.
                            e.printStackTrace()
                            startNextActivity()
                        }
                    }
                },
                object : Response.ErrorListener {
                    override fun onErrorResponse(error: VolleyError?) {
                        // Timeouts and server errors are handled like an up-to-date app and
                        // continue to the next screen.
                        error!!.printStackTrace()
                        startNextActivity()
                    }
                }) {
                @Throws(AuthFailureError::class)
                override fun getHeaders(): Map<String, String> {
                    val headers: MutableMap<String, String> = HashMap()
                    // Declares a JSON content type and a zero length to match the empty GET body.
                    headers["Content-Type"] = "application/json; charset=utf-8"
                    headers["Content-Length"] = "0"
                    return headers;
                }
            }
        // The shared retry policy from CommonUtilities governs timeout and retries; the request
        // runs on the app-wide Volley queue.
        request.retryPolicy = CommonUtilities.defaultRetryPolicy
        VolleySingleton.getInstance(this@SplashScreen).addToRequestQueue(request)
    }

    private fun showAppUpdateDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle("Shopfront")
        builder.setMessage("Please update to latest version to continue")
        // Not cancelable, so back or a touch outside cannot dismiss it; the user must pick Update
        // or Cancel, and both close this activity.
        builder.setCancelable(false)
        builder.setPositiveButton("Update",
            DialogInterface.OnClickListener { di, i ->
                finish()
                // Opens the app's store listing through ACTION_VIEW after finishing, so going back
                // from the store does not return to the splash.
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=com.talvazo.androidgolkunda")
                    )
                )
            })
        builder.setNegativeButton("Cancel", DialogInterface.OnClickListener { di, i ->
            finish()
        })
        val alertDialog: AlertDialog = builder.create()
        alertDialog.show()
        // Dialog buttons exist only once the dialog is shown, so the header color is applied after
        // show().
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE)
            .setTextColor(resources.getColor(R.color.colorHeader))
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE)
            .setTextColor(resources.getColor(R.color.colorHeader))
    }

    private fun startNextActivity() {
        // The Handler uses the calling thread's looper; the one-second delay keeps the splash
        // visible before routing.
        val handler = Handler()
        val r = Runnable {
            // A nonzero connectivity status counts as online; login state then picks HomeActivity
            // or FirstActivity, and the splash is finished first so back does not return to it.
            if (NetworkUtil.getConnectivityStatus(this@SplashScreen) != 0) {
                if (CommonUtilities.checkForLogin(this@SplashScreen)) {
                    finish()
                    startActivity(Intent(
                        this@SplashScreen,
                        HomeActivity::class.java
                    ))
                } else {
                    finish()
                    startActivity(Intent(
                        this@SplashScreen,
                        FirstActivity::class.java
                    ))
                }
            } else {
                // Offline, the splash stays alive beneath the no-internet screen. The IsFrom extra
                // tells that screen where it came from, and onResume resumes routing once the
                // shared flag is set.
                val intent = Intent(this@SplashScreen, NoInternetActivity::class.java)
                intent.putExtra("IsFrom", "IsFromSplash")
                startActivity(intent)
            }
        }
        handler.postDelayed(r, 1000)
    }

}
