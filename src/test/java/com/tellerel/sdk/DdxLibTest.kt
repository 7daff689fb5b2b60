/*
 * Exercises DdxLib's entry points. init must answer synchronously, store its three keys and leave
 * no dialog showing. pushRoleInfo and getUserInfo are each called once before login() and once
 * after it.
 */
package com.tellerel.sdk

import com.tellerel.sdk.data.KyzhSpDatas
import com.tellerel.sdk.init.DdxLib
import com.tellerel.sdk.listener.PushRoleListener
import com.tellerel.sdk.listener.UserInfoListener
import com.tellerel.sdk.listener.initListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

class DdxLibTest : SdkTestBase() {

    @Test
    fun initStoresTheKeysAndReportsSuccess() {
        var result = ""
        DdxLib.init(activity, "game-9", "login-9", "pay-9", true, object : initListener {
            override fun success() { result = "success" }
            override fun error() { result = "error" }
        })
        // Checked right after the call with no waiting, so success has to arrive synchronously.
        assertEquals("success", result)
        assertEquals(listOf("game-9", "login-9", "pay-9"), listOf(KyzhSpDatas.APP_ID, KyzhSpDatas.LOGIN_KEY, KyzhSpDatas.PAY_KEY))
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun roleIsPushedAndUserInfoAnswersOnceLoggedIn() {
        var uid = ""
        val userInfoListener = object : UserInfoListener {
            override fun success(uid2: String) { uid = uid2 }
            override fun error(err: String) { uid = err }
        }
        DdxLib.getUserInfo(userInfoListener)
        // Before login, the error path delivers the not-logged-in message into the same variable.
        assertEquals("您暂未登录,请先登录", uid)
        // This listener ignores the result; only the push made after login is checked.
        DdxLib.pushRoleInfo("勇者", "r-1", "12", "3000", "s1", "一区", "acc-1", "game-1", object : PushRoleListener {
            override fun success() {}
        })

        login()
        var pushed = false
        DdxLib.pushRoleInfo("勇者", "r-1", "12", "3000", "s1", "一区", "acc-1", "game-1", object : PushRoleListener {
            override fun success() { pushed = true }
        })
        waitFor("the role push") { pushed.takeIf { it } }
        // Compares four of the recorded fields, looked up by the JSON names the server stored.
        val role = server.roles.last()
        assertEquals(listOf("勇者", "12", "acc-1", "game-1"), listOf("roleName", "roleLevel", "uid", "gameAppId").map { role[it].asString })

        DdxLib.getUserInfo(userInfoListener)
        // success receives the current token.
        assertEquals(KyzhSpDatas.TOKEN, uid)
    }
}
