// Stand-in for the ad/config SDK's activity registry (com.jljz), which can't be had: it keeps
// the open activities so that the app can find or close them.
package com.jljz.base.utils

import android.app.Activity

class XIActivityUtil private constructor() {
    private val activities = mutableListOf<Activity>()

    fun addActivity(activity: Activity) {
        if (!activities.contains(activity)) activities.add(activity)
    }

    fun getActivity(clazz: Class<*>): Activity? = activities.lastOrNull { it.javaClass == clazz }

    fun finishActivity(activity: Activity) {
        activities.remove(activity)
        if (!activity.isFinishing) activity.finish()
    }

    fun popAllActivity() {
        activities.toList().forEach { finishActivity(it) }
    }

    companion object {
        val INSTANCE: XIActivityUtil by lazy { XIActivityUtil() }
    }
}
