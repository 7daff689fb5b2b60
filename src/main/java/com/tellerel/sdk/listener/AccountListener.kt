/*
 * Login callback: success receives a token and uid, error a message.
 */
package com.tellerel.sdk.listener

interface AccountListener {
    fun success(token: String, uid: String)
    fun error(error: String)
}
