package com.talleto.camera.galaxy.api;

import okhttp3.OkHttpClient;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;

import common.cookie.store.persistent.impl.CookieStore;

public final class YHRetrofitClient extends YHBaseRetrofitClient {
    public final Lazy<YHApiService> service;

    /**
     * The service is built lazily on the first getService() call and then reused for that client.
     * hostType is fixed when the client is constructed.
     */
    public YHRetrofitClient(final int hostType) {
        Lazy<YHApiService> lazy;
        lazy = LazyKt.lazy(new Function0<YHApiService>() {
            @Override // kotlin.jvm.functions.Function0
            public final YHApiService invoke() {
                YHApiService service;
                service = YHRetrofitClient.this.getService(YHApiService.class, hostType);
                return service;
            }
        });
        this.service = lazy;
    }

    /**
     * Every client of this class uses the one CookieStore instance, so cookies are shared across
     * clients.
     */
    @Override // com.talleto.camera.galaxy.api.YHBaseRetrofitClient
    public void handleBuilder(OkHttpClient.Builder builder) {
        builder.cookieJar(CookieStore.Companion.getInstance());
    }

    public final YHApiService getService() {
        Object value = this.service.getValue();
        return (YHApiService) value;
    }
}
