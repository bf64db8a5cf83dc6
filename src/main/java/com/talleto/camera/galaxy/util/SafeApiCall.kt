package com.talleto.camera.galaxy.util

import com.talleto.camera.galaxy.bean.base.WmResultData

/**
 * Runs the call; an exception it throws comes back as WmResultData.Error carrying that exception.
 */
suspend fun <T> safeApiCall(call: suspend () -> WmResultData<T>): WmResultData<T> {
    return try {
        call()
    } catch (e: Exception) {
        WmResultData.Error(e)
    }
}
