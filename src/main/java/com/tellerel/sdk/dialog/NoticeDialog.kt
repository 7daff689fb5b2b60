/*
 * Builds and shows a notice-list dialog from an Activity and keeps it in a file-level variable so
 * dismissNoticeDialog can close it from elsewhere. showNoticeDialog creates the dialog with a view
 * from getView, shows it, and then sizes its window by screen orientation. getView requests the
 * notice list through UserRequest.getNoticeList and fills the RecyclerView only when that callback
 * runs. The back button opens the home dialog first and then closes this one.
 */
package com.tellerel.sdk.dialog

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.res.Configuration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView

import com.tellerel.sdk.http.request.UserRequest
import com.tellerel.sdk.utils.CPResourceUtil
import com.tellerel.sdk.utils.WindowUtil

/**
 * Holds only the most recently created notice dialog, because each showNoticeDialog call
 * overwrites it; dismissNoticeDialog can reach only that one.
 */
private var noticeDialog: AlertDialog? = null

/**
 * Does nothing when no dialog has been created yet or when it is already hidden.
 */
fun dismissNoticeDialog() {
    noticeDialog?.let { dialog ->
        if (dialog.isShowing) {
            dialog.dismiss()
        }
    }
}

private fun Context.getView(
    activity: Activity
): View {
    val view = View.inflate(
        this,
        CPResourceUtil.getLayoutId("notice_dialog"),
        null
    )

    val goBack = view.findViewById<TextView>(CPResourceUtil.getId("go_back"))
    val noticeRv = view.findViewById<RecyclerView>(CPResourceUtil.getId("noticeRv"))
    // The layout manager and adapter are set inside the request callback, so the list stays empty
    // until the response arrives; the adapter receives the callback's data.
    UserRequest.getNoticeList {
        noticeRv.layoutManager =
            LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        val adapter = NoticeAdapter(activity, data)
        noticeRv.adapter = adapter
    }
    goBack.setOnClickListener {
        // The home dialog is opened before this dialog is dismissed.
        activity.showHomeDialog(activity)
        dismissNoticeDialog()
    }
    return view
}

fun Activity.showNoticeDialog(context: Activity) {
    noticeDialog = AlertDialog.Builder(this, CPResourceUtil.getStyleId("kyzhExceptionDialog"))
        .setView(
            getView(
                context
            )
        )
        .create()
    // Window gravity and size are adjusted after show(), on the shown dialog's window.
    noticeDialog?.show()
    // Landscape: side panel on the right; portrait: full-width panel at the bottom.
    if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
        noticeDialog?.window?.let {
            it.setGravity(Gravity.RIGHT)
            // Zero decor padding lets the panel sit flush against the screen edge.
            it.decorView.setPadding(0, 0, 0, 0)
            val lp = it.attributes
            // A fixed 380 dp width is converted to pixels for the right-hand side panel.
            lp?.width = WindowUtil.dip2px(
                context,
                380f
            )
            lp?.height = WindowManager.LayoutParams.MATCH_PARENT
            // Assigning the attributes back to the window applies the new width and height.
            it.attributes = lp

        }
    } else {
        noticeDialog?.window?.let {
            it.setGravity(Gravity.BOTTOM)
            it.decorView.setPadding(0, 0, 0, 0)
            val lp = it.attributes
            lp?.width = WindowManager.LayoutParams.MATCH_PARENT
            lp?.height = WindowManager.LayoutParams.WRAP_CONTENT
            it.attributes = lp
        }

    }
}
