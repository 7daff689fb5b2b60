/*
 * Wraps the SDK's account, voucher, gift, rebate, order and notice HTTP calls. Each method builds
 * a call through a new HttpQueryDdx, enqueues it with Retrofit, and hands the parsed Code or
 * CodeList envelope to the caller's listener. Most calls send KyzhSpDatas.TOKEN, which the phone
 * and password logins store after a success, so one of those logins must finish before the calls
 * that carry the token can return user data. Methods that take an Activity open a loading dialog
 * first and close it in both callbacks. Most success paths require the envelope code to be 200 and
 * otherwise toast the server message.
 */
package com.tellerel.sdk.http.request

import android.app.Activity

import com.google.gson.Gson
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
import com.tellerel.sdk.beans.UserInfo
import com.tellerel.sdk.beans.VoucherBeanItem
import com.tellerel.sdk.beans.VoucherListBean
import com.tellerel.sdk.data.KyzhSpDatas
import com.tellerel.sdk.dialog.dismissLoadingDialog
import com.tellerel.sdk.dialog.loadingStart
import com.tellerel.sdk.http.KyzhHttpUrl
import com.tellerel.sdk.utils.HttpQueryDdx
import com.tellerel.sdk.utils.aesEcbDecode
import com.tellerel.sdk.utils.jsonOf
import com.tellerel.sdk.utils.toast

import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Holds no state of its own. The only state it shares is in KyzhSpDatas: it reads TOKEN, PRE_TOKEN
 * and APP_ID, and it writes TOKEN, QQ, downUrl and QQGOTO. Every method returns at once, and its
 * result arrives later through the Retrofit callbacks.
 */
object UserRequest {

    /**
     * 通过一次性码换取token
     */
    fun tokenAutoLogin(context: Activity, listener: Code<String>.() -> Unit) {
        // The dialog opens before enqueue, and both callbacks close it. It therefore disappears
        // after a transport failure and after any HTTP response, including one whose body is
        // dropped.
        context.loadingStart("正在登陆中,请稍后......")
        // Sends KyzhSpDatas.PRE_TOKEN instead of TOKEN to the shared login-by-token endpoint. The
        // listener runs with the Code as its receiver (this).
        HttpQueryDdx()
            .userLoginByToken(KyzhHttpUrl.userLoginByToken, KyzhSpDatas.PRE_TOKEN)
            .enqueue(object : Callback<Code<String>> {
                // Retrofit sends transport errors and body conversion errors here. HTTP error
                // statuses arrive in onResponse instead, so this toast covers only the first two
                // cases.
                override fun onFailure(call: Call<Code<String>>, t: Throwable) {
                    toast("登陆失败")
                    dismissLoadingDialog()
                }

                override fun onResponse(call: Call<Code<String>>, response: Response<Code<String>>) {
                    dismissLoadingDialog()
                    // Retrofit's body() is null for non-2xx statuses, so such a response ends here
                    // with the dialog closed, no toast and no listener call. Any non-null body is
                    // passed on whatever its code, so the listener has to check code itself.
                    val data = response.body() ?: return
                    listener(data)
                }
            })
    }

    /**
     * 通过一键登录的token进行查询
     */
    fun userByTokenLogin(context: Activity, listener: Code<String>.() -> Unit) {
        // Shows a different loading text from tokenAutoLogin but follows the same flow.
        context.loadingStart("正在授权中,请稍后......")
        // Calls the same endpoint as tokenAutoLogin but sends KyzhSpDatas.TOKEN, the token kept
        // from a completed login. There is no code check here either, so a non-200 envelope still
        // reaches the listener.
        HttpQueryDdx()
            .userLoginByToken(KyzhHttpUrl.userLoginByToken, KyzhSpDatas.TOKEN)
            .enqueue(object : Callback<Code<String>> {
                override fun onFailure(call: Call<Code<String>>, t: Throwable) {
                    toast("授权登录失败")
                    dismissLoadingDialog()
                }

                override fun onResponse(call: Call<Code<String>>, response: Response<Code<String>>) {
                    dismissLoadingDialog()
                    val data = response.body() ?: return
                    listener(data)
                }
            })
    }

