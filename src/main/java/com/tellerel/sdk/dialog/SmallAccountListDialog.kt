/*
 * Builds and shows a dialog listing the current user's small accounts. showAccountListDialog
 * builds the dialog from the view that getView returns, keeps it in a file-level variable, then
 * sizes and places its window by screen orientation. dismissAccountListDialog and the
 * change-account click both close the dialog through that same variable. getView shows the
 * username, loads the account list asynchronously through UserRequest.getSmallAccountList, and
 * wires buttons for an about dialog, adding an account and switching to login.
 */
package com.tellerel.sdk.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.res.Configuration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.tellerel.sdk.data.KyzhSpDatas
import com.tellerel.sdk.http.request.UserRequest
import com.tellerel.sdk.utils.CPResourceUtil
import com.tellerel.sdk.utils.WindowUtil

/**
 * Holds the last dialog built by showAccountListDialog; each call replaces it without dismissing
 * the one before.
 */
private var smallAccountListDialog: AlertDialog? = null
/**
 * Does nothing if no dialog was built yet or it is already hidden.
 */
fun dismissAccountListDialog() {
    smallAccountListDialog?.let {
        if (it.isShowing) it.dismiss()
    }
}

@SuppressLint("SetTextI18n", "InflateParams")
private fun getView(ctx: Context, activity: Activity): View {
    val view = View.inflate(
        ctx,
        CPResourceUtil.getLayoutId("choose_account_dialog"),
        null
    )
    val myList = view.findViewById<RecyclerView>(CPResourceUtil.getId("bjkyzh_myList"))
    val jumpSmalls: TextView = view.findViewById(CPResourceUtil.getId("iv_add"))
    val changeAccount: LinearLayout = view.findViewById(CPResourceUtil.getId("changeAccount"))
    val tv: TextView = view.findViewById(CPResourceUtil.getId("txt1"))
    val qaTv: TextView = view.findViewById(CPResourceUtil.getId("small_info"))
    // Captured by the close button's listener and set by builder.show() below; that listener can
    // only fire once the dialog is shown, so qaDialog is set by then. Each tap on qaTv builds a
    // new about dialog and overwrites it.
    var qaDialog: AlertDialog? = null
    qaTv.setOnClickListener {
        val builder = AlertDialog.Builder(
            ctx, CPResourceUtil.getStyleId("kyzhLoadingDialog")
        )
        val dialog =
            LayoutInflater.from(ctx).inflate(CPResourceUtil.getLayoutId("small_dialog_about"), null)
        builder.setView(dialog)
        val closeBtn = dialog.findViewById<Button>(
            CPResourceUtil.getId("btn_close")
        )
        closeBtn.setOnClickListener {
            qaDialog!!.dismiss()
        }
        qaDialog = builder.show()
    }
    tv.text = KyzhSpDatas.username
    // After an account is added, the list is fetched again and a new adapter replaces the old one;
    // if the fetched list is empty, the previous adapter and rows stay.
    jumpSmalls.setOnClickListener {
        if (activity != null) {
            // 添加小号
            activity.addSmallAccountDialog(activity, "添加小号") {
                //刷新列表
                UserRequest.getSmallAccountList {
                    if (data.isNotEmpty()) {
                        myList.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
                        val smallAccountAdapter = SmallListAdapter(activity, data)
                        myList.adapter = smallAccountAdapter
                        smallAccountAdapter.notifyDataSetChanged()
                    }
                }
            }
        }
    }
    // Initial load; when the returned list is empty no adapter is set and the RecyclerView stays
    // blank.
    UserRequest.getSmallAccountList {
        if (data.isNotEmpty()) {
            myList.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
            val smallAccountAdapter = SmallListAdapter(activity, data)
            myList.adapter = smallAccountAdapter
        }
    }
    // Opens the login dialog first, then closes this list through the file-level reference.
    changeAccount.setOnClickListener {
        activity.showLoginDialog(activity)
        smallAccountListDialog?.dismiss()
    }
    return view
}

@SuppressLint("InflateParams", "DefaultLocale")
fun Activity.showAccountListDialog(activity: Activity) {
    smallAccountListDialog = AlertDialog.Builder(
        this,
        CPResourceUtil.getStyleId("kyzhExceptionDialog")
    ).setView(getView(this, activity))
        .create()
    // The window attributes below are applied after show(), so the size set here is the one the
    // shown window uses.
    smallAccountListDialog?.show()
    when (resources.configuration.orientation) {
        // Landscape: a full-height panel on the right edge, 380dp wide converted to pixels.
        Configuration.ORIENTATION_LANDSCAPE -> {
            val window: Window? = smallAccountListDialog?.window
            window?.setGravity(Gravity.RIGHT)
            window?.decorView?.setPadding(0, 0, 0, 0)
            val lp = window?.attributes
            lp?.width = WindowUtil.dip2px(activity, 380f)
            lp?.height = WindowManager.LayoutParams.MATCH_PARENT
            window?.attributes = lp

        }
        else -> {
            val window: Window? = smallAccountListDialog?.window
            window?.setGravity(Gravity.BOTTOM)
            window?.decorView?.setPadding(0, 0, 0, 0)
            val lp = window?.attributes
            lp?.width = WindowManager.LayoutParams.MATCH_PARENT
            lp?.height = WindowManager.LayoutParams.WRAP_CONTENT
            window?.attributes = lp

        }
    }
    // Touches outside the window no longer dismiss it, so it closes through its own controls or
    // dismissAccountListDialog.
    smallAccountListDialog?.setCanceledOnTouchOutside(false)
}
