// Stand-in for the ByteDance content SDK's DPSdk (com.bytedance.sdk.dp): init reports success to the
// InitListener at once; the factory's widgets show an empty view (no content is fetched).
package com.bytedance.sdk.dp;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

public class DPSdk {
    private static final IDPWidgetFactory FACTORY = new IDPWidgetFactory() {
        @Override
        public IDPWidget createDraw(DPWidgetDrawParams params) {
            return new EmptyWidget();
        }

        @Override
        public IDPWidget createNewsTabs(DPWidgetNewsParams params) {
            return new EmptyWidget();
        }
    };

    public static void init(Context context, String settingFileName, DPSdkConfig config) {
        if (config != null && config.initListener != null) {
            config.initListener.onInitComplete(true);
        }
    }

    public static IDPWidgetFactory factory() {
        return FACTORY;
    }

    private static final class EmptyWidget implements IDPWidget {
        private Fragment fragment;

        @Override
        public Fragment getFragment() {
            if (fragment == null) {
                fragment = new EmptyFragment();
            }
            return fragment;
        }
    }

    /** The widget's page: a plain empty view. Public with a no-arg constructor so it can be restored. */
    public static final class EmptyFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return new FrameLayout(inflater.getContext());
        }
    }
}
