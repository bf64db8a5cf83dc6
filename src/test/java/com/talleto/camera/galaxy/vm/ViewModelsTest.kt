/*
 * Checks HsAiViewModel against a local backend started by Backend.start. Each entry in calls fires
 * one request with an uploaded image, and the test waits until that screen's LiveData gets a
 * value. That value must hold an image and no error, while every other LiveData stays null.
 * Failures are tested by pointing Backend.withDomains at hosts that can't be resolved, and by
 * sending a hair type the backend rejects.
 */
package com.talleto.camera.galaxy.vm

import androidx.lifecycle.MutableLiveData
import com.talleto.camera.galaxy.Backend
import com.talleto.camera.galaxy.bean.ChangeHairstyleBean
import com.talleto.camera.galaxy.bean.ImageBaseBean
import com.talleto.camera.galaxy.bean.LabelEditBean
import com.talleto.camera.galaxy.bean.PortraitFusionBean
import com.talleto.camera.galaxy.bean.YHComicCameraBean
import com.talleto.camera.galaxy.bean.YHHsImageBean
import com.talleto.camera.galaxy.pumpUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ViewModelsTest {
    /**
     * Keeps the port from Backend.start so the unresolvable domains in the failure test use the
     * same port and only the host name fails.
     */
    private var port = 0

    @Before
    fun setUp() {
        // the Application (YHMyApplication) has started Koin with appModule and MMKV
        port = Backend.start()
    }

    @After
    fun tearDown() = stopKoin()

    private fun vm(): HsAiViewModel = GlobalContext.get().get()

    /**
     * "beauty" comes from a getter call, the others from properties; "template" has no entry in
     * calls, so it is only ever checked to stay null.
     */
    private fun all(m: HsAiViewModel): Map<String, MutableLiveData<*>> = mapOf(
        "comic" to m.comicCameraResult, "leave" to m.portraitLeaveColorResult,
        "beauty" to m.getIntelligentBeautifulResult(), "enhance" to m.imageEnhanceResult,
        "hair" to m.changeHairstyleResult, "label" to m.labelEditResult, "fusion" to m.faceFusionResult,
        "template" to m.templateImageResult
    )

    /** Each screen's call with an image, and the LiveData that screen observes. */
    private val calls: List<Pair<String, (HsAiViewModel, String) -> Unit>> = listOf(
        "comic" to { m, img -> m.getSelfieAnime(ImageBaseBean().apply { imageBase64 = img }) },
        "hair" to { m, img -> m.getChangeHairstyle(ChangeHairstyleBean().apply { imageBase64 = img; hairType = "1" }) },
        "label" to { m, img -> m.getLabelEdit(LabelEditBean().apply { imageBase64 = img; serviceChoice = "2" }) },
        "fusion" to { m, img -> m.fusePortrait(PortraitFusionBean().apply { imageBase64 = img; templateBase64 = img }) },
        "enhance" to { m, img -> m.getImageFilter(ImageBaseBean().apply { imageBase64 = img }) },
        "beauty" to { m, img -> m.getIntelligentBeautiful(ImageBaseBean().apply { imageBase64 = img }) },
        "leave" to { m, img -> m.getPortraitLeaveColor(ImageBaseBean().apply { imageBase64 = img }) },
    )

    /**
     * Results are either YHHsImageBean or YHComicCameraBean; any other value, including null,
     * makes the cast throw.
     */
    private fun errorOf(value: Any?) = if (value is YHHsImageBean) value.errorMessage else (value as YHComicCameraBean).errorMessage
    /**
     * A YHHsImageBean whose image is null falls through to the second cast, which then throws
     * ClassCastException.
     */
    private fun imageOf(value: Any?) = (value as? YHHsImageBean)?.image ?: (value as YHComicCameraBean).image

    @Test
    fun eachCallPostsItsResultToTheLiveDataItsScreenObserves() {
        // One upload string is reused for all seven calls.
        val upload = Backend.upload()
        for ((screen, call) in calls) {
            // Koin is asked for the view model again for each case.
            val m = vm()
            call(m, upload)
            val live = all(m)
            // The screen name is the assertion message, so a failure names its case.
            assertTrue(screen, pumpUntil { live.getValue(screen).value != null })
            assertTrue(screen, imageOf(live.getValue(screen).value)!!.isNotEmpty())
            assertNull(screen, errorOf(live.getValue(screen).value))
            // For "comic", for example, the seven other LiveData, "template" included, must all
            // still be null.
            live.filterKeys { it != screen }.forEach { (other, l) -> assertNull("$screen -> $other", l.value) }
        }
    }

    @Test
    fun failuresArriveAsBeansWithErrorMessage() {
        // no host answers: the network hint, or the exception text where the call gives no hint
        Backend.withDomains("galaxy-missing.test:$port", "galaxy-gone.test:$port") {
            // With the hosts unresolvable, "hair", "fusion" and "enhance" report the exception's
            // text, which starts with the class name. The other four report the fixed network
            // hint.
            for ((screen, call) in calls) {
                val m = vm()
                call(m, Backend.upload())
                val live = all(m).getValue(screen)
                assertTrue(screen, pumpUntil { live.value != null })
                if (screen in listOf("hair", "fusion", "enhance"))
                    assertTrue(screen, errorOf(live.value)!!.startsWith("java.net.UnknownHostException"))
                else assertEquals(screen, "请检查您的网络~", errorOf(live.value))
            }
        }
        // the backend refuses: its message in the exception text
        val m = vm()
        // Outside withDomains the local backend answers again; hairType "9" in place of "1" makes
        // it refuse.
        m.getChangeHairstyle(ChangeHairstyleBean().apply { imageBase64 = Backend.upload(); hairType = "9" })
        assertTrue(pumpUntil { m.changeHairstyleResult.value != null })
        // The expected error is the IOException's string form, whose message carries the backend's
        // refusal text.
        assertEquals("java.io.IOException: Failed to adhairType参数错误", m.changeHairstyleResult.value!!.errorMessage)
    }
}
