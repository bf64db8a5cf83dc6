package com.talleto.camera.galaxy.util;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;

import java.lang.reflect.Method;

/**
 * Permission states and settings screens that differ by phone maker (Xiaomi, vivo) or Android
 * version: float window, background start, lock-screen display, battery optimisation, wallpaper.
 */
public final class AppRomutils {
    /** MIUI's own AppOps codes: start in background, show on the lock screen. */
    private static final int MIUI_OP_BACKGROUND_START = 10021;
    private static final int MIUI_OP_SHOW_WHEN_LOCKED = 10020;
    public static final int REQUEST_FLOAT = 5;

    private AppRomutils() {
    }

    /** vivo's permission manager for this app; the app's details page where it is missing. */
    public static void goVivoMainager(Context context) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.vivo.permissionmanager",
                "com.vivo.permissionmanager.activity.SoftPermissionDetailActivity"));
        intent.setAction("secure.intent.action.softPermissionDetail");
        intent.putExtra("packagename", context.getPackageName());
        start(context, intent);
    }

    /** MIUI's permission editor for this app; the app's details page where it is missing. */
    public static void goMiMainager(Context context) {
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        intent.setClassName("com.miui.securitycenter",
                "com.miui.permcenter.permissions.PermissionsEditorActivity");
        intent.putExtra("extra_pkgname", context.getPackageName());
        start(context, intent);
    }

    public static void requestFloatPermission(Activity activity) {
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + activity.getPackageName()));
        } else {
            intent = detailsIntent(activity);
        }
        try {
            activity.startActivityForResult(intent, REQUEST_FLOAT);
        } catch (Exception e) {
            start(activity, detailsIntent(activity));
        }
    }

    /** Whether the live wallpaper in use is this app's. */
    public static boolean isWallpaperSet(Context context) {
        WallpaperInfo info = WallpaperManager.getInstance(context).getWallpaperInfo();
        return info != null && context.getPackageName().equals(info.getPackageName());
    }

    /** vivo: 0 when the app may show float windows, 1 when not. */
    public static int getFloatPermissionStatus(Context context) {
        int state = vivoState(context, "content://com.iqoo.secure.provider.secureprovider/allowfloatwindowapp",
                "pkgname", "currentlmode");
        if (state < 0) {
            return checkFloatPermission(context) ? 0 : 1;
        }
        return state == 0 ? 0 : 1;
    }

    public static boolean checkFloatPermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(context);
        }
        return true;
    }

    /** MIUI: whether the app may start activities from the background. */
    public static boolean canBackgroundStart(Context context) {
        return miuiOpAllowed(context, MIUI_OP_BACKGROUND_START);
    }

    /** vivo: 0 when the app may start activities from the background, 1 when not. */
    public static int getvivoBgStartActivityPermissionStatus(Context context) {
        return vivoState(context, "content://com.vivo.permissionmanager.provider.permission/start_bg_activity",
                "pkgname", "currentstate");
    }

    /** MIUI: whether the app may show on the lock screen. */
    public static boolean canShowLockView(Context context) {
        return miuiOpAllowed(context, MIUI_OP_SHOW_WHEN_LOCKED);
    }

    /** vivo: 0 when the app may show on the lock screen, 1 when not. */
    public static int getVivoLockStatus(Context context) {
        return vivoState(context, "content://com.vivo.permissionmanager.provider.permission/control_locked_screen_action",
                "pkgname", "currentstate");
    }

    public static boolean isIgnoringBatteryOptimizations(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return pm != null && pm.isIgnoringBatteryOptimizations(context.getPackageName());
    }

    private static boolean miuiOpAllowed(Context context, int op) {
        AppOpsManager ops = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        try {
            Method check = AppOpsManager.class.getMethod("checkOpNoThrow", int.class, int.class, String.class);
            Object mode = check.invoke(ops, op, Binder.getCallingUid(), context.getPackageName());
            return mode instanceof Integer && (Integer) mode == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            return false;
        }
    }

    /** The state vivo's provider keeps for this app, -1 when it can't be read. */
    private static int vivoState(Context context, String uri, String keyColumn, String stateColumn) {
        try (Cursor cursor = context.getContentResolver().query(Uri.parse(uri), null,
                keyColumn + " = ?", new String[]{context.getPackageName()}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getInt(cursor.getColumnIndexOrThrow(stateColumn));
            }
        } catch (Exception e) {
            // no such provider on this phone
        }
        return -1;
    }

    private static Intent detailsIntent(Context context) {
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + context.getPackageName()));
    }

    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Intent details = detailsIntent(context);
            if (!(context instanceof Activity)) {
                details.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(details);
        }
    }
}
