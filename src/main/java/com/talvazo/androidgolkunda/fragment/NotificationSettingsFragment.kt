/*
 * Presents notification settings as four switches and a tone picker, backed by the default
 * SharedPreferences under the keys NotificationEnable, DisplayOnLock, SoundEnable, VibrateEnable,
 * NotificationTone and SoundUri. onCreateView inflates the layout, and initviews loads the stored
 * values into the widgets, treating every switch as on when its key is absent. Each switch change
 * goes through onCheckedChanged, which updates the switch label and writes the matching key at
 * once. Tapping the tone text launches the system ringtone picker with request code 1, and
 * onActivityResult stores the picked tone's title and URI.
 */
package com.talvazo.androidgolkunda.fragment

import android.app.Activity
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.Configuration
import android.media.RingtoneManager
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.Fragment
import androidx.preference.PreferenceManager

import com.talvazo.androidgolkunda.R
import com.talvazo.androidgolkunda.activity.NoInternetActivity
import com.talvazo.androidgolkunda.common.NetworkUtil

class NotificationSettingsFragment : Fragment(), View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Widget and preference references are assigned in initviews; touching them before
     * onCreateView has run throws, because they are lateinit.
     */
    lateinit var switchNotification: SwitchCompat
    lateinit var switchLockScreen: SwitchCompat
    lateinit var switchSound: SwitchCompat
    lateinit var switchVibrate: SwitchCompat
    lateinit var txtNotificationTone: AppCompatTextView
    lateinit var llNotificationSound: LinearLayout
    /**
     * pref and editor are shared by the switch and click handlers, and each handler finishes by
     * calling apply on this same editor.
     */
    lateinit var pref: SharedPreferences
    lateinit var editor: SharedPreferences.Editor

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_notification_settings, container, false)

        initviews(view)

        return view
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // Rebuild the fragment's view for the new orientation
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE || newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            try{
                // Detaching and reattaching destroys and rebuilds the view, so onCreateView and
                // initviews run again and reload widget state from preferences; any failure here
                // is only logged.
                requireActivity().supportFragmentManager.beginTransaction().detach(this).attach(this).commit()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Preferences are read first so the switch states below can come from them. Listeners are
     * attached before the states are applied, so each switch that changes from its layout default
     * here runs onCheckedChanged, which sets its label and writes the same value back.
     */
    private fun initviews(view: View) {
        pref = PreferenceManager.getDefaultSharedPreferences(requireContext())
        editor = pref.edit()

        switchNotification = view.findViewById(R.id.switchNotificationFgNotificationSettings)
        switchLockScreen = view.findViewById(R.id.switchLockScreenFgNotificationSettings)
        switchSound = view.findViewById(R.id.switchSoundFgNotificationSettings)
        switchVibrate = view.findViewById(R.id.switchVibrateFgNotificationSettings)
        txtNotificationTone = view.findViewById(R.id.txtNotificationToneFgNotificationSettings)
        llNotificationSound = view.findViewById(R.id.llNotificationSoundFgNotificationSettings)

        switchNotification.setOnCheckedChangeListener(this)
        switchLockScreen.setOnCheckedChangeListener(this)
        switchSound.setOnCheckedChangeListener(this)
        switchVibrate.setOnCheckedChangeListener(this)
        txtNotificationTone.setOnClickListener(this)

        // Before any tone has been picked the key is absent, so the label shows "Default".
        val toneName = pref.getString("NotificationTone", "Default")
        txtNotificationTone.text = toneName

        if (pref.getBoolean("NotificationEnable", true)) {
            switchNotification.isChecked = true
        }
        if (pref.getBoolean("VibrateEnable", true)) {
            switchVibrate.isChecked = true
        }
        if (pref.getBoolean("DisplayOnLock", true)) {
            switchLockScreen.isChecked = true
        }
        // Sound is the only switch set in both branches, because it also decides whether the tone
        // row is shown.
        if (pref.getBoolean("SoundEnable", true)) {
            switchSound.isChecked = true
            llNotificationSound.visibility = View.VISIBLE
        } else {
            switchSound.isChecked = false
            llNotificationSound.visibility = View.GONE
        }
    }

    /**
     * The tone picker opens only when NetworkUtil reports a status other than 0; otherwise
     * NoInternetActivity is started instead. Clicks on other views do nothing.
     */
    override fun onClick(v: View) {
        try{
            val id = v.id

            val status = NetworkUtil.getConnectivityStatus(requireContext())
            if (status != 0) {

                when(id){
                    R.id.txtNotificationToneFgNotificationSettings -> {
                        // The saved URI is passed to the picker as the existing selection.
                        val uri = Uri.parse(pref.getString("SoundUri", ""))
                        val intent = Intent(RingtoneManager.ACTION_RINGTONE_PICKER)
                        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION)
                        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, "Select Tone")
                        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, uri)
                        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false)
                        // Request code 1 is the value onActivityResult matches to handle the
                        // chosen tone.
                        startActivityForResult(intent, 1)

                    }

                }

            } else {
                startActivity(Intent(context, NoInternetActivity::class.java))
            }

        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    /**
     * Every branch writes one or more keys and commits them with apply, so each toggle is saved
     * immediately.
     */
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        try {
            when(buttonView.id){
                R.id.switchNotificationFgNotificationSettings -> {
                    if(isChecked) {
                        switchNotification.text = "Turn off Notification"

                        editor.putBoolean("NotificationEnable", true)
                    } else {
                        switchNotification.text = "Turn on Notification"

                        // Turning notifications off also clears the three dependent keys and
                        // unchecks their switches. Each uncheck fires this method again for that
                        // switch, which resets its label and writes false once more. Turning
                        // notifications back on does not re-enable the other three.
                        editor.putBoolean("NotificationEnable", false)
                        editor.putBoolean("SoundEnable", false)
                        editor.putBoolean("VibrateEnable", false)
                        editor.putBoolean("DisplayOnLock", false)
                        switchSound.isChecked = false
                        switchVibrate.isChecked = false
                        switchLockScreen.isChecked = false
                        llNotificationSound.visibility = View.GONE
                    }
                    editor.apply()
                }

                R.id.switchLockScreenFgNotificationSettings -> {
                    if(isChecked) {
                        switchLockScreen.text = "Turn off Display On LockScreen"

                        editor.putBoolean("DisplayOnLock", true)
                    } else {
                        switchLockScreen.text = "Turn on Display On LockScreen"

                        editor.putBoolean("DisplayOnLock", false)
                    }
                    editor.apply()
                }

                R.id.switchSoundFgNotificationSettings -> {
                    if(isChecked) {
                        switchSound.text = "Turn off Sound"
                        llNotificationSound.visibility = View.VISIBLE

                        editor.putBoolean("SoundEnable", true)
                    } else {
                        switchSound.text = "Turn on Sound"

                        editor.putBoolean("SoundEnable", false)
                        llNotificationSound.visibility = View.GONE
                    }
                    editor.apply()
                }

                R.id.switchVibrateFgNotificationSettings -> {
                    if(isChecked) {
                        switchVibrate.text = "Turn off Vibrate"

                        editor.putBoolean("VibrateEnable", true)
                    } else {
                        switchVibrate.text = "Turn on Vibrate"

                        editor.putBoolean("VibrateEnable", false)
                    }
                    editor.apply()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * This method uses its own preferences editor rather than the fields. Results other than
     * RESULT_OK, and request codes other than 1, leave the settings unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        try {
            val pref = PreferenceManager.getDefaultSharedPreferences(requireContext())
            val editor = pref.edit()

            if (resultCode == Activity.RESULT_OK) {
                when (requestCode) {
                    1 -> {
                        // A null or empty picked URI is ignored, so the previous tone and label
                        // stay as they were.
                        val uri = intent!!.getParcelableExtra<Uri>(RingtoneManager.EXTRA_RINGTONE_PICKED_URI)
                        if (uri != null && uri.toString().isNotEmpty()) {
                            val ringtone = RingtoneManager.getRingtone(context, uri)
                            var title = ringtone.getTitle(context)

                            // Long tone titles are cut to 10 characters
                            if (title.length > 10) {
                                // For example, "Notification Chime" (18 characters) becomes
                                // "Notificati"; the shortened title is also the one stored under
                                // NotificationTone.
                                title = title.substring(0, 10)
                            }
                            txtNotificationTone.text = title

                            editor.putString("NotificationTone", title)
                            // This URI string is what onClick later reads back as the picker's
                            // current selection.
                            editor.putString("SoundUri", uri.toString())
                        }
                    }
                }
            }
            editor.apply()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

}
