/*
 * Hosts a two-page pager of sign-in and sign-up fragments with matching tabs, and a skip link that
 * leads to HomeActivity. onCreate calls initViews, which fills the tab titles, then setUpViewPager
 * builds the adapter with LoginFragment and RegistrationFragment. The "type" intent extra picks
 * the opening page. The adapter reads titles from tabNameArray, so that array must be filled
 * before the pager asks for titles. Any exception during setup is caught and printed, and the
 * views after the failing step are left unwired.
 */
package com.talvazo.androidgolkunda.activity

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.preference.PreferenceManager
import androidx.viewpager.widget.ViewPager
import com.talvazo.androidgolkunda.R
import com.talvazo.androidgolkunda.common.CommonUtilities
import com.talvazo.androidgolkunda.custom.DepthPageTransformer
import com.talvazo.androidgolkunda.fragment.LoginFragment
import com.talvazo.androidgolkunda.fragment.RegistrationFragment
import com.google.android.material.tabs.TabLayout

class MainActivity : AppCompatActivity(), TabLayout.OnTabSelectedListener {
    private var tabLayout: TabLayout? = null
    private var viewPager: ViewPager? = null
    private var mSectionsPagerAdapter: SectionsPagerAdapter? = null
    private var tvSkipActFirstAct: AppCompatTextView? = null
    /**
     * Tab titles read by position in getPageTitle, so its size has to match the two fragments
     * added in setUpViewPager.
     */
    private lateinit var tabNameArray: Array<String?>
    private var tabArrayList: ArrayList<String>? = null
    /**
     * Replaced by the "type" extra in initViews: "SIGN IN" opens page 0, and any other value opens
     * page 1.
     */
    var type: String = "SIGN IN"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        CommonUtilities.hideSoftKeyboard(this)
        initViews()
    }

    private fun initViews() {
        try {
            viewPager = findViewById(R.id.viewPagerActMain)
            tabLayout = findViewById(R.id.tabLayoutActMain)
            tvSkipActFirstAct = findViewById(R.id.tvSkipActFirstAct)

            tabArrayList = ArrayList()
            (tabArrayList as ArrayList<String>).add("SIGN IN")
            (tabArrayList as ArrayList<String>).add("SIGN UP")

            // Copies the list into a same-sized array, giving ["SIGN IN", "SIGN UP"] at indices 0
            // and 1.
            tabNameArray = arrayOfNulls((tabArrayList as ArrayList<String>).size)
            for (i in (tabArrayList as ArrayList<String>).indices) {
                tabNameArray[i] = (tabArrayList as ArrayList<String>)[i]
            }

            mSectionsPagerAdapter = SectionsPagerAdapter(this.supportFragmentManager)
            viewPager!!.adapter = mSectionsPagerAdapter
            // Creates a second adapter that holds the two fragments and sets it on the pager,
            // replacing the empty adapter assigned just above.
            setUpViewPager(viewPager!!)

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                viewPager!!.setPageTransformer(true, DepthPageTransformer())
            }

            // If the extra is absent, the !! throws and control jumps to the catch, so the page
            // selection, tab wiring and skip listener below are never set.
            type = intent.getStringExtra("type")!!

            if (type == "SIGN IN") {
                viewPager!!.currentItem = 0
            } else {
                viewPager!!.currentItem = 1
            }
            // Runs after currentItem is chosen; the tabs take their labels from the adapter's
            // getPageTitle.
            tabLayout!!.setupWithViewPager(viewPager)
            tabLayout!!.addOnTabSelectedListener(this)

            tvSkipActFirstAct!!.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    // Before opening HomeActivity, stores UserId 0 and isSkip 1 in the default
                    // shared preferences; apply() writes them in the background.
                    val editor = PreferenceManager.getDefaultSharedPreferences(this@MainActivity).edit()
                    editor.putInt("UserId", 0)
                    editor.putInt("isSkip", 1)
                    editor.apply()

                    val newIntent = Intent(this@MainActivity, HomeActivity::class.java)
                    newIntent.putExtra("type", "MainFragment")
                    newIntent.putExtra("Is_From", "MainFg")
                    startActivity(newIntent)
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun setUpViewPager(viewPager: ViewPager) {
        mSectionsPagerAdapter = SectionsPagerAdapter(supportFragmentManager)
        // Fragments are added in tab order, login at 0 and registration at 1, matching the
        // currentItem choice made from "type".
        mSectionsPagerAdapter!!.addFrag(LoginFragment().newInstance(), tabNameArray[0]!!)
        mSectionsPagerAdapter!!.addFrag(RegistrationFragment().newInstance() as Fragment, tabNameArray[1]!!)
        viewPager.adapter = mSectionsPagerAdapter
    }


    override fun onTabReselected(tab: TabLayout.Tab?) {

    }

    override fun onTabSelected(tab: TabLayout.Tab) {

    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {

    }

    /**
     * Keeps fragment instances in a list and returns them by position; titles come from the outer
     * activity's tabNameArray.
     */
    private inner class SectionsPagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
        internal var mFragmentList: MutableList<Fragment> = ArrayList()
        internal var mFragmentTitleList: MutableList<String> = ArrayList()

        override fun getItem(position: Int): Fragment {
            return mFragmentList[position]
        }

        override fun getCount(): Int {
            return mFragmentList.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return tabNameArray[position]
        }

        /**
         * POSITION_NONE tells the pager that every page has changed whenever the data set changes,
         * so its pages are recreated.
         */
        override fun getItemPosition(`object`: Any): Int {
            return POSITION_NONE
        }

        /**
         * Appends the fragment and its title at the same index in the two parallel lists.
         */
        internal fun addFrag(fragment: Fragment, title: String) {
            mFragmentList.add(fragment)
            mFragmentTitleList.add(title)
        }

    }

}
