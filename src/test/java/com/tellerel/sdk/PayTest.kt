package com.tellerel.sdk

import android.view.View
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.TextView
import com.tellerel.sdk.http.request.UserRequest
import com.tellerel.sdk.init.DdxLib
import com.tellerel.sdk.listener.PayListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class PayTest : SdkTestBase() {
    /**
     * Collects every message payListener.error receives. The refusal test reads it right after
     * startPay, and the balance test expects it to be empty at the end.
     */
    private val errors = mutableListOf<String>()
    private val payListener = object : PayListener {
        override fun error(error: String) {
            errors.add(error)
        }
    }

    /**
     * Both waits matter because the pay-type rows and the voucher text are filled in only after
     * requests return. Waiting for two rows and a non-empty voucher text keeps the assertions that
     * follow from reading a half-built dialog.
     */
    private fun payDialog(amount: String): View {
        DdxLib.startPay(activity, amount, "cp-order", payListener)
        val pay = dialogWith(R.id.payRv)
        waitFor("pay types") { rows(pay, R.id.payRv).takeIf { it.size == 2 } }
        waitFor("vouchers") { pay.text(R.id.voucher).ifEmpty { null } }
        return pay
    }

    @Test
    fun payWithoutLoginIsRefused() {
        DdxLib.startPay(activity, "6", "cp-order", payListener)
        // There is no waitFor here, so the refusal must reach errors during the startPay call
        // itself.
        assertEquals(listOf("您暂未登录,请先登录"), errors)
    }

    @Test
    fun unpaidOrderOpensThePaymentPage() {
        login()
        val pay = payDialog("6")
        assertEquals("¥6.0", pay.text(R.id.payMoney))
        assertEquals("6.0", pay.text(R.id.realityAmount))
        assertEquals("暂无可用代金券", pay.text(R.id.voucher))
        assertEquals(View.VISIBLE, pay.findViewById<View>(R.id.choosePay).visibility)
        assertEquals("支付宝", rows(pay, R.id.payRv)[0].text(R.id.ali_txt))

        pay.click(R.id.replyBtn)
        val web = pay.findViewById<WebView>(R.id.webView)
        val page = waitFor("the payment page") { shadowOf(web).lastLoadedUrl }
        assertTrue(page, page.startsWith(server.baseUrl + "/pay/"))
        assertEquals(View.VISIBLE, web.visibility)
    }

    @Test
    fun voucherAndBalanceDeductionsAreShownAndBalanceCanPay() {
        val phone = newPhone()
        login(phone)
        var claimed = false
        UserRequest.getVoucher("11") { claimed = true }
        waitFor("the claim") { claimed.takeIf { it } }
        // This must come after the login above, because setBalance uses users.getValue, which
        // throws for a phone that has no user.
        server.setBalance(phone, 5.0)

        val small = payDialog("6")
        small.click(R.id.voucher)
        val tooSmall = dialogWith(R.id.pvRv)
        // The picker lists only claimed, unused vouchers, so voucher 11 is its single row. The
        // test expects the 6 order to fall below that voucher's threshold, which makes its
        // useStatus 1.
        val unusable = waitFor("voucher rows") { rows(tooSmall, R.id.pvRv).singleOrNull() }.findViewById<TextView>(R.id.get_vouch)
        assertEquals("不可用", unusable.text.toString())
        assertEquals(0xFFCCCCCC.toInt(), unusable.currentTextColor)
        tooSmall.click(R.id.go_back)
        small.click(R.id.go_back)

        val pay = payDialog("12")
        assertEquals("1张可用", pay.text(R.id.voucher))
        // With a balance of 5 and no voucher chosen, min(5, 12) = 5 comes off, which leaves 12 - 5
        // = 7.
        assertEquals("-¥5.0", pay.text(R.id.ptbMoney))
        assertEquals("7.0", pay.text(R.id.realityAmount))

        pay.click(R.id.voucher)
        val picker = dialogWith(R.id.pvRv)
        waitFor("voucher rows") { rows(picker, R.id.pvRv).singleOrNull() }.click(R.id.get_vouch)
        // With the 2 voucher, 12 - 2 = 10, then min(5, 10) = 5 comes from the balance, which
        // leaves 5.
        waitFor("the voucher deduction") { pay.text(R.id.realityAmount).takeIf { it == "5.0" } }
        assertEquals("-¥2.0", pay.text(R.id.vouMoney))
        assertEquals("2元代金券", pay.text(R.id.voucher))

        pay.click(R.id.voucher)
        dialogWith(R.id.nullVoucher).click(R.id.nullVoucher)
        waitFor("no voucher") { pay.text(R.id.realityAmount).takeIf { it == "7.0" } }
        assertEquals("-¥0.00", pay.text(R.id.vouMoney))

        server.setBalance(phone, 20.0)
        // The balance is now 20, so min(20, 12) = 12 comes off and 0.0 is left.
        rows(pay, R.id.payRv)[1].performClick()
        waitFor("the balance covering it") { pay.text(R.id.realityAmount).takeIf { it == "0.0" } }
        assertEquals(View.VISIBLE, pay.findViewById<View>(R.id.noChoose).visibility)
        assertTrue(rows(pay, R.id.payRv)[1].findViewById<CheckBox>(R.id.check_box_ali).isChecked)

        pay.click(R.id.replyBtn)
        toastSoon("支付成功!")
        assertFalse(pay.isShown)
        assertTrue(errors.isEmpty())
    }
}
