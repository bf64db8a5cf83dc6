// Stand-in for Getui's PushManager (com.igexin.sdk): takes the initialisation and the activity that
// is to receive pushes; it pushes nothing.
package com.igexin.sdk;

import android.content.Context;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /** The app calls this by reflection: getDeclaredMethod("registerPushActivity", Context, Class). */
    public static void registerPushActivity(Context context, Class<?> activityClass) {
    }

    public void initialize(Context context) {
    }
}
