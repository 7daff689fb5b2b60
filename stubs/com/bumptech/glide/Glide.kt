/*
 * Stand-in for Glide (the served 3.7.0 jar needs support-v4 classes at run time): shows a drawable
 * resource at once, and fetches an image URL with OkHttp off the main thread, then shows it.
 */
package com.bumptech.glide

import android.content.Context
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import android.widget.ImageView
import okhttp3.OkHttpClient
import okhttp3.Request
import kotlin.concurrent.thread

class Glide private constructor() {

    class RequestManager {
        fun load(resourceId: Int) = Request { it.setImageResource(resourceId) }

        /**
         * Only http URLs load here, with no caching; Glide also loads files and content URIs.
         */
        fun load(url: String?) = Request { view ->
            if (url.isNullOrEmpty() || !url.startsWith("http")) return@Request
            thread {
                try {
                    val bitmap = client.newCall(okhttp3.Request.Builder().url(url).build()).execute()
                        .use { BitmapFactory.decodeStream(it.body?.byteStream()) }
                    if (bitmap != null) mainHandler.post { view.setImageBitmap(bitmap) }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    class Request internal constructor(private val show: (ImageView) -> Unit) {
        fun into(view: ImageView) = show(view)
    }

    companion object {
        private val client = OkHttpClient()
        private val mainHandler = Handler(Looper.getMainLooper())

        @JvmStatic
        fun with(context: Context?) = RequestManager()
    }
}
