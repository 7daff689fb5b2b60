/*
 * Logs a user in through a separate companion app whose package name is written into KyzhSpDatas
 * before each lookup. One method checks whether that app's auth activity exists, one launches it
 * for a result, and getLoginByAppUid turns the returned uid into a session through a token login
 * request. KyzhSpDatas carries the state between these steps: TOKEN is set from the result before
 * the request, and the user fields are saved after it succeeds. The launch must come first so that
 * the result it produces can be passed to getLoginByAppUid.
 */
package com.tellerel.sdk.utils

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import com.google.gson.Gson
import com.tellerel.sdk.beans.UserBean
import com.tellerel.sdk.data.KyzhGlobalCodes
import com.tellerel.sdk.data.KyzhSpDatas
import com.tellerel.sdk.dialog.showAccountListDialog
import com.tellerel.sdk.http.request.UserRequest
import com.tellerel.sdk.listener.AccountListener
import com.tellerel.sdk.listener.ByAppListener

object LoginUtils {
    /**
     * Only acts when the request code is loginByAppCode and the result code is 100; any other pair
     * is ignored. The uid extra is stored as TOKEN ahead of the request and falls back to an empty
     * string when it is missing.
     */
    fun getLoginByAppUid(context: Activity, requestCode: Int, resultCode: Int, data: Intent?, listener: AccountListener) {
        if (requestCode == KyzhGlobalCodes.loginByAppCode && resultCode == 100) {
            KyzhSpDatas.TOKEN = data?.getStringExtra("uid") ?: ""
            UserRequest.userByTokenLogin(context) {
                when (code) {
                    200 -> {
                        // The response data is AES-ECB decoded before Gson parses it into a
                        // UserBean.
                        val bean = Gson().fromJson(aesEcbDecode(this.data), UserBean::class.java)
                        // The listener is told of success before the token, uid and phone are
                        // saved into KyzhSpDatas.
                        listener.success(bean.token, bean.uid)
                        toast("授权登录成功")
                        KyzhSpDatas.apply {
                            userid = bean.uid
                            TOKEN = bean.token
                            PRE_TOKEN = bean.token
                            username = bean.phone
                        }
                        context.showAccountListDialog(context)
                    }
                    // A 401 reports an error with an empty message, while any other code only
                    // shows the server message as a toast.
                    401 -> listener.error("")
                    else -> toast(message)
                }
            }
        }
    }

    fun loginByApp(context: Activity) {
        KyzhSpDatas.run {
            PACKAGE_NAME = "com.dodouxiong.gamebox"
            val intent = Intent()
            val pair = PACKAGE_NAME to "com.tellerel.core.activities.AuthActivity"
            // With flags 0, resolveActivity returns null when the target activity is not
            // installed, and the user is then sent to downUrl instead.
            val resolveInfo = context.packageManager.resolveActivity(intent.apply {
                setClassName(pair.first, pair.second)
            }, 0)
            if (resolveInfo == null) {
                JoinAppUtils.openLinkBySystem(context, downUrl)
            } else {
                // Started for a result under loginByAppCode so that getLoginByAppUid can recognise
                // the reply.
                context.startActivityForResult(Intent().apply {
                    component = ComponentName(pair.first, pair.second)
                }, KyzhGlobalCodes.loginByAppCode)
            }
        }
    }

    fun loginByAppRebate(context: Activity, rebateId: Int) {
        KyzhSpDatas.run {
            PACKAGE_NAME = "com.dodouxiong.gamebox"
            val pair = PACKAGE_NAME to "com.tellerel.core.activities.MainActivity"
            val resolveInfo = context.packageManager.resolveActivity(Intent().apply {
                setClassName(pair.first, pair.second)
            }, 0)
            if (resolveInfo == null) {
                JoinAppUtils.openLinkBySystem(context, downUrl)
            } else {
                context.startActivity(Intent().apply {
                    component = ComponentName(pair.first, pair.second)
                    // NEW_TASK opens the companion's main screen in its own task, and the extras
                    // pass the rebate flag, the rebate id and the stored userid.
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    putExtra("rebate", true)
                    putExtra("rebateId", rebateId)
                    putExtra("uid", userid)
                })
            }
        }
    }

    /**
     * Only reports availability, calling success(true) when the auth activity resolves and
     * success(false) otherwise; nothing is launched.
     */
    fun loginByApp(context: Activity, listener: ByAppListener) {
        val intent = Intent()
        KyzhSpDatas.run {
            PACKAGE_NAME = "com.dodouxiong.gamebox"
            val pair = PACKAGE_NAME to "com.tellerel.core.activities.AuthActivity"
            val resolveInfo = context.packageManager.resolveActivity(intent.apply {
                setClassName(pair.first, pair.second)
            }, 0)
            if (resolveInfo == null) {
                listener.success(false)
            } else {
                listener.success(true)
            }
        }
    }
}
