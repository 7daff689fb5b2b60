/*
 * Holds one voucher record as an immutable data class, so instances compare, hash and copy by all
 * twenty-six property values.
 */
package com.tellerel.sdk.beans

/**
 * Every property is non-null, so each must be supplied; times and some amounts stay String, while
 * voucherDeduction is Double.
 */
data class VoucherBeanItem(
    val buyIntegral: String,
    val createTime: String,
    val drawStatus: Int,
    val endTime: String,
    val gameId: String,
    val gameName: String,
    val id: String,
    val percentage: String,
    val shopping: Int,
    val startTime: String,
    val updateTime: String,
    val validDays: Int,
    val voucherCount: Int,
    val voucherDeduction: Double,
    val voucherLevel: Int,
    val voucherName: String,
    val voucherStatus: Int,
    val voucherTitle: String,
    val voucherTotalCount: Int,
    val voucherType: Int,
    val voucherUseAmount: String,
    val voucherUseContent: String,
    val voucherUserId: String,
    val voucherUserName: String,
    val useStatus: Int,
    val recordId: Int
)
