/*
 * Builds several flat request-parameter maps that describe the app and the device, each mixing app
 * fields from AppInfo with identifiers such as Android ID, MAC address, OAID, IMEI, model and
 * manufacturer, most of them MD5-hashed through XMD5Utils. Every builder fills a new mutable map
 * on the calling thread. It then starts a ThreadUtils IO task that recomputes the IMEI value and
 * writes it into that same map on success, which can happen after the map was returned. Three
 * builders also read the cached fingerprint from AppInfo and, when it is empty, ask XCM for one so
 * later calls can include it.
 */
package app.deviceparams

import android.provider.Settings
import app.appinfo.AppInfo
import app.crypto.XMD5Utils
import app.utils.PermissionUtils
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.ThreadUtils
import com.jljz.base.XCM
import com.jljz.base.utils.XMmkvUtils
import com.jljz.base.xbase.XBaseApp

object DeviceParams {
    /**
     * Lowercased unique device id from DeviceUtils; builders send it as "did" or "muid".
     */
    fun getDeviceId(): String {
        return DeviceUtils.getUniqueDeviceId().lowercase()
    }

    /**
     * Uses hashed OAID, "azidm", "mcm" and "did" keys; it sends no timestamp or fingerprint.
     */
    fun buildBasicParams(oaid: String): Map<String, Any> {
        val map = mutableMapOf<String, Any>()
        map["appSource"] = AppInfo.getInstance().appSource
        map["channel"] = AppInfo.getInstance().channel
        map["appver"] = AppInfo.getInstance().appVer
        map["brand"] = DeviceUtils.getManufacturer().lowercase()
        // Every builder here sends the fixed string "0" for "os".
        map["os"] = "0"
        map["od"] = md5OfOaid(oaid)
        val androidId = getAndroidId()
        // A null Android ID is replaced by the literal "android_id" before hashing, so this key
        // never depends on the lookup succeeding.
        map["azidm"] = XMD5Utils.stringToMD5(androidId ?: "android_id")
        // Filled synchronously so the key exists even when the background task below fails or is
        // cancelled, since onFail and onCancel leave the map untouched.
        map["azem"] = getImeiMd5()
        ThreadUtils.executeByIo(object : ThreadUtils.Task<String>() {
            override fun doInBackground(): String? {
                return getImeiMd5()
            }

            override fun onSuccess(t: String?) {
                // Runs after the task finishes, possibly after the caller already holds the map; a
                // null result is stored as "".
                map["azem"] = t ?: ""
            }

            override fun onCancel() {

            }

            override fun onFail(t: Throwable?) {

            }

        })
        map["ml"] = DeviceUtils.getModel()//设备机型
        val mac = DeviceUtils.getMacAddress()
        // The MAC is normalized before hashing, e.g. "aa:bb:cc:dd:ee:ff" becomes "AABBCCDDEEFF".
        map["mcm"] = XMD5Utils.stringToMD5(mac.replace(":", "").uppercase())
        map["did"] = getDeviceId()
        // Without a non-empty uid the "uid" key is left out entirely rather than sent empty.
        if (!AppInfo.getInstance().uid.isNullOrEmpty()) {
            map["uid"] = AppInfo.getInstance().uid
        }
        return map
    }


    /**
     * Unlike the other hashed builders, it sends the OAID unhashed and uses the "azid", "mc" and
     * "muid" keys, plus a timestamp, the fingerprint and an optional "atUuid".
     */
    fun buildAzidParams(oaid: String): Map<String, Any> {
        val map = mutableMapOf<String, Any>()
        map["appSource"] = AppInfo.getInstance().appSource
        map["channel"] = AppInfo.getInstance().channel
        map["appver"] = AppInfo.getInstance().appVer
        map["od"] = oaid
        val androidId = getAndroidId()
        map["azid"] = XMD5Utils.stringToMD5(androidId ?: "android_id")
        map["azem"] = getImeiMd5()
        map["os"] = "0"

        ThreadUtils.executeByIo(object : ThreadUtils.Task<String>() {
            override fun doInBackground(): String? {
                return getImeiMd5()
            }

            override fun onSuccess(t: String?) {
                map["azem"] = t ?: ""
            }

            override fun onCancel() {

            }

            override fun onFail(t: Throwable?) {

            }

        })
        // Epoch milliseconds taken when the map is built.
        map["ts"] = System.currentTimeMillis()//时间戳
        map["ml"] = DeviceUtils.getModel()//设备机型
        val mac = DeviceUtils.getMacAddress()
        map["mc"] = XMD5Utils.stringToMD5(mac.replace(":", "").uppercase())
        map["muid"] = getDeviceId()
        if (!AppInfo.getInstance().uid.isNullOrEmpty()) {
            map["uid"] = AppInfo.getInstance().uid
        }
        // A cached fingerprint is sent directly; otherwise this map goes out without one.
        if (!AppInfo.getInstance().fingerprint.isNullOrEmpty()) {
            map["fingerprint"] = AppInfo.getInstance().fingerprint
        } else {
            // The asynchronous result only updates AppInfo, so the next call picks it up; a failed
            // request leaves the cache empty and the next call asks again.
            XCM.getFingerprint {
                if (it.isSuccess) {
                    AppInfo.getInstance().fingerprint = it.getOrDefault("")
                }
            }
        }
        // Adds "atUuid" only when the MMKV key "app_risk_uuid" holds a non-empty value.
        val risk_atUuid = XMmkvUtils.getString("app_risk_uuid", "")
        if(!risk_atUuid.isNullOrEmpty()){
            map["atUuid"] = XMmkvUtils.getString("app_risk_uuid", "")
        }
        return map
    }

