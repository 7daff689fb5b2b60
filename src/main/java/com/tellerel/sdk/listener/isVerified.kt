/*
 * Callback pair that reports a verification outcome as either success or error.
 */
package com.tellerel.sdk.listener

interface isVerified{
    fun success()
    fun error()
}
