/*
 * Turns a request object into a JSON body for Retrofit. The type adapter writes the value through
 * a JsonWriter built by the given Gson, so that Gson's writer settings apply. The output goes into
 * an in-memory buffer, whose bytes become the body.
 */
package com.talleto.camera.galaxy.api;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;

import retrofit2.Converter;

/**
 * Writes a request body as JSON with the factory's Gson.
 */
public class YHGsonRequestBodyConverter<T> implements Converter<T, RequestBody> {
    private static final MediaType MEDIA_TYPE = MediaType.get("application/json; charset=UTF-8");

    public final TypeAdapter<T> adapter;
    public final Gson gson;

    public YHGsonRequestBodyConverter(Gson gson, TypeAdapter<T> typeAdapter) {
        this.gson = gson;
        this.adapter = typeAdapter;
    }

    @Override // retrofit2.Converter
    public RequestBody convert(T value) throws IOException {
        Buffer buffer = new Buffer();
        // UTF-8 here matches the charset declared in MEDIA_TYPE, so the server decodes the bytes
        // as they were written.
        Writer writer = new OutputStreamWriter(buffer.outputStream(), StandardCharsets.UTF_8);
        JsonWriter jsonWriter = this.gson.newJsonWriter(writer);
        this.adapter.write(jsonWriter, value);
        // Closing flushes characters still held in the writer into the buffer; reading the buffer
        // before this could give a cut-off or empty body.
        jsonWriter.close();
        return RequestBody.create(buffer.readByteString(), MEDIA_TYPE);
    }
}
