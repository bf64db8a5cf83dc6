// Stand-in for the ad/config SDK's ad callback (com.jljz), which can't be had.
package com.jljz.gd.listener

interface XCallBack {
    fun onPlaying()
    fun onClose()
}
