/*
 * Builds and shows a payment dialog for a game order and lets the user pick a pay type and an
 * optional voucher before submitting. showGamePayDialog inflates the view through getView, stores
 * the dialog in the top-level gamePayDialog and sizes its window by screen orientation. Inside
 * getView, local variables such as payType and voucherId are captured by several async callbacks,
 * so whichever callback ran last decides what the submit button sends. Each pay-type or voucher
 * change calls UserRequest.generOrder and refreshes the shown amounts. Submitting either finishes
 * on balance or loads the returned payment page in the embedded WebView.
 */
package com.tellerel.sdk.dialog

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.webkit.JsResult
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.tellerel.sdk.beans.PayOrderBean
import com.tellerel.sdk.beans.PayTypeBeanItem
import com.tellerel.sdk.data.KyzhSpDatas
import com.tellerel.sdk.http.request.UserRequest
import com.tellerel.sdk.utils.CPResourceUtil
import com.tellerel.sdk.utils.WindowUtil
import com.tellerel.sdk.utils.jsonOf
import com.tellerel.sdk.utils.md5
import com.tellerel.sdk.utils.toast

/**
 * Single shared slot for the current dialog, so any callback can close it through
 * dismissGamePayDialog; each showGamePayDialog call overwrites it with the new dialog.
 */
private var gamePayDialog: AlertDialog? = null

/**
 * Does nothing when no dialog was stored or the stored one is already hidden, so callbacks may
 * call it more than once.
 */
fun dismissGamePayDialog() {
    gamePayDialog?.apply {
        if (isShowing) {
            dismiss()
        }
    }
}

/**
 * Returns the inflated dialog content with all listeners attached. The receiver Context is used
 * for inflation and for starting external apps, while the Activity parameter is handed to the
 * adapter, the voucher dialog and the requests.
 */
