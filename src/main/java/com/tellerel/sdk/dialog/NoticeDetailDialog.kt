/*
 * Shows one notice's title, time and HTML content in a dialog whose back link returns to the
 * notice list. showNoticeDetailDialog builds the content with getView, keeps the dialog in a
 * file-level variable, shows it and then places its window by orientation: on the right at 380dp
 * wide in landscape, at the bottom at full width otherwise. dismissNoticeDetailDialog reaches only
 * the most recently shown detail dialog.
 */
package com.tellerel.sdk.dialog

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.res.Configuration
import android.text.Html
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView

import com.tellerel.sdk.beans.NotifyBeanItem
import com.tellerel.sdk.utils.CPResourceUtil
import com.tellerel.sdk.utils.WindowUtil

/**
 * Replaced on each call to showNoticeDetailDialog.
 */
private var noticeDetailDialog: AlertDialog? = null

fun dismissNoticeDetailDialog() {
    noticeDetailDialog?.run {
        if (isShowing) {
            dismiss()
        }
    }
}

private fun getView(ctx: Context, activity: Activity, data: NotifyBeanItem): View {
    val view = View.inflate(ctx, CPResourceUtil.getLayoutId("notice_detail_dialog"), null)
    val goBack = view.findViewById<TextView>(CPResourceUtil.getId("go_back"))
    val tvNoticeTitle=view.findViewById<TextView>(CPResourceUtil.getId("tvNoticeTitle"))
    val tvTime=view.findViewById<TextView>(CPResourceUtil.getId("tvTime"))
    val tvContent=view.findViewById<TextView>(CPResourceUtil.getId("tvContent"))

    tvNoticeTitle.text=data.notifyTitle
    tvTime.text=data.createTime
    // notifyContent is parsed as HTML, so its markup shows as styled text instead of raw tags.
    tvContent.text=Html.fromHtml(data.notifyContent)
    // The list dialog opens first, and then this detail dialog closes.
    goBack.setOnClickListener {
        activity.showNoticeDialog(activity)
        dismissNoticeDetailDialog()
    }

    return view
}

fun Activity.showNoticeDetailDialog(context: Activity,data: NotifyBeanItem) {
    noticeDetailDialog = AlertDialog.Builder(this, CPResourceUtil.getStyleId("kyzhExceptionDialog"))
        .setView(getView(this, context,data))
        .create()
    // The dialog is shown before its window attributes are changed.
    noticeDetailDialog?.show()
    val mConfiguration: Configuration = resources.configuration
    // No setCanceledOnTouchOutside call follows, so touch-outside behaviour stays at the
    // AlertDialog default.
    if (mConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
        // 横屏
        val window: Window? = noticeDetailDialog?.window
        val windowParams: WindowManager.LayoutParams?
        window?.setGravity(Gravity.RIGHT) //可以设置显示的位置
        window?.decorView?.setPadding(0, 0, 0, 0)
        windowParams = window?.attributes
        windowParams?.width = WindowUtil.dip2px(context,380f)
        windowParams?.height = WindowManager.LayoutParams.MATCH_PARENT
        window?.attributes = windowParams
    } else {
        // 竖屏
        val window: Window? = noticeDetailDialog?.window
        val windowParams: WindowManager.LayoutParams?
        window?.setGravity(Gravity.BOTTOM) //可以设置显示的位置
        window?.decorView?.setPadding(0, 0, 0, 0)
        windowParams = window?.attributes
        windowParams?.width = WindowManager.LayoutParams.MATCH_PARENT
        windowParams?.height = WindowManager.LayoutParams.WRAP_CONTENT
        window?.attributes = windowParams
    }
}
