package com.tellerel.sdk

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import apistub.PlatformApiServer
import com.tellerel.sdk.data.KyzhSpDatas
import com.tellerel.sdk.dialog.showLoginDialog
import com.tellerel.sdk.init.DdxLib
import com.tellerel.sdk.listener.AccountListener
import com.tellerel.sdk.listener.initListener
import com.tellerel.sdk.utils.client
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Joins the SDK as a game does: an Activity, the API stand-in in-process, DdxLib.init. */
@RunWith(RobolectricTestRunner::class)
abstract class SdkTestBase {
    lateinit var activity: Activity
    /**
     * Holds every success as token to uid and every error as "error" to the message, in the order
     * they arrive.
     */
    val accounts = mutableListOf<Pair<String, String>>()
    val accountListener = object : AccountListener {
        override fun success(token: String, uid: String) {
            accounts.add(token to uid)
        }

        override fun error(error: String) {
            accounts.add("error" to error)
        }
    }

    @Before
    fun joinSdk() {
        DdxApplication.instance().getSharedPreferences("kyzh_sdk", 0).edit().clear().commit()
        KyzhSpDatas.BASEURL = server.baseUrl + "/"
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        DdxLib.accountListener = accountListener
        DdxLib.init(activity, "game-1", "login-key", "pay-key", false, object : initListener {
            override fun success() {}
            override fun error() {}
        })
    }

    /** Lets every request this test made answer within it. */
    @After
    fun drainRequests() {
        // A call that is still running could answer into the next test. The final idle runs
        // whatever its callbacks posted to the main thread.
        waitFor("the SDK's requests") { (client.dispatcher.runningCallsCount() == 0).takeIf { it } }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Each round idles the main looper, then asks found, where null means not yet. 200 rounds with
     * 20 ms sleeps give at least 4 s before the AssertionError. Callers with a Boolean use takeIf
     * { it }, because false is not null and would end the wait early.
     */
    fun <T> waitFor(what: String, found: () -> T?): T {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            found()?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("timed out waiting for $what")
    }

    /** The root view of the showing dialog that holds the view with this id. */
    fun dialogWith(id: Int): View = waitFor("a dialog holding ${activity.resources.getResourceEntryName(id)}") {
        // The last listed dialog that is still showing and holds the id wins. Returning its decor
        // view lets the helpers search the whole window.
        ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<View>(id) != null }?.window?.decorView
    }

    /** The item views a RecyclerView (or other group) with this id holds. */
    fun rows(view: View, id: Int) = view.findViewById<ViewGroup>(id).let { g -> (0 until g.childCount).map { g.getChildAt(it) } }

    /**
     * An id that the view lacks ends in a NullPointerException rather than an empty string.
     */
    fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    fun View.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    fun View.click(id: Int) = findViewById<View>(id).performClick()

    fun toastSoon(text: String) = waitFor("toast $text") { ShadowToast.getTextOfLatestToast()?.takeIf { it == text } }

    /** A new number logs in with an SMS code through the phone login dialog, up to the account list. */
    fun login(phone: String = newPhone()): View {
        activity.showLoginDialog(activity)
        val login = dialogWith(R.id.btPhoneLogin)
        login.type(R.id.etPhone, phone)
        login.click(R.id.tvGetCode)
        waitFor("the code") { server.codeFor(phone) }
        // For a new number, sendCode answers true. The test types the code only after the SDK has
        // shown the password field.
        waitFor("the password field") { login.findViewById<View>(R.id.etPhonePwd).takeIf { it.isShown } }
        login.type(R.id.etPhoneCode, server.codeFor(phone)!!)
        login.type(R.id.etPhonePwd, "secret1")
        login.click(R.id.btPhoneLogin)
        return dialogWith(R.id.bjkyzh_myList)
    }

    companion object {
        private var phones = 13900000000L
        fun newPhone() = (phones++).toString()

        /**
         * The server starts once, on first use, and every test in the JVM shares it, so users and
         * balances from earlier tests stay on it. Port 0 lets the system choose a port, and
         * baseUrl reads the one actually bound.
         */
        val server: PlatformApiServer by lazy {
            System.setProperty("java.vm.name", "Dalvik")
            PlatformApiServer().start()
        }
    }
}
