/*
 * Checks that five HMS push callbacks reach the object in the service's service field with the
 * same name and arguments. The service is built through Robolectric, and the loop fires one
 * callback at a time and compares only the latest recorded call, so each check sees just the
 * callback fired before it.
 */
package com.talleto.camera.galaxy.service

import android.os.Bundle
import com.huawei.hms.push.RemoteMessage
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class YHMyHWPushServiceTest {
    @After
    fun tearDown() = stopKoin()

    @Test
    fun forwardsEveryHmsCallbackToTheJPushPlugin() {
        val hms = Robolectric.setupService(YHMyHWPushService::class.java)
        val message = RemoteMessage(Bundle())
        val error = Exception("send failed")
        // Each entry holds the callback to fire, the name it must record and its exact arguments;
        // the deleted-messages callback records an empty array.
        val calls = listOf<Triple<() -> Unit, String, Array<Any>>>(
            Triple({ hms.onMessageReceived(message) }, "onMessageReceived", arrayOf(message)),
            Triple({ hms.onMessageSent("m1") }, "onMessageSent", arrayOf("m1")),
            Triple({ hms.onNewToken("token-1") }, "onNewToken", arrayOf("token-1")),
            Triple({ hms.onDeletedMessages() }, "onDeletedMessages", arrayOf()),
            Triple({ hms.onSendError("m2", error) }, "onSendError", arrayOf("m2", error)),
        )
        for ((call, name, args) in calls) {
            call()
            assertEquals(name, hms.service.lastCall)
            assertArrayEquals(args, hms.service.lastArgs)
        }
    }
}
