// Stand-in for the ad/config SDK's native (feed) ad (com.jljz), which can't be had: the container
// stays empty.
package com.jljz.gd.flow

import android.app.Activity
import android.view.ViewGroup
import com.jljz.base.bean.XBean

class XN(
    private val activity: Activity,
    private val container: ViewGroup,
    private val xBean: XBean?,
    private val closable: Boolean
) {
    fun request() {
    }
}
