/*
 * Retrofit client for the YHApiService interface. The service is created lazily for the host type
 * given to the constructor. Requests use the shared persistent cookie store.
 */
package com.talleto.camera.galaxy.api;

import okhttp3.OkHttpClient;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;

import common.cookie.store.persistent.impl.CookieStore;

public final class YHRetrofitClient extends YHBaseRetrofitClient {
    public final Lazy<YHApiService> service;

    public YHRetrofitClient(final int hostType) {
        // The service is built on the first getService() call, and later calls get that same
        // instance.
        this.service = LazyKt.lazy(new Function0<YHApiService>() {
            @Override // kotlin.jvm.functions.Function0
            public final YHApiService invoke() {
                return YHRetrofitClient.this.getService(YHApiService.class, hostType);
            }
        });
    }

    @Override // com.talleto.camera.galaxy.api.YHBaseRetrofitClient
    public void handleBuilder(OkHttpClient.Builder builder) {
        // One process-wide cookie jar, so cookies are shared with every client that uses the same
        // store.
        builder.cookieJar(CookieStore.Companion.getInstance());
    }

    public final YHApiService getService() {
        return this.service.getValue();
    }
}
