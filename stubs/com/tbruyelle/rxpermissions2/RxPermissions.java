// Stand-in for RxPermissions (com.tbruyelle.rxpermissions2), which is not served here. It makes real
// runtime permission requests through the activity's ActivityResultRegistry (RequestMultiplePermissions)
// and emits one combined Permission. Subscribe on the main thread.
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.Observable;

public class RxPermissions {
    private static final AtomicInteger NEXT_KEY = new AtomicInteger();

    private final Fragment fragment;

    public RxPermissions(Fragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Emits one Permission for all of them: granted when every one is granted; the rationale flag
     * when any denied one should show a rationale. Already granted: emits at once, synchronously.
     */
    public Observable<Permission> requestEachCombined(final String... permissions) {
        return Observable.defer(() -> {
            final FragmentActivity act = fragment.requireActivity();
            final String name = TextUtils.join(", ", permissions);
            final List<String> missing = new ArrayList<>();
            for (String p : permissions) {
                if (ContextCompat.checkSelfPermission(act, p) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(p);
                }
            }
            if (missing.isEmpty()) {
                return Observable.just(new Permission(name, true, false));
            }
            return Observable.create(emitter -> {
                final String key = "rxpermissions#" + NEXT_KEY.getAndIncrement();
                ActivityResultLauncher<String[]> launcher = act.getActivityResultRegistry().register(
                        key,
                        new ActivityResultContracts.RequestMultiplePermissions(),
                        (Map<String, Boolean> result) -> {
                            boolean granted = true;
                            boolean rationale = false;
                            for (String p : missing) {
                                if (!Boolean.TRUE.equals(result.get(p))) {
                                    granted = false;
                                    rationale |= ActivityCompat.shouldShowRequestPermissionRationale(act, p);
                                }
                            }
                            emitter.onNext(new Permission(name, granted, rationale));
                            emitter.onComplete();
                        });
                // unregisters on completion and on dispose
                emitter.setCancellable(launcher::unregister);
                launcher.launch(missing.toArray(new String[0]));
            });
        });
    }
}
