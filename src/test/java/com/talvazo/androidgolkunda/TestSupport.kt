package com.talvazo.androidgolkunda

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.talvazo.androidgolkunda.activity.SplashScreen
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.BufferedReader
import java.io.File
import java.io.InputStreamReader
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
        Thread { while (out.readLine() != null) Unit }.apply { isDaemon = true }.start()
        Runtime.getRuntime().addShutdownHook(Thread { process.destroy() })
        System.setProperty("golkunda.server.started", port)
    }

    /** Calls the server directly (JSON in the "data" header), to set up or check its state. */
    fun call(path: String, json: JSONObject): JSONObject {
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

/** Builds, shows and returns the activity that [intent] names. */
fun launch(intent: Intent): Activity {
    @Suppress("UNCHECKED_CAST")
    val cls = Class.forName(intent.component!!.className) as Class<Activity>
    return Robolectric.buildActivity(cls, intent).setup().get()
}
