/*
 * Keeps one process-wide holder for a Volley RequestQueue and an ImageLoader. The queue is created
 * lazily on first use, from the application context. The ImageLoader shares that queue and keeps
 * decoded bitmaps in a small in-memory LRU cache. addToRequestQueue sends each request through the
 * shared queue.
 */
package com.talvazo.androidgolkunda.volley

import android.content.Context
import android.graphics.Bitmap
import android.util.LruCache

import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.toolbox.ImageLoader
import com.android.volley.toolbox.Volley

class VolleySingleton  constructor(context: Context) {
    companion object {
        @Volatile
        private var INSTANCE: VolleySingleton? = null
        fun getInstance(context: Context) =
            INSTANCE ?: synchronized(this) {
                INSTANCE
                    ?: VolleySingleton(context).also {
                        INSTANCE = it
                    }
            }
    }

    val requestQueue: RequestQueue by lazy {
        // applicationContext is key, it keeps you from leaking the
        // Activity or BroadcastReceiver if someone passes one in.
        Volley.newRequestQueue(context.applicationContext)
    }

    val imageLoader: ImageLoader by lazy {
        ImageLoader(requestQueue, object : ImageLoader.ImageCache {
            // LruCache counts entries here, so it holds up to 20 bitmaps and evicts the least
            // recently used.
            private val cache = LruCache<String, Bitmap>(20)

            // A cache miss returns null so the loader fetches the image
            override fun getBitmap(url: String): Bitmap? {
                return cache.get(url)
            }

            override fun putBitmap(url: String, bitmap: Bitmap) {
                cache.put(url, bitmap)
            }
        })
    }

    fun <T> addToRequestQueue(req: Request<T>) {
        // Each request has caching turned off before it is enqueued, so responses are not kept in
        // Volley's cache.
        req.setShouldCache(false)
        requestQueue.add(req)
    }
}
