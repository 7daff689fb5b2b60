/*
 * Immutable value for one payment option, compared by value: icon, numeric payType, name and
 * title.
 */
package com.tellerel.sdk.beans

data class PayTypeBeanItem(
    val icon: String,
    val payType: Int,
    val typeName: String,
    val typeTitle: String
)
