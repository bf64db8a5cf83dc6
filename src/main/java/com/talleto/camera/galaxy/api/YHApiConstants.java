package com.talleto.camera.galaxy.api;

import common.net.domain.ApiDomain;

import kotlin.jvm.internal.Intrinsics;

public final class YHApiConstants {
    public static final int BAIDU_URL = 4;
    public static final boolean IS_DEBUG = false;
    public static final String LogUrl2 = "https://log.example/";
    public static final int NEW_URL = 2;
    public static final String baiduUrl = "https://aip.baidubce.com/";

    /**
     * Returns a base URL ending in '/', as Retrofit needs for relative paths. Type 2 gives app-api
     * on the current API domain and type 4 the Baidu host. The domain is read again on
     * every call.
     */
    public static final String getHost(int hostType) {
        String host;
        String domain = ApiDomain.INSTANCE.getDomain();
        String appHost = "https://app-api." + domain + '/';
        if (hostType != NEW_URL) {
            if (hostType != BAIDU_URL) {
                host = null;
            } else {
                host = baiduUrl;
            }
        } else {
            host = appHost;
        }
        // Only NEW_URL and BAIDU_URL have a host; any other type fails as an unset host
        if (host == null) {
            Intrinsics.throwUninitializedPropertyAccessException("host");
            throw null;
        }
        return host;
    }
}
