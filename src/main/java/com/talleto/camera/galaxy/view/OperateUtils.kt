package com.talleto.camera.galaxy.view

import android.app.Activity
import android.graphics.Bitmap

/**
 * Makes the [ImageObject]s for an [OperateView] of the given size.
 */
class OperateUtils(activity: Activity) {

    /**
     * The picture at most half the view's width and height; quadrant 1-4 puts it (x, y) from the
     * left-top, right-top, left-bottom or right-bottom corner, any other quadrant in the centre.
     */
    fun createImageObject(src: Bitmap, width: Int, height: Int, quadrant: Int, x: Int, y: Int): ImageObject {
        val scale = minOf(1f, width / 2f / src.width, height / 2f / src.height)
        val halfW = src.width * scale / 2
        val halfH = src.height * scale / 2
        return when (quadrant) {
            1 -> ImageObject(src, x + halfW, y + halfH, scale)
            2 -> ImageObject(src, width - x - halfW, y + halfH, scale)
            3 -> ImageObject(src, x + halfW, height - y - halfH, scale)
            4 -> ImageObject(src, width - x - halfW, height - y - halfH, scale)
            else -> ImageObject(src, width / 2f, height / 2f, scale)
        }
    }
}
