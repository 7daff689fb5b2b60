/*
 * Stand-in for com.zhy.base.imageloader, which no registry here serves: hands on to the Glide
 * stand-in.
 */
package com.zhy.base.imageloader

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide

class ImageLoader private constructor(private val context: Context) {

    fun load(url: String?, view: ImageView) {
        Glide.with(context).load(url).into(view)
    }

    companion object {
        @JvmStatic
        fun with(context: Context) = ImageLoader(context)
    }
}
