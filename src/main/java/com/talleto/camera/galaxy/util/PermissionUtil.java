package com.talleto.camera.galaxy.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Permissions.
 */
public final class PermissionUtil {
    private PermissionUtil() {
    }

    /** Opens the app's details page in the system settings, where its permissions are granted. */
    public static void GoToSetting(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }
}