    /**
     * 手机号通过验证码登录
     */
    fun userByPhoneLogin(context: Activity, body: RequestBody, listener: (Code<UserBean>) -> Unit) {
        // Opens the loading dialog before the request so that onResponse and onFailure both have a
        // dialog to dismiss.
        context.loadingStart("登录中...")
        HttpQueryDdx()
            .userLoginByPhone(KyzhHttpUrl.userLoginByPhone, body)
            .enqueue(object : Callback<Code<UserBean>> {
                override fun onFailure(call: Call<Code<UserBean>>, t: Throwable) {
                    toast("登录失败")
                    dismissLoadingDialog()
                }

                override fun onResponse(call: Call<Code<UserBean>>, response: Response<Code<UserBean>>) {
                    dismissLoadingDialog()
                    // A null body, from a non-2xx status, skips the whole block: no token is
                    // stored, no toast is shown and the listener is not called.
                    response.body()?.let {
                        if (it.code == 200) {
                            // The new token is stored before the listener runs, so any request the
                            // listener starts already sends the updated KyzhSpDatas.TOKEN.
                            // Swapping these two lines would send the previous token.
                            KyzhSpDatas.TOKEN = it.data.token
                            listener(it)
                        } else {
                            // On a non-200 code, TOKEN keeps its previous value and the listener
                            // is not called. The user only sees the server message.
                            toast(it.message)
                        }
                    }
                }
            })

    }

    /**
     * 用户名密码登录
     */
    fun userByPwdLogin(body: RequestBody, listener: (Code<UserBean>) -> Unit) {
        // Takes no Activity and starts no dialog. Both callbacks still call dismissLoadingDialog,
        // which closes any dialog the caller opened before this call.
        HttpQueryDdx()
            .userLoginByPwd(KyzhHttpUrl.userLoginByPwd, body)
            .enqueue(object : Callback<Code<UserBean>> {
                override fun onResponse(
                    call: Call<Code<UserBean>>,
                    response: Response<Code<UserBean>>
                ) {
                    dismissLoadingDialog()
                    response.body()?.let {
                        if (it.code == 200) {
                            // Handles the token the same way as the phone login: TOKEN is written
                            // only on code 200, and before the listener runs.
                            KyzhSpDatas.TOKEN = it.data.token
                            listener(it)
                        } else {
                            toast(it.message)
                        }
                    }
                }

                override fun onFailure(call: Call<Code<UserBean>>, t: Throwable) {
                    toast("登录失败")
                    dismissLoadingDialog()
                }
            })

    }

    /**
     * 获取当前用户信息
     */
    fun getUserInfo(listener: (UserInfo) -> Unit) {
        // Needs a TOKEN from an earlier login. It shows no dialog, and a failure only produces a
        // toast.
        HttpQueryDdx()
            .getUserInfo(KyzhHttpUrl.getUserInfo, KyzhSpDatas.TOKEN)
            .enqueue(object : Callback<Code<String>> {
                override fun onFailure(call: Call<Code<String>>, t: Throwable) {
                    toast("获取用户信息失败")
                }

                override fun onResponse(call: Call<Code<String>>, response: Response<Code<String>>) {
                    response.body()?.let {
                        if (it.code == 200) {
                            // On code 200 the data string is passed through aesEcbDecode. The
                            // result is the text that Gson parses on the next line.
                            val data = aesEcbDecode(it.data)
                            // A new Gson instance is made for each response. The listener receives
                            // the parsed UserInfo object, not the Code envelope, so the caller
                            // never sees code or message on success.
                            val userInfo = Gson().fromJson(data, UserInfo::class.java)
                            listener(userInfo)
                        } else {
                            toast(it.message)
                        }
                    }
                }
            })

    }

