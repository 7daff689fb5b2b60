/*
 * Shows a quick-login screen that offers login through an app or through the regular login dialog.
 * The app choice calls LoginUtils.loginByApp from this activity. The result comes back in
 * onActivityResult, which hands it to LoginUtils and closes the screen, or falls back to the login
 * dialog on failure.
 */
package com.tellerel.sdk.dialog

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.TextView
import com.tellerel.sdk.init.DdxLib
import com.tellerel.sdk.listener.AccountListener
import com.tellerel.sdk.utils.CPResourceUtil
import com.tellerel.sdk.utils.LoginUtils

class StartActivity : Activity() {
    private lateinit var appLogin: TextView
    private lateinit var otherLogin: TextView

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // DdxLib.context must already be set here. Both listener outcomes close this screen.
        LoginUtils.getLoginByAppUid(DdxLib.context!!, requestCode, resultCode, data, object : AccountListener {
            override fun error(error: String) {
                DdxLib.context?.showLoginDialog(DdxLib.context!!)
                finish()
            }

            override fun success(token: String, uid: String) {
                finish()
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The instance is recorded first, so the rename dialog can finish this screen while it is
        // shown.
        running = this
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(CPResourceUtil.getLayoutId("quick_login_dialog"))
        appLogin = findViewById(CPResourceUtil.getId("app_login"))
        otherLogin = findViewById(CPResourceUtil.getId("other_login"))
        appLogin.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                LoginUtils.loginByApp(this@StartActivity)
            }
        })
        otherLogin.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                DdxLib.context?.showLoginDialog(DdxLib.context!!)
                finish()
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // The field is cleared only if it still points at this instance, so a newer screen that
        // replaced it stays recorded.
        if (running == this) running = null
    }

    companion object {
        /** The start screen on show; a login dialog that opens over the game closes it. */
        var running: StartActivity? = null
    }
}
