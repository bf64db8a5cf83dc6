/*
 * Drives the splash screen from its first-run consent dialog through the permission overlays to
 * the main screen, with Robolectric building the activities and ShadowDialog finding the latest
 * dialog. Consent lives in PrivacyPreference and the time of the last permission request in
 * MmkvUtil under the key permission, and the tests set or read both to choose which dialogs a
 * start shows.
 */
package com.talleto.camera.galaxy.start

import android.Manifest
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.KeyEvent
import android.webkit.WebView
import android.widget.TextView
import app.privacy.PrivacyPreference
import cn.jpush.android.api.CustomPushNotificationBuilder
import cn.jpush.android.api.JPushInterface
import com.talleto.camera.galaxy.R
import com.talleto.camera.galaxy.answerPermissionRequest
import com.talleto.camera.galaxy.ui.MainActivity
import com.talleto.camera.galaxy.ui.home.YHHomeFragment
import com.talleto.camera.galaxy.ui.splash.AgreementDialog
import com.talleto.camera.galaxy.ui.splash.PermissionDialog
import com.talleto.camera.galaxy.ui.splash.YHSplashActivity
import com.talleto.camera.galaxy.ui.web.YHWebActivity
import com.talleto.camera.galaxy.util.MmkvUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class SplashTest {

    @After
    fun tearDown() {
        stopKoin()
    }

    /**
     * setup() runs the splash through create, start and resume, so its first dialog is already
     * showing when this returns.
     */
    private fun start() = Robolectric.buildActivity(YHSplashActivity::class.java).setup().get()

    /** Answers the splash's pending permission request behind the overlay of the given title. */
    private fun answer(splash: YHSplashActivity, title: String, grant: Boolean) {
        // The overlay must be the newest dialog and showing before the request is answered and
        // closed after it; the title check ties each answer to its permission.
        val overlay = ShadowDialog.getLatestDialog() as PermissionDialog
        assertTrue(overlay.isShowing)
        assertEquals(title, overlay.findViewById<TextView>(R.id.tv_permission_name).text.toString())
        answerPermissionRequest(splash, grant)
        assertFalse(overlay.isShowing)
    }

    @Test
    fun firstStartAsksConsentThenPermissionsThenOpensHomeAndTheNextStartGoesStraightOn() {
        // Clearing the default push builder first means the custom builder seen after agreeing can
        // only come from the setup that consent runs.
        JPushInterface.setDefaultPushNotificationBuilder(null)
        val splash = start()
        val dialog = ShadowDialog.getLatestDialog() as AgreementDialog
        assertTrue(dialog.isShowing)
        assertEquals("欢迎使用银河相机", dialog.findViewById<TextView>(R.id.tv_title).text.toString())

        dialog.findViewById<TextView>(R.id.tv_agree).performClick()
        assertFalse(dialog.isShowing)
        assertTrue(PrivacyPreference.INSTANCE.isAgreed)
        // the consent-gated setup ran: the push notification builder is the app's layout
        val builder = JPushInterface.getDefaultPushNotificationBuilder() as CustomPushNotificationBuilder
        assertEquals(R.layout.customer_notitfication_layout, builder.layoutId)

        // The device permission is asked before the storage one; granting both lets the splash
        // start the main screen and finish.
        answer(splash, "设备权限", true)
        answer(splash, "存储权限", true)
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertTrue(splash.isFinishing)
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.fl_main) is YHHomeFragment)

        // Resetting the dialog record means a null latest dialog proves the second start showed no
        // dialog at all, with consent stored and both permissions granted.
        ShadowDialog.reset()
        val second = start()
        assertNull(ShadowDialog.getLatestDialog())
        assertEquals(MainActivity::class.java.name, shadowOf(second).nextStartedActivity.component!!.className)
    }

    @Test
    fun agreementLinksOpenTheirPagesAndOnlyAgreeOrBackLeaveTheDialog() {
        val splash = start()
        val dialog = ShadowDialog.getLatestDialog() as AgreementDialog
        val text = dialog.findViewById<TextView>(R.id.tv_agreement)
        // The two clickable spans come privacy page first, then user page, which is the order the
        // zip pairs them with their asset names and titles.
        val spans = (text.text as Spanned).let { it.getSpans(0, it.length, ClickableSpan::class.java) }
        for ((span, page) in spans.zip(listOf("privacy_agreement" to "隐私协议", "user_agreement" to "用户协议"))) {
            span.onClick(text)
            // Each span click starts the web screen; building it from that intent checks the
            // matching title and the bundled HTML asset, which must not be empty.
            val web = Robolectric.buildActivity(YHWebActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
            assertEquals(page.second, web.findViewById<TextView>(R.id.tv_web_title).text.toString())
            assertEquals("file:///android_asset/${page.first}.html",
                shadowOf(web.findViewById<WebView>(R.id.web_view)).lastLoadedUrl)
            assertTrue(web.assets.open("${page.first}.html").use { it.readBytes() }.isNotEmpty())
        }

        // Declining keeps the dialog open and stores no consent; only the back key closes it, and
        // that finishes the splash instead of going on.
        dialog.findViewById<TextView>(R.id.tv_cancel).performClick()
        assertTrue(dialog.isShowing)
        assertFalse(PrivacyPreference.INSTANCE.isAgreed)
        assertFalse(splash.isFinishing)

        dialog.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertTrue(splash.isFinishing)
        assertFalse(PrivacyPreference.INSTANCE.isAgreed)
    }

    @Test
    fun withConsentPermissionsAskedOver48HoursAgoAreAskedAgainWhereMissing() {
        PrivacyPreference.INSTANCE.isAgreed = true
        // 49 hours back is past the 48-hour limit, so with consent already given the splash asks
        // again for whatever permission is still missing.
        MmkvUtil.setLong("permission", Date().time - 49L * 3600 * 1000)
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        val splash = start()
        assertFalse(ShadowDialog.getShownDialogs().any { it is AgreementDialog })
        // phone state is granted already: only storage is asked, and a refusal still goes on
        answer(splash, "存储权限", false)
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertTrue(Date().time - MmkvUtil.getLong("permission", 0) < 60_000)
    }
}
