package com.talleto.camera.galaxy.api

data class YHApiResult<T>(
    val code: Int,
    val message: String,
    var data: T
) {

    /**
     * Returns the data, or throws [YHApiException] when the code is not 200.
     */
    fun apiData(): T {
        // Only code 200 counts as success; any other code throws even when data is present.
        if (code != 200) {
            throw YHApiException(code, message)
        }
        return data
    }
}
