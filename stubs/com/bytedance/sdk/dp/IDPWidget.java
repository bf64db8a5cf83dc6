// Stand-in for the ByteDance content SDK's IDPWidget (com.bytedance.sdk.dp): a widget that gives its
// page as an androidx Fragment.
package com.bytedance.sdk.dp;

import androidx.fragment.app.Fragment;

public interface IDPWidget {
    Fragment getFragment();
}
