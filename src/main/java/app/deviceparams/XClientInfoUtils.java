package app.deviceparams;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.blankj.utilcode.util.Utils;

/**
 * The device's IMEI, "" when the system doesn't give it (no phone, no permission, or an app
 * that may not read it).
 */
public final class XClientInfoUtils {
    private XClientInfoUtils() {
    }

    @SuppressWarnings({"deprecation", "MissingPermission"})
    public static String getImei() {
        try {
            TelephonyManager tm = (TelephonyManager) Utils.getApp().getSystemService(Context.TELEPHONY_SERVICE);
            if (tm == null) {
                return "";
            }
            String imei = Build.VERSION.SDK_INT >= 26 ? tm.getImei() : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            return "";
        }
    }
}
