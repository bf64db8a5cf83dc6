/*
 * Exercises the image enhance, intelligent beautify, face fusion and template cutout screens
 * against the local backend: what they draw, what they save and what they show on failure. Each
 * screen is built from an intent whose img_path points at a one-colour JPEG, and pumpUntil waits
 * until the answer is drawn. Expected colours come from the server's Effects applied to a 9x9
 * picture of the same colour and are compared with a small tolerance. A saved picture is found
 * through the first path in the templates list of SharedPreUtils.
 */
package com.talleto.camera.galaxy.ui.camera

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Environment
import android.os.Message
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import androidx.recyclerview.widget.RecyclerView
import com.talleto.camera.galaxy.Backend
import com.talleto.camera.galaxy.FakeMediaProvider
import com.talleto.camera.galaxy.R
import com.talleto.camera.galaxy.adapter.YHFaceFusionAdapter
import com.talleto.camera.galaxy.blockAlbum
import com.talleto.camera.galaxy.installWeChat
import com.talleto.camera.galaxy.latestToastText
import com.talleto.camera.galaxy.pumpUntil
import com.talleto.camera.galaxy.ui.base.BaseActivity
import com.talleto.camera.galaxy.util.SharedPreUtils
import com.talleto.camera.galaxy.view.OperateView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowLooper
import server.Effects
import java.awt.image.BufferedImage
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.Locale
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class EffectScreensPart2Test {
    private val app = RuntimeEnvironment.getApplication()
    private var port = 0

    /**
     * Mounted external storage and a media provider under the MediaStore authority give saves a
     * place to go; its static lists are cleared so each test counts only its own inserts.
     */
    @Before
    fun setUp() {
        port = Backend.start()
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        Robolectric.setupContentProvider(FakeMediaProvider::class.java, MediaStore.AUTHORITY)
        FakeMediaProvider.gallery.clear()
        FakeMediaProvider.inserted.clear()
    }

    /**
     * The locale is captured at construction so a test that changes it, as beautify does, doesn't
     * carry the change into later tests.
     */
    private val locale = Locale.getDefault()

    @After
    fun tearDown() {
        Locale.setDefault(locale)
        stopKoin()
    }

    /** A small one-colour JPEG in the app's cache folder. */
    private fun jpeg(name: String, color: Int): String {
        // Quality 95 keeps the colour of a flat 60x80 picture close enough after JPEG compression
        // for the tolerance that near allows.
        val file = File(app.cacheDir, name)
        val bmp = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }
        file.outputStream().use { bmp.compress(Bitmap.CompressFormat.JPEG, 95, it) }
        return file.absolutePath
    }

    /** The server's effect on a one-colour picture: the colour at its centre. */
    private fun effect(color: Int, transform: (BufferedImage) -> BufferedImage): Int {
        // A uniform picture makes any effect's output one colour, so the centre pixel (4, 4) is
        // the value the screens are compared with.
        val img = BufferedImage(9, 9, BufferedImage.TYPE_INT_RGB)
        for (x in 0 until 9) for (y in 0 until 9) img.setRGB(x, y, color)
        return transform(img).getRGB(4, 4)
    }

    /**
     * Compares the red, green and blue bytes, shifted by 16, 8 and 0, separately; each may differ
     * by up to 10, so 0x28D828 and 0x30D020 match, but a gap of 11 in any channel doesn't.
     */
    private fun near(expected: Int, actual: Int) =
        intArrayOf(16, 8, 0).all { Math.abs((expected shr it and 255) - (actual shr it and 255)) <= 10 }

    private fun bitmapOf(view: View): Bitmap =
        Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888).also { view.draw(Canvas(it)) }

    /**
     * Samples the row at half height at fraction x of the width; the width check comes first
     * because a view without layout can't be drawn into a bitmap.
     */
    private fun shows(view: View, color: Int, x: Float = 0.5f) =
        view.width > 0 && bitmapOf(view).let { near(color, it.getPixel((it.width * x).toInt(), it.height / 2)) }

    private fun savedPicture(): Bitmap {
        val bytes = File(SharedPreUtils.getInstance().getDataList<String>("templates")[0]).readBytes()
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
    }

    private fun centre(b: Bitmap) = b.getPixel(b.width / 2, b.height / 2)

    @Test
    fun imageEnhanceShowsTheResultTogglesWithTheOriginalAndSavesEither() {
        val colour = Color.rgb(40, 216, 40)
        val photo = jpeg("enhance.jpg", colour)
        val enhanced = effect(colour, Effects::enhance)
        val a = Robolectric.buildActivity(YHImageEnhanceActivity::class.java, Intent().putExtra("img_path", photo)).setup().get()
        val picture = a.findViewById<ImageView>(R.id.iv_image_enhance_activity)
        val now = a.findViewById<View>(R.id.fl_now)
        val txzq = a.findViewById<View>(R.id.fl_txzq)
        // The result is in once txzqImageUrl is set and the enhanced colour shows; the result tab
        // then has the plain colour background and the original tab doesn't.
        assertTrue(pumpUntil { a.txzqImageUrl != null && shows(picture, enhanced) })
        assertTrue(now.background is ColorDrawable && txzq.background !is ColorDrawable)

        // Choosing the original swaps both the picture and which tab carries the colour
        // background.
        now.performClick()
        assertTrue(pumpUntil { shows(picture, colour) })
        assertTrue(now.background !is ColorDrawable && txzq.background is ColorDrawable)
        // the original is saved by recording its own path
        a.findViewById<View>(R.id.tv_save).performClick()
        assertEquals(photo, SharedPreUtils.getInstance().getDataList<String>("templates")[0])
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        assertEquals(View.GONE, a.findViewById<View>(R.id.rl_save).visibility)
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.ly_complte).visibility)
        assertEquals("保存成功", latestToastText())

        txzq.performClick()
        assertTrue(pumpUntil { shows(picture, enhanced) })
        a.findViewById<View>(R.id.tv_save).performClick()
        // Saving the enhanced result writes a new PNG through the media provider, unlike the
        // original, whose path is only recorded; single() fails on any extra insert.
        assertTrue(near(enhanced, centre(savedPicture())))
        assertTrue(FakeMediaProvider.inserted.single().getAsString(MediaStore.Images.Media.DATA).endsWith(".png"))

        a.findViewById<View>(R.id.ll_wx).performClick()
        assertEquals("请先安装微信", latestToastText())
    }

    @Test
    fun intelligentBeautifyShowsTheResultOverHalfThePictureAndSavesIt() {
        Locale.setDefault(Locale.GERMANY) // a comma as decimal separator
        val colour = Color.rgb(90, 60, 150)
        val beautified = effect(colour, Effects::beautify)
        val a = Robolectric.buildActivity(YHIntelligentBeautifulActivity::class.java,
            Intent().putExtra("img_path", jpeg("beauty.jpg", colour))).setup().get()
        val overlay = a.findViewById<ImageView>(R.id.iv_change_picture)
        // The slider settles at 50, and the overlay holding the result is then half the screen
        // width, within one pixel.
        assertTrue(pumpUntil { a.findViewById<SeekBar>(R.id.sb_intelligent_beautiful_activity).progress == 50 && overlay.width > 0 })
        assertEquals(a.screenWidth / 2f, overlay.width.toFloat(), 1f)
        assertTrue(shows(overlay, beautified))
        // At three quarters of the width, past the overlay, the photo underneath still shows the
        // original colour.
        assertTrue(shows(a.findViewById(R.id.iv_now_picture), colour, 0.75f))

        a.findViewById<View>(R.id.tv_save).performClick()
        assertTrue(near(beautified, centre(savedPicture())))
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.ly_complte).visibility)
        assertEquals(View.GONE, a.findViewById<View>(R.id.ly_selector_type).visibility)
    }

    @Test
    fun withoutAResultShareSaysSoAndASaveThatCannotWriteSaysSo() {
        val screens = listOf(YHImageEnhanceActivity::class.java, YHIntelligentBeautifulActivity::class.java)
        val open = { cls: Class<out BaseActivity> -> Robolectric.buildActivity(cls, Intent().putExtra("img_path", jpeg("p.jpg", Color.GRAY))).setup().get() }
        installWeChat()
        // With neither domain resolving no result ever arrives, so once the progress dialog is
        // gone both share buttons report that the picture couldn't be fetched.
        Backend.withDomains("galaxy-missing.test:$port", "galaxy-gone.test:$port") {
            for (cls in screens) {
                val a = open(cls)
                assertTrue(pumpUntil { a.wmProgressDialogFragment == null })
                for (share in listOf(R.id.ll_wx, R.id.ll_wx_pyq)) {
                    a.findViewById<View>(share).performClick()
                    assertEquals(cls.simpleName, "图片获取失败", latestToastText())
                }
            }
        }
        // With the backend back each screen gets a result, then blockAlbum makes the save fail;
        // the seeded templates list must stay as it was and the completion panel hidden.
        for (cls in screens) {
            val a = open(cls)
            // The elvis binds tighter than !=, so this waits until the result field of whichever
            // screen this is becomes non-null.
            assertTrue(pumpUntil { (a as? YHImageEnhanceActivity)?.txzqImageUrl ?: (a as? YHIntelligentBeautifulActivity)?.mIntelligentBeautifulImage != null })
            blockAlbum()
            SharedPreUtils.getInstance().setDataList("templates", listOf("/older.png"))
            a.findViewById<View>(R.id.tv_save).performClick()
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
            assertEquals(cls.simpleName, "保存失败", latestToastText())
            assertEquals(listOf("/older.png"), SharedPreUtils.getInstance().getDataList<String>("templates"))
            assertEquals(View.GONE, a.findViewById<View>(R.id.ly_complte).visibility)
        }
    }

    @Test
    fun faceFusionStripGrowsWithEachAttemptAndAFailureShowsItsPlaceholder() {
        // redBlue and greenBlue are the server's fusion of a red or green face photo with the blue
        // template, each worked out on 9x9 pictures.
        val red = Color.rgb(200, 40, 40)
        val blue = Color.rgb(40, 40, 200)
        val green = Color.rgb(40, 200, 40)
        val redBlue = effect(red) { Effects.fusion(it, BufferedImage(9, 9, BufferedImage.TYPE_INT_RGB).apply { for (x in 0 until 9) for (y in 0 until 9) setRGB(x, y, blue) }) }
        val greenBlue = effect(green) { Effects.fusion(it, BufferedImage(9, 9, BufferedImage.TYPE_INT_RGB).apply { for (x in 0 until 9) for (y in 0 until 9) setRGB(x, y, blue) }) }
        val template = jpeg("template.jpg", blue)
        val a = Robolectric.buildActivity(YHFaceFusionActivity::class.java,
            Intent().putExtra("img_path", jpeg("red.jpg", red)).putExtra("imageUri_one", template)).setup().get()
        val picture = a.findViewById<ImageView>(R.id.iv_face_fusion_picture)
        val placeholder = a.findViewById<View>(R.id.no_detection_face)
        val strip = a.findViewById<RecyclerView>(R.id.rv_face_fusion)
        val adapter = strip.adapter as YHFaceFusionAdapter
        assertTrue(pumpUntil { adapter.itemCount == 1 && shows(picture, redBlue) })

        // re-pick through the chooser
        a.findViewById<View>(R.id.tv_again_choose).performClick()
        // The chooser is started for a result with again as the string true and type 7; the test
        // answers with result code 100 and a green photo on the same template.
        val pick = shadowOf(a).nextStartedActivityForResult
        assertEquals(YHChoosePictureActivity::class.java.name, pick.intent.component!!.className)
        assertEquals("true", pick.intent.getStringExtra("again"))
        assertEquals(7, pick.intent.getIntExtra("type", 0))
        val again = Intent().putExtra("img_path", jpeg("green.jpg", green)).putExtra("imageUri_one", template)
        shadowOf(a).receiveResult(pick.intent, 100, again)
        assertTrue(pumpUntil { adapter.itemCount == 2 && shows(picture, greenBlue) })
        // Each attempt appends to the strip and becomes the chosen entry, so after two attempts
        // the chosen position is 1.
        assertEquals(1, adapter.getChooseEffectPosition())

        // no backend answers: a failed attempt with the placeholder
        Backend.withDomains("galaxy-missing.test:$port", "galaxy-gone.test:$port") {
            shadowOf(a).receiveResult(pick.intent, 100, again)
            assertTrue(pumpUntil { adapter.itemCount == 3 })
        }
        // The failed third entry is not fused yet still chosen; its toast carries the exception
        // text and the placeholder replaces the picture, so save and share both refuse.
        assertFalse(adapter.data[2].isFusion)
        assertEquals(2, adapter.getChooseEffectPosition())
        assertTrue(latestToastText()!!.startsWith("java.net.UnknownHostException"))
        assertEquals(View.VISIBLE, placeholder.visibility)
        assertEquals(View.GONE, picture.visibility)
        a.findViewById<View>(R.id.tv_save).performClick()
        assertEquals("图片合成失败，请重新合成", latestToastText())
        installWeChat()
        a.findViewById<View>(R.id.ll_wx).performClick()
        assertEquals("图片获取失败", latestToastText())

        // the second attempt (the re-pick) chosen from the strip, then saved
        pumpUntil { strip.findViewHolderForAdapterPosition(1) != null }
        strip.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertTrue(pumpUntil { shows(picture, greenBlue) })
        assertEquals(View.GONE, placeholder.visibility)
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        // the album can't be written: told, nothing recorded; then saved once it can
        val album = blockAlbum()
        a.findViewById<View>(R.id.tv_save).performClick()
        assertEquals("保存失败", latestToastText())
        // Deleting what blockAlbum returned lets the album be written again; the refused save must
        // have left the templates list empty.
        album.delete()
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        assertTrue(SharedPreUtils.getInstance().getDataList<String>("templates").isEmpty())
        a.findViewById<View>(R.id.tv_save).performClick()
        assertTrue(near(greenBlue, centre(savedPicture())))
    }

    @Test
    fun templateCutoutLaysTheCutOutOnTheTemplateAndSavesTheCapturedComposition() {
        // One real gallery JPEG and one path that doesn't exist; the list later shows the bundled
        // template and only the existing photo.
        FakeMediaProvider.gallery += listOf(jpeg("gallery.jpg", Color.GREEN), "/nowhere/gone.jpg")
        val open = { photo: String -> Robolectric.buildActivity(YHTemplateUseActivity::class.java, Intent().putExtra("img_path", photo)) }
        val templateColour = 0xFFF2C94C.toInt()
        // Offline, the screen still lays out one editor, with the template colour a tenth of the
        // way across, and shows the network toast.
        Backend.withDomains("galaxy-missing.test:$port", "galaxy-gone.test:$port") {
            val failed = open(jpeg("offline.jpg", Color.BLUE)).setup().get().findViewById<LinearLayout>(R.id.mainLayout)
            assertTrue(pumpUntil { latestToastText() == "请检查您的网络~" && failed.childCount == 1 && shows(failed.getChildAt(0), templateColour, 0.1f) })
        }
        // the request is held while the screen is laid out, then let through; once its answer waits on
        // the main thread, the test gives the layout poll's tick itself, which builds the first editor
        // and starts loading the raw photo, so the answer is handled while that load is still going
        val held = CountDownLatch(1)
        // held reaching zero shows the request has reached the relay, and counting down gate lets
        // it go on; the relay's port is the primary domain.
        val gate = CountDownLatch(1)
        val screen = open(jpeg("photo.jpg", Color.BLUE))
        Backend.withDomains("galaxy.test:${Backend.relay(held, gate)}", "galaxy-backup.test:$port") {
            // The lifecycle is stepped by hand and stops short of visible, so layout isn't
            // finished when the request is caught.
            screen.create().start().postCreate(null).resume()
            assertTrue(pumpUntil { held.count == 0L })
            // Cancelling the timer and removing pending what-1 messages stop the screen's own
            // layout poll, leaving the test's tick, sent after 1.5 seconds, as the only one.
            screen.get().timer.cancel()
            screen.get().myHandler.removeMessages(1)
            screen.visible()
            gate.countDown()
            Thread.sleep(1500)
            screen.get().myHandler.handleMessage(Message.obtain(null, 1))
            assertTrue(pumpUntil { screen.get().mForegroundImage != null })
        }
        val a = screen.get()
        val main = a.findViewById<LinearLayout>(R.id.mainLayout)
        assertTrue(pumpUntil { main.childCount == 1 && shows(main.getChildAt(0), Color.BLUE) })
        val editor = main.getChildAt(0) as OperateView
        // the server's cut-out of a one-colour 60x80 photo: a centred ellipse, its corners transparent,
        // where the raw photo would show
        val corner = (editor.width / 2f - 26) / editor.width
        assertFalse(pumpUntil(1_000) { shows(editor, Color.BLUE, corner) })
        assertTrue(shows(editor, templateColour, corner))
        // the bundled template, then the gallery photo that exists
        assertEquals(2, a.findViewById<RecyclerView>(R.id.rv).adapter!!.itemCount)
        // Captured before any editing; a quarter across and three quarters down it shows the
        // template colour, away from the photo.
        val composition = bitmapOf(editor)
        assertTrue(near(templateColour, composition.getPixel(composition.width / 4, composition.height * 3 / 4)))

        // the photo dragged 80 px to the right, then a copy added by its add handle (right-top)
        val cx = editor.width / 2f
        val cy = editor.height / 2f
        fun touch(action: Int, x: Float, y: Float) =
            editor.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0))
        touch(MotionEvent.ACTION_DOWN, cx, cy); touch(MotionEvent.ACTION_MOVE, cx + 80, cy); touch(MotionEvent.ACTION_UP, cx + 80, cy)
        // After the drag the blue is found 80 px right of the centre and no longer at it.
        assertTrue(shows(editor, Color.BLUE, (cx + 80) / editor.width) && !shows(editor, Color.BLUE))
        // The tap 30 px right of and 40 px above the moved photo's centre hits its add handle, and
        // the added copy shows blue at the centre again.
        touch(MotionEvent.ACTION_DOWN, cx + 80 + 30, cy - 40); touch(MotionEvent.ACTION_UP, cx + 80 + 30, cy - 40)
        assertTrue(shows(editor, Color.BLUE))
        // a photo re-picked through the chooser joins them
        a.findViewById<View>(R.id.tv_again_choose).performClick()
        val pick = shadowOf(a).nextStartedActivityForResult
        // The cutout chooser uses type 3 where face fusion uses 7, and its answer carries the
        // photo under url instead of img_path.
        assertEquals(3, pick.intent.getIntExtra("type", 0))
        shadowOf(a).receiveResult(pick.intent, 100, Intent().putExtra("url", jpeg("red.jpg", Color.RED)))
        assertTrue(pumpUntil { shows(editor, Color.RED) })
        // the gallery photo in the list becomes the background
        val list = a.findViewById<RecyclerView>(R.id.rv)
        // Position 0 is the bundled template, so position 1 is the gallery photo; the lower-left
        // sample turning green shows it became the background.
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertTrue(pumpUntil { editor.parent != null && bitmapOf(editor).let { near(Color.GREEN, it.getPixel(it.width / 4, it.height * 3 / 4)) } })

        // The save hides the editing area and shows the completion panel; the recorded path must
        // equal the DATA of the single picture inserted into the media provider.
        a.findViewById<View>(R.id.tv_save).performClick()
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.ly_complte).visibility)
        assertEquals(View.GONE, main.visibility)
        val saved = SharedPreUtils.getInstance().getDataList<String>("templates")[0]
        assertEquals(saved, FakeMediaProvider.inserted.single().getAsString(MediaStore.Images.Media.DATA))
        val png = savedPicture()
        // The saved PNG keeps the composition's width and each layer where the test put it: red
        // re-pick at the centre, dragged blue 80 px right, green 26 px left of that and at the
        // lower left.
        assertEquals(composition.width, png.width)
        assertTrue(near(Color.RED, centre(png)))
        assertTrue(near(Color.BLUE, png.getPixel((cx + 80).toInt(), cy.toInt())))
        assertTrue(near(Color.GREEN, png.getPixel((cx + 80 - 26).toInt(), cy.toInt())))
        assertTrue(near(Color.GREEN, png.getPixel(png.width / 4, png.height * 3 / 4)))
    }
}
