// Stand-in for JPush's Huawei plugin (cn.jpush.android.service.PluginHuaweiPlatformsService): takes
// the HMS callbacks forwarded to it and records the last one (its name and arguments).
package cn.jpush.android.service;

import com.huawei.hms.push.RemoteMessage;

public class PluginHuaweiPlatformsService {
    /** Name of the last callback received, e.g. "onNewToken" (not in the real library). */
    public volatile String lastCall;
    /** Arguments of the last callback received (not in the real library). */
    public volatile Object[] lastArgs;

    private void record(String name, Object... args) {
        lastArgs = args;
        lastCall = name;
    }

    public void onMessageReceived(RemoteMessage message) {
        record("onMessageReceived", message);
    }

    public void onMessageSent(String messageId) {
        record("onMessageSent", messageId);
    }

    public void onNewToken(String token) {
        record("onNewToken", token);
    }

    public void onDeletedMessages() {
        record("onDeletedMessages");
    }

    public void onSendError(String messageId, Exception exception) {
        record("onSendError", messageId, exception);
    }
}
