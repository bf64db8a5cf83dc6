/*
 * Retrofit converter factory that gives both request and response conversion to Gson. Each
 * converter gets the factory's single Gson and a TypeAdapter looked up for the declared type; the
 * annotations are ignored.
 */
package com.talleto.camera.galaxy.api;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.Converter;

public class YHGsonConverterFactory extends Converter.Factory {
    public final Gson gson;

    public YHGsonConverterFactory(Gson gson) {
        this.gson = gson;
    }

    /**
     * Uses a default-configured Gson, so no custom type adapters are registered.
     */
    public static YHGsonConverterFactory create() {
        return create(new Gson());
    }

    @Override // retrofit2.Converter.Factory
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        return new YHGsonRequestBodyConverter(this.gson, this.gson.getAdapter(TypeToken.get(type)));
    }

    @Override // retrofit2.Converter.Factory
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        return new YHGsonResponseBodyConverter(this.gson, this.gson.getAdapter(TypeToken.get(type)));
    }

    /**
     * Null fails at once rather than later, when Retrofit first asks for a converter.
     */
    public static YHGsonConverterFactory create(Gson gson) {
        if (gson != null) {
            return new YHGsonConverterFactory(gson);
        }
        throw new NullPointerException("gson == null");
    }
}
