/*
 * Builds, shows and closes one home dialog for an Activity. In landscape it sits along the right
 * edge, and in portrait along the bottom. showHomeDialog inflates the content through getView,
 * keeps the created dialog in the file-level homeDialog, shows it and then sizes its window.
 * dismissHomeDialog closes whatever dialog that field holds. getView wires the click and tab
 * listeners and starts requests whose callbacks fill the user header and write values into
 * KyzhSpDatas. The four panels lin1, lin2, lin3 and lin5 are switched by visibility, with one left
 * visible per action, and three of the tabs load their lists when their radio button becomes
 * checked.
 */
package com.tellerel.sdk.dialog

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
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.bumptech.glide.Glide
import com.tellerel.sdk.data.KyzhSpDatas
import com.tellerel.sdk.http.request.UserRequest
import com.tellerel.sdk.utils.CPResourceUtil
import com.tellerel.sdk.utils.JoinAppUtils
import com.tellerel.sdk.utils.WindowUtil
import com.tellerel.sdk.utils.jsonOf
import com.tellerel.sdk.utils.toast

/**
 * Holds only the most recently created home dialog; a second show overwrites it, so
 * dismissHomeDialog can then close only the latest one.
 */
private var homeDialog: AlertDialog? = null

/**
 * 首页弹窗：横屏时靠右显示，竖屏时置底显示
 */
fun Activity.showHomeDialog(context: Activity) {
    val builder = AlertDialog.Builder(
        this,
        CPResourceUtil.getStyleId("kyzhExceptionDialog")
    )
    val view = getView(this, context)
    builder.setView(view)
    homeDialog = builder.create()
    homeDialog?.show()
    // The orientation is read once, when the dialog is shown, so the window keeps this placement
    // even if the screen later rotates while it is open.
    val configuration = resources.configuration
    val window: Window?
    val params: WindowManager.LayoutParams?
    if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
        window = homeDialog?.window
        window?.setGravity(Gravity.RIGHT)
        // Zero decor padding lets the content fill exactly the width and height set in the
        // attributes below.
        window?.decorView?.setPadding(0, 0, 0, 0)
        params = window?.attributes
        // 380 dp is converted to pixels for this context, so the panel is narrower than the screen
        // but spans its full height.
        params?.width = WindowUtil.dip2px(context, 380f)
        params?.height = WindowManager.LayoutParams.MATCH_PARENT
        window?.attributes = params
    } else {
        window = homeDialog?.window
        window?.setGravity(Gravity.BOTTOM)
        window?.decorView?.setPadding(0, 0, 0, 0)
        params = window?.attributes
        params?.width = WindowManager.LayoutParams.MATCH_PARENT
        params?.height = WindowManager.LayoutParams.WRAP_CONTENT
        window?.attributes = params
    }
}

/**
 * Inflates the home layout, looks up every view by resource name and attaches all listeners before
 * returning. The network callbacks fill these views later, whenever their responses arrive.
 */
