/*
 * Lazily creates one shared holder that starts AppLog and then DPSdk for an Application, and
 * builds draw and news-tab widgets through the SDK's factory, which is fetched from DPSdk on every
 * call.
 */
package app.sdk.wrapper;

import android.app.Application;
import android.util.Log;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.InitConfig;
import com.bytedance.sdk.dp.DPSdk;
import com.bytedance.sdk.dp.DPSdkConfig;
import com.bytedance.sdk.dp.DPWidgetDrawParams;
import com.bytedance.sdk.dp.DPWidgetNewsParams;
import com.bytedance.sdk.dp.IDPWidget;
import com.bytedance.sdk.dp.IDPWidgetFactory;
import com.talleto.camera.galaxy.R;

public final class DpSdkHolder {

    /**
     * Volatile so that the double-checked locking in getInstance does not hand another thread a
     * reference to a half-built object.
     */
    public static volatile DpSdkHolder instance;

    public static DpSdkHolder getInstance() {
        if (instance == null) {
            synchronized (DpSdkHolder.class) {
                if (instance == null) {
                    instance = new DpSdkHolder();
                }
            }
        }
        return instance;
    }

    public void init(Application app) {

        // AppLog is started here first, which is why the DPSdk config below sets
        // needInitAppLog(false), so the SDK does not start it a second time.
        AppLog.init(
                app,
                new InitConfig(
                        "YOUR_APPLOG_APP_ID",
                        app.getString(R.string.app_name)
                )
        );

        DPSdk.init(
                app,
                "SDK_Setting_5286120.json",
                new DPSdkConfig.Builder()
                        .debug(true)
                        .needInitAppLog(false)
                        .initListener(new DPSdkConfig.InitListener() {
                            @Override
                            public void onInitComplete(boolean isSuccess) {
                                // Logged at error level for both outcomes; the result is only
                                // logged, not stored or acted on.
                                Log.e("WmDPHolder", "init result=" + isSuccess);
                            }
                        })
                        .build()
        );
    }

    public final IDPWidgetFactory factory() {
        return DPSdk.factory();
    }

    public IDPWidget createDraw(DPWidgetDrawParams p) {
        return factory().createDraw(p);
    }

    public IDPWidget createNewsTabs(DPWidgetNewsParams p) {
        return factory().createNewsTabs(p);
    }
}
