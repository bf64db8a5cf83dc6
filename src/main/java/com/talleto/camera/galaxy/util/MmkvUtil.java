/*
 * Every call goes to MMKV's default instance, so MMKV must be set up before any of these methods
 * run. Each value is stored with the type of the method that wrote it.
 */
package com.talleto.camera.galaxy.util;

import com.tencent.mmkv.MMKV;

/**
 * The app's key-value store, over MMKV's default instance.
 */
public final class MmkvUtil {
    private MmkvUtil() {
    }

    private static MMKV kv() {
        return MMKV.defaultMMKV();
    }

    /** Stores a Boolean as a boolean, anything else as its text. */
    public static void set(String key, Object value) {
        if (value instanceof Boolean) {
            kv().encode(key, (Boolean) value);
        } else {
            // Anything that is not a Boolean is kept as text; for example, 5 is stored as "5" and
            // is read back through getString.
            kv().encode(key, value.toString());
        }
    }

    public static boolean getBooleanNew(String key) {
        // A key that is absent reads as false.
        return kv().decodeBool(key, false);
    }

    public static String getString(String key) {
        return kv().decodeString(key);
    }

    public static void setLong(String key, long value) {
        kv().encode(key, value);
    }

    public static long getLong(String key, long defaultValue) {
        return kv().decodeLong(key, defaultValue);
    }

    public static void setInt(String key, int value) {
        kv().encode(key, value);
    }

    public static int getInt(String key, int defaultValue) {
        return kv().decodeInt(key, defaultValue);
    }
}
