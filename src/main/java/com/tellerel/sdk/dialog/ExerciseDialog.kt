/*
 * Shows a voucher list in a dialog and closes it again. One file-level field holds the dialog:
 * showExerciseDialog fills it and dismissExerciseDialog reads it. The view is built first, the
 * dialog is shown, and only then are its window position and size set by orientation.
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
 * Holds the latest dialog from showExerciseDialog; a new call overwrites it without dismissing the
 * previous one.
 */
private var exerciseDialog: AlertDialog? = null

fun dismissExerciseDialog(){
    // Does nothing when no dialog was built yet or it is already hidden.
    if(exerciseDialog!=null&&exerciseDialog!!.isShowing){
        exerciseDialog!!.dismiss()
    }
}

private fun getView(context: Context, activity: Activity): View {
    val exerciseView = View.inflate(context, CPResourceUtil.getLayoutId("exerciselist_dialog"), null)
    val mRecyclerView = exerciseView.findViewById<RecyclerView>(CPResourceUtil.getId("exercise_list"))
    val textView = exerciseView.findViewById<TextView>(CPResourceUtil.getId("go_back"))
    // The list fills asynchronously: the view returns at once, empty, and the callback later
    // attaches a vertical layout manager and a VoucherAdapter over it.data.list.
    UserRequest.getVoucherList {
        //代金券列表
        mRecyclerView.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        val adapter = VoucherAdapter(activity, it.data.list)
        mRecyclerView.adapter = adapter
    }
    return exerciseView
}



 fun Activity.showExerciseDialog(context: Activity) {
    // The receiver inflates the view, while the Activity argument backs the list's layout manager
    // and adapter.
    exerciseDialog = AlertDialog.Builder(this, CPResourceUtil.getStyleId("kyzhExceptionDialog"))
            .setView(getView(this, context))
            .create()
    exerciseDialog?.show()
    // In landscape the dialog docks to the right at full height with width
    // WindowUtil.dip2px(context, 380f). Otherwise it docks to the bottom at full width and wraps
    // its content.
    if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
        val window = exerciseDialog?.window
        window?.setGravity(Gravity.RIGHT)
        window?.decorView?.setPadding(0, 0, 0, 0)

        val attributes = window?.attributes
        attributes?.width = WindowUtil.dip2px(context, 380f)
        attributes?.height = WindowManager.LayoutParams.MATCH_PARENT
        window?.attributes = attributes
    } else {
        val window = exerciseDialog?.window
        window?.setGravity(Gravity.BOTTOM)
        window?.decorView?.setPadding(0, 0, 0, 0)
        val attributes = window?.attributes
        attributes?.width = WindowManager.LayoutParams.MATCH_PARENT
        attributes?.height = WindowManager.LayoutParams.WRAP_CONTENT
        window?.attributes = attributes
    }
}
