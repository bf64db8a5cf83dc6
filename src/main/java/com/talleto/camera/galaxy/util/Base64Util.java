/*
 * Encoding writes no line breaks, and decoding with DEFAULT still accepts text that has them.
 */
package com.talleto.camera.galaxy.util;

import android.util.Base64;

/**
 * Standard Base64 without line breaks.
 */
public final class Base64Util {
    private Base64Util() {
    }

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] decode(String str) {
        return Base64.decode(str, Base64.DEFAULT);
    }
}
