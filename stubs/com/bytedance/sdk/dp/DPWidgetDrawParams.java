// Stand-in for the ByteDance content SDK's DPWidgetDrawParams (com.bytedance.sdk.dp): made with obtain().
package com.bytedance.sdk.dp;

public class DPWidgetDrawParams {
    private DPWidgetDrawParams() {
    }

    public static DPWidgetDrawParams obtain() {
        return new DPWidgetDrawParams();
    }
}
