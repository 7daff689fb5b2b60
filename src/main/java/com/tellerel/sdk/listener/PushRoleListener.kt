/*
 * Role push callback; only success is reported.
 */
package com.tellerel.sdk.listener

interface PushRoleListener {
    fun success()
}