private fun Context.getView(context: Activity, payNum: String, cpOrder: String, data: PayOrderBean): View {
    val view = View.inflate(this, CPResourceUtil.getLayoutId("game_pay_dialog"), null)
    val goBack = view.findViewById<TextView>(CPResourceUtil.getId("go_back"))
    val payRv = view.findViewById<RecyclerView>(CPResourceUtil.getId("payRv"))
    val realityAmount = view.findViewById<TextView>(CPResourceUtil.getId("realityAmount"))
    val voucher = view.findViewById<TextView>(CPResourceUtil.getId("voucher"))
    val payMoney = view.findViewById<TextView>(CPResourceUtil.getId("payMoney"))
    val vouMoney = view.findViewById<TextView>(CPResourceUtil.getId("vouMoney"))
    val ptbMoney = view.findViewById<TextView>(CPResourceUtil.getId("ptbMoney"))
    val choosePay = view.findViewById<LinearLayout>(CPResourceUtil.getId("choosePay"))
    val noChoose = view.findViewById<RelativeLayout>(CPResourceUtil.getId("noChoose"))
    val userBanlaceNum = view.findViewById<TextView>(CPResourceUtil.getId("userBanlace"))
    val replyBtn = view.findViewById<TextView>(CPResourceUtil.getId("replyBtn"))
    val webView = view.findViewById<WebView>(CPResourceUtil.getId("webView"))
    // payNum is parsed as a Double before display, so "12" shows as "¥12.0"; a non-numeric payNum
    // throws NumberFormatException here.
    payMoney.text = "¥" + payNum.toDouble()
    realityAmount.text = data.realityAmount.toString()
    ptbMoney.text = "-¥" + data.banlanceDeduction.toString()
    userBanlaceNum.text = data.userBanlace.toString()
    // Computed once from the stored UID, APP_ID and PAY_KEY joined with no separator, then reused
    // unchanged in every request body below.
    val sign = md5("${KyzhSpDatas.UID}${KyzhSpDatas.APP_ID}${KyzhSpDatas.PAY_KEY}")
    var isPtbPay: Boolean
    // A positive realityAmount shows the pay-method chooser; zero or less hides it and shows the
    // noChoose layout instead. Each generOrder callback below repeats this same check on the
    // refreshed order.
    if (data.realityAmount > 0) {
        isPtbPay = false
        choosePay.visibility = View.VISIBLE
        noChoose.visibility = View.GONE
    } else {
        isPtbPay = true
        choosePay.visibility = View.GONE
        noChoose.visibility = View.VISIBLE
    }
    // These locals are captured and mutated by the list, voucher and submit callbacks. payType
    // stays 0 until getPayType answers, so a tap on replyBtn before then sends payType 0.
    var lists = arrayListOf<PayTypeBeanItem>()
    var payType = 0
    var useVoucherNum = 0
    var voucherId = 0
    var order = ""
    var payState = false
    UserRequest.getPayType {
        lists = this.data
        // The first returned pay type becomes the default before any row is tapped, so the list
        // must hold at least one item.
        payType = lists[0].payType
        payRv.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        val adapter = PayListAdapter(context, lists)
        payRv.adapter = adapter
        adapter.setOnItemClickListener(object : PayListAdapter.OnItemClickListener {
            override fun onClick(view: View, position: Int) {
                // Marks the tapped row in the adapter and redraws every row, then records that
                // row's payType for later requests.
                adapter.setSelection(position)
                adapter.notifyDataSetChanged()
                payType = lists[position].payType
                // voucherId is sent only when a voucher is selected; 0 means none, and the request
                // then omits the field.
                val json = if (voucherId != 0) {
                    jsonOf(
                        "gameOrderNumber" to cpOrder,
                        "payAmount" to payNum,
                        "payType" to payType,
                        "tradeType" to 3,
                        "uid" to KyzhSpDatas.UID,
                        "gameAppId" to KyzhSpDatas.APP_ID,
                        "gamePayKey" to KyzhSpDatas.PAY_KEY,
                        "voucherId" to voucherId,
                        "sign" to sign
                    )
                } else {
                    jsonOf(
                        "gameOrderNumber" to cpOrder,
                        "payAmount" to payNum,
                        "payType" to payType,
                        "tradeType" to 3,
                        "uid" to KyzhSpDatas.UID,
                        "gameAppId" to KyzhSpDatas.APP_ID,
                        "gamePayKey" to KyzhSpDatas.PAY_KEY,
                        "sign" to sign
                    )
                }
                // Asks for a new quote with the chosen pay type and copies the returned amounts,
                // deduction and balance into the view.
                UserRequest.generOrder(context, json) {
                    realityAmount.text = this.data.realityAmount.toString()
                    ptbMoney.text = "-¥" + this.data.banlanceDeduction.toString()
                    userBanlaceNum.text = this.data.userBanlace.toString()
                    if (this.data.realityAmount > 0) {
                        isPtbPay = false
                        choosePay.visibility = View.VISIBLE
                        noChoose.visibility = View.GONE
                    } else {
                        isPtbPay = true
                        choosePay.visibility = View.GONE
                        noChoose.visibility = View.VISIBLE
                    }
                }
            }
        })
    }

    // Opens the voucher picker with the order amount; its callback receiver supplies recordId,
    // voucherDeduction and voucherName.
    voucher.setOnClickListener {
        context.showPayVoucherDialog(context, payNum) {
            // A nonzero recordId is stored as voucherId, so later pay-type taps and the submit
            // button include it.
            if (recordId != 0) {
                vouMoney.text = "-¥" + voucherDeduction
                voucherId = recordId
                voucher.text = voucherName
                val json = jsonOf(
                    "gameOrderNumber" to cpOrder,
                    "payAmount" to payNum,
                    "payType" to payType,
                    "tradeType" to 3,
                    "uid" to KyzhSpDatas.UID,
                    "gameAppId" to KyzhSpDatas.APP_ID,
                    "gamePayKey" to KyzhSpDatas.PAY_KEY,
                    "voucherId" to voucherId,
                    "sign" to sign
                )
                UserRequest.generOrder(context, json) {
                    realityAmount.text = this.data.realityAmount.toString()
                    ptbMoney.text = "-¥" + this.data.banlanceDeduction.toString()
                    userBanlaceNum.text = this.data.userBanlace.toString()
                    if (this.data.realityAmount > 0) {
                        isPtbPay = false
                        choosePay.visibility = View.VISIBLE
                        noChoose.visibility = View.GONE
                    } else {
                        isPtbPay = true
                        choosePay.visibility = View.GONE
                        noChoose.visibility = View.VISIBLE
                    }
                }
            } else {
                // A recordId of 0 clears the selection: the deduction resets, the label returns to
                // the available count and the order is re-quoted without a voucher.
                vouMoney.text = "-¥0.00"
                voucherId = 0
                voucher.text = "${useVoucherNum}张可用"
                val json = jsonOf(
                    "gameOrderNumber" to cpOrder,
                    "payAmount" to payNum,
                    "payType" to payType,
                    "tradeType" to 3,
                    "uid" to KyzhSpDatas.UID,
                    "gameAppId" to KyzhSpDatas.APP_ID,
                    "gamePayKey" to KyzhSpDatas.PAY_KEY,
                    "sign" to sign
                )
                UserRequest.generOrder(context, json) {
                    realityAmount.text = this.data.realityAmount.toString()
                    ptbMoney.text = "-¥" + this.data.banlanceDeduction.toString()
                    userBanlaceNum.text = this.data.userBanlace.toString()
                    if (this.data.realityAmount > 0) {
                        isPtbPay = false
                        choosePay.visibility = View.VISIBLE
                        noChoose.visibility = View.GONE
                    } else {
                        isPtbPay = true
                        choosePay.visibility = View.GONE
                        noChoose.visibility = View.VISIBLE
                    }
                }
            }
        }
    }

    // Fetches the vouchers for this amount once, when the view is built, and sets the voucher
    // label from the result.
    UserRequest.getPayVoucher(payNum) {
        if (this.data.isEmpty()) {
            voucher.text = "暂无可用代金券"
            // setOnClickListener already made the view clickable, so turning clickable off here is
            // what stops taps opening the picker when the list is empty.
            voucher.isClickable = false
            vouMoney.text = "-¥0.00"
        } else {
            voucher.isClickable = true

            // Only items with useStatus 2 are counted; for statuses 2, 1, 2 the label reads
            // "2张可用". The count is also reused when a voucher is cleared.
            for (item in this.data) {
                if (item.useStatus == 2) {
                    useVoucherNum++
                }
            }

            voucher.text = "${useVoucherNum}张可用"
            vouMoney.text = "-¥0.00"
        }
    }

    // Builds the submit body from the current payType and voucherId, the same way as the pay-type
    // tap handler.
    replyBtn.setOnClickListener {
        val json = if (voucherId != 0) {
            jsonOf(
                "gameOrderNumber" to cpOrder,
                "payAmount" to payNum,
                "payType" to payType,
                "tradeType" to 3,
                "uid" to KyzhSpDatas.UID,
                "gameAppId" to KyzhSpDatas.APP_ID,
                "gamePayKey" to KyzhSpDatas.PAY_KEY,
                "voucherId" to voucherId,
                "sign" to sign
            )
        } else {
            jsonOf(
                "gameOrderNumber" to cpOrder,
                "payAmount" to payNum,
                "payType" to payType,
                "tradeType" to 3,
                "uid" to KyzhSpDatas.UID,
                "gameAppId" to KyzhSpDatas.APP_ID,
                "gamePayKey" to KyzhSpDatas.PAY_KEY,
                "sign" to sign
            )
        }
        UserRequest.submitOrder(context, json) {
            // When banlancePay is true the order is finished without a payment page: a success
            // toast is shown and the dialog closes.
            if (this.data.banlancePay) {
                toast("支付成功!")
                dismissGamePayDialog()
            } else {
                // Otherwise the WebView is revealed and pointed at the paymentAddr returned by
                // submitOrder.
                var paymentUrl = this.data.paymentAddr
                webView.visibility = View.VISIBLE
                val settings: WebSettings = webView.settings
                settings.javaScriptEnabled = true
                settings.allowFileAccess = true
                settings.builtInZoomControls = true
                // LOAD_NO_CACHE makes each load of the payment page come from the network rather
                // than a cached copy.
                settings.cacheMode = WebSettings.LOAD_NO_CACHE
                settings.javaScriptCanOpenWindowsAutomatically = true
                webView.loadUrl(paymentUrl)
                webView.webChromeClient = object : WebChromeClient() {
                    // Returning true marks every alert as handled, so the page never shows a
                    // native alert box.
                    override fun onJsAlert(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
                        if (message == "支付成功") {
                            payState = true
                        } else if (message?.contains("order") == true) {
                            // The text after the first five characters is kept, so "order12345"
                            // stores "12345"; cancel() then resolves the alert for the page.
                            order = message.substring(5)
                            result?.cancel()
                        }
                        return true
                    }
                }
                webView.webViewClient = object : WebViewClient() {
                    // The mixed-content mode is changed for later loads, while cancel() stops
                    // loading the page that raised the certificate error.
                    override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            settings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
                        }
                        handler.cancel()

                    }

                    // Request-based overload, used by newer WebView versions; the String overload
                    // below handles the same cases for older ones.
                    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                        paymentUrl = request.url.toString()
                        try {
                            // These schemes cannot load inside a WebView, so they are handed to
                            // whichever installed app handles them and the dialog closes.
                            if (paymentUrl.startsWith("weixin://") || paymentUrl.startsWith("alipays://")
                                || paymentUrl.startsWith("alipay://")
                                || paymentUrl.startsWith("mailto://") || paymentUrl.startsWith("tel://")
                            ) {
                                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(paymentUrl))
                                startActivity(intent)
                                dismissGamePayDialog()
                                return true
                            }
                        } catch (e: Exception) {
                            // When startActivity throws, for example because no app handles the
                            // scheme, returning false leaves the URL to the WebView's default
                            // handling.
                            return false
                        }

                        // Every other URL is reloaded manually with KyzhSpDatas.BASEURL as the
                        // Referer header, and returning true stops the WebView from loading it a
                        // second time without that header.
                        val extraHeaders = HashMap<String, String>()
                        val schemes = paymentUrl.split("/")
                        val host = schemes[0] + "//" + schemes[2] + "/"
                        extraHeaders["Referer"] = KyzhSpDatas.BASEURL
                        view.loadUrl(paymentUrl, extraHeaders)

                        return true
                    }

                    // Same scheme handoff and Referer reload as the overload above, applied to the
                    // plain URL string.
                    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                        try {
                            if (url.startsWith("weixin://") || url.startsWith("alipays://") || url.startsWith("alipay://")
                                || url.startsWith("mailto://") || url.startsWith("tel://")
                            ) {
                                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                                startActivity(intent)
                                dismissGamePayDialog()
                                return true
                            }
                        } catch (e: Exception) {
                            return false
                        }

                        val extraHeaders = HashMap<String, String>()
                        val schemes = url.split("/")
                        val host = schemes[0] + "//" + schemes[2] + "/"
                        extraHeaders["Referer"] = KyzhSpDatas.BASEURL
                        view.loadUrl(url, extraHeaders)

                        return true
                    }
                }
            }
        }
    }

    if (webView.canGoBack()) {
        webView.visibility = View.GONE
    } else {
        dismissGamePayDialog()
    }

    // goBack only closes the dialog; it does not cancel or reset the order on the server.
    goBack.setOnClickListener {
        dismissGamePayDialog()
    }
    return view
}

