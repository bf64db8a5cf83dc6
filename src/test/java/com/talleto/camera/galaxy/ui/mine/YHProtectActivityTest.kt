package com.talleto.camera.galaxy.ui.mine

import android.Manifest
import android.app.WallpaperInfo
import android.app.WallpaperManager
import android.content.pm.PackageManager
import android.provider.Settings
import android.view.View
import android.widget.TextView
import com.talleto.camera.galaxy.R
import com.talleto.camera.galaxy.dialog.YHBZDialogWm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

/** Robolectric's own WallpaperManager shadow can't load on SDK 35 (it names an SDK 36 class): no live wallpaper. */
@Implements(WallpaperManager::class)
class NoLiveWallpaperShadow {
    @Implementation
    fun getWallpaperInfo(): WallpaperInfo? = null
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [NoLiveWallpaperShadow::class])
class YHProtectActivityTest {
    @After
    fun tearDown() = stopKoin()

    @Test
    fun rowsShowTheirStateAndOpenTheFixes() {
        val activity = Robolectric.buildActivity(YHProtectActivity::class.java).setup().get()
        // neither Xiaomi nor vivo: four rows, the maker-specific two hidden
        assertEquals("4", activity.findViewById<TextView>(R.id.tv_num).text.toString())
        assertEquals(View.GONE, activity.findViewById<View>(R.id.pro_sp).visibility)
        // the app's start made the "Notifa" channel (YHFrontNotify): notifications count as fixed
        assertEquals("已修复", activity.findViewById<TextView>(R.id.tv_safe_nit).text.toString())
        val battery = activity.findViewById<TextView>(R.id.tv_bat_whit)
        assertEquals("去开启", battery.text.toString())
        assertFalse(battery.isSelected)

        // usage access: the settings screen, then the guide over it half a second later
        activity.findViewById<View>(R.id.pro_usage).performClick()
        val app = shadowOf(activity.application)
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, app.nextStartedActivity.action)
        ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS)
        assertEquals(YHUsageDialogActivity::class.java.name, app.nextStartedActivity.component!!.className)

        // wallpaper: storage refused -> the explaining dialog
        activity.findViewById<View>(R.id.pro_bz).performClick()
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, request.requestedPermissions[0])
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            intArrayOf(PackageManager.PERMISSION_DENIED))
        assertTrue(ShadowDialog.getLatestDialog() is YHBZDialogWm)
    }
}
