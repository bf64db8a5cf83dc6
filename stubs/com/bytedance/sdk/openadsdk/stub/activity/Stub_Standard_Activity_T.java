// Stand-in for Pangle's Stub_Standard_Activity_T (com.bytedance.sdk.openadsdk.stub.activity): a plain Activity.
package com.bytedance.sdk.openadsdk.stub.activity;

import android.app.Activity;

public class Stub_Standard_Activity_T extends Activity {
}