    /**
     * Checks the input locally before any request. An empty name, an empty number, or a number
     * shorter than 18 characters each shows its own toast and returns without a network call. Only
     * the lower bound is tested: a 15-character number is rejected, while one of 18 or 20
     * characters is sent.
     */
    fun verify(name: String, number: String, listener: (Code<Boolean>) -> Unit) {
        if (name.isEmpty()) {
            toast("姓名不能为空")
            return
        }
        if (number.isEmpty()) {
            toast("身份证号不能为空")
            return
        }
        if (number.length < 18) {
            toast("身份证号格式不对")
            return
        }

        // jsonOf builds the request payload from the two pairs, with the keys idCard and realName.
        // It is sent with TOKEN, so the verification applies to the logged-in account.
        val data = jsonOf("idCard" to number, "realName" to name)
        HttpQueryDdx()
            .userVerify(KyzhHttpUrl.userVerify, KyzhSpDatas.TOKEN, data)
            .enqueue(object : Callback<Code<Boolean>> {
                override fun onFailure(call: Call<Code<Boolean>>, t: Throwable) {
                    toast("实名认证失败")
                    dismissLoadingDialog()
                }

                override fun onResponse(
                    call: Call<Code<Boolean>>,
                    response: Response<Code<Boolean>>
                ) {
                    // This method opens no dialog, yet both callbacks call dismissLoadingDialog.
                    // That closes whatever loading dialog the caller may have open.
                    dismissLoadingDialog()
                    val data = response.body() ?: return
                    // The listener runs only on code 200. It receives the whole Code<Boolean>, and
                    // the Boolean in data is passed through without being read here.
                    if (data.code == 200) {
                        listener(data)
                    } else {
                        toast(data.message)
                    }
                }
            })
    }

    /**
     * @description 获取手机验证码
     */
    fun getCodeByPhoneLogin(context: Activity, phone: String, listener: (Code<Boolean>) -> Unit) {
        // Requests a code for the given phone string as it is, with no local format check. The
        // dialog text matches the login dialog, and both callbacks close it.
        context.loadingStart("登录中...")
        HttpQueryDdx()
            .getPhoneCode(KyzhHttpUrl.getPhoneCode, phone)
            .enqueue(object : Callback<Code<Boolean>> {
                override fun onFailure(call: Call<Code<Boolean>>, t: Throwable) {
                    toast("发送验证码失败")
                    dismissLoadingDialog()
                }

                override fun onResponse(
                    call: Call<Code<Boolean>>,
                    response: Response<Code<Boolean>>
                ) {
                    dismissLoadingDialog()
                    // The listener is called only for a non-null body whose code is 200. Any other
                    // code shows the server message.
                    response.body()?.let {
                        if (it.code == 200) {
                            listener(it)
                        } else {
                            toast(it.message)
                        }
                    }
                }
            })
    }

    /**
     * 获取代金卷列表
     */
    fun getVoucherList(listener: (Code<VoucherListBean>) -> Unit) {
        // Sends KyzhSpDatas.APP_ID together with TOKEN. If no login has happened yet, TOKEN still
        // holds its earlier value.
        HttpQueryDdx().getVoucherList(KyzhHttpUrl.getVoucherList, KyzhSpDatas.TOKEN, KyzhSpDatas.APP_ID)
            .enqueue(object : Callback<Code<VoucherListBean>> {
                // None of the voucher calls involve a loading dialog. A failure only shows a
                // toast, and the listener is not called.
                override fun onFailure(call: Call<Code<VoucherListBean>>, t: Throwable) {
                    toast("获取代金券失败")
                }

                override fun onResponse(
                    call: Call<Code<VoucherListBean>>,
                    response: Response<Code<VoucherListBean>>
                ) {
                    response.body()?.let {
                        if (it.code == 200) {
                            listener(it)
                        } else {
                            toast(it.message)
                        }
                    }

                }
            })
    }

    /**
     * 领取代金劵
     */
    fun getVoucher(voucherId: String, listener: (Code<String>) -> Unit) {
        // voucherId is forwarded unchanged. On code 200 the listener receives the Code<String> and
        // reads the result from its data.
        HttpQueryDdx()
            .getVoucher(KyzhHttpUrl.getVoucher, KyzhSpDatas.TOKEN, voucherId)
            .enqueue(object : Callback<Code<String>> {
                override fun onFailure(call: Call<Code<String>>, t: Throwable) {
                    toast("领取代金券失败")
                }

                override fun onResponse(
                    call: Call<Code<String>>,
                    response: Response<Code<String>>
                ) {
                    response.body()?.let {
                        if (it.code == 200) {
                            listener(it)
                        } else {
                            toast(it.message)
                        }
                    }

                }
            })
    }


