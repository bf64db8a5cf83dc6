package com.talleto.camera.galaxy.data

import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import com.talleto.camera.galaxy.Backend
import com.talleto.camera.galaxy.bean.ChangeHairstyleBean
import com.talleto.camera.galaxy.bean.ImageBaseBean
import com.talleto.camera.galaxy.bean.YHFeedbackBean
import com.talleto.camera.galaxy.bean.YHUpdateRequest
import com.talleto.camera.galaxy.bean.base.WmResultData
import common.net.domain.ApiDomain
import data.remote.wm.repository.datasource.WmRemoteDataSource
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import server.GalaxyServer
import java.io.FileInputStream
import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.UnknownHostException
import java.security.KeyStore
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext

@RunWith(RobolectricTestRunner::class)
class WmRemoteDataSourceTest {
    @After
    fun stopApp() = stopKoin()

    private val source = WmRemoteDataSource()
    private var port = 0

    @Before
    fun setUp() {
        // the Application (YHMyApplication) has set up blankj's Utils and MMKV
        port = Backend.start()
    }

    private fun image(text: String = Backend.upload()) = ImageBaseBean().apply { imageBase64 = text }

    @Test
    fun successAndFailureCodesOfTheBackend() = runBlocking {
        // a real image goes up and a different image of the same size comes back
        val ok = source.getChangeHair(ChangeHairstyleBean().apply { hairType = "1"; imageBase64 = Backend.upload() })
        val png = java.util.Base64.getDecoder().decode((ok as WmResultData.Success).data.image)
        val result = javax.imageio.ImageIO.read(java.io.ByteArrayInputStream(png))
        assertEquals(listOf(8, 8), listOf(result.width, result.height))
        assertTrue(result.getRGB(0, 0) and 0xFFFFFF != 0xCC3333)
        // an image endpoint's non-10000 code: an Error carrying the server's message
        val bad = source.getPortraitLeaveColor(image("bm90IGFuIGltYWdl")) as WmResultData.Error
        assertEquals("java.io.IOException: Failed to ad图片解析失败", bad.exception.toString())
        // refusals the screens don't meet (their successes run through the settings screen tests):
        // feedback's own prefix, and the update check's non-200 code
        val empty = source.feedback(YHFeedbackBean().apply { content = "" }) as WmResultData.Error
        assertEquals("Failed to get feedback反馈内容不能为空", empty.exception.message)
        val update = source.getUpdateStatu(YHUpdateRequest().apply { configKey = "none" }) as WmResultData.Error
        assertEquals("Failed to ad配置项不存在: none", update.exception.message)
    }

    @Test
    fun unknownHostRetriesOnceOnTheFallbackDomain() = runBlocking {
        Backend.withDomains("galaxy-missing.test:$port", "galaxy-backup.test:$port") {
            val ok = runBlocking { source.getIntelligentBeautiful(image()) }
            assertTrue(ok is WmResultData.Success)
            assertEquals("galaxy-backup.test:$port", ApiDomain.getDomain())
        }
        // no fallback either: the original exception comes back
        Backend.withDomains("galaxy-missing.test:$port", "galaxy-gone.test:$port") {
            val error = runBlocking { source.getIntelligentBeautiful(image()) } as WmResultData.Error
            assertTrue(error.exception is UnknownHostException)
        }
    }

    @Test
    fun bodyWithoutCodeIsWrappedAsCode200AndHeadersAndCookiesAreSent() = runBlocking {
        // a host with the stand-in's certificate answering bodies without a code
        val ssl = SSLContext.getInstance("TLS")
        val ks = KeyStore.getInstance("PKCS12")
        FileInputStream(GalaxyServer.keyStoreFile()).use { ks.load(it, GalaxyServer.PASSWORD.toCharArray()) }
        val kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm())
        kmf.init(ks, GalaxyServer.PASSWORD.toCharArray())
        ssl.init(kmf.keyManagers, null, null)
        val headers = mutableListOf<String>()
        val raw = HttpsServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        raw.httpsConfigurator = HttpsConfigurator(ssl)
        raw.createContext("/") { ex ->
            listOf("brand", "reqAppSource", "appver", "reqimei", "channel", "Cookie").forEach { headers += "$it=${ex.requestHeaders.getFirst(it)}" }
            ex.responseHeaders.add("Set-Cookie", "sid=s1; Path=/; Max-Age=600")
            ex.responseHeaders.add("Set-Cookie", "tmp=t1; Path=/; Max-Age=0")
            val body = if (ex.requestURI.path.endsWith("feedback/add.json")) "received" else "{\"id\":1}"
            ex.sendResponseHeaders(200, body.length.toLong())
            ex.responseBody.use { it.write(body.toByteArray()) }
        }
        raw.start()
        try {
            Backend.withDomains("galaxy.test:${raw.address.port}", "galaxy-backup.test:${raw.address.port}") {
                // a plain body becomes the data of a 200 envelope
                assertEquals(WmResultData.Success("received"), runBlocking { source.feedback(YHFeedbackBean()) })
                // a JSON object without a code becomes a string, which an object type can't take
                val update = runBlocking { source.getUpdateStatu(YHUpdateRequest()) } as WmResultData.Error
                assertTrue(update.exception !is IOException)
            }
        } finally {
            raw.stop(0)
        }
        assertEquals("reqAppSource=yhxj", headers[1])
        assertEquals("appver=100", headers[2])
        assertEquals("reqimei=", headers[3])
        // the shared cookie jar: the second request carries the live cookie, not the expired one
        assertEquals(listOf("Cookie=null", "Cookie=sid=s1"), listOf(headers[5], headers[11]))
    }
}
