/*
 * Holds a payment order's number, payable amount, balance and voucher deductions, and payment
 * address.
 */
package com.tellerel.sdk.beans

data class PayOrderBean(
    val banlanceDeduction: Double,
    val banlancePay: Boolean,
    val orderNumber: String,
    val realityAmount: Double,
    val userBanlace: Double,
    val voucherDeduction: Double,
    val paymentAddr: String
)