    /**
     * 添加小号
     */
    fun addSmallAccount(body: RequestBody, listener: (Code<String>) -> Unit) {
        // Calls the HttpQueryDdx method named updateSmallAccountName, but with the addSmallAccount
        // URL. Adding and renaming therefore share one request signature and differ only in the
        // URL and the failure text.
        HttpQueryDdx()
            .updateSmallAccountName(KyzhHttpUrl.addSmallAccount, KyzhSpDatas.TOKEN, body)
            .enqueue(object : Callback<Code<String>> {
                override fun onFailure(call: Call<Code<String>>, t: Throwable) {
                    toast("添加小号失败")
                }

                override fun onResponse(
                    call: Call<Code<String>>,
                    response: Response<Code<String>>
                ) {
                    response.body()?.let {
                        if (it.code == 200) {
                            listener(it)
                        } else {
                            toast(it.message)
                        }
                    }
                }
            })
    }

    /**
     * 修改小号名称
     */
    fun updateSmallAccountName(body: RequestBody, listener: (Code<String>) -> Unit) {
        // Uses the same HttpQueryDdx method as addSmallAccount, this time with the
        // updateSmallAccountName URL. The body built by the caller decides what is changed.
        HttpQueryDdx()
            .updateSmallAccountName(KyzhHttpUrl.updateSmallAccountName, KyzhSpDatas.TOKEN, body)
            .enqueue(object : Callback<Code<String>> {
                override fun onFailure(call: Call<Code<String>>, t: Throwable) {
                    toast("修改小号名称失败")
                }

                override fun onResponse(
                    call: Call<Code<String>>,
                    response: Response<Code<String>>
                ) {
                    response.body()?.let {
                        if (it.code == 200) {
                            listener(it)
                        } else {
                            toast(it.message)
                        }
                    }
                }
            })
    }

    /**
     * 登录小号
     */
    fun smallLoginAccount(accountId: String, listener: (Code<String>) -> Unit) {
        // accountId is sent along with the main account's TOKEN. On code 200 the String data
        // reaches the listener unchanged, and nothing is written to KyzhSpDatas here.
        HttpQueryDdx()
            .smallAccountLogin(KyzhHttpUrl.smallAccountLogin, KyzhSpDatas.TOKEN, accountId)
            .enqueue(object : Callback<Code<String>> {
                override fun onFailure(call: Call<Code<String>>, t: Throwable) {
                    toast("小号登录失败")
                }

                override fun onResponse(
                    call: Call<Code<String>>,
                    response: Response<Code<String>>
                ) {
                    response.body()?.let {
                        if (it.code == 200) {
                            listener(it)
                        } else {
                            toast(it.message)
                        }
                    }
                }
            })
    }

    /**
     * 生成订单
     */
    fun generOrder(
        context: Activity,
        body: RequestBody,
        listener: Code<PayOrderBean>.() -> Unit
    ) {
        // The dialog wraps the call, and both callbacks close it. The listener receives the
        // Code<PayOrderBean> as its receiver, so the caller reads the order fields through this.
        context.loadingStart("加载中...")
        // submitOrder uses this same HttpQueryDdx method with the submitOrder URL. The two order
        // calls differ only in the URL and the texts shown.
        HttpQueryDdx().generOrder(KyzhHttpUrl.generOrder, KyzhSpDatas.TOKEN, body)
            .enqueue(object : Callback<Code<PayOrderBean>> {
                override fun onFailure(call: Call<Code<PayOrderBean>>, t: Throwable) {
                    toast("生成订单失败")
                    dismissLoadingDialog()
                }

                override fun onResponse(
                    call: Call<Code<PayOrderBean>>,
                    response: Response<Code<PayOrderBean>>
                ) {
                    dismissLoadingDialog()
                    response.body()?.let {
                        if (it.code == 200) {
                            listener(it)
                        } else {
                            toast(it.message)
                        }
                    }
                }
            })
    }

    /**
     * @description 修改用户信息
     */
    fun updateUserInfo(context: Activity, body: RequestBody, listener: (Code<String>) -> Unit) {
        context.loadingStart("修改中...")
        HttpQueryDdx()
            .updateUserInfo(KyzhHttpUrl.updateUserInfo, KyzhSpDatas.TOKEN, body)
            .enqueue(object : Callback<Code<String>> {
                override fun onFailure(call: Call<Code<String>>, t: Throwable) {
                    toast("修改失败")
                    dismissLoadingDialog()
                }

                override fun onResponse(
                    call: Call<Code<String>>,
                    response: Response<Code<String>>
                ) {
                    // The dialog closes first, so a listener that starts another dialog is not
                    // affected by this dismissal.
                    dismissLoadingDialog()
                    response.body()?.let {
                        // On code 200 the listener runs first.
                        if (it.code == 200) {
                            listener(it)
                        }
                        // The server message is then toasted on every non-null body. After a
                        // success the user sees the listener's effect plus the message, and after
                        // any other code sees only the message.
                        toast(it.message)

                    }
                }
            })
    }

