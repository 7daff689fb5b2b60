/*
 * Groups a rebate name and integer rebateType with an ArrayList of Rebate entries.
 */
package com.tellerel.sdk.beans

import java.util.ArrayList

data class GameRebateBeanItem(
    val rebateName: String,
    val rebateType: Int,
    val rebates: ArrayList<Rebate>
)
