/*
 * Reified extension that starts an Activity of type T from any Context, passing the key-value
 * pairs through AnkoInternals.
 */
package com.tellerel.sdk.utils

import android.app.Activity
import android.content.Context

import com.tellerel.sdk.utils.anko.AnkoInternals

inline fun <reified T : Activity> Context.startActivity(vararg params: Pair<String, Any>) {
    AnkoInternals.internalStartActivity(this, T::class.java, params)
}