    /**
     * @description 上传游戏角色
     */
    fun pushRoleInfo(body: RequestBody, listener: (Code<String>) -> Unit) {
        // Calls updateGameRole with the pushRoleInfo URL. It has no dialog, a failure only shows a
        // toast, and the listener runs only on code 200.
        HttpQueryDdx()
            .updateGameRole(KyzhHttpUrl.pushRoleInfo, KyzhSpDatas.TOKEN, body)
            .enqueue(object : Callback<Code<String>> {
                override fun onFailure(call: Call<Code<String>>, t: Throwable) {
                    toast("上传角色失败")
                }

                override fun onResponse(
                    call: Call<Code<String>>,
                    response: Response<Code<String>>
                ) {
                    response.body()?.let {
                        if (it.code == 200) {
                            listener(it)
                        } else {
                            toast(it.message)
                        }
                    }

                }
            })
    }

    /**
     * @description 小号列表
     */
    fun getSmallAccountList(listener: CodeList<SmallAccountListBeanItem>.() -> Unit) {
        // Sends TOKEN and APP_ID. The listener is a receiver lambda on CodeList, so the caller
        // reads the list items through this.
        HttpQueryDdx()
            .getSmallAccountList(
                KyzhHttpUrl.smallAccountList,
                KyzhSpDatas.TOKEN,
                KyzhSpDatas.APP_ID
            )
            .enqueue(object : Callback<CodeList<SmallAccountListBeanItem>> {
                override fun onFailure(call: Call<CodeList<SmallAccountListBeanItem>>, t: Throwable) {
                    toast("获取小号列表失败")
                }

                override fun onResponse(
                    call: Call<CodeList<SmallAccountListBeanItem>>,
                    response: Response<CodeList<SmallAccountListBeanItem>>
                ) {
                    response.body()?.let {
                        if (it.code == 200) {
                            listener(it)
                        } else {
                            toast(it.message)
                        }
                    }
                }
            })
    }

    /**
     * 游戏礼包列表
     */
    fun getGiftList(page: Int, listener: (Code<GiftBean>) -> Unit) {
        // page is forwarded unchanged. The code here neither checks its range nor advances it, so
        // the caller tracks which page to request next.
        HttpQueryDdx()
            .getGiftList(KyzhHttpUrl.getGift, KyzhSpDatas.TOKEN, KyzhSpDatas.APP_ID, page)
            .enqueue(object : Callback<Code<GiftBean>> {
                override fun onFailure(call: Call<Code<GiftBean>>, t: Throwable) {
                    toast("获取礼包列表失败")
                }

                override fun onResponse(
                    call: Call<Code<GiftBean>>,
                    response: Response<Code<GiftBean>>
                ) {
                    // Closes any loading dialog the caller opened, before the body is examined.
                    // onFailure shows only its toast.
                    dismissLoadingDialog()
                    response.body()?.let {
                        if (it.code == 200) {
                            listener(it)
                        } else {
                            toast(it.message)
                        }
                    }

                }
            })
    }

    /**
     * codeId is sent together with TOKEN. On code 200 the listener receives the Code<String> whose
     * data holds the server's result.
     */
    fun getGiftCode(codeId: Int, listener: (Code<String>) -> Unit) {
        HttpQueryDdx()
            .getGiftCode(KyzhHttpUrl.getGiftCode, KyzhSpDatas.TOKEN, codeId)
            .enqueue(object : Callback<Code<String>> {
                override fun onFailure(call: Call<Code<String>>, t: Throwable) {
                    toast("领取礼包失败")
                }

                override fun onResponse(
                    call: Call<Code<String>>,
                    response: Response<Code<String>>
                ) {
                    // As with getGiftList, the dialog is closed only on a response. The failure
                    // path leaves dialog handling to the caller.
                    dismissLoadingDialog()
                    response.body()?.let {
                        if (it.code == 200) {
                            listener(it)
                        } else {
                            toast(it.message)
                        }
                    }

                }
            })
    }

