/*
 * The picture is first center-cropped to the requested size, then painted into a pooled bitmap
 * through a BitmapShader as one rounded rectangle. Each corner marked square is then repainted as
 * a plain radius-by-radius patch. The radius and the four flags form one key string, which feeds
 * Glide's disk cache key, equals and hashCode. As a result, transformations with the same settings
 * share cached results.
 */
package com.talleto.camera.galaxy.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils

import java.security.MessageDigest

/**
 * A Glide transformation that crops the picture to the target size and rounds its corners by
 * [radius] pixels; the corners named in [setExceptCorner] stay square.
 */
class CornerTransform(context: Context, private val radius: Float) : BitmapTransformation() {

    /**
     * These are changed only through setExceptCorner, and they are part of the cache key.
     */
    private var exceptLeftTop = false
    private var exceptRightTop = false
    private var exceptLeftBottom = false
    private var exceptRightBottom = false

    /** true leaves that corner square. */
    fun setExceptCorner(leftTop: Boolean, rightTop: Boolean, leftBottom: Boolean, rightBottom: Boolean) {
        exceptLeftTop = leftTop
        exceptRightTop = rightTop
        exceptLeftBottom = leftBottom
        exceptRightBottom = rightBottom
    }

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val source = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight)
        val w = source.width.toFloat()
        val h = source.height.toFloat()
        val result = pool.get(source.width, source.height, Bitmap.Config.ARGB_8888)
        result.setHasAlpha(true)
        val canvas = Canvas(result)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.shader = BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        // The rounded rectangle is drawn first so that the square patches below cover its arcs.
        // The patches use the same shader, so they show the matching part of the picture. With
        // radius 16, each patch fills the 16 by 16 pixels at its corner.
        canvas.drawRoundRect(RectF(0f, 0f, w, h), radius, radius, paint)
        if (exceptLeftTop) canvas.drawRect(0f, 0f, radius, radius, paint)
        if (exceptRightTop) canvas.drawRect(w - radius, 0f, w, radius, paint)
        if (exceptLeftBottom) canvas.drawRect(0f, h - radius, radius, h, paint)
        if (exceptRightBottom) canvas.drawRect(w - radius, h - radius, w, h, paint)
        return result
    }

    /**
     * The booleans are joined without separators. For example, radius 16 with only the left-top
     * corner square gives "CornerTransform:16.0:truefalsefalsefalse".
     */
    private fun key(): String =
        "CornerTransform:$radius:$exceptLeftTop$exceptRightTop$exceptLeftBottom$exceptRightBottom"

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(key().toByteArray(Charsets.UTF_8))
    }

    override fun equals(other: Any?): Boolean = other is CornerTransform && other.key() == key()

    override fun hashCode(): Int = key().hashCode()
}
