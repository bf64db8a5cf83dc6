/*
 * Requests template-use data for an image bean on the IO dispatcher and publishes the outcome to
 * templateImageResult: the data on success, or a YHTemplateImageBean whose errorMessage holds a
 * network hint or the exception text.
 */
package com.talleto.camera.galaxy.vm

import com.talleto.camera.galaxy.bean.ImageBaseBean
import com.talleto.camera.galaxy.bean.YHTemplateImageBean
import com.talleto.camera.galaxy.bean.base.WmResultData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun handleTemplateUse(self: HsAiViewModel, bean: ImageBaseBean) {
    val result = withContext(Dispatchers.IO) {
        self.repository.getTemplateUse(bean)
    }

    when (result) {
        is WmResultData.Success -> {
            self.templateImageResult.value =
                result.data
        }
        is WmResultData.Error -> {
            val eBean = YHTemplateImageBean()
            // The class name appears in toString output, so the search for UnknownHostException
            // works whatever the message says.
            val exception = result.exception.toString()
            // An unresolved host means the device is offline; show a friendly hint instead
            eBean.errorMessage = if (exception.indexOf("UnknownHostException") != -1) {
                "请检查您的网络~"
            } else {
                exception
            }
            self.templateImageResult.value = eBean
        }
    }
}
