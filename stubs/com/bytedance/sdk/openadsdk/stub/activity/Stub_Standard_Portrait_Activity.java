// Stand-in for Pangle's Stub_Standard_Portrait_Activity (com.bytedance.sdk.openadsdk.stub.activity): a plain Activity.
package com.bytedance.sdk.openadsdk.stub.activity;

import android.app.Activity;

public class Stub_Standard_Portrait_Activity extends Activity {
}
