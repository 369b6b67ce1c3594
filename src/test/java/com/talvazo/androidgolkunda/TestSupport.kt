package com.talvazo.androidgolkunda

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.sun.net.httpserver.HttpServer
import com.talvazo.androidgolkunda.activity.HomeActivity
import com.talvazo.androidgolkunda.activity.SplashScreen
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.BufferedReader
import java.io.File
import java.io.InputStreamReader
import java.net.InetSocketAddress
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration

/** Starts stubs/server.py once per JVM on the port of res/values/strings.xml api_base_url and stops it at exit. */
object ApiServer {
    val base: String by lazy {
        Regex("name=\"api_base_url\">([^<]+)<").find(File("src/main/res/values/strings.xml").readText())!!.groupValues[1]
    }

    fun start() {
        if (System.getProperty("golkunda.server.started") != null) return
        val port = URL(base).port.toString()
        val process = ProcessBuilder("python3", "stubs/server.py", "--port", port).redirectErrorStream(true).start()
        val out = BufferedReader(InputStreamReader(process.inputStream))
        val first = out.readLine() ?: error("server did not start")
        check(first.startsWith("listening")) { first }
        Thread {
            while (true) out.readLine()?.split(" ")?.let { if (it.size == 3 && it[0] == "OTP") otps[it[1]] = it[2] } ?: break
        }.apply { isDaemon = true }.start()
        Runtime.getRuntime().addShutdownHook(Thread { process.destroy() })
        System.setProperty("golkunda.server.started", port)
    }

    private val otps = java.util.concurrent.ConcurrentHashMap<String, String>()

    /** Takes the one-time code that the server last sent to [to] (it prints them in place of sending them). */
    fun otp(to: String): String {
        waitUntil { otps.containsKey(to) }
        return otps.remove(to)!!
    }

    /** Calls the server directly (JSON in the "data" header), to set up or check its state. */
    fun call(path: String, json: JSONObject): JSONObject {
        start()
        val conn = URL(base + "api/" + path).openConnection() as HttpURLConnection
        conn.requestMethod = "POST"
        conn.setRequestProperty("data", json.toString())
        return JSONObject(conn.inputStream.bufferedReader().readText())
    }
}

/** Runs the main looper, its clock following real time, until [done] holds (Volley answers arrive on it). */
fun waitUntil(timeoutMs: Long = 15000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (!done()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        Thread.sleep(20)
    }
}

/** Lets the main looper run for [ms] of its clock, delivering what arrives meanwhile. */
fun settle(ms: Long = 500) {
    val end = System.currentTimeMillis() + ms
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        Thread.sleep(20)
    }
}

/** The texts of the shown TextViews under [view], in layout order. */
fun shownTexts(view: View): List<String> = when {
    !view.isShown -> emptyList()
    view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
    view is ViewGroup -> (0 until view.childCount).flatMap { shownTexts(view.getChildAt(it)) }
    else -> emptyList()
}

fun Activity.texts(): List<String> = shownTexts(window.decorView)

fun Activity.nextStarted(): Intent? = shadowOf(this).nextStartedActivity

/** Starts the app from its launcher activity as a user does (permissions granted) and returns the activity it opens. */
fun startFromSplash(): Activity {
    ApiServer.start()
    val splash = Robolectric.buildActivity(SplashScreen::class.java).setup().get()
    val permissions = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*permissions)
    splash.onRequestPermissionsResult(1, permissions, intArrayOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED))
    var next: Intent? = null
    waitUntil { next = splash.nextStarted(); next?.component != null }
    return launch(next!!)
}

/** Runs [block] with a local server that gives every request the text of [answer]; [block] gets its address. */
fun <T> answering(answer: () -> String, block: (String) -> T): T {
    val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    server.createContext("/") { ex ->
        val body = answer().toByteArray()
        ex.sendResponseHeaders(200, body.size.toLong()); ex.responseBody.use { it.write(body) }
    }
    server.start()
    try {
        return block("http://127.0.0.1:${server.address.port}/")
    } finally {
        server.stop(0)
    }
}

/** Turns the device to landscape as the activity sees it and lets its fragments rebuild. */
fun HomeActivity.turn() {
    onConfigurationChanged(Configuration(resources.configuration).apply { orientation = Configuration.ORIENTATION_LANDSCAPE })
    supportFragmentManager.executePendingTransactions()
}

/** HomeActivity as SplashScreen starts it for the stored user (or guest), with the server running. */
fun home(): HomeActivity {
    ApiServer.start()
    return Robolectric.buildActivity(HomeActivity::class.java).setup().get()
}

/** The screen shown in HomeActivity's container. */
fun HomeActivity.shown(): Fragment? = supportFragmentManager.findFragmentById(R.id.flContainerActHome)

/** Builds, shows and returns the activity that [intent] names. */
fun launch(intent: Intent): Activity {
    @Suppress("UNCHECKED_CAST")
    val cls = Class.forName(intent.component!!.className) as Class<Activity>
    return Robolectric.buildActivity(cls, intent).setup().get()
}

/** Registers and verifies a new USER on the server; returns its e-mail (the password is "pass123"). */
fun newUser(name: String = "Test User"): String {
    val n = System.nanoTime().toString().takeLast(9)
    val email = "u$n@example.com"
    ApiServer.call("App_Register", JSONObject().put("UniqueAppKey", "YOUR_UNIQUE_APP_KEY").put("Name", name)
        .put("ContactNo", "7$n").put("City", "Pune").put("EmailId", email).put("Password", "pass123")
        .put("GCMID", "").put("DeviceType", "A"))
    ApiServer.call("App_VerifyAccount", JSONObject().put("UniqueAppKey", "YOUR_UNIQUE_APP_KEY").put("EmailORContact", "7$n")
        .put("OTP", ApiServer.otp("7$n")))
    return email
}

/** Stores a signed-in user in the preferences as the login screen does. */
fun signIn(email: String, password: String = "pass123") {
    val answer = ApiServer.call("App_Login", JSONObject().put("UniqueAppKey", "YOUR_UNIQUE_APP_KEY")
        .put("Username", email).put("Password", password))
    val user = answer.getJSONArray("ResponseData").getJSONObject(0)
    androidx.preference.PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
        .putInt("UserId", user.getInt("User_Id")).putString("UserName", user.getString("User_FirstName"))
        .putString("LastName", user.getString("User_LastName")).putString("ContactNo", user.getString("User_ContactNo"))
        .putString("EmailId", user.getString("User_Email")).putString("City", user.getString("User_City"))
        .putString("UserType", user.getString("User_Type")).putString("GUID", user.getString("User_GUID"))
        .putString("IsShowPrice", user.getString("IsShowPrice")).apply()
}
