package com.talleto.camera.galaxy.bean.base

/**
 * The outcome of a request: the data on success, the exception on failure.
 */
sealed class WmResultData<out T> {
    data class Success<out T>(val data: T) : WmResultData<T>()
    data class Error(val exception: Exception) : WmResultData<Nothing>()
}
