/*
 * Shows a gift-code dialog, held in the file-level giftDialog, with the code and a copy button.
 * getView sets fixed title, content and button labels; pressing the button copies the raw code,
 * shows a toast and dismisses the dialog. showGiftDialog builds the dialog with the shared dialog
 * style and shows it. In landscape it then sets fullscreen and immersive flags on the host
 * activity's window, not on the dialog's window.
 */
package com.tellerel.sdk.dialog

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.res.Configuration
import android.view.View
import android.view.WindowManager
import android.widget.TextView

import com.tellerel.sdk.utils.CPResourceUtil
import com.tellerel.sdk.utils.copyText
import com.tellerel.sdk.utils.toast

private var giftDialog: AlertDialog? = null

/**
 * 关闭礼包码弹框
 */
fun dismissGiftDialog() {
    if (giftDialog != null && giftDialog!!.isShowing) {
        giftDialog?.dismiss()
    }
}

private fun getView(ctx: Context, message: String): View {
    val view = View.inflate(
        ctx,
        CPResourceUtil.getLayoutId("kyzh_gift_view"), null
    )
    val tvTitle: TextView = view.findViewById(CPResourceUtil.getId("tvTitle"))
    val tvContent: TextView = view.findViewById(CPResourceUtil.getId("tvContent"))
    val tvClose: TextView = view.findViewById(CPResourceUtil.getId("tvClose"))
    val tips: TextView = view.findViewById(CPResourceUtil.getId("tips"))
    tvTitle.text = "礼包码"
    // Only the displayed text carries the label prefix; the copy action below uses message
    // unchanged.
    tvContent.text = "礼包码：${message}"
    tvClose.text = "复制"
    tvClose.setOnClickListener {
        copyText(message)
        toast("礼包码复制成功,请进入游戏使用")
        // Dismisses through the file-level reference, which points to this dialog unless a later
        // showGiftDialog call has replaced it.
        giftDialog?.dismiss()
    }
    return view
}

/**
 * 显示弹框
 */
fun showGiftDialog(activity: Activity, message: String) {

    val builder = AlertDialog.Builder(
        activity,
        CPResourceUtil.getStyleId("kyzhExceptionDialog")
    )

    giftDialog = builder.setView(getView(activity, message)).create()

    giftDialog?.show()
    if (activity.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
        // These flags change the activity's own window, so they stay in effect after the dialog is
        // closed.
        val window = activity.window
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        val decorView = window.decorView
        decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_FULLSCREEN
                or View.SYSTEM_UI_FLAG_IMMERSIVE)
    }

}
