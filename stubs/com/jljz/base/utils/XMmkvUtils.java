// Stand-in for the ad/config SDK's key-value store (com.jljz), which can't be had.
package com.jljz.base.utils;

import android.content.Context;

import com.jljz.base.xbase.XBaseApp;

public final class XMmkvUtils {
    private XMmkvUtils() {
    }

    public static String getString(String key, String defaultValue) {
        String value = XBaseApp.Companion.getContext()
                .getSharedPreferences("xcm", Context.MODE_PRIVATE).getString(key, defaultValue);
        return value == null ? defaultValue : value;
    }
}
