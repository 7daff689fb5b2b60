/*
 * Holds one gift bag record as immutable values: its code, name, content, conditions, thumbnail
 * and type, plus ids and start and end times kept as strings.
 */
package com.tellerel.sdk.beans

/**
 * Equality and hashing use all sixteen constructor values, so two entries are equal only when
 * every field matches.
 */
data class GiftList (val drawStatus:Int,
                val endTime:String,
                val gameId:Int,
                val giftbagCode:String,
                val giftbagCondition:Int,
                val giftbagContent:String,
                val giftbagName:String,
                val giftbagNumber:Int,
                val giftbagPrivilege:Int,
                val giftbagThumbnail:String,
                val giftbagType:String,
                val id:Int,
                val startTime:String,
                val status:Int,
                val useMethod:String,
                val percentage:String
)
