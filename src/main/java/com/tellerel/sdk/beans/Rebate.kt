/*
 * Immutable value for one rebate, compared by value, with Int grantType, id and rebateType codes.
 */
package com.tellerel.sdk.beans

data class Rebate(
    val awardContent: String,
    val grantType: Int,
    val id: Int,
    val rebateName: String,
    val rebateType: Int
)
