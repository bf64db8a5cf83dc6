/*
 * Checks the picture screen under Robolectric. It writes a small PNG into the cache, starts the
 * activity with that file's path in the "url" extra, and waits for the image view to get a
 * drawable. Without WeChat, the WeChat row asks the user to install it. Once installWeChat has
 * run, a second activity points at a file that was never written, and both share rows answer with
 * the load-failure toast.
 */
package com.talleto.camera.galaxy.ui.mine

import android.content.Intent
import android.graphics.Bitmap
import android.widget.ImageView
import org.robolectric.RuntimeEnvironment
import com.talleto.camera.galaxy.R
import com.talleto.camera.galaxy.installWeChat
import com.talleto.camera.galaxy.latestToastText
import com.talleto.camera.galaxy.pumpUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * Native graphics lets Bitmap.compress write real PNG bytes, so the screen can decode the file
 * into a drawable.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class YHPicActivityTest {
    @After
    fun tearDown() = stopKoin()

    @Test
    fun showsThePictureAndAsksForWeChatWhenMissing() {
        val context = RuntimeEnvironment.getApplication()
        val file = File(context.cacheDir, "saved.png")
        // A 40 by 30 bitmap is enough; PNG is lossless, so the quality of 100 has no effect on the
        // bytes.
        file.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val intent = Intent(context, YHPicActivity::class.java).putExtra("url", file.absolutePath)
        val activity = Robolectric.buildActivity(YHPicActivity::class.java, intent).setup().get()

        val pic = activity.findViewById<ImageView>(R.id.iv_pic)
        // The drawable may arrive after setup, so the check goes through pumpUntil, and a false
        // result fails the test.
        assertTrue(pumpUntil { pic.drawable != null })

        // WeChat is not installed yet at this point, so this click only gives the install hint.
        activity.findViewById<android.view.View>(R.id.ll_wx).performClick()
        assertEquals("请先安装微信", latestToastText())

        // with WeChat there, a picture that can't be read is told, not shared
        installWeChat()
        // The "gone.png" path names a file that is never created, so the picture can't be read.
        val gone = Intent(context, YHPicActivity::class.java).putExtra("url", File(context.cacheDir, "gone.png").path)
        val missing = Robolectric.buildActivity(YHPicActivity::class.java, gone).setup().get()
        for (share in listOf(R.id.ll_wx, R.id.ll_wx_pyq)) {
            missing.findViewById<android.view.View>(share).performClick()
            assertEquals("图片获取失败", latestToastText())
        }
    }
}
