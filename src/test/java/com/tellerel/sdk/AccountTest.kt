/*
 * Each test logs in to get the account list view, then works on sub-accounts through their
 * dialogs. It checks toasts, row text and the stored KyzhSpDatas state. addSubAccount is the
 * shared path: open the add dialog, type a name, save, wait for the success toast, then wait for a
 * row with that name.
 */
package com.tellerel.sdk

import android.view.View
import com.tellerel.sdk.data.KyzhSpDatas
import com.tellerel.sdk.dialog.StartActivity
import com.tellerel.sdk.init.DdxLib
import com.tellerel.sdk.listener.isVerified
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

class AccountTest : SdkTestBase() {

    private fun addSubAccount(list: View, name: String): View {
        list.click(R.id.iv_add)
        val add = dialogWith(R.id.titleView)
        add.type(R.id.et_userName, name)
        add.click(R.id.btn_bc)
        toastSoon("添加成功!")
        // Returns the last row whose name matches, polling until the list shows it.
        return waitFor("row $name") { rows(list, R.id.bjkyzh_myList).lastOrNull { it.text(R.id.tv_smaName) == name } }
    }

    @Test
    fun subAccountsAreAddedRenamedAndLoggedInto() {
        val list = login()
        list.click(R.id.iv_add)
        // Saving with an empty name only toasts and leaves the same dialog open, which the cancel
        // click then closes.
        dialogWith(R.id.titleView).click(R.id.btn_bc)
        toastSoon("请输入小号名称")
        dialogWith(R.id.titleView).click(R.id.btn_qx)

        val row = addSubAccount(list, "小号一")
        val start = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        row.click(R.id.updata_name)
        val rename = dialogWith(R.id.titleView)
        assertTrue(start.isFinishing)
        assertEquals("修改小号名称", rename.text(R.id.titleView))
        rename.type(R.id.et_userName, "主力号")
        rename.click(R.id.btn_bc)
        toastSoon("修改成功!")
        assertEquals("主力号", row.text(R.id.tv_smaName))

        row.click(R.id.btn_login_xiaohao)
        waitFor("the game told of the login") { accounts.firstOrNull() }
        // The game's listener received exactly one login, carrying the token and uid now stored.
        assertEquals(KyzhSpDatas.TOKEN to KyzhSpDatas.UID, accounts.single())
        // Logging into a sub-account hides the account list.
        assertFalse(list.isShown)
    }

    @Test
    fun unverifiedUserIsAskedForRealNameAndEachFieldIsChecked() {
        val list = login()
        addSubAccount(list, "实名号").click(R.id.btn_login_xiaohao)
        val verify = dialogWith(R.id.et_userNum)
        // A fresh sub-account starts unverified, and its login opens the verify dialog.
        assertFalse(KyzhSpDatas.verified)

        verify.click(R.id.btn_bc)
        toastSoon("姓名不能为空")
        verify.type(R.id.et_userName, "张三")
        verify.click(R.id.btn_bc)
        toastSoon("身份证号不能为空")
        // The checks run in order: empty name, empty ID, format (14 characters fails it), then
        // verification itself, which rejects 18 characters ending in letters.
        verify.type(R.id.et_userNum, "11010119900307")
        verify.click(R.id.btn_bc)
        toastSoon("身份证号格式不对")
        verify.type(R.id.et_userNum, "11010119900307ABCD")
        verify.click(R.id.btn_bc)
        toastSoon("实名认证失败！")
        // A failed verification keeps the dialog open for another try.
        assertTrue(verify.isShown)

        verify.type(R.id.et_userNum, "110101199003071234")
        verify.click(R.id.btn_bc)
        toastSoon("实名认证成功！")
        assertFalse(verify.isShown)
        assertTrue(KyzhSpDatas.verified)

        var answer = ""
        // The answer is polled; ifEmpty maps the unset string to null so waitFor keeps waiting
        // until a callback sets it.
        DdxLib.isVerified(object : isVerified {
            override fun success() { answer = "verified" }
            override fun error() { answer = "not verified" }
        })
        assertEquals("verified", waitFor("isVerified") { answer.ifEmpty { null } })
    }
}
