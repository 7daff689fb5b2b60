/*
 * Serves as the static entry point of the SDK: one companion object keeps the current activity,
 * the floating-ball manager and caller listeners in shared fields, and forwards each call to
 * request, dialog and floating-view helpers. init records the activity and the app, login and pay
 * keys in KyzhSpDatas, then fetches the base URL and reports the outcome to its listener. Later
 * calls read the stored TOKEN to decide whether a user is logged in. getUserInfo, pushRoleInfo and
 * startPay stop early without a token, while startLoginDialog uses PRE_TOKEN to choose between
 * auto login and a fresh login.
 */
package com.tellerel.sdk.init

import android.app.Activity
import com.tellerel.sdk.base.KyzhBaseUrl
import com.tellerel.sdk.data.KyzhSpDatas
import com.tellerel.sdk.dialog.AutoLoginActivity
import com.tellerel.sdk.dialog.StartActivity
import com.tellerel.sdk.dialog.dismissLoadingDialog
import com.tellerel.sdk.dialog.loadingStart
import com.tellerel.sdk.dialog.showGamePayDialog
import com.tellerel.sdk.dialog.showHomeDialog
import com.tellerel.sdk.dialog.showLoginDialog
import com.tellerel.sdk.http.request.UserRequest
import com.tellerel.sdk.listener.AccountListener
import com.tellerel.sdk.listener.ByAppListener
import com.tellerel.sdk.listener.LoginListener
import com.tellerel.sdk.listener.PayListener
import com.tellerel.sdk.listener.PushRoleListener
import com.tellerel.sdk.listener.UserInfoListener
import com.tellerel.sdk.listener.initListener
import com.tellerel.sdk.myfloatview.CFloatingManager
import com.tellerel.sdk.myfloatview.CFloatingView
import com.tellerel.sdk.utils.CPResourceUtil
import com.tellerel.sdk.utils.LoginUtils
import com.tellerel.sdk.utils.startActivity
import com.tellerel.sdk.utils.atools.AView
import com.tellerel.sdk.utils.jsonOf
import com.tellerel.sdk.utils.toast

