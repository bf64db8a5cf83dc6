/*
 * Robolectric tests for four effect screens. Each screen is opened with a generated JPEG path in
 * "img_path", and the test waits until the screen's Base64 result field is set. It then checks the
 * slider overlay, switching between tiles, saving into the album and MediaStore, the ad-flag save
 * flow, sharing to WeChat, sharing with no result, and the close confirmation. setUp starts the
 * backend, mounts external storage and registers FakeMediaProvider before each test, and tearDown
 * undoes the locale, the xcm.ads property and Koin. Most tests loop over every screen inside one
 * test, so each pass must leave state the next pass can start from.
 */
package com.talleto.camera.galaxy.ui.camera

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.os.Environment
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import com.talleto.camera.galaxy.Backend
import com.talleto.camera.galaxy.FakeMediaProvider
import com.talleto.camera.galaxy.R
import com.talleto.camera.galaxy.dialog.YHQuitTipDialogWm
import com.talleto.camera.galaxy.blockAlbum
import com.talleto.camera.galaxy.installWeChat
import com.talleto.camera.galaxy.latestToastText
import com.talleto.camera.galaxy.pumpUntil
import com.talleto.camera.galaxy.ui.base.BaseActivity
import com.talleto.camera.galaxy.util.Base64Util
import com.talleto.camera.galaxy.util.FileUtils
import com.talleto.camera.galaxy.util.SharedPreUtils
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import java.io.File
import java.lang.reflect.Proxy
import java.time.Duration
import java.util.Locale
import kotlin.math.abs