    /**
     * Takes a plain listener rather than a receiver lambda, unlike the other CodeList calls here.
     * The caller reads the list through the parameter.
     */
    fun getGameRebate(listener: (CodeList<GameRebateBeanItem>) -> Unit) {
        HttpQueryDdx()
            .getGameRebate(KyzhHttpUrl.getGameRebate, KyzhSpDatas.TOKEN, KyzhSpDatas.APP_ID)
            .enqueue(object : Callback<CodeList<GameRebateBeanItem>> {
                override fun onFailure(call: Call<CodeList<GameRebateBeanItem>>, t: Throwable) {
                    toast("获取返利列表失败")
                }

                override fun onResponse(
                    call: Call<CodeList<GameRebateBeanItem>>,
                    response: Response<CodeList<GameRebateBeanItem>>
                ) {
                    response.body()?.let {
                        if (it.code == 200) {
                            listener(it)
                        } else {
                            toast(it.message)
                        }
                    }

                }
            })
    }

    /**
     * This is the only rebate call that takes an Activity, so it is the only one that shows a
     * loading dialog while it waits.
     */
    fun getRebateDetail(
        context: Activity,
        rebateId: Int,
        listener: (Code<RebateDetailBean>) -> Unit
    ) {
        // The dialog opens before enqueue. Both callbacks close it, including the path where the
        // body is null.
        context.loadingStart("加载中...")
        // rebateId is forwarded unchanged. On code 200 the listener receives the whole
        // Code<RebateDetailBean>.
        HttpQueryDdx()
            .getGameRebateDetail(KyzhHttpUrl.getRebateDetail, KyzhSpDatas.TOKEN, rebateId)
            .enqueue(object : Callback<Code<RebateDetailBean>> {
                override fun onFailure(call: Call<Code<RebateDetailBean>>, t: Throwable) {
                    toast("获取返利详情失败")
                    dismissLoadingDialog()
                }

                override fun onResponse(
                    call: Call<Code<RebateDetailBean>>,
                    response: Response<Code<RebateDetailBean>>
                ) {
                    dismissLoadingDialog()
                    response.body()?.let {
                        if (it.code == 200) {
                            listener(it)
                        } else {
                            toast(it.message)
                        }
                    }
                }
            })
    }

    /**
     * 获取可使用代金卷列表
     */
    fun getPayVoucher(payAmount: String, listener: CodeList<VoucherBeanItem>.() -> Unit) {
        // payAmount is sent as a String together with TOKEN and APP_ID. The server decides which
        // vouchers apply, and nothing is filtered locally before the listener sees the list.
        HttpQueryDdx()
            .chooseVoucher(KyzhHttpUrl.chooseVoucher, KyzhSpDatas.TOKEN, payAmount, KyzhSpDatas.APP_ID)
            .enqueue(object : Callback<CodeList<VoucherBeanItem>> {
                override fun onResponse(
                    call: Call<CodeList<VoucherBeanItem>>,
                    response: Response<CodeList<VoucherBeanItem>>
                ) {
                    response.body()?.let {
                        if (it.code == 200) {
                            listener(it)
                        } else {
                            toast(it.message)
                        }
                    }
                }

                override fun onFailure(call: Call<CodeList<VoucherBeanItem>>, t: Throwable) {
                    toast("获取代金券失败")
                }
            })
    }

    /**
     * 获取支付方式列表
     */
    fun getPayType(listener: CodeList<PayTypeBeanItem>.() -> Unit) {
        // This is the only call in this object that sends neither TOKEN nor APP_ID, so its result
        // does not depend on a prior login.
        HttpQueryDdx()
            .getPayType(KyzhHttpUrl.payType)
            .enqueue(object : Callback<CodeList<PayTypeBeanItem>> {
                override fun onResponse(
                    call: Call<CodeList<PayTypeBeanItem>>,
                    response: Response<CodeList<PayTypeBeanItem>>
                ) {
                    response.body()?.let {
                        if (it.code == 200) {
                            listener(it)
                        } else {
                            toast(it.message)
                        }
                    }
                }

                override fun onFailure(call: Call<CodeList<PayTypeBeanItem>>, t: Throwable) {
                    toast("获取支付方式失败")
                }
            })
    }

