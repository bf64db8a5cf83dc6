package com.talleto.camera.galaxy.app

import android.Manifest
import android.content.Context
import android.provider.Settings
import android.telephony.TelephonyManager
import app.appinfo.AppInfo
import app.crypto.XMD5Utils
import app.deviceparams.DeviceParams
import com.blankj.utilcode.util.DeviceUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DeviceParamsTest {
    private val app = RuntimeEnvironment.getApplication()
    private val md5Oaid = "222b89f285c433efd48e76dfbbbebb0e"       // "oaid-1"
    private val md5Imei = "40bab137c0b007a222fa3fa1782c5ea7"       // "860000000000001"
    private val md5AndroidId = "f2e49af795161e14acf9d9245473a368"  // "a1b2"

    @Before
    fun setUp() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        shadowOf(app.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).setImei("860000000000001")
        Settings.System.putString(app.contentResolver, Settings.System.ANDROID_ID, "a1b2")
    }

    @After
    fun tearDown() {
        AppInfo.getInstance().fingerprint = null
        stopKoin()
    }

    @Test
    fun eachBuilderSendsItsKeys() {
        AppInfo.getInstance().fingerprint = "fp-1"
        app.getSharedPreferences("xcm", Context.MODE_PRIVATE).edit().putString("app_risk_uuid", "risk-1").commit()
        val common = setOf("channel", "appver", "os", "azem", "od", "ml")
        assertEquals(common + setOf("appSource", "brand", "azidm", "mcm", "did"), DeviceParams.buildBasicParams("oaid-1").keys)
        assertEquals(common + setOf("appSource", "azid", "ts", "mc", "muid", "fingerprint", "atUuid"), DeviceParams.buildAzidParams("oaid-1").keys)
        assertEquals(common + setOf("appSource", "azidm", "ts", "mc", "muid", "brand", "fingerprint"), DeviceParams.buildExtraParams("oaid-1").keys)
        assertEquals(common + setOf("app_source", "brand", "osver", "azidm", "did", "mcm", "ts", "fingerprint"), DeviceParams.buildMacParams("oaid-1").keys)
        assertEquals(common + setOf("appSource", "azidm", "mcm", "brand"), DeviceParams.buildSimpleParams("oaid-1").keys)
        assertEquals(common + setOf("appSource", "brand", "osver", "azidm", "mcm", "atUuid"), DeviceParams.buildFullParams("u-1", "oaid-1").keys)
        assertEquals("risk-1", DeviceParams.buildAzidParams("oaid-1")["atUuid"])
        assertEquals("yhxj", DeviceParams.buildBasicParams("oaid-1")["appSource"])
    }

    @Test
    fun hashingRules() {
        val basic = DeviceParams.buildBasicParams("oaid-1")
        assertEquals(listOf(md5Oaid, md5AndroidId, md5Imei), listOf(basic["od"], basic["azidm"], basic["azem"]))
        assertEquals(DeviceUtils.getUniqueDeviceId().lowercase(), basic["did"])
        // the azid builder and the full one send the OAID itself; the full one the IMEI itself
        assertEquals("oaid-1", DeviceParams.buildAzidParams("oaid-1")["od"])
        val full = DeviceParams.buildFullParams("", "oaid-1")
        assertEquals(listOf("oaid-1", "860000000000001", md5AndroidId, ""), listOf(full["od"], full["azem"], full["azidm"], full["atUuid"]))
        // the MAC loses its colons and is upper-cased before hashing; the placeholder MAC is sent empty
        val mac = DeviceUtils.getMacAddress()
        val macHash = XMD5Utils.stringToMD5(mac.replace(":", "").uppercase())
        assertEquals(macHash, basic["mcm"])
        assertEquals(if (mac.isEmpty() || mac == "02:00:00:00:00:00") "" else macHash, DeviceParams.buildSimpleParams("x")["mcm"])
        // an empty OAID stays empty; no fingerprint yet (the lookup failed): no key
        assertEquals("", DeviceParams.buildExtraParams("")["od"])
        assertFalse(DeviceParams.buildExtraParams("").containsKey("fingerprint"))

        // no Android id: the basic builder hashes the word "android_id", the simple one sends "";
        // no phone permission: no IMEI
        Settings.System.putString(app.contentResolver, Settings.System.ANDROID_ID, null)
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE)
        assertEquals("94c24a0bc4fb8d342f0db892a5d39b4a", DeviceParams.buildBasicParams("")["azidm"])
        val simple = DeviceParams.buildSimpleParams("")
        assertEquals(listOf("", ""), listOf(simple["azidm"], simple["azem"]))
        assertEquals("", DeviceParams.buildFullParams("", "")["azem"])
    }
}
