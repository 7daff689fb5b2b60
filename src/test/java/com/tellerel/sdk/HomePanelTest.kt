/*
 * Tests the floating ball and the home panel for a logged-in user. homePanel opens the panel and
 * waits for the header. The tests then tap through tabs and sub-dialogs, poll RecyclerView rows
 * and check what copy actions put on the clipboard. The ball test feeds CFloatingView synthetic
 * touches and checks x after each snap, tuck and reveal, then binds a second activity.
 */
package com.tellerel.sdk

import android.app.Activity
import android.content.ClipboardManager
import android.content.ComponentName
import android.content.ContextWrapper
import android.content.Context
import android.content.Intent
import android.os.SystemClock
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.tellerel.sdk.data.KyzhGlobalCodes
import com.tellerel.sdk.dialog.showExerciseDialog
import com.tellerel.sdk.dialog.showHomeDialog
import com.tellerel.sdk.http.request.UserRequest
import com.tellerel.sdk.init.DdxLib
import com.tellerel.sdk.myfloatview.CFloatingView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

class HomePanelTest : SdkTestBase() {

    /**
     * Text of the first clip item; throws if nothing has been copied.
     */
    private fun clipboard() = (activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text.toString()

    private fun homePanel(): View {
        activity.showHomeDialog(activity)
        val home = dialogWith(R.id.pop_group_todo_done)
        // An account text longer than 3 characters is the test's sign that the header is filled.
        waitFor("the user header") { home.text(R.id.nickName).takeIf { it.length > 3 } }
        return home
    }

    /**
     * Builds a one-pointer event whose local and raw coordinates match. CFloatingView reads the
     * raw values, so only differences between calls matter.
     */
    private fun CFloatingView.touch(action: Int, x: Float, y: Float) =
        dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0))

    @Test
    fun ballSnapsToTheNearerEdgeTucksHalfAndTapOpensHomePanel() {
        login()
        DdxLib.bind(activity)
        val content = activity.findViewById<FrameLayout>(android.R.id.content)
        // The ball is expected to be the last child added to the content frame.
        val ball = content.getChildAt(content.childCount - 1) as CFloatingView
        // Idling 100 ms lets layout run, so the ball has a width for the edge math.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertTrue(ball.width > 0)

        ball.touch(MotionEvent.ACTION_DOWN, 10f, 10f)
        // The move is far past the slop, so x becomes content width minus 50. Its centre is then
        // right of middle, so UP snaps right and tucks half the ball past the edge.
        ball.touch(MotionEvent.ACTION_MOVE, content.width - 40f, 200f)
        ball.touch(MotionEvent.ACTION_UP, content.width - 40f, 200f)
        assertEquals(content.width - ball.width / 2f, ball.x)
        ball.touch(MotionEvent.ACTION_DOWN, 0f, 0f)
        // This DOWN reveals the ball: x was positive, so it returns flush right.
        assertEquals(content.width - ball.width.toFloat(), ball.x)
        // Moving left by the full content width puts the centre left of middle, so UP snaps left
        // and tucks to minus half the ball's width.
        ball.touch(MotionEvent.ACTION_MOVE, -content.width.toFloat(), 0f)
        ball.touch(MotionEvent.ACTION_UP, -content.width.toFloat(), 0f)
        assertEquals(-ball.width / 2f, ball.x)

        // A press with no move reveals the tucked ball at 0 because x was negative. Its UP counts
        // as a click, which opens the home panel.
        ball.touch(MotionEvent.ACTION_DOWN, 0f, 0f)
        ball.touch(MotionEvent.ACTION_UP, 0f, 0f)
        assertEquals(0f, ball.x)
        dialogWith(R.id.pop_group_todo_done)

        // After binding a second activity, the ball in the first one has no parent. A tap on the
        // new ball opens a dialog over the new activity.
        val next = Robolectric.buildActivity(Activity::class.java).setup().get()
        DdxLib.bind(next)
        val nextContent = next.findViewById<FrameLayout>(android.R.id.content)
        assertEquals(null, ball.parent)
        val nextBall = nextContent.getChildAt(nextContent.childCount - 1) as CFloatingView
        nextBall.touch(MotionEvent.ACTION_DOWN, 0f, 0f)
        nextBall.touch(MotionEvent.ACTION_UP, 0f, 0f)
        // The dialog's context wraps an activity, so baseContext shows which activity owns it.
        assertEquals(next, (ShadowDialog.getLatestDialog().context as ContextWrapper).baseContext)
    }

    @Test
    fun headerShowsTheUserAndNicknameIsEdited() {
        // A fresh number, so the header shows a brand-new account's values.
        val phone = newPhone()
        login(phone)
        val home = homePanel()
        assertEquals("账号：$phone", home.text(R.id.nickName))
        // The default name is a fixed prefix plus the phone's last four digits. Balance and
        // coupons start at zero.
        assertEquals("玩家" + phone.takeLast(4), home.text(R.id.userName))
        assertEquals("余额：0.0元", home.text(R.id.pingtaibi))
        assertEquals("优惠券：0张", home.text(R.id.jifen))

        home.click(R.id.edit_nickname)
        val edit = dialogWith(R.id.btn_qx)
        // Saving an empty nickname only toasts.
        edit.click(R.id.btn_bc)
        toastSoon("请输入要修改的昵称.")
        edit.type(R.id.et_userName, "屠龙勇士")
        edit.click(R.id.btn_bc)
        waitFor("the new nickname") { home.text(R.id.userName).takeIf { it == "屠龙勇士" } }
        // Reopening the panel shows the new name, so the change outlived the view that made it.
        assertEquals("屠龙勇士", homePanel().text(R.id.userName))
    }

    @Test
    fun vouchersAndGiftBagsAreClaimed() {
        login()
        val home = homePanel()
        home.click(R.id.ll5)
        // Waits for exactly two voucher rows; the voucher tab also makes lin_2 visible.
        val vouchers = waitFor("vouchers") { rows(home, R.id.voucherRv).takeIf { it.size == 2 } }
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.lin_2).visibility)
        assertEquals("领取", vouchers[0].text(R.id.get_vouch))
        vouchers[0].click(R.id.get_vouch)
        // The claimed row's label changes in place.
        waitFor("the claim") { vouchers[0].text(R.id.get_vouch).takeIf { it == "已领取" } }
        // Rebinding every row shows the claimed state comes from the adapter's data, not only from
        // the old view.
        home.findViewById<RecyclerView>(R.id.voucherRv).adapter!!.notifyDataSetChanged()
        assertEquals("已领取", rows(home, R.id.voucherRv)[0].text(R.id.get_vouch))
        activity.showExerciseDialog(activity)
        val exercise = dialogWith(R.id.exercise_list)
        // The exercise list shows the same two vouchers; the claimed one is no longer clickable.
        val listed = waitFor("voucher list") { rows(exercise, R.id.exercise_list).takeIf { it.size == 2 } }.map { it.findViewById<View>(R.id.get_vouch) }
        assertEquals(listOf("已领取" to false, "领取" to true), listed.map { (it as TextView).text.toString() to it.isClickable })

        home.click(R.id.radio_three)
        val gifts = waitFor("gift bags") { rows(home, R.id.giftRv).takeIf { it.size == 2 } }
        assertEquals("剩余100%", gifts[0].text(R.id.giftNum))
        gifts[1].click(R.id.get_gift)
        val shown = dialogWith(R.id.tvClose)
        // The dialog labels the code with a full-width colon, while the row text uses an ASCII
        // colon.
        val code = shown.text(R.id.tvContent).removePrefix("礼包码：")
        assertEquals(12, code.length)
        assertEquals("礼包码:$code", gifts[1].text(R.id.giftNum))
        shown.click(R.id.tvClose)
        // Closing the dialog copies the code, and copy_code copies it again.
        assertEquals(code, clipboard())
        gifts[1].click(R.id.copy_code)
        assertEquals(code, clipboard())

        // After login() again, the second bag shows 0% left and a claim only toasts that it is
        // gone.
        login()
        val other = homePanel()
        other.click(R.id.radio_three)
        val soldOut = waitFor("gift bags") { rows(other, R.id.giftRv).takeIf { it.size == 2 } }
        assertEquals("剩余0%", soldOut[1].text(R.id.giftNum))
        soldOut[1].click(R.id.get_gift)
        toastSoon("礼包已领完")
    }

    @Test
    fun rebatesNoticesAboutAndBoxApp() {
        login()
        val home = homePanel()
        home.click(R.id.ll6)
        // Exactly one rebate group, whose nested list holds two rebates.
        val group = waitFor("rebates") { rows(home, R.id.kaifu_list).singleOrNull() }
        assertEquals("充值返利", group.text(R.id.title))
        val rebates = rows(group, R.id.reListRv)
        assertEquals(listOf("自动发放", "联系客服"), rebates.map { it.text(R.id.reply) })
        // The detail fills in later. When the named chat app is absent, its reply button toasts
        // and copies the contact number.
        rebates[1].performClick()
        val detail = dialogWith(R.id.awardExplain)
        waitFor("rebate detail") { detail.text(R.id.awardExplain).ifEmpty { null } }
        assertEquals("2026-01-01至2027-12-31", detail.text(R.id.time))
        detail.click(R.id.replyBtn)
        toastSoon("您还没有安装QQ，请先安装软件")
        assertEquals("800012345", clipboard())
        detail.click(R.id.go_back)

        val again = dialogWith(R.id.ll1)
        again.click(R.id.ll1)
        val notices = dialogWith(R.id.noticeRv)
        val items = waitFor("notices") { rows(notices, R.id.noticeRv).takeIf { it.size == 2 } }
        assertEquals("系统消息", items[0].text(R.id.tvType))
        items[0].performClick()
        assertEquals("开服公告", dialogWith(R.id.tvNoticeTitle).text(R.id.tvNoticeTitle))
        var readStatus = 0
        // Polls the notice list directly until notice 41 reports readStatus 2 after it was opened.
        waitFor("the read mark") {
            UserRequest.getNoticeList { readStatus = data.first { it.id == 41 }.readStatus }
            readStatus.takeIf { it == 2 }
        }
        dialogWith(R.id.tvNoticeTitle).click(R.id.go_back)
        dialogWith(R.id.noticeRv).click(R.id.go_back)

        val panel = dialogWith(R.id.ll4)
        panel.click(R.id.ll4)
        val about = dialogWith(R.id.tvQQ)
        assertEquals("800012345", about.text(R.id.tvQQ))
        about.click(R.id.go_back)

        dialogWith(R.id.ll2).click(R.id.ll2)
        // Without the box app, ll2 starts a browser VIEW intent for the download URL.
        val browser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals("http://127.0.0.1/download", browser.dataString)

        // Once the box app's main activity is registered, ll2 starts it for a result with the
        // box-login request code. The intent carries no new-task flag, since a new-task launch
        // would not deliver the result back.
        shadowOf(activity.packageManager).addActivityIfNotPresent(ComponentName("com.dodouxiong.gamebox", "com.tellerel.core.activities.MainActivity"))
        dialogWith(R.id.ll2).click(R.id.ll2)
        val box = shadowOf(activity).nextStartedActivityForResult
        assertEquals(KyzhGlobalCodes.loginByAppCode, box.requestCode)
        assertEquals(0, box.intent.flags and Intent.FLAG_ACTIVITY_NEW_TASK)
    }
}
