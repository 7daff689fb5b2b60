/*
 * Pairs a payment option's drawable icon with its name, title and integer type.
 */
package com.tellerel.sdk.beans

import android.graphics.drawable.Drawable

data class PayTypeBean11(
    val icon: Drawable,
    val typaName: String,
    val typeTitle: String,
    val payType:Int
)
