/*
 * Payment callback; only failures are reported, with a message.
 */
package com.tellerel.sdk.listener

interface PayListener {
    fun error(error: String)
}
