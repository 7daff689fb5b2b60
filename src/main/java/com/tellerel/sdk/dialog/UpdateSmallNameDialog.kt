/*
 * Builds and shows a dialog that renames a secondary account. updateSmallNameDialog inflates the
 * view through getView, stores the dialog in the file-level field and shows it. The buttons and
 * dismissUpdateNameDialog close whichever dialog that field holds. Save sends the trimmed name
 * with the account id. When the request's callback runs, it passes the same trimmed name to the
 * caller's listener and then closes the dialog.
 */
package com.tellerel.sdk.dialog

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.res.Configuration
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.tellerel.sdk.http.request.UserRequest
import com.tellerel.sdk.utils.CPResourceUtil
import com.tellerel.sdk.utils.jsonOf
import com.tellerel.sdk.utils.toast

/**
 * Holds only the most recently created dialog, since each call to updateSmallNameDialog replaces
 * it.
 */
private var updateSmallNameDialog: AlertDialog? = null

/**
 * Does nothing when no dialog was ever created or the current one is already closed.
 */
fun dismissUpdateNameDialog() {
    if (updateSmallNameDialog == null) {
        return
    }
    if (updateSmallNameDialog!!.isShowing) {
        updateSmallNameDialog?.dismiss()
    }
}

private fun Context.getView(context: Activity, title: String, accountId: String, listener: (String) -> Unit): View {
    // Opening the rename dialog first closes any quick-login screen that is on show.
    StartActivity.running?.finish()
    val view = View.inflate(this, CPResourceUtil.getLayoutId("update_name_view"), null)
    val btnBc = view.findViewById<TextView>(CPResourceUtil.getId("btn_bc"))
    val btnQx = view.findViewById<TextView>(CPResourceUtil.getId("btn_qx"))
    val etUserName = view.findViewById<TextView>(CPResourceUtil.getId("et_userName"))

    val titleView = view.findViewById<TextView>(CPResourceUtil.getId("titleView"))
    titleView.text = title
    btnQx.setOnClickListener(object : View.OnClickListener {
        override fun onClick(v: View?) {
            updateSmallNameDialog!!.dismiss()
        }
    })
    btnBc.setOnClickListener(object : View.OnClickListener {
        override fun onClick(v: View?) {
            // The emptiness check runs on the trimmed text, so whitespace-only input is refused.
            if (etUserName.text.toString().trim().isNotEmpty()) {
                var params = jsonOf(
                    "accountId" to accountId,
                    "account" to etUserName.text.toString().trim()
                )
                UserRequest.updateSmallAccountName(params) {
                    toast("修改成功!")
                    listener(etUserName.text.toString().trim())
                    updateSmallNameDialog?.dismiss()
                }
            } else {
                toast("请输入小号名称")
            }
        }
    })
    return view
}

fun Context.updateSmallNameDialog(context: Activity, title: String, accountId: String, listener: (String) -> Unit) {
    updateSmallNameDialog = AlertDialog.Builder(this, CPResourceUtil.getStyleId("kyzhExceptionDialog")).setView(getView(context, title, accountId, listener)).create()
    updateSmallNameDialog?.show()
    // In landscape, the calling Activity's window is set fullscreen after the dialog is shown.
    if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
        context.window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }
}
