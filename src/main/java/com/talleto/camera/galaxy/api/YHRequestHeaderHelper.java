/*
 * Copies a request into a builder with extra headers.
 */
package com.talleto.camera.galaxy.api;

import androidx.annotation.RequiresApi;

import java.util.Map;
import java.util.Objects;

import okhttp3.Request;

public class YHRequestHeaderHelper {
    @RequiresApi(api = 19)
    public static Request.Builder getCommonHeaders(Request request, Map<String, Object> map) {
        if (request == null) {
            return null;
        }
        Request.Builder builder = request.newBuilder();
        if (map != null && map.size() > 0) {
            // header() replaces any header of the same name, so the map's values override the
            // request's own. A null value throws NullPointerException.
            for (String key : map.keySet()) {
                builder.header(key, Objects.requireNonNull(map.get(key)).toString());
            }
        }
        builder.method(request.method(), request.body());
        return builder;
    }
}
