/*
 * Builds and shows one rebate-detail dialog, held in the file-level rebateDetailDialog.
 * showRebateDetailDialog calls getView, which inflates the content, wires the back button and
 * starts UserRequest.getRebateDetail; the fields stay empty until that callback fills them and
 * sets up the action button from grantType. After the dialog is shown, its window is placed on the
 * right at 380dp wide in landscape, and along the bottom at full width otherwise.
 * dismissRebateDetailDialog and the back button both close whichever dialog the reference
 * currently holds.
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
import android.text.Html
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import android.widget.Toast

import com.tellerel.sdk.data.KyzhSpDatas
import com.tellerel.sdk.http.request.UserRequest
import com.tellerel.sdk.utils.CPResourceUtil
import com.tellerel.sdk.utils.LoginUtils
import com.tellerel.sdk.utils.WindowUtil
import com.tellerel.sdk.utils.toast

/**
 * Holds only the latest dialog; each showRebateDetailDialog call replaces it, so an earlier dialog
 * can no longer be dismissed through it.
 */
private var rebateDetailDialog: AlertDialog? = null

/**
 * 关闭返利详情弹框
 */
fun dismissRebateDetailDialog() {
    // A null reference or a dialog that is already hidden makes this a no-op.
    if (rebateDetailDialog != null && rebateDetailDialog!!.isShowing) {
        rebateDetailDialog?.dismiss()
    }
}

/**
 * ctx is used for inflation and for the package manager; activity is used for the request, the
 * clipboard, starting activities and going back to the home dialog.
 */
private fun getView(ctx: Context, activity: Activity, rebateId: Int): View {

    val view = View.inflate(
        ctx,
        CPResourceUtil.getLayoutId("rebate_detail_dialog"), null
    )


    val goBack: TextView = view.findViewById(CPResourceUtil.getId("go_back"))

    val awardExplain: TextView = view.findViewById(CPResourceUtil.getId("awardExplain"))
    val time: TextView = view.findViewById(CPResourceUtil.getId("time"))
    val amount: TextView = view.findViewById(CPResourceUtil.getId("amount"))
    val grantMode: TextView = view.findViewById(CPResourceUtil.getId("grantMode"))
    val rebateRemark: TextView = view.findViewById(CPResourceUtil.getId("rebateRemark"))
    val replyBtn: TextView = view.findViewById(CPResourceUtil.getId("replyBtn"))

    UserRequest.getRebateDetail(activity, rebateId) {
        awardExplain.text = it.data.awardExplain
        // The period is built as the start, a separator and the end; for example, startTime A and
        // endTime B display as A至B.
        time.text = it.data.startTime + "至" + it.data.endTime
        grantMode.text = it.data.grantMode

        // rebateRemark is parsed as HTML, so markup in the response shows as formatting and not as
        // literal tags.
        rebateRemark.text = Html.fromHtml(it.data.rebateRemark);

        amount.text = it.data.amount
        // Type 1 sends the user to LoginUtils.loginByAppRebate with this rebate id, type 2 offers
        // the support contact from KyzhSpDatas.QQ, and any other type hides the button.
        when (it.data.grantType) {
            1 -> {
                replyBtn.visibility = View.VISIBLE
                replyBtn.text = "小主请移步盒子申请返利"
                replyBtn.setOnClickListener {

                    LoginUtils.loginByAppRebate(activity, rebateId)

                }

            }
            2 -> {
                replyBtn.visibility = View.VISIBLE
                replyBtn.text = "添加客服QQ：" + KyzhSpDatas.QQ + "，点击复制跳转"
                replyBtn.setOnClickListener {

                    try {
                        val intent: Intent
                        // When QQGOTO is true, a chat deep-link URI is opened directly; otherwise
                        // the number is copied to the clipboard, a centered toast confirms it, and
                        // the app is started through its launch intent.
                        if (KyzhSpDatas.QQGOTO) {
                            intent =
                                Intent()  //生成一个意图，准备跳转到QQ聊天界面
                            intent.data =
                                Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + KyzhSpDatas.QQ)

                        } else {
                            val clip: ClipboardManager =
                                activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                            val mClipData: ClipData =
                                ClipData.newPlainText("qqNum", KyzhSpDatas.QQ)
                            // 将ClipData内容放到系统剪贴板里。
                            clip.setPrimaryClip(mClipData)

                            val toast =
                                Toast.makeText(
                                    activity,
                                    "QQ号码已复制：" + KyzhSpDatas.QQ,
                                    Toast.LENGTH_LONG
                                )
                            toast.setGravity(Gravity.CENTER, 0, 0)
                            toast.show()
                            // getLaunchIntentForPackage returns null when the package is not
                            // installed, so the !! throws and the catch below shows the
                            // not-installed toast; a deep link that no activity can handle is
                            // caught the same way.
                            intent =
                                ctx.packageManager.getLaunchIntentForPackage("com.tencent.mobileqq")!!

                        }
                        // The flag is assigned rather than added, so it replaces any flags the
                        // launch intent already had.
                        intent.flags =
                            Intent.FLAG_ACTIVITY_NEW_TASK  //此flag可表求在新的栈开启
                        activity.startActivity(intent)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        toast("您还没有安装QQ，请先安装软件")

                    }


                }
            }
            else -> {
                replyBtn.visibility = View.GONE
            }
        }

    }




    // The home dialog is reopened before this one is dismissed, so the user returns to it.
    goBack.setOnClickListener {
        activity.showHomeDialog(activity)
        dismissRebateDetailDialog()
    }
    return view
}

/**
 * 显示弹框
 */
fun showRebateDetailDialog(activity: Activity, context: Activity,rebateId: Int) {


    val builder = AlertDialog.Builder(
        activity,
        CPResourceUtil.getStyleId("kyzhExceptionDialog")
    )


    rebateDetailDialog = builder.setView(getView(activity, context,rebateId)).create()


    // The window attributes are changed after show() because that is when the dialog's window and
    // decor view are in use.
    rebateDetailDialog?.show()
    val orientation = activity.resources.configuration.orientation

    if (orientation == Configuration.ORIENTATION_LANDSCAPE) {

        val window: Window? = rebateDetailDialog?.window
        window?.setGravity(Gravity.RIGHT)
        // Clearing the decor padding lets the content reach the window edges on the docked side.
        window?.decorView?.setPadding(0, 0, 0, 0)
        val params = window?.attributes
        // 380dp is converted to pixels with WindowUtil.dip2px so the side panel width follows
        // screen density.
        params?.width = WindowUtil.dip2px(context, 380f)
        params?.height = WindowManager.LayoutParams.MATCH_PARENT
        window?.attributes = params
    } else {
        val window: Window? = rebateDetailDialog?.window
        window?.setGravity(Gravity.BOTTOM)
        window?.decorView?.setPadding(0, 0, 0, 0)
        val params = window?.attributes
        params?.width = WindowManager.LayoutParams.MATCH_PARENT
        params?.height = WindowManager.LayoutParams.WRAP_CONTENT
        window?.attributes = params
    }

}
