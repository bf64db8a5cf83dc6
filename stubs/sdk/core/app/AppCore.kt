// Stand-in for the sdk.core.app SDK's AppCore: keeps the Application it is attached to and the last
// config it was asked to check; it checks nothing remotely.
package sdk.core.app

import android.app.Application
import sdk.core.app.config.SdkConfig

object AppCore {
    @Volatile
    var application: Application? = null
        private set

    @Volatile
    var config: SdkConfig? = null
        private set

    @JvmStatic
    fun attach(app: Application) {
        application = app
    }

    @JvmStatic
    fun checkConfig(config: SdkConfig) {
        this.config = config
    }
}
