// Stand-in for ByteDance's AppLog (com.bytedance.applog): keeps the config it was initialised with;
// it logs nothing.
package com.bytedance.applog;

import android.content.Context;

public class AppLog {
    private static volatile InitConfig config;

    public static void init(Context context, InitConfig initConfig) {
        config = initConfig;
    }

    /** The config given to init, or null before init (not in the real library). */
    public static InitConfig getInitConfig() {
        return config;
    }
}
