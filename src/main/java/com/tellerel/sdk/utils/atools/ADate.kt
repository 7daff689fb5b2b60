/*
 * Current wall-clock time in milliseconds since the epoch.
 */
package com.tellerel.sdk.utils.atools

object ADate {
    fun getStamp(): Long = System.currentTimeMillis()
}
