/*
 * Looks up the platform status_bar_height dimension by name and returns it in pixels, or 0 when no
 * such resource id exists.
 */
package com.tellerel.sdk.utils.atools

import android.content.Context

object AView {
    fun getStatusBarHeight(context: Context): Int {
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }
}
