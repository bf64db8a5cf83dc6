// Stand-in for the ByteDance content SDK's DPWidgetNewsParams (com.bytedance.sdk.dp): made with obtain().
package com.bytedance.sdk.dp;

public class DPWidgetNewsParams {
    private DPWidgetNewsParams() {
    }

    public static DPWidgetNewsParams obtain() {
        return new DPWidgetNewsParams();
    }
}
