/*
 * Login callback contract that adds a success notification to what BaseListener already declares.
 */
package com.tellerel.sdk.listener

interface LoginListener:BaseListener{
    fun success()

}
