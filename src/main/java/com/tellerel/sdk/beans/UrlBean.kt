/*
 * Immutable value compared by value: two strings, landingPage and qqnumber, plus an Int
 * serviceSwitch.
 */
package com.tellerel.sdk.beans

data class UrlBean(
        val landingPage: String,
        val qqnumber: String,
        val serviceSwitch: Int
)
