/*
 * Carries one notification record with its title, content, type, read and delete status and owning
 * user id.
 */
package com.tellerel.sdk.beans

import java.io.Serializable

/**
 * Serializable lets instances go through Java object serialization.
 */
data class NotifyBeanItem(
    val createTime: String,
    val delStatus: Int,
    val id: Int,
    val notifyContent: String,
    val notifyTitle: String,
    val notifyType: Int,
    val readStatus: Int,
    val updateTime: String,
    val userId: Int
) : Serializable
