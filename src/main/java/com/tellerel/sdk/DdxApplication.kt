/*
 * Exposes the Application statically for code that has no Context. instance() throws before
 * onCreate has run.
 */
package com.tellerel.sdk

import android.app.Application

class DdxApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        application = this
    }

    companion object {
        private lateinit var application: DdxApplication

        fun instance(): DdxApplication = application
    }
}
