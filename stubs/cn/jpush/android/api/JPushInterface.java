// Stand-in for JPush's JPushInterface (cn.jpush.android.api), which is not served here. It keeps the
// default notification builder it is given; it pushes nothing.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    private static volatile DefaultPushNotificationBuilder defaultBuilder;

    public static void init(Context context) {
    }

    public static void setDefaultPushNotificationBuilder(DefaultPushNotificationBuilder builder) {
        defaultBuilder = builder;
    }

    /** The builder last given to setDefaultPushNotificationBuilder (not in the real library). */
    public static DefaultPushNotificationBuilder getDefaultPushNotificationBuilder() {
        return defaultBuilder;
    }
}
