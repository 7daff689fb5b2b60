/*
 * Holds the request paths passed to KyzhApi methods as their @Url argument, one constant per
 * endpoint. Most start with '/', so Retrofit resolves them from the root of the base URL's host.
 * getPhoneCode and userLoginByPhone have no leading slash, so they are appended to the base URL's
 * own path instead. All are vals in an object, so each string is created once, when the object is
 * first used.
 */
package com.tellerel.sdk.http

object KyzhHttpUrl {

    //获取手机验证码
    val getPhoneCode = "api/front/sendCode"

    //手机号快速登录
    val userLoginByPhone = "api/front/login/mobile"
    //用户登录
    val userLoginByPwd = "/api/front/login"
    //可用券列表
    val getVoucherList = "/api/front/voucher/list"
    //领取购买券
    val getVoucher = "/api/front/voucher/draw"
    //token登录
    val userLoginByToken = "/api/front/authorization"
    //推送用户数据
    val pushRoleInfo = "/api/front/role/updateGameRole"
    //用户信息
    val getUserInfo = "/api/front/user"
    //小号列表
    val smallAccountList = "/api/front/account/list"
    //修改小号名称
    val updateSmallAccountName = "/api/front/account/update/account"
    //注册小号
    val addSmallAccount = "/api/front/account/registerAccount"
    //小号登录
    val smallAccountLogin = "/api/front/account/loginAccount"
    //礼包列表
    val getGift = "/api/front/giftbag/list"
    //获取福利码
    val getGiftCode = "/api/front/giftbag/draw"
    //用户更新数据
    val updateUserInfo = "/api/front/user/edit"
    //获取返利列表
    val getGameRebate = "/api/front/rebate/list"
    //获取返利详情
    val getRebateDetail = "/api/front/rebate/gameEvaluate"
    //检查单据
    val generOrder = "/api/front/payment/checkPayment"
    //本次支付可用的券
    val chooseVoucher = "/api/front/voucher/canVouchers"

    //生成订单
    val submitOrder = "/api/front/payment/generOrder"
    //实名验证
    val userVerify = "/api/front/realname"
    //获取通知列表
    val getNotify = "/api/front/notify/list"
    //通知已读
    val readNotify = "/api/front/notify/read"

    val qqandurl = "/api/front/game/call"

    //支付方式
    val payType = "/api/front/payment/paymentSwitch"


}
