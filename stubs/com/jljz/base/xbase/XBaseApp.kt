// Stand-in for the ad/config SDK's base Application (com.jljz), which can't be had: it only keeps
// the application context.
package com.jljz.base.xbase

import android.app.Application
import android.content.Context

open class XBaseApp : Application() {
    override fun onCreate() {
        super.onCreate()
        context = applicationContext
    }

    companion object {
        lateinit var context: Context
    }
}
