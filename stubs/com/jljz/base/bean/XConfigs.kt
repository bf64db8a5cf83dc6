// Stand-in for the ad/config SDK's configuration (com.jljz), which can't be had.
package com.jljz.base.bean

class XConfigs {
    var appSource_2: String = ""
    var appChannel_2: String = ""
    var appPackage_2: String = ""
    var appVersion_2: String = ""
    var isDebug: Boolean = false
    var clazzName_2: String = ""
}
