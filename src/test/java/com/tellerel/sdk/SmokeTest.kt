package com.tellerel.sdk

import android.app.Activity
import com.tellerel.sdk.dialog.showLoginDialog
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SmokeTest {
    @Test
    fun opens() {
        val a = Robolectric.buildActivity(Activity::class.java).setup().get()
        a.showLoginDialog(a)
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.etPhone))
    }
}