    /**
     * Same shape as buildAzidParams, but it hashes the OAID, adds "brand" and never sends
     * "atUuid".
     */
    fun buildExtraParams(oaid: String): Map<String, Any> {
        val map = mutableMapOf<String, Any>()
        map["appSource"] = AppInfo.getInstance().appSource
        map["channel"] = AppInfo.getInstance().channel
        map["appver"] = AppInfo.getInstance().appVer
        map["od"] = md5OfOaid(oaid)
        val androidId = getAndroidId()
        map["azidm"] = XMD5Utils.stringToMD5(androidId ?: "android_id")
        map["azem"] = getImeiMd5()
        map["os"] = "0"

        ThreadUtils.executeByIo(object : ThreadUtils.Task<String>() {
            override fun doInBackground(): String? {
                return getImeiMd5()
            }

            override fun onSuccess(t: String?) {
                map["azem"] = t ?: ""
            }

            override fun onCancel() {

            }

            override fun onFail(t: Throwable?) {

            }

        })
        map["ts"] = System.currentTimeMillis()//时间戳
        map["ml"] = DeviceUtils.getModel()//设备机型
        val mac = DeviceUtils.getMacAddress()
        map["mc"] = XMD5Utils.stringToMD5(mac.replace(":", "").uppercase())
        map["muid"] = getDeviceId()
        map["brand"] = DeviceUtils.getManufacturer().lowercase()

        if (!AppInfo.getInstance().uid.isNullOrEmpty()) {
            map["uid"] = AppInfo.getInstance().uid
        }
        if (!AppInfo.getInstance().fingerprint.isNullOrEmpty()) {
            map["fingerprint"] = AppInfo.getInstance().fingerprint
        } else {
            XCM.getFingerprint {
                if (it.isSuccess) {
                    AppInfo.getInstance().fingerprint = it.getOrDefault("")
                }
            }
        }
        return map
    }


    /**
     * OAID 参数使用md5加密
     */
    fun md5OfOaid(oaid: String): String {
        // An empty OAID yields "" instead of a hash, so callers can tell a missing OAID apart.
        return if (oaid.isEmpty()) "" else XMD5Utils.stringToMD5(oaid)

    }

    /**
     * This is the only builder that uses the snake_case key "app_source"; it also sends "osver".
     */
    fun buildMacParams(oaid: String): Map<String, Any> {
        val map = mutableMapOf<String, Any>()
        map["app_source"] = AppInfo.getInstance().appSource
        map["channel"] = AppInfo.getInstance().channel
        map["appver"] = AppInfo.getInstance().appVer
        map["brand"] = DeviceUtils.getManufacturer().lowercase()
        map["os"] = "0"
        map["osver"] = DeviceUtils.getSDKVersionName()
        map["azem"] = getImeiMd5()
        map["od"] = md5OfOaid(oaid)//od 参数使用md5加密
        val androidId = getAndroidId()
        map["azidm"] = XMD5Utils.stringToMD5(androidId ?: "android_id")
        map["did"] = getDeviceId()
        val mac = DeviceUtils.getMacAddress()
        map["mcm"] = XMD5Utils.stringToMD5(mac.replace(":", "").uppercase())//md5加密
        map["ml"] = DeviceUtils.getModel()
        map["ts"] = System.currentTimeMillis()

        ThreadUtils.executeByIo(object : ThreadUtils.Task<String>() {
            override fun doInBackground(): String? {
                return getImeiMd5()
            }

            override fun onSuccess(t: String?) {
                map["azem"] = t ?: ""
            }

            override fun onCancel() {

            }

            override fun onFail(t: Throwable?) {

            }

        })

        if (!AppInfo.getInstance().uid.isNullOrEmpty()) {
            map["uid"] = AppInfo.getInstance().uid
        }
        if (!AppInfo.getInstance().fingerprint.isNullOrEmpty()) {
            map["fingerprint"] = AppInfo.getInstance().fingerprint
        } else {
            XCM.getFingerprint {
                if (it.isSuccess) {
                    AppInfo.getInstance().fingerprint = it.getOrDefault("")
                }
            }
        }
        return map
    }

