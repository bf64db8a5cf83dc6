/*
 * OkHttp interceptor that adds the stored header map to each request and retries once when the
 * host cannot be resolved. The map is passed to YHRequestHeaderHelper, which returns a builder.
 * That builder is used for the first attempt and again for the retry, so the retry keeps the same
 * headers, method and body. The retry needs ApiDomain to return a different domain after
 * setDebugConfig(new DebugConfig(false)). If it does not, the replace leaves the URL as it was and
 * the same host is tried again.
 */
package com.talleto.camera.galaxy.api;

import android.util.Log;

import androidx.annotation.RequiresApi;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import common.net.domain.ApiDomain;
import common.net.domain.config.DebugConfig;

public final class YHHttpCommonInterceptor implements Interceptor {
    public final Map<String, Object> headMap;
    public static final Companion Companion = new Companion(null);
    public static final String TAG = "okhttp";

    public YHHttpCommonInterceptor(Map<String, ? extends Object> map) {
        this.headMap = (Map<String, Object>) map;
    }

    @Override // okhttp3.Interceptor
    @RequiresApi(api = 19)
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Response response;
        Request request = chain.request();
        Map<String, Object> map = this.headMap;
        // The map must be non-null: a null map fails here on every request.
        Intrinsics.checkNotNull(map);
        Request.Builder commonHeaders = YHRequestHeaderHelper.getCommonHeaders(request, map);
        Request headerRequest = commonHeaders.build();
        try {
            response = chain.proceed(headerRequest);
        } catch (Exception e) {
            // Only UnknownHostException leads to a retry; every other failure goes straight back
            // to the caller.
            if (!(e instanceof UnknownHostException)) {
                throw e;
            }
            // The host could not be resolved: switch the domain config and retry once on the new domain
            try {
                // The old domain is read before the config change, so that text can be swapped in
                // the URL.
                String oldDomain = ApiDomain.INSTANCE.getDomain();
                ApiDomain.INSTANCE.setDebugConfig(new DebugConfig(false));
                Request retryRequest = commonHeaders.url(headerRequest.url().toString().replace(oldDomain, ApiDomain.INSTANCE.getDomain())).build();
                Log.e(TAG, retryRequest.url().toString() + "=============\u65b0\u7684\u8bf7\u6c42url==============");
                response = chain.proceed(retryRequest);
            } catch (Exception e2) {
                // A failure on the retry goes to the caller, and nothing further is tried.
                throw e2;
            }
        }
        Intrinsics.checkNotNull(response);
        return response;
    }

    public static final class Companion {
        public Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
