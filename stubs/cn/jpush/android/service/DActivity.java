// Stand-in for JPush's DActivity (cn.jpush.android.service): a plain Activity.
package cn.jpush.android.service;

import android.app.Activity;

public class DActivity extends Activity {
}
