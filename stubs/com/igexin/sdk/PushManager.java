// Stand-in for Getui's PushManager (com.igexin.sdk): records that it was initialised and which
// activity was registered to receive pushes; it pushes nothing.
package com.igexin.sdk;

import android.content.Context;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();
    private static volatile Class<?> pushActivity;
    private volatile boolean initialized;

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /** The app calls this by reflection: getDeclaredMethod("registerPushActivity", Context, Class). */
    public static void registerPushActivity(Context context, Class<?> activityClass) {
        pushActivity = activityClass;
    }

    public void initialize(Context context) {
        initialized = true;
    }

    /** Whether initialize(Context) ran (not in the real library). */
    public boolean isInitialized() {
        return initialized;
    }

    /** The activity class given to registerPushActivity (not in the real library). */
    public static Class<?> getPushActivity() {
        return pushActivity;
    }
}
