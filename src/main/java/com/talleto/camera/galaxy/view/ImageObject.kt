package com.talleto.camera.galaxy.view

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint

/**
 * A picture placed on an [OperateView]: centred at (x, y), scaled and rotated (degrees) about its
 * centre.
 */
class ImageObject(val bitmap: Bitmap, var x: Float, var y: Float, var scale: Float) {
    var rotation = 0f
    var isSelected = false

    fun matrix(): Matrix = Matrix().apply {
        postTranslate(-bitmap.width / 2f, -bitmap.height / 2f)
        postScale(scale, scale)
        postRotate(rotation)
        postTranslate(x, y)
    }

    /** The corners on the view: left-top, right-top, right-bottom, left-bottom as x0,y0,...,x3,y3. */
    fun corners(): FloatArray {
        val w = bitmap.width.toFloat()
        val h = bitmap.height.toFloat()
        return floatArrayOf(0f, 0f, w, 0f, w, h, 0f, h).also { matrix().mapPoints(it) }
    }

    fun contains(px: Float, py: Float): Boolean {
        val inverse = Matrix()
        if (!matrix().invert(inverse)) return false
        val p = floatArrayOf(px, py).also { inverse.mapPoints(it) }
        return p[0] >= 0 && p[1] >= 0 && p[0] <= bitmap.width && p[1] <= bitmap.height
    }

    fun draw(canvas: Canvas, paint: Paint) {
        canvas.drawBitmap(bitmap, matrix(), paint)
    }
}
