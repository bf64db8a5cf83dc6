/*
 * Retrofit response converter that first makes sure the body has a code/message/data envelope,
 * then parses it with Gson. A body with no "code", or with code 0, is stored as a string under
 * "data". A body that is not a JSON object is stored the same way. For example, the array [1,2]
 * becomes {"code":200,"message":"","data":"[1,2]"}. A body such as {"code":500,...} passes through
 * unchanged. The rewritten text is encoded with the response charset and parsed by the adapter, so
 * T must accept "data" as a string in wrapped cases.
 */
package com.talleto.camera.galaxy.api;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Converter;

public class YHGsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    public final TypeAdapter<T> adapter;
    public final Gson gson;

    public YHGsonResponseBodyConverter(Gson gson, TypeAdapter<T> typeAdapter) {
        this.gson = gson;
        this.adapter = typeAdapter;
    }

    @Override // retrofit2.Converter
    public T convert(ResponseBody responseBody) throws IOException {
        // string() reads the whole body into memory, so the body can be inspected and then parsed
        // again from the copy.
        String body = responseBody.string();
        try {
            // A body without a non-zero "code" is wrapped as {"code":200,"message":"","data":body}
            if (new JSONObject(body).optInt("code", 0) == 0) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("code", 200);
                jsonObject.put("message", "");
                jsonObject.put("data", body);
                body = jsonObject.toString();
            }
        } catch (Exception e) {
            // A body that is not a JSON object is wrapped the same way
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("code", 200);
                jsonObject.put("message", "");
                jsonObject.put("data", body);
                body = jsonObject.toString();
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        MediaType contentType = responseBody.contentType();
        // Encoding and decoding use the same charset (UTF-8 when none is declared), so the text
        // round-trips unchanged.
        Charset charset = contentType != null ? contentType.charset(Charset.forName("UTF-8")) : Charset.forName("UTF-8");
        ByteArrayInputStream inputStream = new ByteArrayInputStream(body.getBytes(charset));
        InputStreamReader reader = new InputStreamReader(inputStream, charset);
        JsonReader jsonReader = this.gson.newJsonReader(reader);
        try {
            return this.adapter.read(jsonReader);
        } finally {
            // Runs whether or not parsing throws, so the body is closed on success and on parse
            // errors alike.
            responseBody.close();
        }
    }
}
