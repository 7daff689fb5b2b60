/*
 * Builds and shows a phone-number login dialog, kept in one file-level AlertDialog reference.
 * showLoginDialog gets its view from getView, shows it, then places the window by screen
 * orientation. A code request sets isRegister, which decides whether the login body carries a
 * password. A successful login stores the user and token in KyzhSpDatas, opens the account list
 * dialog and dismisses this one.
 */
package com.tellerel.sdk.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.res.Configuration
import android.os.CountDownTimer
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.tellerel.sdk.data.KyzhSpDatas
import com.tellerel.sdk.http.request.UserRequest
import com.tellerel.sdk.utils.CPResourceUtil
import com.tellerel.sdk.utils.WindowUtil
import com.tellerel.sdk.utils.jsonOf
import com.tellerel.sdk.utils.md5

/**
 * Shared by showLoginDialog, dismissLoginDialog and the login callbacks; each showLoginDialog call
 * overwrites it without dismissing a dialog already shown.
 */
private var loginDialog: AlertDialog? = null

@SuppressLint("StaticFieldLeak", "InflateParams", "MissingInflatedId")
private fun Context.getView(context: Activity) :View{
    // Finishes the activity held in StartActivity.running, if any, before the dialog view is
    // inflated.
    StartActivity.running?.finish()
    val loginDialogView = View.inflate(this, CPResourceUtil.getLayoutId("phone_login_dialog"), null)
    val etPhone = loginDialogView.findViewById<EditText>(CPResourceUtil.getId("etPhone"))
    val etPhoneCode = loginDialogView.findViewById<EditText>(CPResourceUtil.getId("etPhoneCode"))
    val btPhoneLogin = loginDialogView.findViewById<Button>(CPResourceUtil.getId("btPhoneLogin"))
    val tvGetCode = loginDialogView.findViewById<TextView>(CPResourceUtil.getId("tvGetCode"))
    val etPhonePwd = loginDialogView.findViewById<EditText>(CPResourceUtil.getId("etPhonePwd"))
    val ivPhoneDelete = loginDialogView.findViewById<ImageView>(CPResourceUtil.getId("ivPhoneDelete"))
    val tv11 = loginDialogView.findViewById<TextView>(CPResourceUtil.getId("tv11"))
    // set once the code request tells whether this phone still needs registering
    var isRegister = false

    // Opens the password login dialog first, then closes this one through dismissLoginDialog.
    tv11.setOnClickListener{
        context.showPwdLoginDialog(context)
        dismissLoginDialog()
    }
    tvGetCode.setOnClickListener {
        val phone = etPhone.text.toString().trim()
        // The trimmed phone is sent even when empty; the callback's boolean data sets isRegister
        // and shows the password field only when true.
        UserRequest.getCodeByPhoneLogin(context, phone) {
            isRegister = it.data

            if (it.data){
                etPhonePwd.visibility = View.VISIBLE
            }else{
                etPhonePwd.visibility = View.GONE
            }

            //开启计时器
            object : CountDownTimer(60000, 1000) {
                /**
                 * Runs each second for 60 seconds; millisUntilFinished / 1000 gives whole seconds,
                 * e.g. 42500 shows 42, and the button stays unclickable until onFinish.
                 */
                override fun onTick(millisUntilFinished: Long) {
                    tvGetCode.text = "验证码已发送(${(millisUntilFinished / 1000)})"
                    tvGetCode.isClickable = false
                }

                override fun onFinish() {
                    tvGetCode.text = "重新获取验证码!"
                    tvGetCode.isClickable = true
                }
            }.start()
        }
    }

    // Both branches do nothing unless phone and code are non-empty; the sign is md5 of phone, then
    // code, then a fixed key string, in that order.
    btPhoneLogin.setOnClickListener {
        // In this branch the body also carries userPassword, which is not checked and may be
        // empty, and on success it is saved as userpwd.
        if (isRegister){
            val phone = etPhone.text.toString().trim()
            val code = etPhoneCode.text.toString().trim()
            val pwd = etPhonePwd.text.toString().trim()
            if (phone != "" && code != "") {
                val sigStr = phone + code + "YOUR_SIGN_KEY"
                val sign = md5(sigStr)
                val body = jsonOf(
                    "captcha" to code, "phone" to phone, "phoneSystem" to "huawei",
                    "registerMode" to "APP", "userSource" to 1, "userPassword" to pwd,
                    "sign" to sign
                )
                UserRequest.userByPhoneLogin(context,body){
                    KyzhSpDatas.username = phone
                    KyzhSpDatas.userpwd = pwd
                    KyzhSpDatas.userid = it.data.uid
                    KyzhSpDatas.TOKEN = it.data.token
                    // TOKEN and PRE_TOKEN both receive the same token from the response.
                    KyzhSpDatas.PRE_TOKEN = it.data.token

                    context.showAccountListDialog(context)
                    loginDialog?.dismiss()
                }
            }
        }else{
            // Without registration the body has no userPassword and the stored userpwd is left
            // unchanged.
            val phone = etPhone.text.toString().trim()
            val code = etPhoneCode.text.toString().trim()
            if (phone != "" && code != "") {
                val sigStr = phone + code + "YOUR_SIGN_KEY"
                val sign = md5(sigStr)
                val body = jsonOf(
                    "captcha" to code, "phone" to phone, "phoneSystem" to "huawei",
                    "registerMode" to "APP", "userSource" to 1, "sign" to sign
                )
                UserRequest.userByPhoneLogin(context,body){
                    KyzhSpDatas.username = phone
                    KyzhSpDatas.userid = it.data.uid
                    KyzhSpDatas.TOKEN = it.data.token
                    KyzhSpDatas.PRE_TOKEN = it.data.token

                    context.showAccountListDialog(context)
                    loginDialog?.dismiss()
                }
            }
        }
    }
    ivPhoneDelete.setOnClickListener {
        etPhone.setText("")
    }
    return loginDialogView
}

fun dismissLoginDialog(){
    // The null check short-circuits first, so the !! runs only when a dialog exists; a dialog that
    // is not showing is left alone.
    if (loginDialog != null && loginDialog?.isShowing!!){
        loginDialog?.dismiss()
    }
}

fun Activity.showLoginDialog(context: Activity) {
    // The dialog uses a theme looked up by name; the context argument is the activity the
    // listeners use to open follow-up dialogs.
    loginDialog = AlertDialog.Builder(this, CPResourceUtil.getStyleId("kyzhExceptionDialog")).setView(getView(
        context)).create()
    loginDialog?.show()

    val orientation = resources.configuration.orientation

    val lp: WindowManager.LayoutParams?
    val window: Window? = loginDialog?.window
    // Landscape docks a full-height panel on the right, 380dp wide after dip2px converts it to
    // pixels; portrait docks it at the bottom, full width, as tall as its content.
    if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
        window?.setGravity(Gravity.RIGHT)
        window?.decorView?.setPadding(0, 0, 0, 0)
        lp = window?.attributes
        lp?.width = WindowUtil.dip2px(context, 380F)
        lp?.height = ViewGroup.LayoutParams.MATCH_PARENT
        window?.attributes = lp
    } else {
        window?.setGravity(Gravity.BOTTOM)
        window?.decorView?.setPadding(0, 0, 0, 0)
        lp = window?.attributes
        lp?.width = ViewGroup.LayoutParams.MATCH_PARENT
        lp?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window?.attributes = lp
    }
    // Blocks only outside touches; cancelling with back is left to the dialog's default.
    loginDialog?.setCanceledOnTouchOutside(false)
}
