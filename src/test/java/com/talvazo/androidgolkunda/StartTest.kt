/*
 * Robolectric tests for the splash screen and FirstActivity: which screen a new, stored or guest
 * user reaches. They also cover what the version check does with different server answers and
 * which tab the login and sign-up buttons open. Most tests go through startFromSplash, which
 * grants permissions and launches whatever the splash starts. The version tests point
 * CommonUtilities.urlCheckAppVersion at a throwaway answering server before the splash is built.
 */
package com.talvazo.androidgolkunda

import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.preference.PreferenceManager
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.talvazo.androidgolkunda.activity.FirstActivity
import com.talvazo.androidgolkunda.activity.HomeActivity
import com.talvazo.androidgolkunda.activity.MainActivity
import com.talvazo.androidgolkunda.common.CommonUtilities
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

/** The start (splash) and the entry screens. */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    private val pref get() = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())

    @Test
    fun newUserReachesFirstActivityWithItsChoices() {
        // Nothing stored, so the splash leads to the entry choices.
        val first = startFromSplash()
        assertTrue(first is FirstActivity)
        assertTrue(first.texts().containsAll(listOf("Skip", "Login", "Sign up")))
    }

    @Test
    fun storedUserReachesHome() {
        // A stored UserId sends the splash straight to HomeActivity.
        pref.edit().putInt("UserId", 1).putString("UserName", "Asha").apply()
        assertTrue(startFromSplash() is HomeActivity)
    }

    @Test
    fun anotherVersionOnTheServerShowsTheUpdateDialog() {
        answering({ """{"ResponseCode":"111","ResponseData":[{"PackageVersion":"9.9"}]}""" }) { address ->
            CommonUtilities.urlCheckAppVersion = address
            ApiServer.start()
            val splash = Robolectric.buildActivity(com.talvazo.androidgolkunda.activity.SplashScreen::class.java).setup().get()
            // Zeros equal PERMISSION_GRANTED, so the splash goes on to its version check.
            splash.onRequestPermissionsResult(1, arrayOf("a", "b"), intArrayOf(0, 0))
            waitUntil { ShadowDialog.getLatestDialog() is AlertDialog }
            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            assertTrue(dialog.isShowing)
            // The negative button finishes the splash.
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
            waitUntil { splash.isFinishing }
        }
    }

    @Test
    fun anyOtherVersionAnswerGoesOnIntoTheApp() {
        // The answering lambda reads answer per request, so each pass serves a different body.
        var answer = ""
        answering({ answer }) { address ->
            CommonUtilities.urlCheckAppVersion = address
            // An error code and a body that is not JSON.
            for (body in listOf("""{"ResponseCode":"222","ResponseData":"Error"}""", "<html>Server error</html>")) {
                answer = body
                assertTrue(startFromSplash() is FirstActivity)
            }
        }
    }

    @Test
    fun loginAndSignUpOpenTheirTabs() {
        // A fresh FirstActivity each pass, so the first launch leaves nothing behind.
        for ((button, tab) in listOf(R.id.tvLoginActFirstAct to "SIGN IN", R.id.tvSignUpActFirstAct to "SIGN UP")) {
            val first = Robolectric.buildActivity(FirstActivity::class.java).setup().get()
            first.findViewById<View>(button).performClick()
            val main = launch(first.nextStarted()!!) as MainActivity
            val tabs = main.findViewById<TabLayout>(R.id.tabLayoutActMain)
            // The pager's page and the selected tab must both be the expected one.
            assertEquals(tab, tabs.getTabAt(main.findViewById<ViewPager>(R.id.viewPagerActMain).currentItem)!!.text)
            assertEquals(tab, tabs.getTabAt(tabs.selectedTabPosition)!!.text)
        }
    }

    @Test
    fun skipStoresAGuestAndOpensHome() {
        val first = Robolectric.buildActivity(FirstActivity::class.java).setup().get()
        first.findViewById<View>(R.id.tvSkipActFirstAct).performClick()
        // A default of -1 tells a stored guest 0 from no value.
        assertEquals(0, pref.getInt("UserId", -1))
        assertTrue(launch(first.nextStarted()!!) is HomeActivity)
    }
}
