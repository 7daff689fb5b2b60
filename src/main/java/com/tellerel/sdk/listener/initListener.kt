/*
 * Init result callback, with no arguments on either path.
 */
package com.tellerel.sdk.listener

interface initListener {
    fun success()
    fun error()
}
