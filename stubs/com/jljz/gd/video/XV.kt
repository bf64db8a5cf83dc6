// Stand-in for the ad/config SDK's rewarded video (com.jljz), which can't be had: no video is
// shown; the request reports on the main thread that the video played and was closed.
package com.jljz.gd.video

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.jljz.base.bean.XBean
import com.jljz.gd.listener.XCallBack

class XV(
    private val activity: Activity,
    private val xBean: XBean?,
    private val rewarded: Boolean,
    private val callBack: XCallBack
) {
    fun request() {
        val handler = Handler(Looper.getMainLooper())
        handler.post { callBack.onPlaying() }
        handler.post { callBack.onClose() }
    }
}