class DdxLib {
    companion object {
        /**
         * Holds the activity most recently passed to init.
         */
        var context: Activity? = null
        /**
         * Set by startPay before the login check, so it is replaced even when the payment is
         * refused.
         */
        private var payListener: PayListener? = null
        /**
         * Set only by initCFloatView. Reading it before that call throws
         * UninitializedPropertyAccessException.
         */
        lateinit var loginListener: LoginListener
        /**
         * Set by startLoginDialog each time, before any login screen is opened.
         */
        lateinit var accountListener: AccountListener

        /**
         * Stays null until the first bind call. After that it is reused for every later activity.
         */
        var floatingImp: CFloatingManager.FloatingImp? = null
        @JvmStatic
        fun bind(activity: Activity) {
            // Only the first call builds the floating view; later calls reuse the same manager but
            // create and attach it again to the new activity; a tap opens the home panel on the
            // activity the ball is attached to.
            if(floatingImp == null) {
                // The ball can be dragged and hides at the screen edge. Only the click callback
                // does anything; the others are empty.
                floatingImp = CFloatingManager.build()
                    .setLayout(CPResourceUtil.getLayoutId("en_floating_view"))
                    .setInitViews(object : CFloatingView.IFloatingViews {
                        override fun onInitViews(cFloatingView: CFloatingView) {
                        }
                    })
                    .setListener(object : CFloatingView.MagnetViewListener {
                        override fun onCFView(cFloatingView: CFloatingView) {
                        }

                        override fun onClick(cFloatingView: CFloatingView) {
						if(activity != null) {
                            (cFloatingView.context as Activity).showHomeDialog(cFloatingView.context as Activity)
                        }
                        }

                        override fun onRemove(cFloatingView: CFloatingView) {
                        }

                        override fun onEndHide(cFloatingView: CFloatingView) {
                        }

                        override fun onEndAppear(cFloatingView: CFloatingView) {
                        }
                    })
                    .setIsMovable(true)
                    .setIsHideEdge(true)
                    .create()
                    .attach(activity)
            } else {
                floatingImp!!.create().attach(activity)
            }
        }

        fun getUserInfo(listener: UserInfoListener) {
            // With no token, user info is requested and the listener is told that no one is
            // logged in.
            if (KyzhSpDatas.TOKEN.isEmpty()) {
                UserRequest.getUserInfo {
                }
                listener.error("您暂未登录,请先登录")
            } else {
                listener.success(KyzhSpDatas.TOKEN)
            }
        }


        /**
         * 初始化SDK
         * 在主页面使用
         * initListener：初始化监听,需重写初始化成功回调
         */
        @JvmStatic
        fun init(context: Activity, appid:String,loginKey:String,payKey:String,showInitDialog:Boolean, listener: initListener) {
            // The activity and keys are stored before the URL request starts, so they are set even
            // when initialization fails.
            this.context = context
            KyzhSpDatas.APP_ID = appid
            KyzhSpDatas.LOGIN_KEY = loginKey
            KyzhSpDatas.PAY_KEY = payKey
            if (this.context != null) {
                if(showInitDialog) {
                    context.loadingStart("正在初始化,请稍后......")
                }
                /** 获取状态栏高度  */
                KyzhSpDatas.STATUS_BAR = AView.getStatusBarHeight(context)
                KyzhBaseUrl.getUrl {
                    // Runs on both outcomes, and also when no loading dialog was shown because
                    // showInitDialog was false.
                    dismissLoadingDialog()
                    if(it){
                        listener.success()
                    } else {
                        listener.error()
                    }
                }

            } else {
                listener.error()
            }
        }

        @JvmStatic
        fun initCFloatView(listener: LoginListener) {
            this.loginListener = listener
        }

        /**
         * Asks the server for the user's record on every call and caches the result in
         * KyzhSpDatas.verified.
         */
        fun isVerified(listener: com.tellerel.sdk.listener.isVerified) {
            UserRequest.getUserInfo {
                // An identityVerify value of 1 stores verified as false and calls error. Any other
                // value stores true and calls success.
                if(it.identityVerify == 1) {
                    KyzhSpDatas.verified = false
                    listener.error()
                } else {
                    KyzhSpDatas.verified = true
                    listener.success()
                }
            }
        }

        @JvmStatic
        fun pushRoleInfo(
            roleName: String,
            thirdRoleId: String,
            level: String,
            power: String,
            serverId: String,
            serverName: String,
            accountId: String,
            appId: String,
            listener: PushRoleListener
        ) {
            // The role is sent only when getUserInfo finds a stored token.
            this.getUserInfo(object : UserInfoListener{
                override fun success(uid: String) {
                    // The uid field takes the caller's accountId, not the token that success
                    // receives.
                    val role = jsonOf(
                        "gameAppId" to appId,
                        "uid" to accountId,
                        "roleName" to roleName,
                        "thirdRoleId" to thirdRoleId,
                        "roleLevel" to level,
                        "serverId" to serverId,
                        "serverName" to serverName
                    )
                    // The listener hears only about a completed push. Nothing calls it on a
                    // request failure in this code.
                    UserRequest.pushRoleInfo(role){
                        listener.success()
                    }
                }

                // Without a login, the user sees a toast and the PushRoleListener gets no
                // callback.
                override fun error(err: String) {
                    toast(err)
                }

            })

        }

        @JvmStatic
        fun startLoginDialog(context: Activity, listener: AccountListener) {
            accountListener = listener
            // A saved PRE_TOKEN skips the login dialog and goes straight to AutoLoginActivity.
            if (KyzhSpDatas.PRE_TOKEN.isNotEmpty()) {
                context.startActivity<AutoLoginActivity>()
            } else {
                LoginUtils.loginByApp(context,object : ByAppListener{
                    // When isGoTO is false, the login dialog opens over the same activity. When it
                    // is true, StartActivity is launched instead.
                    override fun success(isGoTO: Boolean) {
                        if(!isGoTO) {
                            context.showLoginDialog(context)
                        } else {
                            context.startActivity<StartActivity>()
                        }
                    }
                })

            }
        }

        @JvmStatic
        fun startPay(
            context: Activity,
            payNum:String,
            cpOrder:String,
            listener: PayListener) {
            payListener = listener
            // The order is built only when a token exists. Otherwise the listener gets the
            // not-logged-in message and no request is made.
            if(KyzhSpDatas.TOKEN.isEmpty()){
                listener.error("您暂未登录,请先登录")
            } else {
                // The uid, app id and pay key come from values stored earlier by login and init.
                // The amount and the game's order number are passed through as the caller gave
                // them.
                val pay = jsonOf(
                    "gameOrderNumber" to cpOrder,
                    "payAmount" to payNum,
                    "payType" to "3",
                    "tradeType" to "3",
                    "uid" to KyzhSpDatas.UID,
                    "gameAppId" to KyzhSpDatas.APP_ID,
                    "gamePayKey" to KyzhSpDatas.PAY_KEY
                )
                // The order request's response opens the payment dialog with the same amount and
                // game order number.
                UserRequest.generOrder(context, pay){
                    context.showGamePayDialog(context,payNum,cpOrder,data)
                }
            }
        }
    }
}
