package com.talvazo.androidgolkunda

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.preference.PreferenceManager
import com.talvazo.androidgolkunda.activity.FirstActivity
import com.talvazo.androidgolkunda.activity.HomeActivity
import com.talvazo.androidgolkunda.activity.MainActivity
import com.talvazo.androidgolkunda.activity.NoInternetActivity
import com.talvazo.androidgolkunda.activity.OtpVerificationActivity
import com.talvazo.androidgolkunda.activity.ResetPasswordActivity
import com.talvazo.androidgolkunda.activity.SplashScreen
import com.talvazo.androidgolkunda.common.CommonUtilities
import com.talvazo.androidgolkunda.fragment.ChangePasswordFragment
import com.talvazo.androidgolkunda.fragment.MyOrderFragment
import com.talvazo.androidgolkunda.fragment.MyProfileFragment
import com.talvazo.androidgolkunda.fragment.NotificationSettingsFragment
import com.talvazo.androidgolkunda.fragment.UserProfileFragment
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Sign up with OTP, log in, forgot password, no internet, and the profile screens. */
@RunWith(RobolectricTestRunner::class)
class AccountTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val pref get() = PreferenceManager.getDefaultSharedPreferences(app)

    private fun main(type: String): Activity {
        ApiServer.start()
        return launch(Intent(app, MainActivity::class.java).putExtra("type", type))
    }

    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)
    private fun Activity.tap(id: Int) = findViewById<View>(id).performClick()
    private fun popup() = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.messageTv).text.toString()

    /** Runs [action] and returns the text of the toast it leads to. */
    private fun toastOf(action: () -> Unit): String {
        val shown = ShadowToast.shownToastCount()
        action()
        waitUntil { ShadowToast.shownToastCount() > shown }
        return ShadowToast.getTextOfLatestToast()
    }

    private fun Activity.awaitNext(): Intent {
        var next: Intent? = null
        waitUntil { next = nextStarted(); next != null }
        return next!!
    }

    private fun login(email: String, password: String) = ApiServer.call("App_Login", JSONObject()
        .put("UniqueAppKey", "YOUR_UNIQUE_APP_KEY").put("Username", email).put("Password", password))

    /** The welcome in the (closed) drawer, when it is made visible. */
    private fun HomeActivity.welcome() = findViewById<TextView>(R.id.tvWelcomeActHome).takeIf { it.visibility == View.VISIBLE }?.text?.toString()

    /** Signs [email] in, opens home and, from its welcome, the profile menu's [row]. */
    private fun profileRow(email: String, row: Int): HomeActivity {
        signIn(email)
        return home().also { it.openRow(row) }
    }

    private fun HomeActivity.openRow(row: Int) {
        for (id in intArrayOf(R.id.tvWelcomeActHome, row)) {
            val before = shown()
            tap(id)
            waitUntil { shown() !== before }
        }
    }

    @Test
    fun signUpThenTheOtpFromTheServerVerifiesTheAccountAndOpensHome() {
        val main = main("SIGN UP")
        val n = System.nanoTime().toString().takeLast(9)
        main.type(R.id.edtNameFgregister, "Asha Rao")
        main.type(R.id.edtMobileNoFgregister, "8$n")
        main.type(R.id.edtEmailFgregister, "s$n@example.com")
        main.type(R.id.edtCityFgregister, "Pune")
        main.type(R.id.edtPasswordFgregister, "pass123")
        main.type(R.id.edtConfirmPwdFgregister, "pass123")
        main.tap(R.id.tvSignUpFgRegister)
        val toOtp = main.awaitNext()
        assertEquals(OtpVerificationActivity::class.java.name, toOtp.component!!.className)
        val otp = launch(toOtp)
        otp.type(R.id.etOtpView, ApiServer.otp("8$n"))
        assertEquals("Your account is verified. Please log in.", toastOf { otp.tap(R.id.imgNextActOtp) })
        assertTrue(launch(otp.awaitNext()) is HomeActivity)
        assertTrue(login("s$n@example.com", "pass123").getJSONArray("ResponseData").getJSONObject(0).getBoolean("User_IsVerified"))
    }

    @Test
    fun signUpNeedsItsFieldsAndShowsTheServersRefusal() {
        val main = main("SIGN UP")
        main.tap(R.id.tvSignUpFgRegister)
        assertEquals("Please enter your full name.", popup())
        main.type(R.id.edtNameFgregister, "Asha Rao")
        main.type(R.id.edtMobileNoFgregister, "9000000001")
        main.type(R.id.edtEmailFgregister, "asha@")
        main.tap(R.id.tvSignUpFgRegister)
        assertEquals("Please enter your correct email id.", popup())
        main.type(R.id.edtEmailFgregister, "asha@rao-family.example.com")
        main.tap(R.id.tvSignUpFgRegister)
        assertEquals("Please enter your city.", popup())
        main.type(R.id.edtEmailFgregister, "user@example.com")
        main.type(R.id.edtCityFgregister, "Pune")
        main.type(R.id.edtPasswordFgregister, "a1")
        main.type(R.id.edtConfirmPwdFgregister, "b2")
        main.tap(R.id.tvSignUpFgRegister)
        assertEquals("New password and Confirmed password are not same.", popup())
        main.type(R.id.edtConfirmPwdFgregister, "a1")
        assertEquals("This email id is already registered.", toastOf { main.tap(R.id.tvSignUpFgRegister) })
    }

    @Test
    fun otpScreenRefusesAnEmptyOrWrongOtpAndAfterTimeOutResendSendsANewOne() {
        val n = System.nanoTime().toString().takeLast(9)
        val reg = ApiServer.call("App_Register", JSONObject().put("UniqueAppKey", "YOUR_UNIQUE_APP_KEY").put("Name", "Asha Rao")
            .put("ContactNo", "6$n").put("City", "Pune").put("EmailId", "o$n@example.com").put("Password", "pass123")
            .put("GCMID", "").put("DeviceType", "A")).getJSONArray("ResponseData").getJSONObject(0)
        val code = ApiServer.otp("6$n")
        val otp = launch(Intent(app, OtpVerificationActivity::class.java).putExtra("Is_From", "Registration")
            .putExtra("EmailORContact", "6$n"))
        otp.tap(R.id.imgNextActOtp)
        assertEquals("Please enter OTP.", popup())
        otp.type(R.id.etOtpView, if (code == "0000") "1111" else "0000")
        assertEquals("Please enter correct OTP.", toastOf { otp.tap(R.id.imgNextActOtp) })

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5))
        assertEquals("00:00", otp.findViewById<TextView>(R.id.tvTimerActOtp).text.toString())
        assertEquals("Oops, Time is Out. Try to Resend OTP!", toastOf { otp.tap(R.id.imgNextActOtp) })
        val resend = otp.findViewById<View>(R.id.tvResendActOtp)
        assertTrue(resend.isShown)
        resend.performClick()
        waitUntil { !resend.isShown }
        otp.type(R.id.etOtpView, ApiServer.otp("6$n"))
        otp.tap(R.id.imgNextActOtp)
        assertEquals(HomeActivity::class.java.name, otp.awaitNext().component!!.className)
    }

    @Test
    fun registeredUserLogsInAndTheProfileIsStored() {
        val email = newUser("Asha Rao")
        val main = main("SIGN IN")
        main.type(R.id.edtNameFgLogin, email)
        main.type(R.id.edtPwdFgLogin, "pass123")
        main.tap(R.id.tvSignInFgLogin)
        val next = main.awaitNext()
        assertTrue(main.isFinishing)
        assertEquals(listOf("Asha", "Rao", email), listOf("UserName", "LastName", "EmailId").map { pref.getString(it, "") })
        assertEquals("Welcome, Asha", (launch(next) as HomeActivity).welcome())
    }

    @Test
    fun loginNeedsBothFieldsAndShowsTheServersRefusal() {
        val main = main("SIGN IN")
        main.tap(R.id.tvSignInFgLogin)
        assertEquals("Please enter your username.", popup())
        main.type(R.id.edtNameFgLogin, "user@example.com")
        main.tap(R.id.tvSignInFgLogin)
        assertEquals("Please enter your password.", popup())
        main.type(R.id.edtPwdFgLogin, "wrong1")
        assertEquals("Incorrect password. Please try again.", toastOf { main.tap(R.id.tvSignInFgLogin) })
        assertEquals(-1, pref.getInt("UserId", -1))
        // the screen goes away while the login is pending
        val left = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java).putExtra("type", "SIGN IN")).setup()
        left.get().type(R.id.edtNameFgLogin, "user@example.com")
        left.get().type(R.id.edtPwdFgLogin, "wrong1")
        left.get().tap(R.id.tvSignInFgLogin)
        left.pause().stop().destroy()
        settle()
    }

    @Test
    fun forgotPasswordSetsANewPasswordThatLogsIn() {
        val email = newUser()
        val main = main("SIGN IN")
        main.tap(R.id.tvForgotPwdFgLogin)
        val popup = ShadowDialog.getLatestDialog()
        popup.findViewById<EditText>(R.id.edtEmialIdPopupForgotPassword).setText(email)
        popup.findViewById<View>(R.id.tvSubmitPopupForgotPassword).performClick()
        val toOtp = main.awaitNext()
        val otp = launch(toOtp)
        otp.type(R.id.etOtpView, ApiServer.otp(email))
        otp.tap(R.id.imgNextActOtp)
        val reset = launch(otp.awaitNext())
        assertTrue(reset is ResetPasswordActivity)
        reset.type(R.id.etNewPwdFgResetPwd, "fresh456")
        reset.type(R.id.etConfirmPwdFgResetPwd, "fresh456")
        assertEquals("Your Password Changed Successfully.", toastOf { reset.tap(R.id.llChangeFgResetPwd) })
        assertTrue(reset.isFinishing)
        main.type(R.id.edtNameFgLogin, email)
        main.type(R.id.edtPwdFgLogin, "fresh456")
        main.tap(R.id.tvSignInFgLogin)
        assertEquals(HomeActivity::class.java.name, main.awaitNext().component!!.className)
    }

    @Test
    fun forgotPasswordNeedsAKnownUserAndResetNeedsMatchingPasswords() {
        val main = main("SIGN IN")
        main.tap(R.id.tvForgotPwdFgLogin)
        val forgot = ShadowDialog.getLatestDialog()
        forgot.findViewById<View>(R.id.tvSubmitPopupForgotPassword).performClick()
        assertEquals("Please Enter a valid Email Id!", popup())
        forgot.findViewById<EditText>(R.id.edtEmialIdPopupForgotPassword).setText("nobody@example.com")
        assertEquals("This email id or contact no is not registered.",
            toastOf { forgot.findViewById<View>(R.id.tvSubmitPopupForgotPassword).performClick() })
        val reset = launch(Intent(app, ResetPasswordActivity::class.java).putExtra("emailId", "user@example.com"))
        reset.tap(R.id.llChangeFgResetPwd)
        assertEquals("Please enter your new password.", popup())
        reset.type(R.id.etNewPwdFgResetPwd, "a1")
        reset.type(R.id.etConfirmPwdFgResetPwd, "b2")
        reset.tap(R.id.llChangeFgResetPwd)
        assertEquals("New password and Confirmed password are not same.", popup())
        // A reset answer with any other code closes the progress and says so.
        answering({ """{"ResponseCode":"000","ResponseData":""}""" }) { address ->
            CommonUtilities.url = address
            reset.type(R.id.etConfirmPwdFgResetPwd, "a1")
            assertEquals("Error . Please try again.", toastOf { reset.tap(R.id.llChangeFgResetPwd) })
            assertFalse(ShadowDialog.getLatestDialog().isShowing)
        }
    }

    @Test
    fun offlineTapOpensNoInternetAndRetryClosesItOnceTheConnectionIsBack() {
        val cm = app.getSystemService(ConnectivityManager::class.java)
        val online = cm.activeNetworkInfo
        val main = main("SIGN IN")
        shadowOf(cm).setActiveNetworkInfo(null)
        main.tap(R.id.tvSignInFgLogin)
        val offline = launch(main.awaitNext()) as NoInternetActivity
        offline.tap(R.id.tvRetryActNoInt)
        waitUntil { !offline.dialog.isShowing }
        assertFalse(offline.isFinishing)
        shadowOf(cm).setActiveNetworkInfo(online)
        offline.tap(R.id.tvRetryActNoInt)
        waitUntil { offline.isFinishing }
        // offline at start: the splash opens the screen and goes on once Retry finds a connection
        shadowOf(cm).setActiveNetworkInfo(null)
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
        val splash = Robolectric.buildActivity(SplashScreen::class.java).setup()
        val atStart = launch(splash.get().awaitNext()) as NoInternetActivity
        shadowOf(cm).setActiveNetworkInfo(online)
        atStart.tap(R.id.tvRetryActNoInt)
        waitUntil { atStart.isFinishing }
        splash.pause().resume()
        assertEquals(FirstActivity::class.java.name, splash.get().awaitNext().component!!.className)
    }

    @Test
    fun profileMenuRowsOpenTheirScreensAndLogoutSignsOut() {
        val home = profileRow(newUser(), R.id.llProfileFgProfile)
        assertTrue(home.shown() is MyProfileFragment)
        for ((row, screen) in listOf(R.id.llChangePwdFgProfile to ChangePasswordFragment::class.java,
            R.id.llNotificationFgProfile to NotificationSettingsFragment::class.java, R.id.llMyOrderFgProfile to MyOrderFragment::class.java)) {
            home.openRow(row)
            assertTrue(screen.isInstance(home.shown()))
        }
        home.openRow(R.id.llLogoutFgUserProfile)
        val next = home.awaitNext()
        assertEquals(MainActivity::class.java.name to "SIGN IN", next.component!!.className to next.getStringExtra("type"))
        assertTrue(home.isFinishing)
        assertEquals(0 to "", pref.getInt("UserId", -1) to pref.getString("UserName", null))
    }

    @Test
    fun editedProfileIsStoredByTheServerAndShownAgain() {
        val email = newUser("Asha Rao")
        val home = profileRow(email, R.id.llProfileFgProfile)
        home.type(R.id.etname, "Meera")
        home.type(R.id.etcity, "Nashik")
        assertEquals("Your profile is updated.", toastOf { home.tap(R.id.llUpdateProfile) })
        waitUntil { home.shown() is UserProfileFragment }
        assertEquals("Welcome, Meera", home.welcome())
        assertTrue(home.texts().contains("Meera Rao"))
        val row = login(email, "pass123").getJSONArray("ResponseData").getJSONObject(0)
        assertEquals("Meera" to "Nashik", row.getString("User_FirstName") to row.getString("User_City"))
        home.openRow(R.id.llProfileFgProfile)
        assertEquals("Meera" to "Nashik", home.findViewById<EditText>(R.id.etname).text.toString() to
            home.findViewById<EditText>(R.id.etcity).text.toString())
    }

    @Test
    fun profileFormNeedsItsFieldsAndShowsTheServersRefusal() {
        val email = newUser()
        val home = profileRow(email, R.id.llProfileFgProfile)
        home.type(R.id.etname, "")
        home.tap(R.id.llUpdateProfile)
        assertEquals("Please enter your username.", popup())
        home.type(R.id.etname, "Asha")
        home.type(R.id.etEmail, "user@example.com")
        assertEquals("This email id is already registered.", toastOf { home.tap(R.id.llUpdateProfile) })
        assertEquals(email, pref.getString("EmailId", ""))
        // leaving while the update is pending, and within the second before the menu opens again
        home.tap(R.id.llUpdateProfile)
        home.onBackPressed()
        settle()
        home.openRow(R.id.llProfileFgProfile)
        toastOf { home.tap(R.id.llUpdateProfile) }
        home.onBackPressed()
        settle(1500)
        assertTrue(home.shown() is UserProfileFragment)
    }

    @Test
    fun changedPasswordWorksAtTheNextLogin() {
        val email = newUser()
        val home = profileRow(email, R.id.llChangePwdFgProfile)
        home.type(R.id.etOldPwdFgChangePwd, "pass123")
        home.type(R.id.etNewPwdFgChangePwd, "new456")
        home.type(R.id.etConfirmPwdFgChangePwd, "new456")
        assertEquals("Password Changed Successfully.", toastOf { home.tap(R.id.llChangeFgChangePwd) })
        waitUntil { home.shown() is UserProfileFragment }
        assertEquals("111" to "333", login(email, "new456").getString("ResponseCode") to login(email, "pass123").getString("ResponseCode"))
    }

    @Test
    fun changePasswordNeedsItsFieldsAndShowsTheServersRefusal() {
        val home = profileRow(newUser(), R.id.llChangePwdFgProfile)
        home.tap(R.id.llChangeFgChangePwd)
        assertEquals("Please enter your old password.", popup())
        home.type(R.id.etOldPwdFgChangePwd, "wrong1")
        home.type(R.id.etNewPwdFgChangePwd, "new456")
        home.type(R.id.etConfirmPwdFgChangePwd, "new456")
        assertEquals("Old password is incorrect.", toastOf { home.tap(R.id.llChangeFgChangePwd) })
        assertEquals("", home.findViewById<EditText>(R.id.etOldPwdFgChangePwd).text.toString())
        // leaving while the change is pending
        home.type(R.id.etOldPwdFgChangePwd, "wrong1")
        home.type(R.id.etNewPwdFgChangePwd, "new456")
        home.type(R.id.etConfirmPwdFgChangePwd, "new456")
        home.tap(R.id.llChangeFgChangePwd)
        home.onBackPressed()
        settle()
        assertTrue(home.shown() is UserProfileFragment)
    }

    @Test
    fun notificationSwitchesAreStoredAndReadBackWhenTheScreenOpensAgain() {
        val home = profileRow(newUser(), R.id.llNotificationFgProfile)
        home.tap(R.id.switchVibrateFgNotificationSettings)
        home.tap(R.id.switchSoundFgNotificationSettings)
        assertEquals(listOf(true, false, false), listOf("NotificationEnable", "VibrateEnable", "SoundEnable").map { pref.getBoolean(it, true) })
        home.openRow(R.id.llNotificationFgProfile)
        val checked = listOf(R.id.switchNotificationFgNotificationSettings, R.id.switchLockScreenFgNotificationSettings,
            R.id.switchVibrateFgNotificationSettings, R.id.switchSoundFgNotificationSettings).map { home.findViewById<SwitchCompat>(it).isChecked }
        assertEquals(listOf(true, true, false, false), checked)
        assertFalse(home.findViewById<View>(R.id.llNotificationSoundFgNotificationSettings).isShown)
    }

    @Test
    fun turningNotificationsOffTurnsSoundVibrateAndLockScreenOff() {
        val home = profileRow(newUser(), R.id.llNotificationFgProfile)
        home.tap(R.id.switchNotificationFgNotificationSettings)
        assertEquals(listOf(false, false, false, false),
            listOf("NotificationEnable", "SoundEnable", "VibrateEnable", "DisplayOnLock").map { pref.getBoolean(it, true) })
        assertFalse(home.findViewById<SwitchCompat>(R.id.switchSoundFgNotificationSettings).isChecked)
        assertFalse(home.findViewById<SwitchCompat>(R.id.switchVibrateFgNotificationSettings).isChecked)
        assertFalse(home.findViewById<SwitchCompat>(R.id.switchLockScreenFgNotificationSettings).isChecked)
    }
}
