/*
 * Fetches an expression result for a label bean through the view model's repository, then
 * publishes to labelEditResult either the returned data or an error bean carrying a message.
 */
package com.talleto.camera.galaxy.vm

import com.talleto.camera.galaxy.bean.LabelEditBean
import com.talleto.camera.galaxy.bean.YHHsImageBean
import com.talleto.camera.galaxy.bean.base.WmResultData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun expressionRequest(self: HsAiViewModel, bean: LabelEditBean) =
    self.repository.getExpression(bean)

suspend fun handleExpression(self: HsAiViewModel, bean: LabelEditBean) {
    // The repository call runs on the IO dispatcher, and the result is handled only after
    // withContext returns, back on the caller's context.
    val result = withContext(Dispatchers.IO) {
        expressionRequest(self, bean)
    }
    when (result) {
        is WmResultData.Success -> {
            self.labelEditResult.value = result.data
        }
        is WmResultData.Error -> {
            val eBean: YHHsImageBean = YHHsImageBean()
            // Throwable.toString yields the class name plus message, for example
            // "java.net.UnknownHostException: host", so the substring test can match on the class
            // name.
            val exception = result.exception.toString()
            // An unresolved host means the device is offline; show a friendly hint instead
            eBean.errorMessage = if (exception.indexOf("UnknownHostException") != -1) {
                "请检查您的网络~"
            } else {
                exception
            }
            self.labelEditResult.value = eBean
        }
    }
}
