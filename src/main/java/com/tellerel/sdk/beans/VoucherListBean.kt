/*
 * Wraps one page of VoucherBeanItem entries with their paging counts.
 */
package com.tellerel.sdk.beans

import java.util.ArrayList

data class VoucherListBean(
    val limit: Int,
    val list: ArrayList<VoucherBeanItem>,
    val page: Int,
    val total: Int,
    val totalPage: Int
)
