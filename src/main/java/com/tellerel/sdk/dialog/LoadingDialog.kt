/*
 * Shows and hides a single blocking loading dialog with an image and a message. loadingStart
 * closes any earlier dialog, builds the view through loadingView and shows the new one;
 * dismissLoadingDialog closes it.
 */
package com.tellerel.sdk.dialog

import android.app.Activity
import android.app.AlertDialog
import android.content.res.Configuration
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.tellerel.sdk.utils.CPResourceUtil

/**
 * Holds only the latest loading dialog; loadingStart dismisses the one before it.
 */
private var loadingDialog: AlertDialog? = null

fun dismissLoadingDialog(){
    if(loadingDialog!=null&&loadingDialog!!.isShowing){
        loadingDialog?.dismiss()
    }
}

fun Activity.loadingStart(text: String="加载中......"){
    dismissLoadingDialog()
    loadingDialog= AlertDialog.Builder(this, CPResourceUtil.getStyleId("kyzhLoadingDialog"))
            .setView(loadingView(this,text))
            .setCancelable(false)
            .create()
    loadingDialog?.show()
    // window here resolves to the Activity receiver, so in landscape the fullscreen flag goes on
    // the activity's window, not the dialog's.
    if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
        //横屏
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }
}

/**
 * 获取加载dialog的视图view
 * @param text 提示文字
 * @return
 */
private fun loadingView(activity: Activity,text: String="加载中......"): View {
    val loadingView = View.inflate(activity, CPResourceUtil.getLayoutId("loading_view"), null)
    var tv=loadingView.findViewById<TextView>(CPResourceUtil.getId("tv1"))
    val gifImageView = loadingView.findViewById<ImageView>(CPResourceUtil.getId("gifImg"))
    // Glide loads the loading_gif drawable into the image view, tied to this activity's lifecycle.
    Glide.with(activity).load(CPResourceUtil.getDrawableId("loading_gif")).into(gifImageView)
    tv.text=text
    return loadingView
}
