/*
 * Property delegate over one key of the kyzh_sdk preferences file. It reaches the file through
 * DdxApplication, so it only works once the Application exists. Reads choose the type from the
 * default's runtime class, writes from the value's. String, Boolean and Int are handled; anything
 * else throws.
 */
package com.tellerel.sdk.utils.atools

import android.content.Context
import com.tellerel.sdk.DdxApplication
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * Keeps a property in the SDK's SharedPreferences under the given key.
 */
class APreference<T>(private val key: String, private val default: T) : ReadWriteProperty<Any?, T> {

    /**
     * Looked up on every access, not cached.
     */
    private val preferences
        get() = DdxApplication.instance().getSharedPreferences("kyzh_sdk", Context.MODE_PRIVATE)

    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: Any?, property: KProperty<*>): T = with(preferences) {
        // A null default matches no branch and throws.
        when (default) {
            is String -> getString(key, default)
            is Boolean -> getBoolean(key, default)
            is Int -> getInt(key, default)
            else -> throw IllegalArgumentException("unsupported preference type")
        } as T
    }

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        // apply() updates the in-memory values at once and writes to disk in the background, so
        // later reads in the process see the new value immediately.
        with(preferences.edit()) {
            when (value) {
                is String -> putString(key, value)
                is Boolean -> putBoolean(key, value)
                is Int -> putInt(key, value)
                else -> throw IllegalArgumentException("unsupported preference type")
            }.apply()
        }
    }
}
