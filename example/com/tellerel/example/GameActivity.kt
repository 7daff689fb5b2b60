/*
 * onCreate builds a status label and a buy button, sets the API base URL, then calls DdxLib.init.
 * Only init's success callback binds the floating ball and opens the login entry. After a login,
 * the account listener shows the uid and pushes a fixed role. The buy button starts a payment of 6
 * with a time-based order id, and every callback reports through the status label.
 */
package com.tellerel.example

import android.app.Activity
import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.tellerel.sdk.data.KyzhSpDatas
import com.tellerel.sdk.init.DdxLib
import com.tellerel.sdk.listener.AccountListener
import com.tellerel.sdk.listener.PayListener
import com.tellerel.sdk.listener.PushRoleListener
import com.tellerel.sdk.listener.initListener

/**
 * A game's Activity doing the host's part: point the SDK at the API, init, the floating ball, the
 * login entry, the role push once logged in, and one buy button.
 */
class GameActivity : Activity() {
    /**
     * Assigned first thing in onCreate, before any SDK callback can write to it.
     */
    lateinit var status: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        status = TextView(this).apply { text = "初始化中..." }
        val buy = Button(this).apply {
            text = "购买 6元"
            setOnClickListener { buy() }
        }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(status)
            addView(buy)
        })
        // Set before init from the kyzh.api system property, so a run can choose the API base URL.
        KyzhSpDatas.BASEURL = System.getProperty("kyzh.api", "http://127.0.0.1:8390/")
        // Binding the ball and opening login wait for init to succeed; on failure only the label
        // changes.
        DdxLib.init(this, APP_ID, "example-login-key", "example-pay-key", true, object : initListener {
            override fun success() {
                DdxLib.bind(this@GameActivity)
                DdxLib.startLoginDialog(this@GameActivity, accountListener)
            }

            override fun error() {
                status.text = "初始化失败"
            }
        })
    }

    /**
     * Although this sits after onCreate in the source, property initializers run at construction,
     * so the listener exists before onCreate passes it on.
     */
    private val accountListener = object : AccountListener {
        override fun success(token: String, uid: String) {
            status.text = "已登录：$uid"
            // The role push reuses the uid from the login callback and sends APP_ID as the game
            // id.
            DdxLib.pushRoleInfo("勇者", "role-1", "1", "100", "s1", "一区", uid, APP_ID, object : PushRoleListener {
                override fun success() {
                    status.text = "已登录：$uid，角色已上报"
                }
            })
        }

        override fun error(error: String) {
            status.text = "登录失败：$error"
        }
    }

    /**
     * The millisecond timestamp gives repeated taps different order ids, unless two taps land in
     * the same millisecond.
     */
    private fun buy() = DdxLib.startPay(this, "6", "order-${System.currentTimeMillis()}", object : PayListener {
        override fun error(error: String) {
            status.text = error
        }
    })

    companion object {
        const val APP_ID = "example-game"
    }
}
