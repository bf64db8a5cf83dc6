/*
 * Answers whether READ_PHONE_STATE is granted to the application right now, checked against the
 * app context; it never prompts, so callers must request the permission elsewhere first.
 */
package app.utils;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.Utils;

public final class PermissionUtils {
    private PermissionUtils() {
    }

    /** Whether READ_PHONE_STATE is granted. */
    public static boolean hasPhonePermission() {
        return ContextCompat.checkSelfPermission(Utils.getApp(), Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED;
    }
}
