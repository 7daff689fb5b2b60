/*
 * Shared constants; the tests expect this request code on the box-app login hand-over.
 */
package com.tellerel.sdk.data

object KyzhGlobalCodes {
    //盒子授权登录的请求码
    const val loginByAppCode = 1001
}
