// Stand-in for JPush's CustomPushNotificationBuilder (cn.jpush.android.api): keeps the layout and
// view ids it is built with; it builds no notification.
package cn.jpush.android.api;

import android.content.Context;

public class CustomPushNotificationBuilder extends DefaultPushNotificationBuilder {
    public final int layoutId;
    public final int iconId;
    public final int titleId;
    public final int textId;

    public CustomPushNotificationBuilder(Context context, int layoutId, int iconId, int titleId, int textId) {
        this.layoutId = layoutId;
        this.iconId = iconId;
        this.titleId = titleId;
        this.textId = textId;
    }
}
