/*
 * Immutable user record compared by value; every field, uid and token included, is a non-null
 * String.
 */
package com.tellerel.sdk.beans

data class UserBean(
        val key: String,
        val nikeName: String,
        val phone: String,
        val token: String,
        val type: String,
        val uid: String
)
