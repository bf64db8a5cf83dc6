// Stand-in for SoulPermission (com.qw.soul.permission), which is not served here. It makes real
// runtime permission requests from the current activity (found with blankj's ActivityUtils) via its
// ActivityResultRegistry. Listener calls come on the main thread; call it from the main thread.
package com.qw.soul.permission;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.ActivityUtils;
import com.qw.soul.permission.bean.Permission;
import com.qw.soul.permission.bean.Permissions;
import com.qw.soul.permission.callbcak.CheckRequestPermissionsListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

public class SoulPermission {
    private static final SoulPermission INSTANCE = new SoulPermission();
    private static final AtomicInteger NEXT_KEY = new AtomicInteger();

    private SoulPermission() {
    }

    public static SoulPermission getInstance() {
        return INSTANCE;
    }

    /**
     * All granted already: onAllPermissionOk at once. Otherwise asks for the missing ones, then
     * onAllPermissionOk, or onPermissionDenied with the refused ones.
     */
    public void checkAndRequestPermissions(Permissions permissions, final CheckRequestPermissionsListener listener) {
        final String[] names = permissions.getPermissionsString();
        final Activity activity = ActivityUtils.getTopActivity();
        final List<String> missing = new ArrayList<>();
        for (String name : names) {
            if (ContextCompat.checkSelfPermission(activity, name)
                    != PackageManager.PERMISSION_GRANTED) {
                missing.add(name);
            }
        }
        if (missing.isEmpty()) {
            listener.onAllPermissionOk(granted(names));
            return;
        }
        // Only an androidx ComponentActivity can ask for permissions in this stub, and any other
        // top activity throws; SoulPermission itself also asks from a plain android.app.Activity
        // through a fragment of its own.
        if (!(activity instanceof ComponentActivity)) {
            throw new IllegalStateException("SoulPermission: no current androidx activity");
        }
        final AtomicReference<ActivityResultLauncher<String[]>> launcher = new AtomicReference<>();
        launcher.set(((ComponentActivity) activity).getActivityResultRegistry().register(
                "soulpermission#" + NEXT_KEY.getAndIncrement(),
                new ActivityResultContracts.RequestMultiplePermissions(),
                (Map<String, Boolean> result) -> {
                    launcher.get().unregister();
                    List<Permission> refused = new ArrayList<>();
                    for (String name : missing) {
                        if (!Boolean.TRUE.equals(result.get(name))) {
                            refused.add(new Permission(name, PackageManager.PERMISSION_DENIED,
                                    ActivityCompat.shouldShowRequestPermissionRationale(activity, name)));
                        }
                    }
                    if (refused.isEmpty()) {
                        listener.onAllPermissionOk(granted(names));
                    } else {
                        listener.onPermissionDenied(refused.toArray(new Permission[0]));
                    }
                }));
        launcher.get().launch(missing.toArray(new String[0]));
    }

    private static Permission[] granted(String[] names) {
        Permission[] out = new Permission[names.length];
        for (int i = 0; i < names.length; i++) {
            out[i] = new Permission(names[i], PackageManager.PERMISSION_GRANTED, false);
        }
        return out;
    }
}
