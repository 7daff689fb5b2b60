/*
 * Builds and shows a password-login dialog and wires up its controls. showPwdLoginDialog gets its
 * content from getView, keeps the dialog in a file-level variable, shows it and then sizes its
 * window by screen orientation. In getView, one icon shows or masks the password, another clears
 * the account field, a text link goes back to the dialog from showLoginDialog, and the button
 * sends the account, password and an md5 sign through UserRequest. When that request's callback
 * runs, it saves the credentials and token to KyzhSpDatas, opens the account list dialog and
 * closes this one.
 */
package com.tellerel.sdk.dialog

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.res.Configuration
import android.support.v4.content.ContextCompat
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.Gravity
import android.view.View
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
import com.tellerel.sdk.utils.toast

/**
 * Holds the dialog most recently made by showPwdLoginDialog; each call replaces it, so
 * dismissLoginPwdDialog and the login callback reach only that latest dialog.
 */
private var loginPwdDialog: AlertDialog? = null

/**
 * Does nothing when no dialog has been created or the current one is already hidden.
 */
fun dismissLoginPwdDialog() {
    loginPwdDialog?.run {
        if (isShowing) {
            dismiss()
        }
    }
}


/**
 * ctx inflates the views and loads the icons, while activity is the receiver used to open the next
 * dialog.
 */
private fun getView(ctx: Context, activity: Activity): View {
    // Finishes the running StartActivity first, if one is set.
    StartActivity.running?.finish()
    val view = View.inflate(ctx, CPResourceUtil.getLayoutId("pwd_login_dialog"), null)
    val etPhone = view.findViewById<EditText>(CPResourceUtil.getId("etPhone"))
    val button = view.findViewById<Button>(CPResourceUtil.getId("btPhoneLogin"))
    val ivShowpass = view.findViewById<ImageView>(CPResourceUtil.getId("ivShowpass"))
    val etPhonePwd = view.findViewById<EditText>(CPResourceUtil.getId("etPhonePwd"))
    val ivPhoneDelete = view.findViewById<ImageView>(CPResourceUtil.getId("ivPhoneDelete"))
    val tv11 = view.findViewById<TextView>(CPResourceUtil.getId("tv11"))

    ivShowpass.setOnClickListener {
        // The choice depends on the current transformation method: any method other than
        // plain-visible switches to visible with the show icon, and visible switches back to
        // masked with the hide icon.
        if (etPhonePwd.transformationMethod != HideReturnsTransformationMethod.getInstance()) {
            etPhonePwd.transformationMethod = HideReturnsTransformationMethod.getInstance() //密码可见
            ivShowpass.setImageDrawable(
                ContextCompat.getDrawable(
                    ctx,
                    CPResourceUtil.getDrawableId("ic_login_showpassword")
                )
            )
        } else {
            etPhonePwd.transformationMethod = PasswordTransformationMethod.getInstance()
            ivShowpass.setImageDrawable(
                ContextCompat.getDrawable(
                    ctx,
                    CPResourceUtil.getDrawableId("ic_login_hidepassword")
                )
            )
        }
    }
    button.setOnClickListener {
        // Both fields are trimmed, so input made only of spaces counts as empty and leads to the
        // toast instead of a request.
        val account = etPhone.text.toString().trim()
        val password = etPhonePwd.text.toString().trim()
        if (account != "" && password != "") {
            // The sign is the md5 of account, then password, then the fixed key string, joined in
            // that order.
            val sign = md5(account + password + "YOUR_SIGN_KEY")
            UserRequest.userByPwdLogin(jsonOf("account" to account, "password" to password, "sign" to sign)) {
                // Stores the entered name and password, and writes the returned token to both
                // TOKEN and PRE_TOKEN.
                KyzhSpDatas.username = account
                KyzhSpDatas.userpwd = password
                KyzhSpDatas.userid = it.data.uid
                KyzhSpDatas.TOKEN = it.data.token
                KyzhSpDatas.PRE_TOKEN = it.data.token
                // Opens the account list before this dialog is dismissed.
                activity.showAccountListDialog(activity)
                loginPwdDialog?.dismiss()
            }
        } else {
            toast("账号或密码为空")
        }
    }
    // Opens the dialog from showLoginDialog first, then closes this one.
    tv11.setOnClickListener{
        activity.showLoginDialog(activity)
        dismissLoginPwdDialog()
    }
    ivPhoneDelete.setOnClickListener {
        etPhone.setText("")
    }
    return view
}

fun Activity.showPwdLoginDialog(context: Activity) {
    // The builder uses the receiver Activity, while the context argument goes to getView and to
    // the dip conversion.
    loginPwdDialog = AlertDialog.Builder(this, CPResourceUtil.getStyleId("kyzhExceptionDialog"))
        .setView(getView(this,context))
        .create()
    // The window attributes are changed after show().
    loginPwdDialog?.show()
    val mConfiguration: Configuration = resources.configuration
    // Landscape docks the dialog on the right at 380dp wide and full height; portrait docks it at
    // the bottom at full width and content height.
    if (mConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
        // 横屏
        val window: Window? = loginPwdDialog?.window
        val windowParams: WindowManager.LayoutParams?
        window?.setGravity(Gravity.RIGHT) //可以设置显示的位置
        // Zero decor padding lets the dialog reach the screen edges.
        window?.decorView?.setPadding(0, 0, 0, 0)
        windowParams = window?.attributes
        windowParams?.width = WindowUtil.dip2px(context,380f)
        windowParams?.height = WindowManager.LayoutParams.MATCH_PARENT
        window?.attributes = windowParams
    } else {
        // 竖屏
        val window: Window? = loginPwdDialog?.window
        val windowParams: WindowManager.LayoutParams?
        window?.setGravity(Gravity.BOTTOM) //可以设置显示的位置
        window?.decorView?.setPadding(0, 0, 0, 0)
        windowParams = window?.attributes
        windowParams?.width = WindowManager.LayoutParams.MATCH_PARENT
        windowParams?.height = WindowManager.LayoutParams.WRAP_CONTENT
        window?.attributes = windowParams
    }
    // A tap outside the dialog does not close it.
    loginPwdDialog?.setCanceledOnTouchOutside(false)
}
