/*
 * Builds and shows a contact dialog whose button either opens a chat URI for the number in
 * KyzhSpDatas.QQ or copies that number to the clipboard and launches the app by its package name.
 * The dialog lives in the file-level aboutMeDialog, which showAboutMeDialog overwrites on every
 * call and dismissAboutMeDialog closes. The back button reopens the home dialog and then dismisses
 * this one. Placement follows orientation: a fixed-width panel docked right in landscape, or a
 * full-width sheet at the bottom in portrait.
 */
package com.tellerel.sdk.dialog

import android.app.Activity
import android.app.AlertDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import android.widget.Toast
import com.tellerel.sdk.data.KyzhSpDatas
import com.tellerel.sdk.utils.CPResourceUtil
import com.tellerel.sdk.utils.WindowUtil
import com.tellerel.sdk.utils.toast

/**
 * Holds only the most recently created dialog, so an earlier one still open when showAboutMeDialog
 * runs again can no longer be reached or dismissed through this variable.
 */
private var aboutMeDialog: AlertDialog? = null

/**
 * Does nothing when no dialog has been created yet or the stored one is already hidden.
 */
fun dismissAboutMeDialog(){
    aboutMeDialog?.run {
        if (isShowing){
            dismiss()
        }
    }
}

/**
 * Views are found by resource name through CPResourceUtil rather than by generated R ids, so the
 * names used here must match the layout.
 */
private fun Context.getView(activity: Activity): View {
    val view = View.inflate(this, CPResourceUtil.getLayoutId("about_me_dialog"), null)
    val tvBack = view.findViewById<TextView>(CPResourceUtil.getId("go_back"))
    val tvQQ = view.findViewById<TextView>(CPResourceUtil.getId("tvQQ"))
    view.findViewById<TextView>(CPResourceUtil.getId("btn")).setOnClickListener {
        try {
            // KyzhSpDatas.QQGOTO picks the path: true opens a chat URI built from the number,
            // while false copies the number and then launches the app.
            val intent = if (KyzhSpDatas.QQGOTO) {
                Intent().apply { data = Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=${KyzhSpDatas.QQ}") }
            } else {//复制qq到剪贴板并且打开qq
                val cmb =
                    activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                cmb.setPrimaryClip(ClipData.newPlainText(
                    "qqNum",
                    KyzhSpDatas.QQ
                ))//qq 为需要复制的内容（如123456）
                Toast.makeText(activity, "QQ号码已复制：${KyzhSpDatas.QQ}", Toast.LENGTH_LONG).apply { setGravity(Gravity.CENTER, 0, 0) }.show()
                // If the package is not installed, this lookup returns null and the !! throws, so
                // the catch below shows the not-installed toast; the clipboard copy and the
                // "copied" toast have already happened by then.
                packageManager.getLaunchIntentForPackage("com.tencent.mobileqq")!!
            }
            // Assigning flags replaces any flags the launch intent already carried with NEW_TASK
            // alone.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            activity.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
            toast("您还没有安装QQ，请先安装软件")
        }
    }
    tvQQ.text= KyzhSpDatas.QQ
    // The home dialog is opened first, and only then is this dialog dismissed.
    tvBack.setOnClickListener {
        activity.showHomeDialog(activity)
        dismissAboutMeDialog()
    }
    return view
}

fun Activity.showAboutMeDialog(context: Activity) {
    // Each call builds a new dialog and overwrites the stored reference.
    aboutMeDialog = AlertDialog.Builder(this, CPResourceUtil.getStyleId("kyzhExceptionDialog"))
            .setView(getView(context))
            .create()

    // The window is adjusted after show(). Its attributes are read, changed and written back, so
    // fields not touched here keep their values.
    aboutMeDialog?.show()
    if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
        aboutMeDialog?.window?.apply {
            setGravity(Gravity.RIGHT)
            decorView.setPadding(0, 0, 0, 0)
            val layoutParams: WindowManager.LayoutParams? = attributes
            // In landscape the width is 380 passed through WindowUtil.dip2px, and the height fills
            // the screen.
            layoutParams?.width = WindowUtil.dip2px(context, 380f)
            layoutParams?.height = ViewGroup.LayoutParams.MATCH_PARENT
            attributes = layoutParams
        }
    } else {
        aboutMeDialog?.window?.apply {
            setGravity(Gravity.BOTTOM)
            decorView.setPadding(0, 0, 0, 0)
            val layoutParams: WindowManager.LayoutParams? = attributes
            layoutParams?.width = ViewGroup.LayoutParams.MATCH_PARENT
            layoutParams?.height = ViewGroup.LayoutParams.WRAP_CONTENT
            attributes = layoutParams
        }
    }
}
