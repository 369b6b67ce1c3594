/*
 * Shows the signed-in user's name above a menu of rows that open HomeActivity screens or log the
 * user out. onCreateView inflates the layout, and initviews binds the views, reads the name from
 * the default shared preferences and registers this fragment as the click listener for every row.
 * onClick checks connectivity before acting; when the status is 0 it opens NoInternetActivity
 * instead. Logout overwrites the session keys in that same preferences store, empties the back
 * stack and restarts at MainActivity.
 */
package com.talvazo.androidgolkunda.fragment

import android.content.Intent
import android.content.SharedPreferences
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.preference.PreferenceManager
import com.talvazo.androidgolkunda.R
import com.talvazo.androidgolkunda.activity.HomeActivity
import com.talvazo.androidgolkunda.activity.MainActivity
import com.talvazo.androidgolkunda.activity.NoInternetActivity
import com.talvazo.androidgolkunda.common.NetworkUtil

/**
 * One onClick serves all five rows and picks the action by view id.
 */
class UserProfileFragment : Fragment(),View.OnClickListener {
    /**
     * These views are assigned in initviews, so reading any of them before onCreateView has run
     * throws UninitializedPropertyAccessException.
     */
    lateinit var imgUserFgProfile : AppCompatImageView
    lateinit var tvUserNameFgProfile : AppCompatTextView
    lateinit var llMyOrderFgProfile : LinearLayout
    lateinit var llProfileFgProfile : LinearLayout
    lateinit var llChangePwdFgProfile : LinearLayout
    lateinit var llLogoutFgUserProfile : LinearLayout
    lateinit var llNotificationFgProfile : LinearLayout
    private lateinit var pref: SharedPreferences
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view: View = inflater.inflate(R.layout.fragment_user_profile, container, false)
        initviews(view)
        return view
    }
    // Re-attach the fragment so its layout is rebuilt for the new orientation
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Both orientation branches run the same detach and attach, and any other orientation
        // value does nothing. Recreating the view runs onCreateView and initviews again, so the
        // name is re-read from preferences. An exception here, such as committing after the state
        // is saved, is printed and swallowed.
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
    private fun initviews(view: View) {
        // This is the default preferences store, the same one the logout branch overwrites.
        pref = PreferenceManager.getDefaultSharedPreferences(activity)
        imgUserFgProfile = view.findViewById(R.id.imgUserFgProfile)
        tvUserNameFgProfile = view.findViewById(R.id.tvUserNameFgProfile)
        llMyOrderFgProfile = view.findViewById(R.id.llMyOrderFgProfile)
        llProfileFgProfile = view.findViewById(R.id.llProfileFgProfile)
        llChangePwdFgProfile = view.findViewById(R.id.llChangePwdFgProfile)
        llLogoutFgUserProfile = view.findViewById(R.id.llLogoutFgUserProfile)
        llNotificationFgProfile = view.findViewById(R.id.llNotificationFgProfile)
        // A missing key falls back to "", so with no stored names the text is a single space, and
        // "Ana" with no last name gives "Ana ".
        tvUserNameFgProfile.text = "${pref.getString("UserName", "")} ${pref.getString("LastName", "")}"
        llNotificationFgProfile.setOnClickListener(this)
        llMyOrderFgProfile.setOnClickListener(this)
        llChangePwdFgProfile.setOnClickListener(this)
        llProfileFgProfile.setOnClickListener(this)
        llLogoutFgUserProfile.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        try {
            val id = v.id
            val prefs: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
            val editor = prefs.edit()
            // A status of 0 sends every tap, logout included, only to NoInternetActivity; any
            // other value goes on to the dispatch by id.
            when (NetworkUtil.getConnectivityStatus(requireContext())) {
                0 -> startActivity(Intent(context,NoInternetActivity::class.java))
                else -> when (id) {
                    // The cast assumes the host is HomeActivity; with any other host a
                    // ClassCastException is thrown and caught below.
                    R.id.llProfileFgProfile -> (activity as HomeActivity).openMyProfileFragment()
                    R.id.llMyOrderFgProfile -> (activity as HomeActivity).openMyOrderFragment()
                    R.id.llNotificationFgProfile -> (activity as HomeActivity).openNotificationSettingFragment()
                    R.id.llChangePwdFgProfile -> (activity as HomeActivity).openChangePasswordFragment()
                    R.id.llLogoutFgUserProfile -> {
                        // Clear the stored user session and return to the sign-in screen
                        editor.putInt("UserId", 0)
                        editor.putString("UserName", "")
                        editor.putString("LastName", "")
                        editor.putString("CompanyName", "")
                        editor.putString("ContactNo", "")
                        editor.putString("EmailId", "")
                        editor.putString("Address", "")
                        editor.putString("PinCode", "")
                        editor.putString("City", "")
                        editor.putString("State", "")
                        editor.putString("CustomerCategoryId", "")
                        editor.putString("UserType", "")
                        editor.putBoolean("IsVerified", false)
                        editor.putBoolean("IsActive", false)
                        val set: MutableSet<String> = HashSet()
                        set.clear()
                        // The empty set replaces any stored HistoryArray, so earlier entries no
                        // longer show up.
                        editor.putStringSet("HistoryArray", set)
                        // apply writes to disk in the background, but the in-memory values change
                        // at once, so later reads see the cleared session.
                        editor.apply()
                        // Passing null with INCLUSIVE pops every back-stack entry, so no opened
                        // profile screen stays behind.
                        requireActivity().supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
                        val intent = Intent(context, MainActivity::class.java)
                        intent.putExtra("type", "SIGN IN")
                        intent.putExtra("Is_From", "FirstAct")
                        startActivity(intent)
                        // Finishing the host takes HomeActivity off the task, so pressing back in
                        // MainActivity does not return to the logged-out profile.
                        requireActivity().finish()
                    }
                }
            }
        } catch (e: Exception) {
            // Any failure in the handler, including requireContext or requireActivity on a
            // detached fragment, is printed and the tap is dropped.
            e.printStackTrace()
        }
    }
}
