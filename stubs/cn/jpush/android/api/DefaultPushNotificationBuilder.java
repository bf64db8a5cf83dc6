// Stand-in for JPush's DefaultPushNotificationBuilder (cn.jpush.android.api): the base type that
// JPushInterface.setDefaultPushNotificationBuilder takes.
package cn.jpush.android.api;

public class DefaultPushNotificationBuilder {
}
