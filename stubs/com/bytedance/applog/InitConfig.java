// Stand-in for ByteDance AppLog's InitConfig (com.bytedance.applog): app id and channel.
package com.bytedance.applog;

public class InitConfig {
    public InitConfig(String aid, String channel) {
    }
}
