/*
 * Runs one selfie anime request off the main thread and reports the outcome through the view
 * model's comicCameraResult, as either the returned bean or a new bean holding an error message.
 */
package com.talleto.camera.galaxy.vm

import com.talleto.camera.galaxy.bean.ImageBaseBean
import com.talleto.camera.galaxy.bean.YHComicCameraBean
import com.talleto.camera.galaxy.bean.base.WmResultData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SelfieAnimeTask(private val model: HsAiViewModel, private val bean: ImageBaseBean) {
    suspend fun run() {
        val data = withContext(Dispatchers.IO) {
            selfieAnimeRequest(model, bean)
        }
        // A result that is neither Success nor Error leaves comicCameraResult unchanged.
        if (data is WmResultData.Success) {
            model.comicCameraResult.value = data.data
        } else if (data is WmResultData.Error) {
            // Failure is reported on the same LiveData, so observers distinguish it only by the
            // error message set here.
            val error = YHComicCameraBean()
            data.exception.toString().apply {
                // An unresolvable host means no network: show a hint instead of the raw exception
                error.setErrorMessage(
                    if (indexOf("UnknownHostException") != -1)
                        "请检查您的网络~"
                    else
                        this
                )
            }
            model.comicCameraResult.value = error
        }
    }
}
