/*
 * A lazily created singleton whose reads and writes all open the "galaxy_prefs" file of the
 * application context. Lists are stored as Gson JSON strings and numbers as ints, and apply writes
 * them in the background.
 */
package com.talleto.camera.galaxy.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.blankj.utilcode.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's preferences: lists kept as JSON, and whole numbers.
 */
public final class SharedPreUtils {
    private static final String FILE = "galaxy_prefs";
    private static SharedPreUtils instance;
    private final Gson gson = new Gson();

    private SharedPreUtils() {
    }

    public static synchronized SharedPreUtils getInstance() {
        if (instance == null) {
            instance = new SharedPreUtils();
        }
        return instance;
    }

    private SharedPreferences sp() {
        return Utils.getApp().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public <T> void setDataList(String tag, List<T> list) {
        sp().edit().putString(tag, gson.toJson(list)).apply();
    }

    public <T> List<T> getDataList(String tag) {
        String json = sp().getString(tag, null);
        // An unset tag gives an empty list, and stored "null" JSON gives one too through the check
        // below.
        if (json == null) {
            return new ArrayList<>();
        }
        List<T> list = gson.fromJson(json, new TypeToken<ArrayList<T>>() {
        }.getType());
        return list == null ? new ArrayList<T>() : list;
    }

    /** Stores an Integer, the one kind of value the app keeps here. */
    public void setParam(String key, Object value) {
        // A value that is not an Integer fails the cast here, and null fails when it is unboxed.
        sp().edit().putInt(key, (Integer) value).apply();
    }

    public Object getParam(String key, Object defaultValue) {
        // The default must be an Integer as well, and the result comes back boxed as an Integer.
        return sp().getInt(key, (Integer) defaultValue);
    }
}
