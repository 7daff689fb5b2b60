/*
 * Shows a voucher picker for a given payment amount, placed and sized by screen orientation in the
 * same way as the other dialogs. getView requests the vouchers for payAmount through
 * UserRequest.getPayVoucher, then either lists them or shows the noData label. The choice is
 * handed to a listener that runs with a VoucherBeanItem as its receiver. That item is either the
 * voucher the user picked or a placeholder item for the no-voucher option, and both paths then
 * dismiss the dialog. The back button dismisses the dialog without calling the listener, and the
 * dialog is kept in a file-level variable.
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

import com.tellerel.sdk.beans.VoucherBeanItem
import com.tellerel.sdk.http.request.UserRequest
import com.tellerel.sdk.utils.CPResourceUtil
import com.tellerel.sdk.utils.WindowUtil

/**
 * Holds only the latest voucher dialog, because each showPayVoucherDialog call overwrites it.
 */
private var payVoucherDialog: AlertDialog? = null

fun dismissPayVoucherDialog() {
    payVoucherDialog?.let { dialog ->
        if (dialog.isShowing) {
            dialog.dismiss()
        }
    }
}

/**
 * Private to this file, so it does not collide with the getView in NoticeDialog.kt.
 */
private fun Context.getView(
    activity: Activity,
    payAmount: String,
    listener: VoucherBeanItem.() -> Unit
): View {
    val view = View.inflate(
        this,
        CPResourceUtil.getLayoutId("voucher_pay_dialog"),
        null
    )

    val goBack = view.findViewById<TextView>(CPResourceUtil.getId("go_back"))
    val pvRv = view.findViewById<RecyclerView>(CPResourceUtil.getId("pvRv"))
    val noData = view.findViewById<TextView>(CPResourceUtil.getId("noData"))
    view.findViewById<TextView>(CPResourceUtil.getId("nullVoucher")).let {
        // Choosing "no voucher" hands back an empty placeholder item.
        it.setOnClickListener {
            // The placeholder is built with empty strings and zeros in every field, and the
            // listener runs before the dialog is dismissed.
            listener.invoke(
                VoucherBeanItem(
                    "",
                    "",
                    0,
                    "",
                    "",
                    "",
                    "",
                    "",
                    0,"",
                    "",
                    0,
                    0,
                    0.0,
                    0,
                    "",
                    0,
                    "",
                    0,
                    0,
                    "",
                    "",
                    "",
                    "",
                    0,
                    0
                )
            )
            dismissPayVoucherDialog()
        }
    }
    // The request is asynchronous, so the list or the noData label appears only once the callback
    // runs.
    UserRequest.getPayVoucher(payAmount) {
        // The list is captured once so the click handler indexes the same list that was handed to
        // the adapter.
        val list = data
        // A null or empty list shows the noData label and sets no adapter.
        if (list != null && list.isNotEmpty()) {
            noData.visibility = View.GONE
            pvRv.layoutManager =
                LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
            val adapter = VoucherPayListAdapter(activity, data)
            pvRv.adapter = adapter
            adapter.setOnItemClickListener(object : VoucherPayListAdapter.OnItemClickListener {
                override fun onClick(view: View, position: Int) {
                    // The adapter's position maps directly to an index in list.
                    listener.invoke(list[position])
                    dismissPayVoucherDialog()
                }
            })
        } else {
            noData.visibility = View.VISIBLE
        }
    }
    // Going back closes the dialog without calling the listener, so the caller receives no
    // selection at all.
    goBack.setOnClickListener {
        dismissPayVoucherDialog()
    }
    return view
}

/**
 * The receiver Activity supplies the dialog builder and the orientation check, while context is
 * used for the list and for the 380 dp width conversion.
 */
fun Activity.showPayVoucherDialog(
    context: Activity,
    payAmount: String,
    listener: VoucherBeanItem.() -> Unit
) {
    payVoucherDialog =
        AlertDialog.Builder(this, CPResourceUtil.getStyleId("kyzhExceptionDialog"))
            .setView(
                getView(
                    context,
                    payAmount,
                    listener
                )
            )
            .create()
    // Window gravity and size are set after show(), on the shown dialog's window.
    payVoucherDialog?.show()
    // Landscape: side panel on the right; portrait: full-width panel at the bottom.
    if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
        payVoucherDialog?.window?.let {
            it.setGravity(Gravity.RIGHT)
            it.decorView.setPadding(0, 0, 0, 0)
            val lp = it.attributes
            // In landscape the panel is a 380 dp wide, full-height strip on the right.
            lp?.width = WindowUtil.dip2px(
                context,
                380f
            )
            lp?.height = WindowManager.LayoutParams.MATCH_PARENT
            it.attributes = lp

        }
    } else {
        payVoucherDialog?.window?.let {
            it.setGravity(Gravity.BOTTOM)
            it.decorView.setPadding(0, 0, 0, 0)
            val lp = it.attributes
            // In portrait the panel spans the full width and wraps its content height at the
            // bottom.
            lp?.width = WindowManager.LayoutParams.MATCH_PARENT
            lp?.height = WindowManager.LayoutParams.WRAP_CONTENT
            it.attributes = lp

        }
    }
}
