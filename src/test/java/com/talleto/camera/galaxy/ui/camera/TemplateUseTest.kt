package com.talleto.camera.galaxy.ui.camera

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.Intent
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import com.talleto.camera.galaxy.R
import com.talleto.camera.galaxy.pumpUntil
import com.talleto.camera.galaxy.util.SharedPreUtils
import com.talleto.camera.galaxy.view.OperateView
import com.talleto.camera.galaxy.vm.HsAiViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.util.concurrent.TimeUnit

/** The gallery as MediaStore serves it: the rows listed here, and the rows the app inserts. */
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

/** A small one-colour JPEG in the app's cache folder. */
fun writeJpeg(name: String, color: Int, w: Int = 60, h: Int = 80): String {
    val file = File(RuntimeEnvironment.getApplication().cacheDir, name)
    val bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }
    file.outputStream().use { bmp.compress(Bitmap.CompressFormat.JPEG, 95, it) }
    return file.absolutePath
}

fun near(expected: Int, actual: Int, tolerance: Int = 24) =
    Math.abs(Color.red(expected) - Color.red(actual)) <= tolerance &&
        Math.abs(Color.green(expected) - Color.green(actual)) <= tolerance &&
        Math.abs(Color.blue(expected) - Color.blue(actual)) <= tolerance

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class TemplateUseTest {
    @Before
    fun setUp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        Robolectric.setupContentProvider(FakeMediaProvider::class.java, MediaStore.AUTHORITY)
        FakeMediaProvider.gallery.clear()
        FakeMediaProvider.inserted.clear()

    }

    @After
    fun tearDown() = stopKoin()

    @Test
    fun photoIsLaidOnTheTemplateAndSaveWritesTheCapturedComposition() {
        val photo = writeJpeg("photo.jpg", Color.BLUE)
        FakeMediaProvider.gallery += listOf(writeJpeg("gallery.jpg", Color.GREEN), "/nowhere/gone.jpg")
        val activity = Robolectric.buildActivity(
            YHTemplateUseActivity::class.java,
            Intent().putExtra("img_path", photo)
        ).setup().get()
        val view = activity.findViewById<LinearLayout>(R.id.mainLayout)
        assertTrue(pumpUntil { view.childCount == 1 && (view.getChildAt(0) as OperateView).width > 0 && activity.getBitmapByView(view.getChildAt(0)).let { near(Color.BLUE, it.getPixel(it.width / 2, it.height / 2)) } })
        // the template first, then the gallery photo that exists
        assertEquals(2, activity.findViewById<RecyclerView>(R.id.rv).adapter!!.itemCount)
        val composition = activity.getBitmapByView(view.getChildAt(0))
        assertTrue(near(0xFFF2C94C.toInt(), composition.getPixel(composition.width / 4, composition.height * 3 / 4)))

        activity.findViewById<View>(R.id.tv_save).performClick()
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.ly_complte).visibility)
        val saved = SharedPreUtils.getInstance().getDataList<String>("templates")[0]
        assertEquals(saved, FakeMediaProvider.inserted.single().getAsString(MediaStore.Images.Media.DATA))
        val png = File(saved).readBytes().let { BitmapFactory.decodeByteArray(it, 0, it.size) }
        assertEquals(composition.width, png.width)
        assertTrue(near(Color.BLUE, png.getPixel(png.width / 2, png.height / 2)))
        assertTrue(near(0xFFF2C94C.toInt(), png.getPixel(png.width / 4, png.height * 3 / 4)))
    }
}
