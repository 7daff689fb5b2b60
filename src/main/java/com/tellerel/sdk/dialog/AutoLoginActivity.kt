/*
 * Shows a loading animation while UserRequest.tokenAutoLogin runs, then routes by the response
 * code and finishes itself in every branch. On 200 the data is decrypted with aesEcbDecode, parsed
 * into a UserBean and copied into KyzhSpDatas, and then the account list dialog opens on
 * DdxLib.context. A 401 opens the login dialog there instead, and any other code shows the
 * returned message.
 */
package com.tellerel.sdk.dialog

import android.app.Activity
import android.os.Bundle
import android.view.Window
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.tellerel.sdk.beans.UserBean
import com.tellerel.sdk.data.KyzhSpDatas
import com.tellerel.sdk.http.request.UserRequest
import com.tellerel.sdk.init.DdxLib
import com.tellerel.sdk.utils.CPResourceUtil
import com.tellerel.sdk.utils.aesEcbDecode
import com.tellerel.sdk.utils.toast

class AutoLoginActivity:Activity() {
    private lateinit var loading: ImageView
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(CPResourceUtil.getLayoutId("auto_login_dialog"))
        loading = findViewById(CPResourceUtil.getId("gifImg"))
        Glide.with(this).load(CPResourceUtil.getDrawableId("loading_gif")).into(loading)
        // DdxLib.context must be set before this activity starts, or the !! throws here before any
        // request is made.
        UserRequest.tokenAutoLogin(DdxLib.context!!) {
            if (code == 200) {
                val json = aesEcbDecode(data)
                val userBean = Gson().fromJson(json, UserBean::class.java)
                KyzhSpDatas.userid = userBean.uid
                KyzhSpDatas.TOKEN = userBean.token
                // The same token is stored in both TOKEN and PRE_TOKEN.
                KyzhSpDatas.PRE_TOKEN = userBean.token
                KyzhSpDatas.username = userBean.phone
                // Follow-up dialogs are attached to DdxLib.context, not to this activity, so the
                // finish() call below does not close them.
                DdxLib.context!!.showAccountListDialog(DdxLib.context!!)
                finish()
            } else if (code == 401) {
                 DdxLib.context?.run {
                    showLoginDialog(DdxLib.context!!)
                }
                finish()
            }else{
                toast(message)
                finish()
            }
        }

    }
}
