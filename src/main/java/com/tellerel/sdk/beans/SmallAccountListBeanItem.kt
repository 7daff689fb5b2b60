/*
 * Immutable list row for one small account; ids are strings, while totalRechargeAmount is an Int.
 */
package com.tellerel.sdk.beans

data class SmallAccountListBeanItem(
    val account: String,
    val id: String,
    val roleCapacity: String,
    val roleId: String,
    val totalRechargeAmount: Int
)
