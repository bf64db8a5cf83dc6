package common.net.domain

import com.blankj.utilcode.util.Utils
import common.net.domain.config.DebugConfig
import java.util.Properties

/**
 * The API domain. Domain and fallback domain come from the asset server.properties (keys domain
 * and fallback), overridden by the system properties galaxy.domain and galaxy.fallbackDomain.
 * After setDebugConfig(DebugConfig(false)) getDomain() answers the fallback domain.
 */
object ApiDomain {
    private var config = DebugConfig(true)

    private val settings: Properties by lazy {
        val properties = Properties()
        Utils.getApp().assets.open("server.properties").use { properties.load(it) }
        properties
    }

    fun getDomain(): String {
        return if (config.primary) {
            System.getProperty("galaxy.domain") ?: settings.getProperty("domain")
        } else {
            System.getProperty("galaxy.fallbackDomain") ?: settings.getProperty("fallback")
        }
    }

    fun setDebugConfig(debugConfig: DebugConfig) {
        config = debugConfig
    }
}
