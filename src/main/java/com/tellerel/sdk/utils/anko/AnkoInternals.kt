/*
 * Starts the activity with each pair added as an extra. A value that is not Serializable throws
 * ClassCastException before anything starts.
 */
package com.tellerel.sdk.utils.anko

import android.app.Activity
import android.content.Context
import android.content.Intent
import java.io.Serializable

object AnkoInternals {
    fun internalStartActivity(context: Context, activity: Class<out Activity>, params: Array<out Pair<String, Any>>) {
        val intent = Intent(context, activity)
        params.forEach { (key, value) -> intent.putExtra(key, value as Serializable) }
        context.startActivity(intent)
    }
}
