/*
 * Shows a retry screen while the device is offline. A tap on retry shows a progress dialog and
 * waits one second on a background thread. It then returns to the UI thread to dismiss the dialog
 * and check connectivity again. When a connection is found, the activity finishes and, if it was
 * opened with IsFrom "IsFromSplash", it sets the shared companion flag. Back presses are ignored,
 * so a successful retry is the only way to leave this screen.
 */
package com.talvazo.androidgolkunda.activity

import android.app.Dialog
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import com.talvazo.androidgolkunda.R
import com.talvazo.androidgolkunda.common.NetworkUtil
import com.talvazo.androidgolkunda.custom.CustomProgressDialog

class NoInternetActivity : AppCompatActivity(), View.OnClickListener {
    private lateinit var tvRetryAct: AppCompatTextView
    lateinit var dialog: Dialog
    /**
     * Read once in onCreate; stays "" when the extras lack the "IsFrom" key.
     */
    internal var isFrom: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_no_internet)
        initViews()
        checkForBundleData()
    }

    private fun initViews() {
        tvRetryAct = findViewById(R.id.tvRetryActNoInt)
        tvRetryAct.setOnClickListener(this)
    }

    private fun checkForBundleData() {
        try {
            val bundle = intent.extras
            if (bundle != null) {
                if (bundle.containsKey("IsFrom")) {
                    isFrom = bundle.getString("IsFrom")
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onClick(v: View) {
        try {
            when (v.id) {
                R.id.tvRetryActNoInt -> {
                    // Assigned before the thread starts, so the UI-thread callback dismisses the
                    // dialog from this tap; each tap creates a new dialog and a new thread.
                    dialog = CustomProgressDialog.progressDialogShow(this)
                    // Keep the progress dialog up for a second before re-checking connectivity
                    val thread: Thread = object : Thread() {
                        override fun run() {
                            synchronized(this) {
                                try {
                                    Thread.sleep(1000)
                                } catch (e: InterruptedException) {
                                    e.printStackTrace()
                                }
                                // The dialog and finish() must run on the main thread, so the work
                                // is posted back to it after the sleep.
                                runOnUiThread(object : Runnable {
                                    override fun run() {
                                        dialog.dismiss()
                                        // If the device is still offline, only the dialog goes
                                        // away and the screen stays, ready for another retry.
                                        if (checkInternet()) {
                                            if (isFrom != null && "IsFromSplash".equals(
                                                    isFrom,
                                                    ignoreCase = true
                                                )
                                            ) {
                                                // Static flag, set only when IsFrom matches
                                                // "IsFromSplash" ignoring case. It outlives this
                                                // activity; the splash clears it when it comes back
                                                // to the front and goes on.
                                                isFromSplash = true
                                            }
                                            finish()
                                        }
                                    }
                                })
                            }
                        }
                    }
                    thread.start()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    internal fun checkInternet(): Boolean {
        // Any status from NetworkUtil other than 0 counts as connected.
        return NetworkUtil.getConnectivityStatus(this) != 0
    }

    /**
     * The empty body with no super call swallows the back press, so the activity does not close.
     */
    override fun onBackPressed() {

    }

    companion object {
        /**
         * Lives on the class rather than on an instance, so its value outlasts this activity for
         * the life of the process.
         */
        var isFromSplash = false
    }
}
