/*
 * Tests the settings screen YHMineActivity and the screens it leads to. Rows open the about,
 * feedback and web pages, and the push switch persists through PushPreference. The update check
 * compares against a version GalaxyServer announces. Revoking consent or deregistering clears
 * consent after 3 s, and feedback is posted to the backend with a retry after failure. Every tap
 * advances the clock 1 s, and tearDown clears the announced version and stops Koin.
 */
package com.talleto.camera.galaxy.ui.mine

import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import app.privacy.PrivacyPreference
import app.sdk.wrapper.PushPreference
import com.talleto.camera.galaxy.Backend
import com.talleto.camera.galaxy.R
import com.talleto.camera.galaxy.dialog.DeleteUserDialog
import com.talleto.camera.galaxy.dialog.YHNewVersionDialog
import com.talleto.camera.galaxy.dialog.YHRegistAccountDialog
import com.talleto.camera.galaxy.latestToastText
import com.talleto.camera.galaxy.pumpUntil
import com.talleto.camera.galaxy.ui.web.YHWebActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import server.GalaxyServer
import java.io.File
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class YHMineActivityTest {

    @After
    fun tearDown() {
        // Cleared so an announced version cannot leak into a later test's update check.
        GalaxyServer.setAnnouncedVersion(null)
        stopKoin()
    }

    /**
     * A new activity each call. Building a second one is how the switch test checks that the state
     * was stored.
     */
    private fun mine() = Robolectric.buildActivity(YHMineActivity::class.java).setup().get()

    private fun tap(screen: android.app.Activity, id: Int) {
        screen.findViewById<View>(id).performClick()
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS) // past the double-click guard
    }

    @Test
    fun rowsOpenTheirScreensAndTheSwitchPersists() {
        val mine = mine()
        // The settings row shows the version with a space, while the about page shows it without
        // one.
        assertEquals("V 1.0.0", mine.findViewById<TextView>(R.id.tv_version).text.toString())
        val app = shadowOf(mine.application)

        tap(mine, R.id.rl_about)
        val aboutIntent = app.nextStartedActivity
        assertEquals(YHAboutUsActivity::class.java.name, aboutIntent.component!!.className)
        val about = Robolectric.buildActivity(YHAboutUsActivity::class.java, aboutIntent).setup().get()
        assertEquals("V1.0.0", about.findViewById<TextView>(R.id.tv_version).text.toString())
        tap(mine, R.id.rl_fb)
        assertEquals(YHFeedbackActivity::class.java.name, app.nextStartedActivity.component!!.className)
        // Each legal row opens YHWebActivity and passes its page key in "key".
        for ((row, key) in listOf(R.id.rl_ys to "privacy_agreement", R.id.rl_xy to "user_agreement",
                R.id.rl_sdk to "sdk_list_agreement", R.id.rl_detailed to "detailed_list_agreement")) {
            tap(mine, row)
            val page = app.nextStartedActivity
            assertEquals(YHWebActivity::class.java.name, page.component!!.className)
            assertEquals(key, page.getStringExtra("key"))
        }

        val push = mine.findViewById<CheckBox>(R.id.cb_switch)
        val was = push.isChecked
        push.performClick()
        // The toggled value is stored, and a newly built screen reads it back.
        assertEquals(!was, PushPreference.getInstance().isPersonPush)
        assertEquals(!was, mine().findViewById<CheckBox>(R.id.cb_switch).isChecked)
    }

    @Test
    fun updateCheckShowsTheNewVersionOrSaysItIsTheLatest() {
        Backend.start()
        val mine = mine()
        // A version above the app's makes the check show the update dialog.
        GalaxyServer.setAnnouncedVersion("9.9.9")
        tap(mine, R.id.rl_update)
        // The dialog only appears after the server round trip, hence the wait.
        assertTrue(pumpUntil { ShadowDialog.getLatestDialog() is YHNewVersionDialog })
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("发现新版本 V9.9.9", dialog.findViewById<TextView>(R.id.tv_version_name).text.toString())
        dialog.findViewById<View>(R.id.tv_update).performClick()
        assertEquals("https://app-api.galaxy.test/download/galaxy.apk", shadowOf(mine.application).nextStartedActivity.dataString)
        // The update button starts the download view and closes the dialog.
        assertFalse(dialog.isShowing)

        GalaxyServer.setAnnouncedVersion("1.0.0")
        // Clears earlier toasts so the wait cannot match an old one.
        ShadowToast.reset()
        tap(mine, R.id.rl_update)
        assertTrue(pumpUntil { latestToastText() == "您已是最新版本" })
    }

    @Test
    fun revokingConsentOrDeregisteringClearsConsentAndClosesTheApp() {
        PrivacyPreference.INSTANCE.isAgreed = true
        val mine = mine()
        tap(mine, R.id.rl_delete_user)
        (ShadowDialog.getLatestDialog() as DeleteUserDialog).findViewById<View>(R.id.tv_sure).performClick()
        assertEquals("已撤销协议，3s后将自动退出应用", latestToastText())
        // Right after confirming, consent is still set; the change waits for the 3 s delay.
        assertTrue(PrivacyPreference.INSTANCE.isAgreed)
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        assertFalse(PrivacyPreference.INSTANCE.isAgreed)
        // After 3 s, consent is cleared and the screen finishes.
        assertTrue(mine.isFinishing)

        // leaving the screen within the 3 s doesn't cancel the revocation
        PrivacyPreference.INSTANCE.isAgreed = true
        val left = Robolectric.buildActivity(YHMineActivity::class.java).setup()
        tap(left.get(), R.id.rl_delete_user)
        (ShadowDialog.getLatestDialog() as DeleteUserDialog).findViewById<View>(R.id.tv_sure).performClick()
        // The screen is destroyed before the delay ends, and consent is still cleared afterwards.
        left.pause().stop().destroy()
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        assertFalse(PrivacyPreference.INSTANCE.isAgreed)

        PrivacyPreference.INSTANCE.isAgreed = true
        val again = mine()
        tap(again, R.id.rl_account_unregist)
        val first = ShadowDialog.getLatestDialog() as YHRegistAccountDialog
        first.findViewById<View>(R.id.tv_agree).performClick()
        // Deregistering takes two confirmations: agreeing to the first dialog opens a second,
        // separate one.
        val second = ShadowDialog.getLatestDialog() as YHRegistAccountDialog
        assertTrue(first !== second && second.isShowing)
        second.findViewById<View>(R.id.tv_agree).performClick()
        assertEquals("已注销，3s后将自动退出应用", latestToastText())
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        assertFalse(PrivacyPreference.INSTANCE.isAgreed)
        assertTrue(again.isFinishing)
    }

    @Test
    fun feedbackIsSentAndAnswered() {
        Backend.start()
        val screen = Robolectric.buildActivity(YHFeedbackActivity::class.java).setup().get()
        tap(screen, R.id.tv_submit)
        assertEquals("请输入反馈内容", latestToastText())

        // The nanoTime suffix makes the text unique, so the file check can only match this
        // submission.
        val text = "保存后相册里找不到图片 " + System.nanoTime()
        screen.findViewById<EditText>(R.id.et_content).setText(text)
        screen.findViewById<EditText>(R.id.et_contact).setText("qq 12345")
        // no backend answers: the failure is told and the screen stays for another try
        Backend.withDomains("galaxy-missing.test:1", "galaxy-gone.test:1") {
            tap(screen, R.id.tv_submit)
            assertTrue(pumpUntil { latestToastText() == "提交失败，请重试" })
        }
        // A failed submit keeps the screen and its text open for another try.
        assertFalse(screen.isFinishing)
        tap(screen, R.id.tv_submit)
        // The retry reaches the backend and the screen finishes.
        assertTrue(pumpUntil { screen.isFinishing })
        assertEquals("提交成功，感谢您的反馈", latestToastText())
        // The server appends the feedback text to feedback.jsonl in its folder.
        assertTrue(File(GalaxyServer.serverDir(), "feedback.jsonl").readText().contains(text))
    }
}
