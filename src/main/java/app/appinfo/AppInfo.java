package app.appinfo;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.Utils;
import com.talleto.camera.galaxy.util.ChannelUtil;

/**
 * The app's identity sent with the device parameters: app source, install channel, version, the
 * user id once there is one, and the device fingerprint once looked up.
 */
public final class AppInfo {
    private static final AppInfo INSTANCE = new AppInfo();

    private String uid;
    private String fingerprint;

    private AppInfo() {
    }

    public static AppInfo getInstance() {
        return INSTANCE;
    }

    public String getAppSource() {
        return "yhxj";
    }

    public String getChannel() {
        return ChannelUtil.getChannel(Utils.getApp());
    }

    public String getAppVer() {
        return AppUtils.getAppVersionName();
    }

    public String getUid() {
        return uid;
    }

    public String getFingerprint() {
        return fingerprint;
    }

    public void setFingerprint(String fingerprint) {
        this.fingerprint = fingerprint;
    }
}
