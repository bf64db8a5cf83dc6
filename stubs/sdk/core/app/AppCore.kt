// Stand-in for the sdk.core.app SDK's AppCore: keeps the Application it is attached to; it checks
// no config.
package sdk.core.app

import android.app.Application
import sdk.core.app.config.SdkConfig

object AppCore {
    @Volatile
    var application: Application? = null
        private set

    @JvmStatic
    fun attach(app: Application) {
        application = app
    }

    @JvmStatic
    fun checkConfig(config: SdkConfig) {
    }
}
