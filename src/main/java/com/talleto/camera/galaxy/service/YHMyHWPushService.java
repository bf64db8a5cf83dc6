/*
 * Each overridden HMS callback passes its arguments unchanged to a single plugin instance and
 * returns. No callback filters, checks or changes anything, so message, token and error handling
 * all happen inside the JPush plugin.
 */
package com.talleto.camera.galaxy.service;

import cn.jpush.android.service.PluginHuaweiPlatformsService;

import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;

/**
 * Forwards HMS push callbacks to the JPush Huawei plugin service.
 */
public class YHMyHWPushService extends HmsMessageService {

    /**
     * Created together with the service object, so each service instance forwards to its own
     * plugin instance. Being final, it is never replaced.
     */
    public final PluginHuaweiPlatformsService service = new PluginHuaweiPlatformsService();


    @Override
    public void onMessageReceived(RemoteMessage message) {
        service.onMessageReceived(message);
    }

    @Override
    public void onMessageSent(String messageId) {
        service.onMessageSent(messageId);
    }

    @Override
    public void onNewToken(String token) {
        service.onNewToken(token);
    }

    @Override
    public void onDeletedMessages() {
        service.onDeletedMessages();
    }

    @Override
    public void onSendError(String messageId, Exception exception) {
        service.onSendError(messageId, exception);
    }
}
