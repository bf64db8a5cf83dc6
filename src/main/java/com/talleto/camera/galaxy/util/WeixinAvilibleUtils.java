/*
 * Asks the package manager for WeChat's package; whether the lookup succeeds is the whole test.
 */
package com.talleto.camera.galaxy.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Whether WeChat is installed.
 */
public class WeixinAvilibleUtils {
    public boolean isWeixinAvilible(Context context) {
        try {
            // Flags 0 asks for no extra details, since only existence matters.
            context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
