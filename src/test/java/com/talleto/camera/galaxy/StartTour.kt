package com.talleto.camera.galaxy

import android.app.Activity
import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.talleto.camera.galaxy.ui.MainActivity
import com.talleto.camera.galaxy.ui.mine.YHAboutUsActivity
import com.talleto.camera.galaxy.ui.mine.YHMineActivity
import com.talleto.camera.galaxy.ui.splash.AgreementDialog
import com.talleto.camera.galaxy.ui.splash.YHSplashActivity
import com.talleto.camera.galaxy.ui.web.YHWebActivity
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.io.FileOutputStream

/**
 * The README start command's run (`./run.sh`, not part of `mvn test`): starts the backend stand-in,
 * then runs the app from its launcher through the manifest's Application as a user would on a first
 * start (agreement, its pages, permissions, home, settings, about), writing a PNG of each screen it
 * shows into the screenshot folder.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartTour {

    private var step = 0

    @After
    fun tearDown() {
        stopKoin()
    }

    /** A PNG of the activity, with the dialog (if any) over it as the screen shows it. */
    private fun screen(activity: Activity, name: String, dialog: Dialog? = null) {
        pumpUntil(500) { false }
        val root = activity.window.decorView
        val bmp = Bitmap.createBitmap(maxOf(root.width, 1), maxOf(root.height, 1), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bmp)
        root.draw(canvas)
        if (dialog != null) {
            val view = dialog.window!!.decorView
            val lp = dialog.window!!.attributes
            if (lp.flags and WindowManager.LayoutParams.FLAG_DIM_BEHIND != 0) {
                canvas.drawColor(Color.argb((lp.dimAmount * 255).toInt(), 0, 0, 0))
            }
            canvas.save()
            canvas.translate((bmp.width - view.width) / 2f,
                if (view.height >= bmp.height) 0f else (bmp.height - view.height) / 2f)
            view.draw(canvas)
            canvas.restore()
        }
        val dir = File(System.getProperty("screenshot.dir", "target/screenshots")).apply { mkdirs() }
        val out = File(dir, "tour_%02d_%s.png".format(++step, name))
        FileOutputStream(out).use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screen: $out")
    }

    @Test
    fun tour() {
        Backend.start()
        val splash = Robolectric.buildActivity(YHSplashActivity::class.java).setup().get()
        val agreement = ShadowDialog.getLatestDialog() as AgreementDialog
        screen(splash, "splash_agreement", agreement)

        val text = agreement.findViewById<TextView>(R.id.tv_agreement)
        val links = (text.text as Spanned).let { it.getSpans(0, it.length, ClickableSpan::class.java) }
        for ((link, name) in links.zip(listOf("privacy_page", "user_agreement_page"))) {
            link.onClick(text)
            val web = Robolectric.buildActivity(YHWebActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
            screen(web, name)
            web.finish()
        }

        agreement.findViewById<TextView>(R.id.tv_agree).performClick()
        for (name in listOf("permission_phone_state", "permission_storage")) {
            screen(splash, name, ShadowDialog.getLatestDialog())
            answerPermissionRequest(splash, true)
        }

        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
        val offer = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing }
        screen(main, "home", offer)
        offer?.findViewById<View>(R.id.tv_effect_close)?.performClick()
        screen(main, "home_closed_offer")

        main.findViewById<View>(R.id.iv_home_more).performClick()
        val settings = Robolectric.buildActivity(YHMineActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        screen(settings, "settings")
        settings.findViewById<View>(R.id.rl_about).performClick()
        val about = Robolectric.buildActivity(YHAboutUsActivity::class.java, shadowOf(settings).nextStartedActivity).setup().get()
        screen(about, "about")
    }
}
