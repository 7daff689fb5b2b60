/*
 * Holds one user's profile as an immutable value, with equals, hashCode, copy and toString
 * generated from all twenty constructor properties.
 */
package com.tellerel.sdk.beans

/**
 * Every property is a non-null val, so an update needs copy(), and two instances are equal only
 * when every field matches.
 */
data class UserInfo(
        val account: String,
        val avatar: String,
        val buyAccount: Int,
        val idCard: String,
        val identityVerify: Int,
        val lastLoginTime: String,
        val userBanlance: Double,
        val realName: String,
        val registerMode: String,
        val registerip: String,
        val userTotalBanlance: Double,
        val userBirthday: String,
        val userIntegral: Int,
        val userMobile: String,
        val userStatus: Int,
        val voucherNumber: Int,
        val nickName: String,
        val superMember:Boolean,
        val expireTime:String,
    val drawAmount:Double
)
