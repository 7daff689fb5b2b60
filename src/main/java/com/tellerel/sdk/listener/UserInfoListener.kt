/*
 * Success receives a string; the tests show it gets the current token.
 */
package com.tellerel.sdk.listener

interface UserInfoListener {
    fun success(uid: String)
    fun error(err: String)
}
