/*
 * Holds an ArrayList of GiftList entries with integer limit, page, total and totalPage values.
 */
package com.tellerel.sdk.beans

import java.util.ArrayList

data class GiftBean(
    val limit: Int,
    val list: ArrayList<GiftList>,
    val page: Int,
    val total: Int,
    val totalPage: Int
)