/**
 * The dialog is stored before show() so that dismissGamePayDialog, called from getView's
 * callbacks, reaches this dialog.
 */
fun Activity.showGamePayDialog(context: Activity, payNum: String, cpOrder: String, data: PayOrderBean) {
    gamePayDialog = AlertDialog.Builder(this, CPResourceUtil.getStyleId("kyzhExceptionDialog")).setView(getView(context, payNum, cpOrder, data)).create()
    gamePayDialog?.show()
    // The window is sized after show(), so these attributes replace the layout applied while the
    // dialog is being shown.
    when (resources.configuration.orientation) {
        Configuration.ORIENTATION_LANDSCAPE -> {
            gamePayDialog?.window?.setGravity(Gravity.RIGHT)
            // Zero decor padding lets the content reach the window edges instead of keeping the
            // default inset.
            gamePayDialog?.window?.decorView?.setPadding(0, 0, 0, 0)
            val lp = gamePayDialog?.window?.attributes
            // In landscape the dialog is a right-aligned panel 380dp wide and full screen height;
            // in every other orientation it spans the full width at the bottom and wraps its
            // content height.
            lp?.width = WindowUtil.dip2px(context, 380f)
            lp?.height = ViewGroup.LayoutParams.MATCH_PARENT
            gamePayDialog?.window?.attributes = lp
        }
        else -> {
            gamePayDialog?.window?.setGravity(Gravity.BOTTOM)
            gamePayDialog?.window?.decorView?.setPadding(0, 0, 0, 0)
            val lp = gamePayDialog?.window?.attributes
            lp?.width = ViewGroup.LayoutParams.MATCH_PARENT
            lp?.height = ViewGroup.LayoutParams.WRAP_CONTENT
            gamePayDialog?.window?.attributes = lp
        }
    }
}
