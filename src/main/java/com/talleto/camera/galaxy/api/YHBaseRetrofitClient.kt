/*
 * Builds Retrofit service proxies, each on a newly built OkHttp client. Requests pass first
 * through YHHttpCommonInterceptor with the common parameters, then through basic HTTP logging,
 * then through an interceptor that reads the body into a string and rewraps it. Subclasses get the
 * builder through handleBuilder before it is built. The base URL comes from getHost for the given
 * host type, and responses are converted by YHGsonConverterFactory. The parameter map is computed
 * once per client, so its reqtime is the time the client was built.
 */
package com.talleto.camera.galaxy.api

import android.annotation.SuppressLint

import com.talleto.camera.galaxy.util.MmkvUtil

import java.util.Locale
import java.util.concurrent.TimeUnit

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody

import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit

import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.DeviceUtils
import com.talleto.camera.galaxy.api.YHApiConstants.getHost

abstract class YHBaseRetrofitClient {

    companion object {
        const val TIME_OUT = 20
    }

    @SuppressLint("BinaryOperationInTimber")
    private val mLoggingInterceptor = Interceptor { chain ->
        val response: Response = chain.proceed(chain.request())
        // The body can only be read once, so it is rebuilt from the read string
        val mediaType = response.body?.contentType()
        // string() consumes the stream. A null body gives a null contentString, so the rebuilt
        // response also has a null body.
        val contentString = response.body?.string()
        response.newBuilder()
            .body(contentString?.toResponseBody(mediaType))
            .build()
    }

    private fun getClient(): OkHttpClient {
        val builder: OkHttpClient.Builder = OkHttpClient.Builder()
        val loggingInterceptor = HttpLoggingInterceptor()
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC)
        builder.addInterceptor(YHHttpCommonInterceptor(getCommonHeadParams()))
            .addInterceptor(loggingInterceptor)
            .addInterceptor(mLoggingInterceptor)
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(TIME_OUT.toLong(), TimeUnit.SECONDS)
            .writeTimeout(TIME_OUT.toLong(), TimeUnit.SECONDS)
            .retryOnConnectionFailure(true)
        handleBuilder(builder)
        return builder.build()
    }

    /**
     * Common parameters sent with every request.
     */
    open fun getCommonHeadParams(): Map<String, Any> {
        val params = HashMap<String, Any>()
        val brand = DeviceUtils.getManufacturer().lowercase(Locale.getDefault())
        val reqtime = System.currentTimeMillis()
        val curVersion = AppUtils.getAppVersionName()
        // Dots are stripped and the rest is parsed as an Int, so version name 1.2.3 becomes 123. A
        // name with any non-digit character makes toInt throw.
        var appver = curVersion.replace(".", "")
        params["brand"] = brand
        params["reqtime"] = reqtime
        params["reqAppSource"] = "yhxj"
        params["appver"] = appver.toInt()
        params["reqimei"] = ""
        params["channel"] = MmkvUtil.getString("dst_chl") ?: ""
        return params
    }

    /**
     * Lets subclasses customize the OkHttp client builder.
     */
    abstract fun handleBuilder(builder: OkHttpClient.Builder)

    fun <S> getService(serviceClass: Class<S>, hostType: Int): S {
        val builder = Retrofit.Builder()
        // A new OkHttpClient is built on every call, so services created by separate calls do not
        // share a client.
        builder.client(getClient())
        builder.addConverterFactory(YHGsonConverterFactory.create())
        builder.baseUrl(getHost(hostType))
        val retrofit = builder.build()
        return retrofit.create(serviceClass)
    }

}