/** The effect screens comic (1), change hairstyle (2), expression (4) and colour-keep (5). */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class EffectScreensTest {
    /**
     * The order is the one result() checks in: the first three classes have their own branch, and
     * anything else is cast to YHPortraitLeaveColorActivity.
     */
    private val screens = listOf(
        YHComicCameraActivity::class.java, YHChangeHairActivity::class.java,
        YHExpressionActivity::class.java, YHPortraitLeaveColorActivity::class.java
    )

    @Before
    fun setUp() {
        // Mounted storage and a media provider under MediaStore.AUTHORITY are what the save tests
        // read back: the album folder on disk and FakeMediaProvider.inserted.
        Backend.start()
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        Robolectric.setupContentProvider(FakeMediaProvider::class.java, MediaStore.AUTHORITY)
    }

    /**
     * This is read when the test instance is built, before any test body runs. JUnit makes a new
     * instance per test, so this always holds the locale from before the test.
     */
    private val locale = Locale.getDefault()

    @After
    fun tearDown() {
        // Undoes the German locale that the colour-keep test sets, so later tests keep the usual
        // decimal separator.
        Locale.setDefault(locale)
        System.clearProperty("xcm.ads")
        // Koin keeps a global context, and starting it a second time fails. Stopping it here lets
        // the next test's application start Koin again.
        stopKoin()
    }

    /** A small JPEG: a warm background with a light disc. */
    private fun photo(): String {
        // A 240x240 image with a disc centred at (120, 100) with radius 60 covers x 60..180 and y
        // 40..160. The corner sample sameAt takes, at (12, 12), therefore falls on the plain
        // background.
        val bmp = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888)
        Canvas(bmp).apply {
            drawColor(Color.rgb(190, 110, 60))
            drawCircle(120f, 100f, 60f, Paint().apply { color = Color.rgb(240, 205, 175) })
        }
        val file = File(RuntimeEnvironment.getApplication().cacheDir, "photo.jpg")
        // The same name in cacheDir is written again on every call, so each opened screen reads a
        // freshly written file.
        file.outputStream().use { bmp.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        return file.path
    }

    private fun <T : Activity> open(cls: Class<T>): T {
        val intent = Intent(RuntimeEnvironment.getApplication(), cls).putExtra("img_path", photo())
        // setup() drives the activity through create, start and resume, so any request the screen
        // makes on start is already under way.
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    /** The Base64 result the screen shows now (the first tile on the tile screens). */
    private fun result(a: Activity): String? = when (a) {
        is YHComicCameraActivity -> a.mComicImage
        is YHChangeHairActivity -> a.hairImageUrl1
        is YHExpressionActivity -> a.expressionImageUrl1
        else -> (a as YHPortraitLeaveColorActivity).mPortraitLeaveColorImage
    }

    /**
     * The class name is the assertion message, so a timeout inside the loop tests shows which
     * screen never got a result.
     */
    private fun openWithResult(cls: Class<out Activity>): Activity =
        open(cls).also { a -> assertTrue(cls.simpleName, pumpUntil { result(a) != null }) }

    private fun decode(base64: String?): Bitmap = Base64Util.decode(base64).let { BitmapFactory.decodeByteArray(it, 0, it.size) }

    /**
     * Returns null while the view has no drawable or a drawable that is not a bitmap. pumpUntil
     * conditions built with ?.let therefore stay false until a bitmap is shown.
     */
    private fun shown(iv: ImageView): Bitmap? = (iv.drawable as? BitmapDrawable)?.bitmap

    /** Same colour (within rounding) near the top left corner of both. */
    private fun sameAt(a: Bitmap, b: Bitmap): Boolean {
        // Samples at the same relative spot in both images, so images of different sizes can be
        // compared. A 240x240 result is sampled at (12, 12), and its 120-wide half crop at (6,
        // 12); both points lie in the top left background.
        val p = a.getPixel(a.width / 20, a.height / 20)
        val q = b.getPixel(b.width / 20, b.height / 20)
        // Each channel may differ by at most 11. This absorbs JPEG and scaling rounding but still
        // tells apart results whose corners differ.
        return abs(Color.red(p) - Color.red(q)) < 12 && abs(Color.green(p) - Color.green(q)) < 12 &&
            abs(Color.blue(p) - Color.blue(q)) < 12
    }

    /**
     * Moves the main looper's clock forward by ms and runs every task that falls due in that time.
     */
    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun <V : View> view(a: Activity, id: Int): V = a.findViewById(id)

    /** The slider screens: the result covers the left half, cropped to the same share of its width. */
    private fun assertSlider(a: Activity, seekBarId: Int, half: Int) {
        val sb = view<SeekBar>(a, seekBarId)
        // The bar must start at the value the caller passes: 64 for comic and 50 for colour-keep.
        assertEquals(half, sb.progress)
        val overlay = view<ImageView>(a, R.id.iv_change_picture)
        val image = decode(result(a))
        val shownPart = shown(overlay)!!
        // The overlay bitmap is the result cropped to half its width, within 1 px. For example, a
        // 240-wide result must show 119 to 121 px.
        assertEquals(image.width / 2.0, shownPart.width.toDouble(), 1.0)
        // The crop keeps the left side: its top left pixel matches the full result's top left.
        assertTrue(sameAt(image, shownPart))
        val screenWidth = a.resources.displayMetrics.widthPixels
        // The view itself covers half the screen width, within 2 px, independent of the bitmap's
        // pixel size.
        assertEquals(screenWidth / 2.0, overlay.layoutParams.width.toDouble(), 2.0)
    }

    @Test
    fun comicShowsTheServersResultOverHalfThePicture() {
        val a = openWithResult(YHComicCameraActivity::class.java)
        assertSlider(a, R.id.sb_comic_camera_activity, 64)
    }

    @Test
    fun colourKeepShowsTheServersResultOverHalfThePicture() {
        // Under a comma decimal separator the screen must still produce a result that opens and
        // shows.
        Locale.setDefault(Locale.GERMANY) // a comma as decimal separator
        val a = openWithResult(YHPortraitLeaveColorActivity::class.java)
        assertSlider(a, R.id.sb_portrait_leave_color_activity, 50)
    }

    /**
     * The tile screens: the first tile is fetched at once and shown; another tile is fetched when
     * chosen; a tile fetched before is shown again without a request.
     */
    private fun assertTiles(a: Activity, imageId: Int, tile1: Int, tile2: Int, slot: (Int) -> String?) {
        val iv = view<ImageView>(a, imageId)
        // Tile 1 is fetched when the screen opens, so the image view must come to show slot 1
        // without any tap.
        assertTrue(pumpUntil { shown(iv)?.let { sameAt(it, decode(slot(1))) } == true })
        // Choosing tile 2 is what starts its fetch; slot 2 is still null before this.
        view<View>(a, tile2).performClick()
        assertTrue(pumpUntil { slot(2) != null })
        // The two results must differ at the sample point, otherwise the later "shown" checks
        // could not tell the tiles apart.
        assertFalse(sameAt(decode(slot(1)), decode(slot(2))))
        assertTrue(pumpUntil { shown(iv)?.let { sameAt(it, decode(slot(2))) } == true })
        // Keeps the exact string for tile 1, so the later checks can prove tile 1 was not fetched
        // a second time.
        val first = slot(1)
        view<View>(a, tile1).performClick()
        // No progress dialog right after the tap means the screen shows its stored result instead
        // of sending a request.
        assertNull((a as BaseActivity).wmProgressDialogFragment)
        assertTrue(pumpUntil { shown(iv)?.let { sameAt(it, decode(first)) } == true })
        // Slot 1 still holds the same string, so the stored result was reused rather than
        // replaced.
        assertEquals(first, slot(1))
    }

    @Test
    fun changeHairShowsTheChosenStyleFetchedOnce() {
        val a = openWithResult(YHChangeHairActivity::class.java) as YHChangeHairActivity
        // Maps tile number 1 or 2 to the activity field that holds that tile's Base64 result.
        assertTiles(a, R.id.iv_change_hair_activity, R.id.fl_hair1, R.id.fl_hair2) {
            if (it == 1) a.hairImageUrl1 else a.hairImageUrl2
        }
    }

    @Test
    fun expressionShowsTheChosenTileFetchedOnce() {
        val a = openWithResult(YHExpressionActivity::class.java) as YHExpressionActivity
        assertTiles(a, R.id.iv_expression_activity, R.id.fl_expression1, R.id.fl_expression2) {
            if (it == 1) a.expressionImageUrl1 else a.expressionImageUrl2
        }
    }

    /** Taps save, lets the 2 s completion run; returns the newest album file. */
    private fun save(a: Activity): File {
        view<View>(a, R.id.tv_save).performClick()
        // 2.1 s covers the 2 s completion step that runs after the tap, so the file and toast
        // exist by the time the test checks them.
        idle(2100)
        val album = File(FileUtils.getRootPath(), "银河相机")
        // Takes the newest file by the number its name holds without ".png". This relies on album
        // files being named by a number that grows with each save.
        return album.listFiles()!!.maxByOrNull { it.name.removeSuffix(".png").toLong() }!!
    }

    @Test
    fun saveWritesThePngIntoTheAlbumAndHeadsTemplates() {
        for (cls in screens) {
            val a = openWithResult(cls)
            // Seeds one older template entry, so the test can see the saved path put in front of
            // it rather than replacing the list.
            SharedPreUtils.getInstance().setDataList("templates", listOf("/older.png"))
            val file = save(a)
            // The file bytes equal the decoded Base64 result exactly, so the save writes the
            // result's bytes without encoding them again.
            assertTrue(cls.simpleName, Base64Util.decode(result(a)).contentEquals(file.readBytes()))
            // The new path comes first and the older entry keeps second place.
            assertEquals(listOf(file.absolutePath, "/older.png"), SharedPreUtils.getInstance().getDataList<String>("templates"))
            // The MediaStore row records the file path and a PNG mime type.
            val row = FakeMediaProvider.inserted.last()
            assertEquals(file.absolutePath, row.getAsString(MediaStore.Images.Media.DATA))
            assertEquals("image/png", row.getAsString(MediaStore.Images.Media.MIME_TYPE))
            // The last broadcast carries the saved file's path as its data URI.
            assertEquals(file.absolutePath, shadowOf(a.application).broadcastIntents.last().data!!.path)
            // Both completion views must be visible once the 2 s step has run.
            assertEquals(View.VISIBLE, view<View>(a, R.id.ly_complte).visibility)
            assertEquals(View.VISIBLE, view<View>(a, R.id.tv_complte).visibility)
            assertEquals("保存成功", latestToastText())
        }
    }

    @Test
    fun aSaveThatCannotWriteSaysSoAndRecordsNothing() {
        for (cls in screens) {
            val a = openWithResult(cls)
            // blockAlbum() is called only after the result has arrived, so the failure hits the
            // save step alone.
            blockAlbum()
            SharedPreUtils.getInstance().setDataList("templates", listOf("/older.png"))
            view<View>(a, R.id.tv_save).performClick()
            idle(2100)
            assertEquals(cls.simpleName, "保存失败", latestToastText())
            // A failed save leaves the templates list untouched.
            assertEquals(listOf("/older.png"), SharedPreUtils.getInstance().getDataList<String>("templates"))
            assertEquals(View.GONE, view<View>(a, R.id.ly_complte).visibility)
            // The progress dialog is gone again after the failure, so the screen does not stay
            // blocked.
            assertNull((a as BaseActivity).wmProgressDialogFragment)
        }
    }

    @Test
    fun withTheAdFlagsOnTheVideoPlaysBeforeTheSave() {
        // Set before the screens are opened; tearDown clears it.
        System.setProperty("xcm.ads", "on")
        for (cls in screens) {
            val a = openWithResult(cls)
            // Counts 0 when the album folder does not exist yet.
            val before = File(FileUtils.getRootPath(), "银河相机").listFiles()?.size ?: 0
            view<View>(a, R.id.tv_save).performClick()
            // idle() runs only the tasks already due, without moving the clock, yet the video step
            // and the save both finish within it.
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(cls.simpleName, "正在运行中，请勿退出", latestToastText())
            // Exactly one new file per screen, so the video leads into a single save.
            assertEquals(before + 1, File(FileUtils.getRootPath(), "银河相机").listFiles()!!.size)
        }
    }

    @Test
    fun shareSendsTheImageToWeChatOrToastsWithoutIt() {
        for (cls in screens) {
            val a = openWithResult(cls)
            view<View>(a, R.id.ll_wx).performClick()
            // Without WeChat installed, the share tap only shows the toast.
            assertEquals(cls.simpleName, "请先安装微信", latestToastText())

            installWeChat()
            val sent = mutableListOf<SendMessageToWX.Req>()
            // A dynamic proxy stands in for IWXAPI. It records each sendReq request, answers true
            // to every method returning a primitive boolean, and returns null for any other
            // method.
            val api = Proxy.newProxyInstance(IWXAPI::class.java.classLoader, arrayOf(IWXAPI::class.java)) { _, m, args ->
                if (m.name == "sendReq") sent.add(args[0] as SendMessageToWX.Req)
                if (m.returnType == Boolean::class.javaPrimitiveType) true else null
            } as IWXAPI
            // Called by reflection because the four screen classes share no type that declares
            // setApi.
            a.javaClass.getMethod("setApi", IWXAPI::class.java).invoke(a, api)
            idle(1100)
            view<View>(a, R.id.ll_wx).performClick()
            view<View>(a, R.id.ll_wx_pyq).performClick()
            // One request per tap, in tap order: session for the chat button, timeline for the
            // moments button.
            assertEquals(listOf(SendMessageToWX.Req.WXSceneSession, SendMessageToWX.Req.WXSceneTimeline), sent.map { it.scene })
            for (req in sent) {
                // Each request carries both the full image bytes and a thumbnail.
                assertTrue((req.message.mediaObject as WXImageObject).imageData.isNotEmpty())
                assertTrue(req.message.thumbData.isNotEmpty())
            }
            // Removing the package again lets the next screen in the loop start with WeChat absent
            // and get the toast.
            shadowOf(a.packageManager).removePackage("com.tencent.mm")
        }
    }

    @Test
    fun withoutAResultShareSaysThereIsNoPicture() {
        installWeChat()
        // Inside this block the backend points at hosts that cannot answer, so every screen's
        // fetch fails and its result stays null.
        Backend.withDomains("galaxy-missing.test:1", "galaxy-gone.test:1") {
            for (cls in screens) {
                val a = open(cls)
                // Waiting for the progress dialog to go away marks the failed request as finished
                // before the share taps.
                assertTrue(pumpUntil { (a as BaseActivity).wmProgressDialogFragment == null })
                // Both share buttons must give the same toast when there is no result.
                for (share in listOf(R.id.ll_wx, R.id.ll_wx_pyq)) {
                    view<View>(a, share).performClick()
                    assertEquals(cls.simpleName, "图片获取失败", latestToastText())
                }
            }
        }
    }

    @Test
    fun closeAsksFirst() {
        for (cls in screens) {
            val a = open(cls)
            view<View>(a, R.id.iv_close).performClick()
            // The close tap shows the quit dialog but must not finish the activity yet; only its
            // confirm button does.
            val dialog = ShadowDialog.getLatestDialog()
            assertTrue(dialog is YHQuitTipDialogWm && dialog.isShowing)
            assertFalse(a.isFinishing)
            dialog.findViewById<View>(R.id.bt_sure).performClick()
            assertTrue(cls.simpleName, a.isFinishing)
        }
    }
}
