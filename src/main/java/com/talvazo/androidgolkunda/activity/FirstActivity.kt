/*
 * Full-screen entry screen that offers three choices: skip, log in or sign up. One click handler
 * first checks connectivity, and with no connection it opens NoInternetActivity and stays here.
 * Otherwise it starts the chosen screen with "type" and "Is_From" extras and finishes itself, so
 * Back does not return here. Skipping also stores a guest state in the default shared preferences
 * before it opens HomeActivity.
 */
package com.talvazo.androidgolkunda.activity

import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.preference.PreferenceManager
import com.talvazo.androidgolkunda.R
import com.talvazo.androidgolkunda.common.NetworkUtil

class FirstActivity : AppCompatActivity(), View.OnClickListener {

    lateinit var tvSkipActFirstAct: AppCompatTextView
    lateinit var tvLoginActFirstAct: AppCompatTextView
    lateinit var tvSignUpActFirstAct: AppCompatTextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_first)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        initviews()
    }

    /**
     * The views must be bound before any click arrives, since reading an unassigned lateinit field
     * throws. All three views share this activity as their listener, and onClick dispatches on the
     * view id.
     */
    private fun initviews() {
        tvSkipActFirstAct = findViewById(R.id.tvSkipActFirstAct)
        tvLoginActFirstAct = findViewById(R.id.tvLoginActFirstAct)
        tvSignUpActFirstAct = findViewById(R.id.tvSignUpActFirstAct)

        tvSkipActFirstAct.setOnClickListener(this)
        tvLoginActFirstAct.setOnClickListener(this)
        tvSignUpActFirstAct.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        try {

            val id = v.id
            // A status of 0 counts as offline, and any other value lets the click go through.
            if (NetworkUtil.getConnectivityStatus(this) != 0) {
                var intent: Intent? = null
                when (id) {
                    R.id.tvSkipActFirstAct -> {
                        // Guest state is UserId 0 with isSkip 1. apply updates the in-memory
                        // preferences at once, so HomeActivity sees these values even before the
                        // write reaches disk.
                        val preferences: SharedPreferences =
                            PreferenceManager.getDefaultSharedPreferences(this)
                        val editor = preferences.edit()
                        editor.putInt("UserId", 0)
                        editor.putInt("isSkip", 1)
                        editor.apply()

                        intent = Intent(this, HomeActivity::class.java)
                        intent.putExtra("type", "MainFragment")
                        intent.putExtra("Is_From", "FirstFg")
                        startActivity(intent)
                        finish()
                    }

                    R.id.tvLoginActFirstAct -> {
                        // Login and sign-up open the same MainActivity and differ only in the
                        // "type" extra.
                        intent = (Intent(this, MainActivity::class.java))
                        intent.putExtra("type", "SIGN IN")
                        intent.putExtra("Is_From", "FirstAct")
                        startActivity(intent)
                        finish()
                    }

                    R.id.tvSignUpActFirstAct -> {
                        intent = Intent(this, MainActivity::class.java)
                        intent.putExtra("type", "SIGN UP")
                        intent.putExtra("Is_From", "FirstAct")
                        startActivity(intent)
                        finish()
                    }
                }
            } else {
                startActivity(Intent(this, NoInternetActivity::class.java))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
