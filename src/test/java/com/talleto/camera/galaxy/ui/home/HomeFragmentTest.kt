/*
 * Tests the home screen of MainActivity. An effect offer dialog appears when home opens and again
 * after ACTION_USER_PRESENT. Tiles open the camera or gallery intake with an effect type. Locked
 * tiles allow one free try, counted in SharedPreUtils "tryCount", and then the unlock video, which
 * is skipped without the ad flag. A tile unlocked today, through a MmkvUtil "home_func_unlock_N"
 * timestamp, opens directly. Permission denial shows a tip that leads either to app settings or to
 * asking again. Each test gets a fresh MainActivity; the ad test builds its own after setting the
 * flag.
 */
package com.talleto.camera.galaxy.ui.home

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.provider.Settings
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.talleto.camera.galaxy.R
import com.talleto.camera.galaxy.dialog.YHPermissionsTipDialogWm
import com.talleto.camera.galaxy.latestToastText
import com.talleto.camera.galaxy.snapshot
import com.talleto.camera.galaxy.dialog.YHUseSpecialEffectDialogWm
import com.talleto.camera.galaxy.ui.MainActivity
import com.talleto.camera.galaxy.ui.camera.YHChoosePictureActivity
import com.talleto.camera.galaxy.ui.camera.YHTakeCameraActivity
import com.talleto.camera.galaxy.ui.mine.YHMineActivity
import com.talleto.camera.galaxy.ui.content.YHNewsFragment
import com.talleto.camera.galaxy.util.DateUtil
import com.talleto.camera.galaxy.util.MmkvUtil
import com.talleto.camera.galaxy.view.JudgeNestedScrollView
import com.talleto.camera.galaxy.util.SharedPreUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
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
import org.robolectric.shadows.ShadowDialog
import java.util.Date

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class HomeFragmentTest {
    @After
    fun stopApp() = stopKoin()

    private val app = RuntimeEnvironment.getApplication()
    /**
     * The permission test requires the request to name exactly these, in this order.
     */
    private val perms = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
    private lateinit var home: MainActivity

    @Before
    fun openHome() {
        // Built before any permission is granted, so the offer dialog from opening is already the
        // latest dialog.
        home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    private fun tap(id: Int) = home.findViewById<View>(id).performClick()

    /**
     * The latest dialog from any window, so the tests dismiss the opening offer before looking for
     * a tile's dialog.
     */
    private fun dialog(): Dialog = ShadowDialog.getLatestDialog()

    /** The intake screen last opened and the effect type it was given. */
    private fun opened(): Pair<String, Int> =
        shadowOf(home).nextStartedActivity.let { it.component!!.className to it.getIntExtra("type", 0) }

    @Test
    fun homeOffersAnEffectAndTilesOpenTheirIntake() {
        // Granting first keeps tile taps from starting a permission request.
        shadowOf(app).grantPermissions(*perms)
        // the random offer at open: tried at once, never the free try, effect 1 to 7
        val offer = dialog() as YHUseSpecialEffectDialogWm
        assertTrue(offer.isShowing)
        snapshot(home.window.decorView, "home")
        snapshot(offer.window!!.decorView, "home_offer")
        assertEquals(View.GONE, offer.findViewById<View>(R.id.bt_try).visibility)
        offer.findViewById<View>(R.id.bt_sure).performClick()
        assertFalse(offer.isShowing)
        // The confirm button opens the intake for the offered effect, which must be one of 1..7.
        assertTrue(opened().second in 1..7)
        // unlocking the screen offers again
        app.sendBroadcast(Intent(Intent.ACTION_USER_PRESENT))
        // Runs the broadcast's receiver, which shows a new offer dialog instead of the old one.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertNotSame(offer, dialog())
        assertTrue(dialog().isShowing)
        dialog().dismiss()

        // tiles 2, 5 and 6 are free; 6 picks from the gallery here
        tap(R.id.iv_bbfx)
        assertEquals(YHTakeCameraActivity::class.java.name to 2, opened())
        tap(R.id.iv_txzq)
        assertEquals(YHChoosePictureActivity::class.java.name to 6, opened())
        // a tile unlocked today is free too
        MmkvUtil.setLong("home_func_unlock_7", System.currentTimeMillis())
        tap(R.id.iv_rlrh)
        assertEquals(YHChoosePictureActivity::class.java.name to 7, opened())
        tap(R.id.iv_home_more)
        assertEquals(YHMineActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
    }

    @Test
    fun lockedTileOffersOneFreeTryThenTheVideo() {
        shadowOf(app).grantPermissions(*perms)
        // Dismissed so that dialog() afterwards returns the tile's dialog, not the opening offer.
        dialog().dismiss()
        tap(R.id.iv_mhxj)
        val first = dialog() as YHUseSpecialEffectDialogWm
        first.findViewById<View>(R.id.bt_try).performClick()
        assertEquals(YHTakeCameraActivity::class.java.name to 1, opened())
        // The free try is recorded as a count of 1.
        assertEquals(1, SharedPreUtils.getInstance().getParam("tryCount", 0))

        tap(R.id.iv_mhxj)
        val second = dialog() as YHUseSpecialEffectDialogWm
        assertNotSame(first, second)
        // With the try used up, the second dialog hides its try button.
        assertEquals(View.GONE, second.findViewById<View>(R.id.bt_try).visibility)
        // without ads the video step is skipped
        second.findViewById<View>(R.id.bt_sure).performClick()
        assertEquals(YHTakeCameraActivity::class.java.name to 1, opened())
    }

    @Test
    fun deniedPermissionShowsTheTip() {
        dialog().dismiss()
        // the system's answer to the permission request
        fun answer(result: Int) {
            // Checks the last request and answers it the way the system's permission screen would.
            // It dispatches an activity result under the requestPermissions key, giving every
            // permission the same result.
            val request = shadowOf(home).lastRequestedPermission
            assertEquals(perms.toList(), request.requestedPermissions.toList())
            shadowOf(home).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode, Activity.RESULT_OK,
                Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", IntArray(perms.size) { result }))
        }
        // denied for good: the tip leads to the app's settings
        tap(R.id.iv_bbfx)
        // With no rationale to show, the denial counts as final and the tip's button opens the
        // app's settings page.
        answer(PackageManager.PERMISSION_DENIED)
        val tip = dialog() as YHPermissionsTipDialogWm
        tip.findViewById<View>(R.id.bt_sure).performClick()
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(home).nextStartedActivity.action)

        // denied once: the tip asks again, and a grant then opens the camera
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true)
        tap(R.id.iv_bbfx)
        answer(PackageManager.PERMISSION_DENIED)
        // With rationale on, the same tip instance shows again, and its button requests the
        // permissions once more.
        assertTrue(tip.isShowing)
        tip.findViewById<View>(R.id.bt_sure).performClick()
        shadowOf(app).grantPermissions(*perms)
        answer(PackageManager.PERMISSION_GRANTED)
        // A grant answered to that repeated request continues to the camera intake for tile 2.
        assertEquals(YHTakeCameraActivity::class.java.name to 2, opened())
    }

    @Test
    fun withAdsTheVideoUnlocksTheTileForTodayAndTheNewsShows() {
        System.setProperty("xcm.ads", "on")
        try {
            // Rebuilt after setting the property so the screen reads the ad flag when it is
            // created.
            home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            shadowOf(app).grantPermissions(*perms)
            dialog().dismiss()
            tap(R.id.iv_bqxj)
            (dialog() as YHUseSpecialEffectDialogWm).findViewById<View>(R.id.bt_sure).performClick()
            // the video plays and closes, then the tile opens and stays unlocked today
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(YHTakeCameraActivity::class.java.name to 4, opened())
            assertEquals("正在运行中，请勿退出", latestToastText())
            // The unlock time stored for tile 4 falls on today.
            assertTrue(DateUtil.isToday(Date(MmkvUtil.getLong("home_func_unlock_4", 0L))))
            tap(R.id.iv_bqxj)
            // The second tap opens the intake directly, with no dialog.
            assertEquals(YHTakeCameraActivity::class.java.name to 4, opened())

            // the news section below the tiles; scrolled into it, the title leads back
            val news = home.findViewById<View>(R.id.fl_zx)
            assertEquals(View.VISIBLE, news.visibility)
            assertTrue(home.supportFragmentManager.findFragmentById(R.id.fl_zx) is YHNewsFragment)
            val scroll = home.findViewById<JudgeNestedScrollView>(R.id.nestedScrollView)
            // Scrolling to the news section's top switches the title text.
            scroll.scrollTo(0, news.top)
            val title = home.findViewById<TextView>(R.id.tv_title)
            assertEquals("返回相机", title.text)
            // Tapping the title scrolls back; the title reverts and the back icon is hidden.
            home.findViewById<View>(R.id.ll_title).performClick()
            assertEquals("银河相机", title.text)
            assertEquals(View.GONE, home.findViewById<View>(R.id.iv_back).visibility)
        } finally {
            System.clearProperty("xcm.ads")
        }
    }
}