    /**
     * 确认下单（生成订单）
     */
    fun submitOrder(
        context: Activity,
        body: RequestBody,
        listener: Code<PayOrderBean>.() -> Unit
    ) {
        // Shows its own confirmation text. Apart from that text and the URL, the flow is the same
        // as generOrder.
        context.loadingStart("确认中...")
        // Reuses HttpQueryDdx.generOrder, but with the submitOrder URL. The caller's body decides
        // which order is confirmed.
        HttpQueryDdx().generOrder(KyzhHttpUrl.submitOrder, KyzhSpDatas.TOKEN, body)
            .enqueue(object : Callback<Code<PayOrderBean>> {
                override fun onFailure(call: Call<Code<PayOrderBean>>, t: Throwable) {
                    toast("确认订单失败")
                    dismissLoadingDialog()
                }

                override fun onResponse(
                    call: Call<Code<PayOrderBean>>,
                    response: Response<Code<PayOrderBean>>
                ) {
                    dismissLoadingDialog()
                    response.body()?.let {
                        if (it.code == 200) {
                            listener(it)
                        } else {
                            toast(it.message)
                        }
                    }
                }
            })
    }

    /**
     * 获取用户消息通知
     */
    fun getNoticeList(listener: CodeList<NotifyBeanItem>.() -> Unit) {
        // Fetches the notices for the current TOKEN. On code 200 the listener reads the list
        // through this.
        HttpQueryDdx()
            .getNoticeList(KyzhHttpUrl.getNotify, KyzhSpDatas.TOKEN)
            .enqueue(object : Callback<CodeList<NotifyBeanItem>> {
                override fun onResponse(
                    call: Call<CodeList<NotifyBeanItem>>,
                    response: Response<CodeList<NotifyBeanItem>>
                ) {
                    response.body()?.let {
                        if (it.code == 200) {
                            listener(it)
                        } else {
                            toast(it.message)
                        }
                    }
                }

                override fun onFailure(call: Call<CodeList<NotifyBeanItem>>, t: Throwable) {
                    toast("获取消息失败")
                }
            })
    }

    /**
     * 确认用户消息通知
     */
    fun noticeRead(notifyId: Int, listener: (Code<String>) -> Unit) {
        // Marks notifyId as read for the current TOKEN. On code 200 the listener receives the
        // Code<String>.
        HttpQueryDdx()
            .noticeRead(KyzhHttpUrl.readNotify, KyzhSpDatas.TOKEN, notifyId)
            .enqueue(object : Callback<Code<String>> {
                override fun onResponse(call: Call<Code<String>>, response: Response<Code<String>>) {
                    response.body()?.let {
                        if (it.code == 200) {
                            listener(it)
                        } else {
                            toast(it.message)
                        }
                    }
                }

                // The failure callback does nothing. It shows no toast and does not call the
                // listener, so the caller gets no signal that the request failed.
                override fun onFailure(call: Call<Code<String>>, t: Throwable) {
                }
            })
    }

    /**
     * 获取客服QQ与落地页地址
     */
    fun getQQandUrl(listener: (Code<UrlBean>) -> Unit) {
        // Besides calling the listener, a successful response updates shared values in KyzhSpDatas
        // that other parts of the SDK read.
        HttpQueryDdx()
            .getQQandUrl(KyzhHttpUrl.qqandurl, KyzhSpDatas.TOKEN)
            .enqueue(object : Callback<Code<UrlBean>> {
                override fun onResponse(call: Call<Code<UrlBean>>, response: Response<Code<UrlBean>>) {
                    response.body()?.let {
                        if (it.code == 200) {
                            // QQ and downUrl are copied before the listener runs, so the listener
                            // already sees the new values in KyzhSpDatas.
                            KyzhSpDatas.QQ = it.data.qqnumber
                            KyzhSpDatas.downUrl = it.data.landingPage
                            // QQGOTO is true only when serviceSwitch equals 1. For example, 1
                            // gives true, while 0 or 2 give false.
                            KyzhSpDatas.QQGOTO = it.data.serviceSwitch == 1
                            listener(it)
                        } else {
                            toast(it.message)
                        }
                    }
                }

                // After a failure, QQ, downUrl and QQGOTO keep the values they had before this
                // call, and the listener is not called.
                override fun onFailure(call: Call<Code<UrlBean>>, t: Throwable) {
                }
            })
    }
}