private fun getView(ctx: Context, activity: Activity): View {
    val view = View.inflate(ctx, CPResourceUtil.getLayoutId("home_dialog"), null)
    val radioOne = view.findViewById<RadioButton>(CPResourceUtil.getId("radio_one"))
    val radioTwo = view.findViewById<RadioButton>(CPResourceUtil.getId("radio_two"))
    val radioThree = view.findViewById<RadioButton>(CPResourceUtil.getId("radio_three"))
    val radioFour = view.findViewById<RadioButton>(CPResourceUtil.getId("radio_four"))
    val group = view.findViewById<RadioGroup>(CPResourceUtil.getId("pop_group_todo_done"))
    val lin1 = view.findViewById<LinearLayout>(CPResourceUtil.getId("lin_1"))
    val lin2 = view.findViewById<LinearLayout>(CPResourceUtil.getId("lin_2"))
    val lin3 = view.findViewById<LinearLayout>(CPResourceUtil.getId("lin_3"))
    val lin5 = view.findViewById<LinearLayout>(CPResourceUtil.getId("lin_5"))
    val voucherRv = view.findViewById<RecyclerView>(CPResourceUtil.getId("voucherRv"))
    val ll2 = view.findViewById<LinearLayout>(CPResourceUtil.getId("ll2"))
    val ll1 = view.findViewById<LinearLayout>(CPResourceUtil.getId("ll1"))
    val userIcon = view.findViewById<ImageView>(CPResourceUtil.getId("user_icon"))
    val userName = view.findViewById<TextView>(CPResourceUtil.getId("userName"))
    val nickName = view.findViewById<TextView>(CPResourceUtil.getId("nickName"))
    val pingtaibi = view.findViewById<TextView>(CPResourceUtil.getId("pingtaibi"))
    val jifen = view.findViewById<TextView>(CPResourceUtil.getId("jifen"))
    val ll3 = view.findViewById<LinearLayout>(CPResourceUtil.getId("ll3"))
    val ll5 = view.findViewById<LinearLayout>(CPResourceUtil.getId("ll5"))
    val giftRv = view.findViewById<RecyclerView>(CPResourceUtil.getId("giftRv"))
    val ll6 = view.findViewById<LinearLayout>(CPResourceUtil.getId("ll6"))
    val editNickname = view.findViewById<ImageView>(CPResourceUtil.getId("edit_nickname"))
    val kaifu_list = view.findViewById<RecyclerView>(CPResourceUtil.getId("kaifu_list"))
    // 返回
    view.findViewById<TextView>(CPResourceUtil.getId("go_back"))
        .setOnClickListener {
            dismissHomeDialog()
        }
    // 公告
    ll1.setOnClickListener {
        activity.showNoticeDialog(activity)
        dismissHomeDialog()
    }
    // Only KyzhSpDatas is updated here, not any view; QQGOTO becomes true just when serviceSwitch
    // equals 1, so 0 or 2 both give false.
    UserRequest.getQQandUrl {
        KyzhSpDatas.QQ = it.data.qqnumber
        KyzhSpDatas.downUrl = it.data.landingPage
        KyzhSpDatas.QQGOTO = it.data.serviceSwitch == 1
    }
    // 修改用户昵称
    editNickname.setOnClickListener {
        // The dialog variable is captured by the buttons below and assigned by builder.show()
        // last, so the listeners act on the dialog that is actually shown.
        var dialog: AlertDialog? = null
        val builder = AlertDialog.Builder(
            activity, CPResourceUtil.getStyleId("kyzhLoadingDialog")
        )
        val dialogView =
            LayoutInflater.from(activity).inflate(CPResourceUtil.getLayoutId("update_name_dialog"), null)
        builder.setView(dialogView)
        // 初始化自定义样式Dialog的UI控件
        val etUserName = dialogView.findViewById<EditText>(CPResourceUtil.getId("et_userName"))
        val btn_bc = dialogView.findViewById<Button>(CPResourceUtil.getId("btn_bc"))
        val btn_qx = dialogView.findViewById<Button>(CPResourceUtil.getId("btn_qx"))
        btn_bc.setOnClickListener {
            // Input is trimmed before the empty check, so "  " shows the toast and no request is
            // sent.
            val nickname = etUserName.text.toString().trim()
            if (nickname.isNotEmpty()) {
                UserRequest.updateUserInfo(activity, jsonOf("nickname" to etUserName.text.toString().trim())) {
                    // The stored nickname is the trimmed text, while the header shows the
                    // untrimmed field text read again when the callback runs.
                    KyzhSpDatas.userNickName = nickname
                    userName.text = etUserName.text.toString()
                    dialog?.dismiss()
                }
            } else {
                toast("请输入要修改的昵称.")
            }
        }
        btn_qx.setOnClickListener { dialog!!.dismiss() }
        dialog = builder.show()
    }
    // 返利
    ll6.setOnClickListener {
        lin1.visibility = View.GONE
        lin2.visibility = View.GONE
        lin3.visibility = View.GONE
        lin5.visibility = View.VISIBLE
        radioFour.isChecked = true
    }
    // 礼包
    ll3.setOnClickListener {
        lin1.visibility = View.GONE
        lin2.visibility = View.GONE
        lin3.visibility = View.VISIBLE
        lin5.visibility = View.GONE
        radioThree.isChecked = true
    }
    // 代金券
    ll5.setOnClickListener {
        lin1.visibility = View.GONE
        lin2.visibility = View.VISIBLE
        lin3.visibility = View.GONE
        lin5.visibility = View.GONE
        radioTwo.isChecked = true
    }
    view.findViewById<LinearLayout>(CPResourceUtil.getId("ll4"))
        .setOnClickListener {
            activity.showAboutMeDialog(activity)
            dismissHomeDialog()
        }
    // Fills the header and caches the nickname. The verification flag comes from identityVerify: 1
    // stores verified = false, and any other value stores verified = true together with realname
    // and idcard.
    UserRequest.getUserInfo {
        userName.text = it.nickName
        nickName.text = "账号：" + it.account
        // A failure while starting the Glide load is only printed, so the remaining header fields
        // are still filled.
        try {
            Glide.with(activity).load(it.avatar).into(userIcon)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        pingtaibi.text = "余额：" + it.userBanlance.toString() + "元"
        jifen.text = "优惠券：" + it.voucherNumber + "张"
        KyzhSpDatas.userNickName = it.nickName
        if (it.identityVerify == 1) {
            KyzhSpDatas.verified = false
        } else {
            KyzhSpDatas.verified = true
            KyzhSpDatas.realname = it.realName
            KyzhSpDatas.idcard = it.idCard
        }
    }
    val shouye = ctx.resources.getDrawable(CPResourceUtil.getDrawableId("home_page"))
    // setCompoundDrawables draws each icon at the bounds already set on it, so every icon gets an
    // explicit 50 by 50 pixel box here.
    shouye.setBounds(0, 0, 50, 50)
    radioOne.setCompoundDrawables(null, shouye, null, null)
    val youhuiquan = ctx.resources.getDrawable(CPResourceUtil.getDrawableId("home_djq"))
    youhuiquan.setBounds(0, 0, 50, 50)
    radioTwo.setCompoundDrawables(null, youhuiquan, null, null)
    val zhiguyouli =
        ctx.resources.getDrawable(CPResourceUtil.getDrawableId("home_gift"))
    zhiguyouli.setBounds(0, 0, 50, 50)
    radioThree.setCompoundDrawables(null, zhiguyouli, null, null)
    val fanli = ctx.resources.getDrawable(CPResourceUtil.getDrawableId("home_fanli"))
    fanli.setBounds(0, 0, 50, 50)
    radioFour.setCompoundDrawables(null, fanli, null, null)
    // 切换listview
    group.setOnCheckedChangeListener { radioGroup, i ->
        if (i == CPResourceUtil.getId("radio_one")) {
            lin1.visibility = View.VISIBLE
            lin2.visibility = View.GONE
            lin3.visibility = View.GONE
            lin5.visibility = View.GONE
        } else if (i == CPResourceUtil.getId("radio_two")) {
            lin1.visibility = View.GONE
            lin2.visibility = View.VISIBLE
            lin3.visibility = View.GONE
            lin5.visibility = View.GONE

            UserRequest.getVoucherList {
                voucherRv.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
                val adapter = VoucherAdapter(activity, it.data.list)
                voucherRv.adapter = adapter
            }
        } else if (i == CPResourceUtil.getId("radio_three")) {
            lin1.visibility = View.GONE
            lin2.visibility = View.GONE
            lin3.visibility = View.VISIBLE
            lin5.visibility = View.GONE

            // Only page 1 is requested; an empty list leaves giftRv with its earlier adapter or
            // none, unlike the voucher and rebate lists, which are always replaced.
            UserRequest.getGiftList(1) {
                if (it.data.list.isNotEmpty()) {
                    giftRv.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
                    val adapter = GiftAdapter(activity, it.data.list)
                    giftRv.adapter = adapter
                }
            }
        } else if (i == CPResourceUtil.getId("radio_four")) {
            lin1.visibility = View.GONE
            lin2.visibility = View.GONE
            lin5.visibility = View.VISIBLE
            lin3.visibility = View.GONE

            UserRequest.getGameRebate {
                kaifu_list.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
                val adapter = RebataListAdapter(activity, it.data)
                kaifu_list.adapter = adapter
            }
        }
    }
    // 跳转到App
    ll2.setOnClickListener {
        JoinAppUtils.goToByApp(activity)
    }
    return view
}


/**
 * The null and isShowing checks make this a no-op when no dialog was created or when it is already
 * closed.
 */
fun dismissHomeDialog() {
    if (homeDialog != null && homeDialog!!.isShowing) {
        homeDialog!!.dismiss()
    }
}
