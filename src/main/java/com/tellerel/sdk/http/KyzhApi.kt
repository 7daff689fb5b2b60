/*
 * Declares the Retrofit service for the SDK's backend. Each method maps to one HTTP request and
 * returns a Call that has not been run yet. The caller runs it with execute() or enqueue(), and
 * each Call object can be run only once. Every method takes its target through @Url, such as a
 * path from KyzhHttpUrl, so the endpoint is resolved against the Retrofit base URL when the call
 * is made. Authenticated methods pass the Authorization header value through unchanged, and
 * responses are decoded into Code for a single payload or CodeList for a list.
 */
package com.tellerel.sdk.http

import com.tellerel.sdk.beans.Code
import com.tellerel.sdk.beans.CodeList
import com.tellerel.sdk.beans.GameRebateBeanItem
import com.tellerel.sdk.beans.GiftBean
import com.tellerel.sdk.beans.NotifyBeanItem
import com.tellerel.sdk.beans.PayOrderBean
import com.tellerel.sdk.beans.PayTypeBeanItem
import com.tellerel.sdk.beans.RebateDetailBean
import com.tellerel.sdk.beans.SmallAccountListBeanItem
import com.tellerel.sdk.beans.UrlBean
import com.tellerel.sdk.beans.UserBean
import com.tellerel.sdk.beans.VoucherBeanItem
import com.tellerel.sdk.beans.VoucherListBean
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Url

interface KyzhApi {

    @POST
    fun updateSmallAccountName(
        @Url url: String,
        @Header(value = "Authorization") authorization: String,
        @Body body: RequestBody
    ): Call<Code<String>>

    @POST
    fun updateGameRole(
        @Url url: String,
        @Header(value = "Authorization") authorization: String,
        @Body body: RequestBody
    ): Call<Code<String>>

    /**
     * This is the only call that takes no Authorization header, so it can be made before any
     * login.
     */
    @GET
    fun getPayType(
        @Url url: String): Call<CodeList<PayTypeBeanItem>>

    /**
     * page is sent as a query parameter next to appId, as ?appId=…&page=…, so each further page
     * needs a new call with the next page number.
     */
    @GET
    fun getGiftList(
        @Url url: String,
        @Header(value = "Authorization") authorization: String,
        @Query(value = "appId") appId: String,
        @Query(value = "page") page: Int
    ): Call<Code<GiftBean>>

    @GET
    fun getGiftCode(
        @Url url: String,
        @Header(value = "Authorization") authorization: String,
        @Query(value = "id") codeId: Int
    ): Call<Code<String>>

    @GET
    fun getGameRebate(
        @Url url: String,
        @Header(value = "Authorization") authorization: String,
        @Query(value = "gameAppId") gameAppId: String
    ): Call<CodeList<GameRebateBeanItem>>


    @GET
    fun getGameRebateDetail(
        @Url url: String,
        @Header(value = "Authorization") authorization: String,
        @Query(value = "rebateId") rebateId: Int
    ): Call<Code<RebateDetailBean>>


    @GET
    fun getQQandUrl(
        @Url url: String,
        @Header(value = "Authorization") authorization: String
    ): Call<Code<UrlBean>>

    @GET
    fun getNoticeList(
        @Url url: String,
        @Header(value = "Authorization") authorization: String
    ): Call<CodeList<NotifyBeanItem>>

    @GET
    fun noticeRead(
        @Url url: String,
        @Header(value = "Authorization") authorization: String,
        @Query(value = "notifyId") notifyId: Int
    ): Call<Code<String>>

    /**
     * Neither phone login nor password login sends an Authorization header. The credentials travel
     * in the RequestBody, whose content type and encoding are set by whoever builds it.
     */
    @POST
    fun userLoginByPhone(
        @Url url: String,
        @Body body: RequestBody
    ): Call<Code<UserBean>>

    @POST
    fun userLoginByPwd(
        @Url url: String,
        @Body body: RequestBody
    ): Call<Code<UserBean>>

    @POST
    fun userVerify(
        @Url url: String,
        @Header(value = "Authorization") authorization: String,
        @Body body: RequestBody
    ): Call<Code<Boolean>>

    @POST
    fun userLoginByToken(
        @Url url: String,
        @Header(value = "Authorization") authorization: String
    ): Call<Code<String>>

    @GET
    fun getVoucherList(
        @Url url: String,
        @Header(value = "Authorization") authorization: String,
        @Query("appId") appId: String
    ): Call<Code<VoucherListBean>>

    @GET
    fun getVoucher(
        @Url url: String,
        @Header(value = "Authorization") authorization: String,
        @Query("voucherId") voucherId: String
    ): Call<Code<String>>

    /**
     * This is a POST, but the phone number goes in the query string and the body is empty.
     */
    @POST
    fun getPhoneCode(
        @Url url: String,
        @Query("phone") phone: String
    ): Call<Code<Boolean>>

    /**
     * The user data comes back as a plain String inside Code, so any parsing of its fields is left
     * to the caller.
     */
    @GET
    fun getUserInfo(
        @Url url: String,
        @Header(value = "Authorization") authorization: String
    ): Call<Code<String>>

    @GET
    fun getSmallAccountList(
        @Url url: String,
        @Header(value = "Authorization") authorization: String,
        @Query("appId") appId: String
    ): Call<CodeList<SmallAccountListBeanItem>>

    /**
     * Like getPhoneCode, this POST carries its argument, accountId, in the query string and sends
     * an empty body.
     */
    @POST
    fun smallAccountLogin(
        @Url url: String,
        @Header(value = "Authorization") authorization: String,
        @Query("accountId") accountId: String
    ): Call<Code<String>>

    @POST
    fun updateUserInfo(
        @Url url: String,
        @Header(value = "Authorization") authorization: String,
        @Body body: RequestBody
    ): Call<Code<String>>

    @POST
    fun generOrder(
        @Url url: String,
        @Header(value = "Authorization") authorization: String,
        @Body body: RequestBody
    ): Call<Code<PayOrderBean>>

    /**
     * payAmount is passed as a String, so its formatting, such as decimal places, is whatever the
     * caller supplies.
     */
    @GET
    fun chooseVoucher(
        @Url url: String,
        @Header(value = "Authorization") authorization: String,
        @Query("payAmount") payAmount: String,
        @Query("appId") appId: String
    ): Call<CodeList<VoucherBeanItem>>
}
