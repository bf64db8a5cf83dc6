// Stand-in for the ad/config SDK's ad-network setup (com.jljz), which can't be had: no ad network
// is started.
package com.jljz.gd.utils

import android.content.Context

object SDKInitUtil {
    @JvmStatic
    fun initTopOnSdk(context: Context, appId: String, appKey: String) {
    }

    @JvmStatic
    fun initTTSdk(context: Context, appId: String, appName: String) {
    }
}
