/*
 * Shows a login dialog built from the phone_login_dialog layout and keeps it in a file-level
 * variable, which dismissAutoLoginDialog closes. Placement follows orientation: a fixed-width
 * panel docked right in landscape, or a full-width sheet at the bottom in portrait. Touches
 * outside the dialog do not cancel it. Building the view first finishes any activity held in
 * StartActivity.running and then inflates the layout.
 */
package com.tellerel.sdk.dialog

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.res.Configuration
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.tellerel.sdk.utils.CPResourceUtil
import com.tellerel.sdk.utils.WindowUtil

private var autoLoginDialog: AlertDialog? = null
/**
 * Each call replaces the stored dialog with a new one, and any earlier instance is no longer
 * tracked.
 */
fun Activity.AutoLoginDialog(context: Activity) {
    autoLoginDialog = AlertDialog.Builder(this, CPResourceUtil.getStyleId("kyzhExceptionDialog"))
        .setView(getView(context))
        .create()
    autoLoginDialog?.show()
    // The window attributes are changed only after show(). They are read, modified and written
    // back through attributes, so other fields are kept.
    if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
        autoLoginDialog?.window?.apply {
            setGravity(Gravity.RIGHT)
            decorView.setPadding(0, 0, 0, 0)
            val layoutParams: WindowManager.LayoutParams? = attributes
            // The width is 380 passed through WindowUtil.dip2px, and the height matches the parent
            // so the panel runs the full screen height.
            layoutParams?.width = WindowUtil.dip2px(context, 380f)
            layoutParams?.height = ViewGroup.LayoutParams.MATCH_PARENT
            attributes = layoutParams
        }
    } else {
        autoLoginDialog?.window?.apply {
            setGravity(Gravity.BOTTOM)
            decorView.setPadding(0, 0, 0, 0)
            val layoutParams: WindowManager.LayoutParams? = attributes
            layoutParams?.width = ViewGroup.LayoutParams.MATCH_PARENT
            layoutParams?.height = ViewGroup.LayoutParams.WRAP_CONTENT
            attributes = layoutParams
        }
    }
    // This is applied to the dialog after it is already showing. Only outside touches are
    // disabled; a back press can still cancel the dialog.
    autoLoginDialog?.setCanceledOnTouchOutside(false)
}

fun dismissAutoLoginDialog() {
    autoLoginDialog?.run {
        if (isShowing) {
            dismiss()
        }
    }
}

private fun Context.getView(context: Activity): View {
    // Finishes any activity held in StartActivity.running before the layout is inflated.
    StartActivity.running?.finish()
    val view = View.inflate(this, CPResourceUtil.getLayoutId("phone_login_dialog"), null)
    val etPhone = view.findViewById<EditText>(CPResourceUtil.getId("etPhone"))
    val etPhoneCode = view.findViewById<EditText>(CPResourceUtil.getId("etPhoneCode"))
    val btPhoneLogin = view.findViewById<Button>(CPResourceUtil.getId("btPhoneLogin"))
    val tvGetCode = view.findViewById<TextView>(CPResourceUtil.getId("tvGetCode"))
    val etPhonePwd = view.findViewById<EditText>(CPResourceUtil.getId("etPhonePwd"))
    val ivPhoneDelete = view.findViewById<ImageView>(CPResourceUtil.getId("ivPhoneDelete"))
    val tv11 = view.findViewById<TextView>(CPResourceUtil.getId("tv11"))
    return view
}
