/*
 * Shows a dialog where the user types a name for a new small account and submits it through
 * UserRequest.addSmallAccount together with KyzhSpDatas.APP_ID. The dialog is kept in a file-level
 * variable that each call overwrites; the cancel button, the success callback and
 * dismissAddSmallDialog each dismiss it. On success the caller's listener runs before the dismiss.
 */
package com.tellerel.sdk.dialog

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.res.Configuration
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.tellerel.sdk.data.KyzhSpDatas
import com.tellerel.sdk.http.request.UserRequest
import com.tellerel.sdk.utils.CPResourceUtil
import com.tellerel.sdk.utils.jsonOf
import com.tellerel.sdk.utils.toast

private var addSmallAccountDialog: AlertDialog? = null


fun Context.addSmallAccountDialog(context: Activity, title: String, listener: () -> Unit) {
    addSmallAccountDialog = AlertDialog.Builder(this, CPResourceUtil.getStyleId("kyzhExceptionDialog"))
        .setView(getView(context, title, listener))
        .create()
    addSmallAccountDialog?.show()
    if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {//横竖屏
        // Only landscape adds the fullscreen flag to the host activity's window; in portrait the
        // window is left as it is.
        context.window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }
}

fun dismissAddSmallDialog() {
    addSmallAccountDialog?.run {
        if (isShowing) {
            dismiss()
        }
    }
}


private fun Context.getView(context: Activity, title: String, listener: () -> Unit): View {
    // Building the view has a side effect: it first finishes any activity held in
    // StartActivity.running.
    StartActivity.running?.finish()
    val view = View.inflate(this, CPResourceUtil.getLayoutId("update_name_view"), null)
    val btnConfirm = view.findViewById<TextView>(CPResourceUtil.getId("btn_bc"))
    val btnGoback = view.findViewById<TextView>(CPResourceUtil.getId("btn_qx"))
    var etUserName = view.findViewById<TextView>(CPResourceUtil.getId("et_userName"))
    view.findViewById<TextView>(CPResourceUtil.getId("titleView")).text = title
    btnGoback.setOnClickListener {
        // The !! depends on the variable having been assigned by the time of the click; it is
        // assigned as soon as getView returns and the dialog is created.
        addSmallAccountDialog!!.dismiss()
    }
    btnConfirm.setOnClickListener {
        // Input is trimmed before the check, so a name made only of spaces counts as empty and
        // shows the prompt instead of sending a request.
        if (etUserName.text.toString().trim().length > 0) {
            val body = jsonOf(
                "account" to etUserName.text.toString().trim(),
                "gameAppId" to KyzhSpDatas.APP_ID
            )
            // Only a success callback is passed, and the toast, the listener and the dismiss all
            // run inside it.
            UserRequest.addSmallAccount(body) {
                toast("添加成功!")
                listener()
                addSmallAccountDialog?.dismiss()
            }
        } else {
            toast("请输入小号名称")
        }
    }
    return view
}
