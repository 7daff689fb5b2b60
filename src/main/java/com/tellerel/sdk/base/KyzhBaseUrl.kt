package com.tellerel.sdk.base

import com.tellerel.sdk.data.KyzhSpDatas

object KyzhBaseUrl {
    /**
     * Read once when the object initializes, so a later getUrl call leaves this value unchanged.
     */
    val httpUrl =KyzhSpDatas.BASEURL

    // Stores the fixed base URL and reports success right away
    fun getUrl(listener: (Boolean) -> Unit){
        KyzhSpDatas.BASEURL="https://www.api-host.example"
        listener(true)
    }
}
