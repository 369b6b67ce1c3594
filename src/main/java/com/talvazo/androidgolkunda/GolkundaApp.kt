/*
 * Sets up multidex and the shared utilities before any activity runs, then registers a lifecycle
 * listener. That listener gives every activity created afterwards FLAG_SECURE on its window, which
 * blocks screenshots and hides the content in the recent-apps preview.
 */
package com.talvazo.androidgolkunda

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.view.WindowManager
import androidx.multidex.MultiDex
import com.talvazo.androidgolkunda.common.CommonUtilities

class GolkundaApp : Application() {

    override fun onCreate() {
        super.onCreate()
        MultiDex.install(this)
        CommonUtilities.init(this)
        setupActivityListener();
    }

    private fun setupActivityListener() {
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            // The flag is set inside the activity's own creation, before its window is first
            // shown. The other callbacks are left empty because only creation matters here.
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                // screen shot will disable here
                activity.window.setFlags(
                    WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE
                )
            }

            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(
                activity: Activity,
                outState: Bundle
            ) {
            }

            override fun onActivityDestroyed(activity: Activity) {}
        })
    }
}
