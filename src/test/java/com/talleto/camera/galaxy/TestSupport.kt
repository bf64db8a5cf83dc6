package com.talleto.camera.galaxy

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.talleto.camera.galaxy.util.FileUtils
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.io.FileOutputStream

/**
 * The gallery as MediaStore serves it: the rows listed here, and the rows the app inserts (by file
 * path, as on a device with legacy storage, which the manifest asks for).
 */
class FakeMediaProvider : ContentProvider() {
    companion object {
        val gallery = mutableListOf<String>()
        val inserted = mutableListOf<ContentValues>()
    }

    override fun onCreate() = true
    override fun query(uri: Uri, p: Array<out String>?, s: String?, a: Array<out String>?, o: String?) =
        MatrixCursor(arrayOf(MediaStore.Images.Media.DATA)).apply { gallery.forEach { addRow(arrayOf(it)) } }
    override fun insert(uri: Uri, values: ContentValues?): Uri {
        inserted.add(values!!)
        return ContentUris.withAppendedId(uri, inserted.size.toLong())
    }
    override fun getType(uri: Uri) = "image/*"
    override fun delete(uri: Uri, s: String?, a: Array<out String>?) = 0
    override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<out String>?) = 0
}

/** Runs the main looper until the condition holds (background threads post their results there). */
fun pumpUntil(timeoutMs: Long = 20_000, condition: () -> Boolean): Boolean {
    val deadline = System.currentTimeMillis() + timeoutMs
    while (System.currentTimeMillis() < deadline) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return true
        Thread.sleep(20)
    }
    shadowOf(Looper.getMainLooper()).idle()
    return condition()
}

/** The text of the latest toast, whether a plain one or one with its own view. */
fun latestToastText(): String? {
    val toast = ShadowToast.getLatestToast() ?: return null
    ShadowToast.getTextOfLatestToast()?.let { return it }
    fun find(v: View?): String? = when (v) {
        is TextView -> v.text.toString()
        is ViewGroup -> (0 until v.childCount).asSequence().mapNotNull { find(v.getChildAt(it)) }.firstOrNull()
        else -> null
    }
    return find(toast.view)
}

/** Writes a PNG of the view into the screenshot folder. */
fun snapshot(view: View, name: String): File {
    val dir = File(System.getProperty("screenshot.dir", "target/screenshots")).apply { mkdirs() }
    val out = File(dir, "$name.png")
    val bmp = Bitmap.createBitmap(maxOf(view.width, 1), maxOf(view.height, 1), Bitmap.Config.ARGB_8888)
    view.draw(Canvas(bmp))
    FileOutputStream(out).use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
    return out
}

/** WeChat as an installed package; its signature is not WeChat's, so the screens' registerApp is refused. */
fun installWeChat() = shadowOf(RuntimeEnvironment.getApplication().packageManager).installPackage(PackageInfo().apply {
    packageName = "com.tencent.mm"
    applicationInfo = ApplicationInfo().apply { packageName = "com.tencent.mm" }
    signatures = arrayOf(Signature("00"))
})

/** A plain file where the album folder goes, so that no picture can be written there. */
fun blockAlbum() = File(FileUtils.getRootPath(), "银河相机").apply { deleteRecursively(); writeText("") }
