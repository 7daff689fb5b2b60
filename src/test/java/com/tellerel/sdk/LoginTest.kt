/*
 * Tests each login route: the entry choice in startLoginDialog, the phone-code and password
 * dialogs, auto-login from a stored token, the box-app hand-over through StartActivity, and the
 * phone-login layout. Several tests start a StartActivity first and assert that showing a dialog
 * finishes it. boxAppInstalled registers the box app's auth activity with the package manager, so
 * the SDK sees it as installed.
 */
package com.tellerel.sdk

import android.content.ComponentName
import android.content.Intent
import android.text.method.HideReturnsTransformationMethod
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.tellerel.sdk.data.KyzhGlobalCodes
import com.tellerel.sdk.data.KyzhSpDatas
import com.tellerel.sdk.dialog.AutoLoginActivity
import com.tellerel.sdk.dialog.AutoLoginDialog
import com.tellerel.sdk.dialog.StartActivity
import com.tellerel.sdk.dialog.showLoginDialog
import com.tellerel.sdk.dialog.showPwdLoginDialog
import com.tellerel.sdk.http.request.UserRequest
import com.tellerel.sdk.init.DdxLib
import com.tellerel.sdk.utils.client
import com.tellerel.sdk.utils.jsonOf
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class LoginTest : SdkTestBase() {

    private fun boxAppInstalled() {
        shadowOf(activity.packageManager).addActivityIfNotPresent(
            ComponentName("com.dodouxiong.gamebox", "com.tellerel.core.activities.AuthActivity")
        )
    }

    @Test
    fun loginEntryChoosesStoredTokenThenBoxAppThenPhoneDialog() {
        // No stored token and no box app: the phone-code dialog opens.
        DdxLib.startLoginDialog(activity, accountListener)
        dialogWith(R.id.etPhoneCode)

        // With the box app present, StartActivity is launched instead.
        boxAppInstalled()
        DdxLib.startLoginDialog(activity, accountListener)
        assertEquals(StartActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        // A stored PRE_TOKEN takes priority over the box app and leads to AutoLoginActivity.
        KyzhSpDatas.PRE_TOKEN = "stored"
        DdxLib.startLoginDialog(activity, accountListener)
        assertEquals(AutoLoginActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun phoneCodeRegistersNewNumberAndLogsIn() {
        val phone = newPhone()
        val accountList = login(phone)
        assertEquals(phone, accountList.text(R.id.txt1))
        // After a code login, the phone becomes the username and the new token is also kept as
        // PRE_TOKEN.
        assertEquals(phone, KyzhSpDatas.username)
        assertTrue(KyzhSpDatas.TOKEN.isNotEmpty())
        assertEquals(KyzhSpDatas.TOKEN, KyzhSpDatas.PRE_TOKEN)
    }

    @Test
    fun phoneLoginRefusesWrongCodeAndKnownNumberNeedsNoPassword() {
        val phone = newPhone()
        login(phone)
        val start = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        activity.showLoginDialog(activity)
        val dialog = dialogWith(R.id.btPhoneLogin)
        assertTrue(start.isFinishing)
        dialog.type(R.id.etPhone, phone)
        dialog.click(R.id.tvGetCode)
        waitFor("the code request") { dialog.text(R.id.tvGetCode).takeIf { it.startsWith("验证码已发送") } }
        // A number that is already registered gets no password field.
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.etPhonePwd).visibility)
        // Uses 000000 unless that is the real code, in which case 111111, so the typed code is
        // always wrong.
        dialog.type(R.id.etPhoneCode, "000000".takeIf { it != server.codeFor(phone) } ?: "111111")
        dialog.click(R.id.btPhoneLogin)
        toastSoon("验证码错误")
        dialog.type(R.id.etPhoneCode, server.codeFor(phone)!!)
        dialog.click(R.id.btPhoneLogin)
        assertEquals(phone, dialogWith(R.id.bjkyzh_myList).text(R.id.txt1))
    }

    @Test
    fun passwordLoginChecksFieldsAndPassword() {
        val phone = newPhone()
        login(phone)
        val start = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        activity.showPwdLoginDialog(activity)
        val dialog = dialogWith(R.id.ivShowpass)
        assertTrue(start.isFinishing)
        dialog.click(R.id.btPhoneLogin)
        toastSoon("账号或密码为空")

        dialog.click(R.id.ivShowpass)
        assertEquals(HideReturnsTransformationMethod.getInstance(), dialog.findViewById<EditText>(R.id.etPhonePwd).transformationMethod)
        dialog.click(R.id.ivShowpass)
        assertNotEquals(HideReturnsTransformationMethod.getInstance(), dialog.findViewById<EditText>(R.id.etPhonePwd).transformationMethod)

        dialog.type(R.id.etPhone, phone)
        dialog.type(R.id.etPhonePwd, "wrong")
        dialog.click(R.id.btPhoneLogin)
        toastSoon("账号或密码错误")
        dialog.type(R.id.etPhonePwd, "secret1")
        drainRequests()
        synchronized(server) { // the server is held, so the connection drops before it answers
            dialog.click(R.id.btPhoneLogin)
            // Cancelling every call on the shared client's dispatcher fails the login request,
            // which the dialog reports as a failed login rather than a wrong password.
            client.dispatcher.cancelAll()
        }
        toastSoon("登录失败")

        var tokens: Pair<String, String>? = null
        // TOKEN is read inside the callback, so the assert shows the SDK has already stored the
        // returned token when the callback runs.
        UserRequest.userByPwdLogin(jsonOf("account" to phone, "password" to "secret1")) { tokens = KyzhSpDatas.TOKEN to it.data.token }
        waitFor("the listener") { tokens }.let { assertEquals(it.second, it.first) }
        // With the same fields, the button now logs in.
        dialog.click(R.id.btPhoneLogin)
        assertEquals(phone, dialogWith(R.id.bjkyzh_myList).text(R.id.txt1))
    }

    @Test
    fun autoLoginExchangesStoredTokenAndFallsBackOn401() {
        login()
        val stored = KyzhSpDatas.PRE_TOKEN
        val auto = Robolectric.buildActivity(AutoLoginActivity::class.java).setup().get()
        // AutoLoginActivity finishes itself once the exchange is done; the list dialog and a
        // changed PRE_TOKEN show the stored token was swapped.
        waitFor("the auto login") { auto.isFinishing.takeIf { it } }
        dialogWith(R.id.bjkyzh_myList)
        assertNotEquals(stored, KyzhSpDatas.PRE_TOKEN)

        KyzhSpDatas.PRE_TOKEN = stored // used once, so now unknown
        val refused = Robolectric.buildActivity(AutoLoginActivity::class.java).setup().get()
        // An unknown token sends the user to the phone-code dialog, and the activity still
        // finishes.
        dialogWith(R.id.etPhoneCode)
        assertTrue(refused.isFinishing)
    }

    @Test
    fun boxAppHandsBackATokenThatLogsIn() {
        boxAppInstalled()
        val phone = newPhone()
        login(phone)
        val start = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        start.findViewById<TextView>(R.id.app_login).performClick()
        val handOver = shadowOf(start).nextStartedActivityForResult
        assertEquals("com.tellerel.core.activities.AuthActivity", handOver.intent.component!!.className)
        assertEquals(KyzhGlobalCodes.loginByAppCode, handOver.requestCode)

        // The result carries the current token in the extra named uid, and the SDK logs in with
        // it.
        shadowOf(start).receiveResult(handOver.intent, 100, Intent().putExtra("uid", KyzhSpDatas.TOKEN))
        toastSoon("授权登录成功")
        assertEquals(phone, KyzhSpDatas.username)
        assertTrue(start.isFinishing)
        dialogWith(R.id.bjkyzh_myList)

        val other = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        // Choosing another login route finishes StartActivity and opens phone-code login.
        other.findViewById<TextView>(R.id.other_login).performClick()
        dialogWith(R.id.etPhoneCode)
        assertTrue(other.isFinishing)
    }

    @Test
    fun autoLoginDialogShowsThePhoneLoginLayout() {
        val start = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        // Opens the layout that holds tvGetCode and finishes the running StartActivity.
        activity.AutoLoginDialog(activity)
        dialogWith(R.id.tvGetCode)
        assertTrue(start.isFinishing)
    }
}
