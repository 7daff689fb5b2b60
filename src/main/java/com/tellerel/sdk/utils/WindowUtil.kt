/*
 * Converts dp to pixels, rounding half up for non-negative values: 10 dp at density 2.75 gives 28.
 */
package com.tellerel.sdk.utils

import android.content.Context

object WindowUtil {
    fun dip2px(context: Context, dpValue: Float): Int {
        return (dpValue * context.resources.displayMetrics.density + 0.5f).toInt()
    }
}
