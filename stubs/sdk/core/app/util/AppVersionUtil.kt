// Stand-in for the sdk.core.app SDK's AppVersionUtil: the app's versionName from the PackageManager
// ("" before AppCore.attach or when the version can't be read).
package sdk.core.app.util

import sdk.core.app.AppCore

object AppVersionUtil {
    @JvmStatic
    fun getAppVersion(): String {
        val app = AppCore.application ?: return ""
        return try {
            app.packageManager.getPackageInfo(app.packageName, 0).versionName ?: ""
        } catch (e: Exception) {
            ""
        }
    }
}
