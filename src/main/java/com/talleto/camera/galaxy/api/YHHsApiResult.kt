package com.talleto.camera.galaxy.api

data class YHHsApiResult<T>(
    val code: Int,
    val message: String,
    var data: T
) {
    /**
     * Returns the data, or throws [YHApiException] when the code is not 10000.
     */
    fun apiData(): T {
        // Same as YHApiResult, except success is code 10000 instead of 200.
        if (code != 10000) {
            throw YHApiException(code, message)
        }
        return data
    }
}