    /**
     * A minimal set with no uid, fingerprint, timestamp or device id, where a missing Android ID
     * or MAC gives "" instead of a hash.
     */
    fun buildSimpleParams(oaid: String): Map<String, Any> {
        val map = mutableMapOf<String, Any>()
        map["appSource"] = AppInfo.getInstance().appSource
        map["channel"] = AppInfo.getInstance().channel
        map["appver"] = AppInfo.getInstance().appVer
        map["os"] = "0"
        map["azem"] = getImeiMd5()
        map["od"] = md5OfOaid(oaid)//od 参数使用md5加密
        val androidId = getAndroidId()
        map["azidm"] = if (androidId.isNullOrEmpty()) "" else XMD5Utils.stringToMD5(androidId)
        val mac = DeviceUtils.getMacAddress()
        // A null or empty MAC, or the value "02:00:00:00:00:00", yields "", and any other MAC is
        // normalized and hashed.
        map["mcm"] = if (mac.isNullOrEmpty() || mac == "02:00:00:00:00:00") "" else XMD5Utils.stringToMD5(
            mac.replace(
                ":", ""
            ).uppercase()
        )
        map["brand"] = DeviceUtils.getManufacturer().lowercase()
        map["ml"] = DeviceUtils.getModel()

        ThreadUtils.executeByIo(object : ThreadUtils.Task<String>() {
            override fun doInBackground(): String? {
                return getImeiMd5()
            }

            override fun onSuccess(t: String?) {
                map["azem"] = t ?: ""
            }

            override fun onCancel() {

            }

            override fun onFail(t: Throwable?) {

            }

        })
        return map
    }

    /**
     * The caller supplies the uuid for "atUuid" and the OAID, and both are sent unchanged.
     */
    fun buildFullParams(uuid: String, oaid: String): Map<String, Any> {

        val map = mutableMapOf<String, Any>()
        map["appSource"] = AppInfo.getInstance().appSource
        map["channel"] = AppInfo.getInstance().channel
        map["appver"] = AppInfo.getInstance().appVer
        map["brand"] = DeviceUtils.getManufacturer().lowercase()
        map["os"] = "0"
        map["osver"] = DeviceUtils.getSDKVersionName()
        // Without phone permission this is ""; otherwise the IMEI is stored raw, not hashed as
        // getImeiMd5 would do.
        map["azem"] = if (PermissionUtils.hasPhonePermission()) {
            if (XClientInfoUtils.getImei().isNullOrEmpty()) "" else XClientInfoUtils.getImei()
        } else {
            ""
        }
        map["od"] = oaid
        val androidId = getAndroidId()
        map["azidm"] = if (androidId.isNullOrEmpty()) "" else XMD5Utils.stringToMD5(androidId)
        val mac = DeviceUtils.getMacAddress()
        map["mcm"] = if (mac.isNullOrEmpty() || mac == "02:00:00:00:00:00") "" else XMD5Utils.stringToMD5(
            mac.replace(
                ":", ""
            ).uppercase()
        )
        map["ml"] = DeviceUtils.getModel()

        ThreadUtils.executeByIo(object : ThreadUtils.Task<String>() {
            override fun doInBackground(): String? {
                // Keeps the raw-IMEI rule of the synchronous value above, returning "" when phone
                // permission is missing.
                if (PermissionUtils.hasPhonePermission()) {
                    return XClientInfoUtils.getImei()
                }
                return ""
            }

            override fun onSuccess(t: String?) {
                map["azem"] = t ?: ""
            }

            override fun onCancel() {

            }

            override fun onFail(t: Throwable?) {

            }

        })
        // Set from the argument every time, even when it is empty, unlike the optional "atUuid" in
        // buildAzidParams.
        map["atUuid"] = uuid

        return map
    }

    /**
     * Reads ANDROID_ID through Settings.System using the application context and may return null,
     * which the builders handle either with a literal fallback or with "".
     */
    fun getAndroidId(): String? {
        return Settings.System.getString(
            XBaseApp.context.contentResolver, Settings.System.ANDROID_ID
        )
    }

    /**
     * Returns "" when phone permission is missing or the IMEI is null or empty, and the MD5 of the
     * IMEI otherwise. It is called both on the caller's thread and inside the builders' background
     * tasks.
     */
    fun getImeiMd5(): String {
        var azem = ""
        if (PermissionUtils.hasPhonePermission()) {
            if (!XClientInfoUtils.getImei().isNullOrEmpty()) {
                azem = XMD5Utils.stringToMD5(XClientInfoUtils.getImei())
            }
        }
        return azem
    }

}
