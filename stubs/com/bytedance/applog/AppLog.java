// Stand-in for ByteDance's AppLog (com.bytedance.applog): takes its initialisation; it logs nothing.
package com.bytedance.applog;

import android.content.Context;

public class AppLog {
    public static void init(Context context, InitConfig initConfig) {
    }
}
