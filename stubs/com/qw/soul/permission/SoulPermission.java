// Stand-in for SoulPermission (com.qw.soul.permission), which is not served here. It makes real
// runtime permission requests from the current activity via its ActivityResultRegistry. The current
// activity is kept through ActivityLifecycleCallbacks registered by init(Application), which the
// Application must call in onCreate (the library's own auto-init provider is not reproduced).
// Listener calls come on the main thread; call it from the main thread.
package com.qw.soul.permission;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.qw.soul.permission.bean.Permission;
import com.qw.soul.permission.bean.Permissions;
import com.qw.soul.permission.callbcak.CheckRequestPermissionsListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

public class SoulPermission {
    private static final SoulPermission INSTANCE = new SoulPermission();
    private static final AtomicInteger NEXT_KEY = new AtomicInteger();
    private static Application application;
    private static WeakReference<Activity> topActivity = new WeakReference<>(null);

    private SoulPermission() {
    }

    public static SoulPermission getInstance() {
        return INSTANCE;
    }

    /** Starts tracking the current activity; later calls do nothing. */
    public static synchronized void init(Application app) {
        if (application != null) {
            return;
        }
        application = app;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                topActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                topActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (topActivity.get() == activity) {
                    topActivity = new WeakReference<>(null);
                }
            }
        });
    }

    /**
     * All granted already: onAllPermissionOk at once. Otherwise asks for the missing ones, then
     * onAllPermissionOk, or onPermissionDenied with the refused ones.
     */
    public void checkAndRequestPermissions(Permissions permissions, final CheckRequestPermissionsListener listener) {
        final String[] names = permissions.getPermissionsString();
        final Activity activity = topActivity.get();
        if (activity == null && application == null) {
            throw new IllegalStateException("SoulPermission.init(Application) was not called");
        }
        final List<String> missing = new ArrayList<>();
        for (String name : names) {
            if (ContextCompat.checkSelfPermission(activity != null ? activity : application, name)
                    != PackageManager.PERMISSION_GRANTED) {
                missing.add(name);
            }
        }
        if (missing.isEmpty()) {
            listener.onAllPermissionOk(granted(names));
            return;
        }
        if (!(activity instanceof ComponentActivity)) {
            throw new IllegalStateException("SoulPermission: no current androidx activity"
                    + " (call SoulPermission.init(Application) in Application.onCreate)");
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
