package com.talvazo.androidgolkunda

import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.preference.PreferenceManager
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.sun.net.httpserver.HttpServer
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
import java.net.InetSocketAddress

/** The start (splash) and the entry screens. */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    private val pref get() = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())

    @Test
    fun newUserReachesFirstActivityWithItsChoices() {
        val first = startFromSplash()
        assertTrue(first is FirstActivity)
        assertTrue(first.texts().containsAll(listOf("Skip", "Login", "Sign up")))
    }

    @Test
    fun storedUserReachesHome() {
        pref.edit().putInt("UserId", 1).putString("UserName", "Asha").apply()
        assertTrue(startFromSplash() is HomeActivity)
    }

    @Test
    fun anotherVersionOnTheServerShowsTheUpdateDialog() {
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { ex ->
            val body = """{"ResponseCode":"111","ResponseData":[{"PackageVersion":"9.9"}]}""".toByteArray()
            ex.sendResponseHeaders(200, body.size.toLong()); ex.responseBody.use { it.write(body) }
        }
        server.start()
        try {
            CommonUtilities.urlCheckAppVersion = "http://127.0.0.1:${server.address.port}/"
            ApiServer.start()
            val splash = Robolectric.buildActivity(com.talvazo.androidgolkunda.activity.SplashScreen::class.java).setup().get()
            splash.onRequestPermissionsResult(1, arrayOf("a", "b"), intArrayOf(0, 0))
            waitUntil { ShadowDialog.getLatestDialog() is AlertDialog }
            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            assertTrue(dialog.isShowing)
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
            waitUntil { splash.isFinishing }
        } finally {
            server.stop(0)
        }
    }

    @Test
    fun anyOtherVersionAnswerGoesOnIntoTheApp() {
        var answer = ""
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { ex ->
            val body = answer.toByteArray()
            ex.sendResponseHeaders(200, body.size.toLong()); ex.responseBody.use { it.write(body) }
        }
        server.start()
        try {
            CommonUtilities.urlCheckAppVersion = "http://127.0.0.1:${server.address.port}/"
            for (body in listOf("""{"ResponseCode":"222","ResponseData":"Error"}""", "<html>Server error</html>")) {
                answer = body
                assertTrue(startFromSplash() is FirstActivity)
            }
        } finally {
            server.stop(0)
        }
    }

    @Test
    fun loginAndSignUpOpenTheirTabs() {
        for ((button, tab) in listOf(R.id.tvLoginActFirstAct to "SIGN IN", R.id.tvSignUpActFirstAct to "SIGN UP")) {
            val first = Robolectric.buildActivity(FirstActivity::class.java).setup().get()
            first.findViewById<View>(button).performClick()
            val main = launch(first.nextStarted()!!) as MainActivity
            val tabs = main.findViewById<TabLayout>(R.id.tabLayoutActMain)
            assertEquals(tab, tabs.getTabAt(main.findViewById<ViewPager>(R.id.viewPagerActMain).currentItem)!!.text)
            assertEquals(tab, tabs.getTabAt(tabs.selectedTabPosition)!!.text)
        }
    }

    @Test
    fun skipStoresAGuestAndOpensHome() {
        val first = Robolectric.buildActivity(FirstActivity::class.java).setup().get()
        first.findViewById<View>(R.id.tvSkipActFirstAct).performClick()
        assertEquals(0, pref.getInt("UserId", -1))
        assertTrue(launch(first.nextStarted()!!) is HomeActivity)
    }
}
