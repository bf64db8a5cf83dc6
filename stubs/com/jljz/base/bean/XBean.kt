// Stand-in for the ad/config SDK's ad slot bean (com.jljz), which can't be had.
package com.jljz.base.bean

data class XBean(val positionId: String)
