/*
 * CHANNEL is read from the application's meta-data. The code returns "official" when the package
 * lookup fails, when there is no meta-data bundle, or when the value is null or empty.
 */
package com.talleto.camera.galaxy.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * The install channel, from the manifest's meta-data "CHANNEL" ("official" when none is set).
 */
public final class ChannelUtil {
    private static final String DEFAULT_CHANNEL = "official";

    private ChannelUtil() {
    }

    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares no meta-data at all.
            if (info.metaData != null) {
                String channel = info.metaData.getString("CHANNEL");
                // An empty string is treated like a missing value.
                if (channel != null && !channel.isEmpty()) {
                    return channel;
                }
            }
        } catch (PackageManager.NameNotFoundException ignored) {
            // no meta-data: the default channel
        }
        return DEFAULT_CHANNEL;
    }
}
