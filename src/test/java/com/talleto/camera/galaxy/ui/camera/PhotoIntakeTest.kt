/*
 * Tests the path a photo takes into an effect screen. YHTakeCameraActivity asks a camera app to
 * write through a FileProvider uri, and YHChoosePictureActivity picks from the gallery, twice for
 * type 7. Both hand a cache path to YHPictureCompositionActivity, which maps the "type" extra to
 * one of eight effect screens. The test fakes the other side of each startActivityForResult with
 * receiveResult and drains started intents through shadowOf. The FileProvider cache is reset
 * before each test and Koin is stopped after it.
 */
package com.talleto.camera.galaxy.ui.camera

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.TextView
import androidx.core.content.FileProvider
import com.airbnb.lottie.LottieAnimationView
import com.talleto.camera.galaxy.R
import com.talleto.camera.galaxy.latestToastText
import com.talleto.camera.galaxy.pumpUntil
import com.talleto.camera.galaxy.snapshot
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PhotoIntakeTest {
    @After
    fun stopApp() = stopKoin()

    private val app = RuntimeEnvironment.getApplication()

    /**
     * Without the reset, a uri built in one test would resolve against an earlier test's data
     * folder.
     */
    @Before
    fun forgetFileProviderRoots() {
        // FileProvider keeps its roots in a static map; each test has a new data folder
        FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.set(null, HashMap<String, Any>())
    }

    /** The screens the activity started, latest first. */
    private fun started(activity: Activity) =
        generateSequence { shadowOf(activity).nextStartedActivity }.mapNotNull { it.component?.className }.toList()

    /**
     * Writes a 64x64 single-colour PNG at quality 100. PNG is lossless, so the byte comparisons on
     * copies later in the file are exact.
     */
    private fun picture(name: String, color: Int): File {
        val file = File(app.filesDir, name)
        val bmp = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }
        file.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }

    /**
     * Reified so T::class.java is known inside. Only Int and String values are supported: anything
     * that is not an Int is cast to String.
     */
    private inline fun <reified T : Activity> launch(vararg extras: Pair<String, Any>): T {
        val intent = Intent(app, T::class.java)
        extras.forEach { (k, v) -> if (v is Int) intent.putExtra(k, v) else intent.putExtra(k, v as String) }
        return Robolectric.buildActivity(T::class.java, intent).setup().get()
    }

    @Test
    fun photoFromCameraReachesItsEffectScreen() {
        // Type 5 is the one the composition screen later sends to YHPortraitLeaveColorActivity.
        val camera = launch<YHTakeCameraActivity>("type" to 5)
        val capture = shadowOf(camera).nextStartedActivityForResult.intent
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.action)
        // The capture intent must carry the output uri, and the photo path is derived from the
        // uri's last segment.
        val output = capture.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        // the camera app writes the photo through the FileProvider uri, into the app's cache
        val photo = File(File(app.cacheDir, "camera"), output.lastPathSegment!!)
        // Plays the camera app's part by copying a real picture to the file behind the output uri.
        picture("shot.png", 0xFF3366CC.toInt()).copyTo(photo)
        // The result has no data intent, so the activity must rely on the file it named itself.
        shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, null)

        val compose = shadowOf(camera).nextStartedActivity
        assertEquals(YHPictureCompositionActivity::class.java.name, compose.component!!.className)
        assertEquals(5, compose.getIntExtra("type", 0))
        assertEquals(photo.absolutePath, compose.getStringExtra("imageUri"))
        // The camera screen finishes once it hands on the photo.
        assertTrue(camera.isFinishing)

        // the composition screen plays its animation for 3 s, then offers the unlock button
        val screen = Robolectric.buildActivity(YHPictureCompositionActivity::class.java, compose).setup().get()
        // Waits until the Lottie animation has loaded. Until then the title bar stays hidden.
        assertTrue(pumpUntil { screen.findViewById<LottieAnimationView>(R.id.iv_composition).composition != null })
        assertEquals(View.GONE, screen.findViewById<View>(R.id.ly_title_top).visibility)
        // Half a second into the animation, used for the scanning snapshot.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        snapshot(screen.window.decorView, "picture_composition_scanning")
        // Another 2.5 s makes 3 s in all, after which the title shows and the animation view is
        // gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500))
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.ly_title_top).visibility)
        assertEquals(View.GONE, screen.findViewById<View>(R.id.iv_composition).visibility)
        snapshot(screen.window.decorView, "picture_composition")
        // Without the ad flag, the unlock tap opens the effect screen at once and finishes the
        // composition screen.
        screen.findViewById<View>(R.id.ly_view_unlock_video).performClick()
        val effect = shadowOf(screen).nextStartedActivity
        assertEquals(YHPortraitLeaveColorActivity::class.java.name, effect.component!!.className)
        assertEquals(photo.absolutePath, effect.getStringExtra("img_path"))
        assertTrue(screen.isFinishing)
    }

    @Test
    fun cancelledCameraOrPickerJustCloses() {
        val camera = launch<YHTakeCameraActivity>("type" to 1)
        // A cancelled capture or pick must finish the screen without starting anything.
        shadowOf(camera).receiveResult(shadowOf(camera).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        val chooser = launch<YHChoosePictureActivity>("type" to 3)
        shadowOf(chooser).receiveResult(shadowOf(chooser).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        for (activity in listOf(camera, chooser)) {
            assertTrue(activity.isFinishing)
            assertEquals(emptyList<String>(), started(activity))
        }
    }

    @Test
    fun twoPicturesFromGalleryReachFaceFusion() {
        // Type 7 needs two pictures, so a second pick request follows the first.
        val chooser = launch<YHChoosePictureActivity>("type" to 7)
        val first = shadowOf(chooser).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_PICK, first.action)
        assertEquals("image/*", first.type)
        val face = picture("face.png", 0xFFCC3333.toInt())
        val model = picture("model.png", 0xFF33CC33.toInt())
        shadowOf(chooser).receiveResult(first, Activity.RESULT_OK, Intent().setData(Uri.fromFile(face)))
        // After the first pick, the tip switches to the second-picture text.
        assertEquals(app.getString(R.string.choose_picture_second_tip), chooser.findViewById<TextView>(R.id.tv_choose_tip).text)
        shadowOf(chooser).receiveResult(shadowOf(chooser).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(model)))

        val compose = shadowOf(chooser).nextStartedActivity
        assertEquals(7, compose.getIntExtra("type", 0))
        val path = compose.getStringExtra("imageUri")!!
        val pathOne = compose.getStringExtra("imageUri_one")!!
        // copies in the app's cache, in the order picked
        assertTrue(path.startsWith(app.cacheDir.path) && pathOne.startsWith(app.cacheDir.path))
        assertTrue(File(path).readBytes().contentEquals(face.readBytes()))
        assertTrue(File(pathOne).readBytes().contentEquals(model.readBytes()))

        val screen = Robolectric.buildActivity(YHPictureCompositionActivity::class.java, compose).setup().get()
        // Called directly, which skips the 3 s animation wait.
        screen.toPictureComposition()
        val effect = shadowOf(screen).nextStartedActivity
        assertEquals(YHFaceFusionActivity::class.java.name, effect.component!!.className)
        assertEquals(path, effect.getStringExtra("img_path"))
        assertEquals(pathOne, effect.getStringExtra("imageUri_one"))
    }

    @Test
    fun pickedAgainReturnsWithResultCode100() {
        // "again" is passed as the String "true". The screen then returns result code 100 with the
        // copied file in "url" and opens nothing.
        val template = launch<YHChoosePictureActivity>("type" to 3, "again" to "true")
        shadowOf(template).receiveResult(shadowOf(template).nextStartedActivityForResult.intent, Activity.RESULT_OK,
            Intent().setData(Uri.fromFile(picture("bg.png", 0xFF999999.toInt()))))
        assertEquals(100, shadowOf(template).resultCode)
        assertTrue(File(shadowOf(template).resultIntent.getStringExtra("url")!!).isFile)
        assertEquals(emptyList<String>(), started(template))
        assertTrue(template.isFinishing)

        // With "again", the fusion chooser still takes two picks before returning both paths.
        val fusion = launch<YHChoosePictureActivity>("type" to 7, "again" to "true")
        for (name in listOf("a.png", "b.png")) {
            shadowOf(fusion).receiveResult(shadowOf(fusion).nextStartedActivityForResult.intent, Activity.RESULT_OK,
                Intent().setData(Uri.fromFile(picture(name, 0xFF123456.toInt()))))
        }
        assertEquals(100, shadowOf(fusion).resultCode)
        assertTrue(File(shadowOf(fusion).resultIntent.getStringExtra("img_path")!!).isFile)
        assertTrue(File(shadowOf(fusion).resultIntent.getStringExtra("imageUri_one")!!).isFile)
    }

    @Test
    fun eachTypeOpensItsEffectScreen() {
        // Listed in type order, so type n maps to screens[n - 1].
        val screens = listOf(YHComicCameraActivity::class.java, YHChangeHairActivity::class.java,
            YHTemplateUseActivity::class.java, YHExpressionActivity::class.java, YHPortraitLeaveColorActivity::class.java,
            YHImageEnhanceActivity::class.java, YHFaceFusionActivity::class.java, YHIntelligentBeautifulActivity::class.java)
        val photo = picture("photo.png", 0xFF336699.toInt()).path
        for (type in 1..8) {
            // "url" is only used by type 3; every other type must pass on "imageUri".
            val screen = launch<YHPictureCompositionActivity>("type" to type, "imageUri" to photo, "url" to "/picked.jpg")
            screen.toPictureComposition()
            val effect = shadowOf(screen).nextStartedActivity
            assertEquals(screens[type - 1].name, effect.component!!.className)
            // the template screen takes the picked path ("url")
            assertEquals(if (type == 3) "/picked.jpg" else photo, effect.getStringExtra("img_path"))
        }
    }

    @Test
    fun withAdsTheUnlockWaitsForTheVideo() {
        // Cleared in finally because this class has no tearDown for it.
        System.setProperty("xcm.ads", "on")
        try {
            val screen = launch<YHPictureCompositionActivity>("type" to 1, "imageUri" to picture("p.png", -1).path)
            // With the flag on, the ad container is visible from the start.
            assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.fl_g_a_container).visibility)
            screen.findViewById<View>(R.id.ly_view_unlock_video).performClick()
            // The tap alone starts nothing; the effect screen is opened only after the video step
            // runs on the looper.
            assertEquals(emptyList<String>(), started(screen))
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals("正在运行中，请勿退出", latestToastText())
            assertEquals(listOf(YHComicCameraActivity::class.java.name), started(screen))
        } finally {
            System.clearProperty("xcm.ads")
        }
    }
}
