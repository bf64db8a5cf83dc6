// Stand-in for the ad/config SDK's entry point (com.jljz), which can't be had. It shows no ads and
// decodes nothing. The ad flags come from the setting "xcm.ads" (a system property, "on" or off by
// default), so that both the ad and the no-ad branches of the app can run.
package com.jljz.base

import android.app.Activity
import com.jljz.base.bean.XBean
import com.jljz.base.bean.XConfigs

object XCM {
    val isShow: Boolean
        get() = System.getProperty("xcm.ads") == "on"

    fun getIsShow(): Boolean = isShow

    fun isTagApp(): Boolean = isShow

    fun init(configs: XConfigs) {
    }

    fun initAntian() {
    }

    /** Returns its input: the SDK's decoding isn't had here. */
    fun decode(text: String): String = text

    fun findXBeanByPositionId(positionId: String): XBean = XBean(positionId)

    fun getFingerprint(callback: (Result<String>) -> Unit) {
        callback(Result.failure(IllegalStateException("no fingerprint service")))
    }

    fun showWallWgX1(activity: Activity, show: Boolean) {
    }
}
