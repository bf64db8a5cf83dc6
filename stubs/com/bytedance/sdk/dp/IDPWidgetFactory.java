// Stand-in for the ByteDance content SDK's IDPWidgetFactory (com.bytedance.sdk.dp).
package com.bytedance.sdk.dp;

public interface IDPWidgetFactory {
    IDPWidget createDraw(DPWidgetDrawParams params);

    IDPWidget createNewsTabs(DPWidgetNewsParams params);
}
