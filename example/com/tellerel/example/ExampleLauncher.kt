/*
 * JUnit runs run(), and main lets the launcher run as a plain program. run() shows the dialog text
 * twice, once when it appears and again after the get-code tap. Both waits share idleUntil, a loop
 * that pumps the main looper until a probe gives a value. texts flattens what the dialog shows
 * into printable lines.
 */
package com.tellerel.example

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import kotlin.system.exitProcess

/**
 * Runs the example game under Robolectric, the host here: starts GameActivity, idles the main
 * looper until the SDK's login screen is up, asks the API for a code for kyzh.phone, and prints
 * what the screen shows.
 */
@RunWith(RobolectricTestRunner::class)
class ExampleLauncher {

    @Test
    fun run() {
        Robolectric.buildActivity(GameActivity::class.java).setup()
        // The latest dialog counts only once it is showing, so a dialog that was created but not
        // yet shown keeps the loop polling.
        val login = idleUntil { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } }.window!!.decorView
        println("== SDK screen ==\n" + texts(login).joinToString("\n"))
        // The number comes from the kyzh.phone system property, so a run can target another number
        // without editing code.
        login.findViewById<EditText>(com.tellerel.sdk.R.id.etPhone).setText(System.getProperty("kyzh.phone", "13800000000"))
        val getCode = login.findViewById<TextView>(com.tellerel.sdk.R.id.tvGetCode)
        getCode.performClick()
        // takeIf { it } turns false into null, which keeps idleUntil polling until the label
        // changes.
        idleUntil { getCode.text.startsWith("验证码已发送").takeIf { it } }
        println("== after the code request ==\n" + texts(login).joinToString("\n"))
    }

    /**
     * Alternates idling the main looper with a 50 ms sleep for up to 400 rounds, about 20 s of
     * sleep, and returns the first non-null probe result. The sleep leaves real time for work the
     * looper does not drive.
     */
    private fun <T> idleUntil(found: () -> T?): T {
        repeat(400) {
            shadowOf(Looper.getMainLooper()).idle()
            found()?.let { return it }
            Thread.sleep(50)
        }
        throw AssertionError("the SDK's screen did not come up; is the API stand-in running?")
    }

    /**
     * Walks the tree depth first in child order and skips hidden views together with their
     * subtrees. EditText is tested before TextView because it is a TextView. An empty field prints
     * its hint in brackets.
     */
    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        view is EditText -> listOf("[${view.text.ifEmpty { view.hint }}]")
        view is TextView -> listOf(view.text.toString())
        else -> emptyList()
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            // Set before JUnit starts, so anything that reads java.vm.name during the test sees
            // Dalvik.
            System.setProperty("java.vm.name", "Dalvik")
            val result = JUnitCore.runClasses(ExampleLauncher::class.java)
            result.failures.forEach { println(it.trace) }
            // Exit code 0 only when every test passed, 1 otherwise.
            exitProcess(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
