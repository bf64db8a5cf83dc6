/*
 * Shows a checklist of device settings and permissions, including floating windows, notifications,
 * background start, lock-screen display, battery optimization, usage access and wallpaper, with
 * one clickable row and one status label per item. initView reads the manufacturer and registers
 * with EventBus; initData wires the row clicks; onResume re-reads every status except usage access
 * and updates the labels. Most row clicks open a system or vendor settings screen and then, 500 ms
 * later, start YHUsageDialogActivity on top through the shared main-thread Handler.
 * onActivityResult uses the request codes below to refresh only the row whose screen just closed.
 */
package com.talleto.camera.galaxy.ui.mine;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.jljz.base.XCM;
import com.jljz.base.wall.bean.WallMsg;
import com.talleto.camera.galaxy.R;
import com.talleto.camera.galaxy.dialog.YHBZDialogWm;
import com.talleto.camera.galaxy.ui.base.BaseActivity;
import com.talleto.camera.galaxy.util.AppRomutils;
import com.talleto.camera.galaxy.util.LockUtil;
import com.talleto.camera.galaxy.util.NotificationsUtils;
import com.talleto.camera.galaxy.util.RxUtils;
import com.talleto.camera.galaxy.util.StatusBarUtil;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

import com.blankj.utilcode.util.DeviceUtils;

import com.qw.soul.permission.SoulPermission;
import com.qw.soul.permission.bean.Permission;
import com.qw.soul.permission.bean.Permissions;
import com.qw.soul.permission.callbcak.CheckRequestPermissionsListener;

/**
 * @Description:保护
 */
public final class YHProtectActivity extends BaseActivity {
    /**
     * Request code for the notification settings screen; onActivityResult maps it to getStatu.
     */
    public final int REQUEST_NOTIFA = 1;
    /**
     * Request code for the battery-optimization exemption screen; onActivityResult maps it to
     * getWhite.
     */
    public final int REQUEST_BACKRUN = 2;
    public final int REQUEST_CODE_SET_WALLPAPER = 3;
    /**
     * Filled in by getStatu and read by getNotification to decide whether to open settings; both
     * stay false until the first onResume runs getStatu.
     */
    public boolean notificationEnabled;
    /**
     * Only assigned on API 26 and above, where it holds the state of the channel with id "Notifa".
     */
    public boolean notificationChannelEnabled;
    /**
     * Request code for the usage access settings screen; onActivityResult maps it to getUsage.
     */
    public final int RESULT_ACTION_USAGE_ACCESS_SETTINGS = 4;
    /**
     * Compared by exact, case-sensitive equality with fixed vendor strings in initData and
     * onResume to pick vendor-specific screens and checks.
     */
    public String manufacturer;
    /**
     * Posts the delayed starts of YHUsageDialogActivity on the main thread; onDestroy clears it so
     * no start fires after the activity is gone.
     */
    public final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Registration here pairs with the unregister in onDestroy, so onEvent only receives WallMsg
     * posts while this activity exists.
     */
    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        manufacturer = DeviceUtils.getManufacturer();
        StatusBarUtil.INSTANCE.setPaddingSmart(this, findViewById(R.id.rl_pro_top));
        EventBus.getDefault().register(this);
    }

    @Override
    public int setLayoutId() {
        return R.layout.activity_protect;
    }

    /**
     * Runs the usage check once at the end, because onResume does not refresh that row.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void initData() {
        findViewById(R.id.iv_pro_back).setOnClickListener(v -> finish());
        // The wallpaper row asks for READ_EXTERNAL_STORAGE first; if it is granted it hands off to
        // XCM, and if it is denied it shows YHBZDialogWm instead.
        findViewById(R.id.pro_bz).setOnClickListener(v -> {
            SoulPermission.getInstance().checkAndRequestPermissions(Permissions.build(Manifest.permission.READ_EXTERNAL_STORAGE), new CheckRequestPermissionsListener() {
                @Override
                public void onAllPermissionOk(@NotNull Permission[] allPermissions) {
                    XCM.INSTANCE.showWallWgX1(YHProtectActivity.this, false);
                }

                @Override
                public void onPermissionDenied(@NotNull Permission[] deniedPermissions) {
                    new YHBZDialogWm(YHProtectActivity.this).show();
                }
            });

        });
        findViewById(R.id.pro_safe_notifa).setOnClickListener(v -> {
            getNotification();
        });
        // Floating-window row: one vendor gets its own manager screen, every other device gets the
        // generic float-permission request, and both then show the dialog activity.
        findViewById(R.id.pro_xfc).setOnClickListener(v -> {
            if ("vivo".equals(manufacturer)) {
                AppRomutils.goVivoMainager(YHProtectActivity.this);
            } else {
                AppRomutils.requestFloatPermission(YHProtectActivity.this);
            }
            // The 500 ms delay lets the settings screen open first, so the dialog activity is
            // started after it.
            mHandler.postDelayed(() -> {
                Intent dispatchIntent = new Intent(YHProtectActivity.this, YHUsageDialogActivity.class);
                startActivity(dispatchIntent);
            }, 500);
        });

        // Background-start row, shown only for the two vendors handled in onResume; each vendor
        // opens its own manager, and the dialog activity follows 500 ms later.
        findViewById(R.id.pro_nitifa).setOnClickListener(v -> {
            if ("Xiaomi".equals(manufacturer)) {
                AppRomutils.goMiMainager(this);
            }
            if ("vivo".equals(manufacturer)) {
                AppRomutils.goVivoMainager(YHProtectActivity.this);
            }
            mHandler.postDelayed(() -> {
                Intent dispatchIntent = new Intent(YHProtectActivity.this, YHUsageDialogActivity.class);
                startActivity(dispatchIntent);
            }, 500);
        });
        // Lock-screen display row, visible under the same vendor rule as the background-start row
        // and opening the same vendor managers.
        findViewById(R.id.pro_sp).setOnClickListener(v -> {
            if ("Xiaomi".equals(manufacturer)) {
                AppRomutils.goMiMainager(this);
            }
            if ("vivo".equals(manufacturer)) {
                AppRomutils.goVivoMainager(YHProtectActivity.this);
            }
            mHandler.postDelayed(() -> {
                Intent dispatchIntent = new Intent(YHProtectActivity.this, YHUsageDialogActivity.class);
                startActivity(dispatchIntent);
            }, 500);
        });

        findViewById(R.id.pro_battery).setOnClickListener(v -> {
            requestIgnoreBatteryOptimizations();
        });
        // The usage row's click goes through RxUtils.doubleClick rather than a plain listener; its
        // result comes back under RESULT_ACTION_USAGE_ACCESS_SETTINGS.
        RxUtils.INSTANCE.doubleClick(findViewById(R.id.pro_usage), new RxUtils.OnEvent() {
            @Override
            public void onEventClick() {
                Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                startActivityForResult(intent, RESULT_ACTION_USAGE_ACCESS_SETTINGS);
                mHandler.postDelayed(() -> {
                    Intent dispatchIntent = new Intent(YHProtectActivity.this, YHUsageDialogActivity.class);
                    startActivity(dispatchIntent);
                }, 500);
            }
        });
        getUsage();
    }

    /**
     * The row counts as done only when both LockUtil checks pass; if either fails it shows the
     * prompt text and stays clickable.
     */
    private void getUsage() {
        if (LockUtil.isNoOption(this) && LockUtil.isStatAccessPermissionSet(this)) {
            ((TextView) findViewById(R.id.tv_bat_usage)).setText("已开启");
            findViewById(R.id.tv_bat_usage).setSelected(true);
            findViewById(R.id.pro_usage).setEnabled(false);
        } else {
            ((TextView) findViewById(R.id.tv_bat_usage)).setText("去开启");
            findViewById(R.id.tv_bat_usage).setSelected(false);
            findViewById(R.id.pro_usage).setEnabled(true);
        }
    }

    /**
     * Asks the system to exempt this package, using a "package:" URI built from getPackageName().
     * Any exception from starting the screen is only printed, and the row then keeps its current
     * state.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public final void requestIgnoreBatteryOptimizations() {
        try {
            Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivityForResult(intent, REQUEST_BACKRUN);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Refreshes only the row whose screen just returned, picked by request code; the result code
     * is ignored, so the status is always re-read. Exceptions from the refresh are caught and
     * dropped.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);
            if (requestCode == REQUEST_NOTIFA) {
                getStatu();
            } else if (requestCode == REQUEST_BACKRUN) {
                getWhite();
            } else if (requestCode == REQUEST_CODE_SET_WALLPAPER) {
                getbz();
            } else if (requestCode == RESULT_ACTION_USAGE_ACCESS_SETTINGS) {
                getUsage();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Opens the app notification settings only when getStatu last found notifications or, on API
     * 26+, the "Notifa" channel turned off. On API 26+ the package goes in EXTRA_APP_PACKAGE;
     * below that it goes in "app_package" and "app_uid" extras. If everything is already on, the
     * click does nothing.
     */
    private void getNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!notificationEnabled || !notificationChannelEnabled) {
                Intent dispatchIntent = new Intent();
                dispatchIntent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                dispatchIntent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
                startActivityForResult(dispatchIntent, REQUEST_NOTIFA);
                mHandler.postDelayed(() -> {
                    Intent systemIntent = new Intent(YHProtectActivity.this, YHUsageDialogActivity.class);
                    startActivity(systemIntent);
                }, 500);
            }
        } else {
            if (!notificationEnabled) {
                Intent dispatchIntent = new Intent();
                dispatchIntent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                dispatchIntent.putExtra("app_package", getPackageName());
                dispatchIntent.putExtra("app_uid", getApplicationInfo().uid);
                startActivityForResult(dispatchIntent, REQUEST_NOTIFA);
                mHandler.postDelayed(() -> {
                    Intent systemIntent = new Intent(YHProtectActivity.this, YHUsageDialogActivity.class);
                    startActivity(systemIntent);
                }, 500);
            }
        }
    }

    /**
     * Clearing all Handler callbacks stops pending dialog starts queued by clicks made less than
     * 500 ms before destruction.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Delivered on the main thread; only a message whose code is 111 is handled, and the wallpaper
     * state is then re-checked. An analytics event is sent either way, with a different event id
     * for success and failure.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onEvent(@NotNull WallMsg wallMsg) {
        if (wallMsg.getCode() == 111) {
            if (AppRomutils.isWallpaperSet(this)) {
                ((TextView) findViewById(R.id.tv_bz)).setText("已开启");
                findViewById(R.id.pro_bz).setEnabled(false);
                findViewById(R.id.tv_bz).setSelected(true);
                MobclickAgent.onEvent(this, "yy");
            } else {
                MobclickAgent.onEvent(this, "fh");
            }
        }
    }

    /**
     * Chooses which rows are visible by manufacturer, then re-reads each status so changes made in
     * settings screens show up on return.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void onResume() {
        super.onResume();
        // The two matched vendors show the background-start and lock-screen rows and set tv_num to
        // "6"; every other device hides both rows and sets "4".
        if ("Xiaomi".equals(manufacturer) || "vivo".equals(manufacturer)) {
            ((TextView) findViewById(R.id.tv_num)).setText("6");
            findViewById(R.id.pro_sp).setVisibility(View.VISIBLE);
            findViewById(R.id.pro_nitifa).setVisibility(View.VISIBLE);
        } else if ("OPPO".equals(manufacturer)) {
            ((TextView) findViewById(R.id.tv_num)).setText("4");
            findViewById(R.id.pro_nitifa).setVisibility(View.GONE);
            findViewById(R.id.pro_sp).setVisibility(View.GONE);
        } else {
            ((TextView) findViewById(R.id.tv_num)).setText("4");
            findViewById(R.id.pro_sp).setVisibility(View.GONE);
            findViewById(R.id.pro_nitifa).setVisibility(View.GONE);
        }
        getStatu();
        // One vendor's floating-window state comes from getVivo's status code instead of the
        // generic checkFloatPermission.
        if ("vivo".equals(manufacturer)) {
            getVivo();
        } else {
            getFloat();
        }
        if ("Xiaomi".equals(manufacturer)) {
            getMiStatu();
            getMiSp();
        }
        if ("vivo".equals(manufacturer)) {
            getVivoHt();
            getVivoSp();
        }
        getWhite();
        getbz();
    }


    /**
     * Maps the vendor status code to the floating-window label: 1 shows the prompt and enables the
     * row, 0 marks it done and disables it. Any other value leaves the label and row as they are.
     */
    private void getVivo() {
        if (AppRomutils.getFloatPermissionStatus(this) == 1) {
            ((TextView) findViewById(R.id.tv_xfc)).setText("去修复");
            findViewById(R.id.pro_xfc).setEnabled(true);
            findViewById(R.id.tv_xfc).setSelected(false);
        } else if (AppRomutils.getFloatPermissionStatus(this) == 0) {
            ((TextView) findViewById(R.id.tv_xfc)).setText("已修复");
            findViewById(R.id.pro_xfc).setEnabled(false);
            findViewById(R.id.tv_xfc).setSelected(true);
        }
    }

    /**
     * Generic floating-window check; a true result marks the row done and disables it, so a second
     * click cannot reopen the settings.
     */
    private void getFloat() {
        if (AppRomutils.checkFloatPermission(this)) {
            ((TextView) findViewById(R.id.tv_xfc)).setText("已修复");
            findViewById(R.id.pro_xfc).setEnabled(false);
            findViewById(R.id.tv_xfc).setSelected(true);
        } else {
            ((TextView) findViewById(R.id.tv_xfc)).setText("去修复");
            findViewById(R.id.pro_xfc).setEnabled(true);
            findViewById(R.id.tv_xfc).setSelected(false);
        }
    }


    /**
     * Stores the notification state in the fields read by getNotification, then updates the label.
     * On API 26+ both the app switch and the "Notifa" channel must be on for the done state; below
     * that only the app switch counts.
     */
    private void getStatu() {
        notificationEnabled = NotificationsUtils.INSTANCE.areNotificationsEnabled(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationChannelEnabled = NotificationsUtils.INSTANCE.checkNotificationsChannelEnabled(this, "Notifa");
            if (notificationEnabled && notificationChannelEnabled) {
                ((TextView) findViewById(R.id.tv_safe_nit)).setText("已修复");
                findViewById(R.id.pro_safe_notifa).setEnabled(false);
                findViewById(R.id.tv_safe_nit).setSelected(true);
            } else {
                ((TextView) findViewById(R.id.tv_safe_nit)).setText("去修复");
                findViewById(R.id.pro_safe_notifa).setEnabled(true);
                findViewById(R.id.tv_safe_nit).setSelected(false);
            }
        } else {
            try {
                if (notificationEnabled) {
                    ((TextView) findViewById(R.id.tv_safe_nit)).setText("已修复");
                    findViewById(R.id.pro_safe_notifa).setEnabled(false);
                    findViewById(R.id.tv_safe_nit).setSelected(true);
                } else {
                    ((TextView) findViewById(R.id.tv_safe_nit)).setText("去修复");
                    findViewById(R.id.pro_safe_notifa).setEnabled(true);
                    findViewById(R.id.tv_safe_nit).setSelected(false);
                }
            } catch (Exception e) {
            }

        }
    }

    /**
     * Background-start status for one vendor, writing the same tv_ht label and pro_nitifa row as
     * getVivoHt; onResume calls only one of the two, by manufacturer.
     */
    private void getMiStatu() {
        if (!AppRomutils.canBackgroundStart(this)) {
            ((TextView) findViewById(R.id.tv_ht)).setText("去开启");
            findViewById(R.id.pro_nitifa).setEnabled(true);
            findViewById(R.id.tv_ht).setSelected(false);
        } else {
            ((TextView) findViewById(R.id.tv_ht)).setText("已开启");
            findViewById(R.id.pro_nitifa).setEnabled(false);
            findViewById(R.id.tv_ht).setSelected(true);
        }
    }

    /**
     * Only status 1 counts as not granted; any other returned value marks the row done.
     */
    private void getVivoHt() {
        if (AppRomutils.getvivoBgStartActivityPermissionStatus(this) == 1) {
            ((TextView) findViewById(R.id.tv_ht)).setText("去开启");
            findViewById(R.id.pro_nitifa).setEnabled(true);
            findViewById(R.id.tv_ht).setSelected(false);
        } else {
            ((TextView) findViewById(R.id.tv_ht)).setText("已开启");
            findViewById(R.id.pro_nitifa).setEnabled(false);
            findViewById(R.id.tv_ht).setSelected(true);
        }
    }

    /**
     * Lock-screen display status that drives tv_sp and pro_sp, the same views written by
     * getVivoSp.
     */
    private void getMiSp() {
        if (!AppRomutils.canShowLockView(this)) {
            ((TextView) findViewById(R.id.tv_sp)).setText("去开启");
            findViewById(R.id.pro_sp).setEnabled(true);
            findViewById(R.id.tv_sp).setSelected(false);
        } else {
            ((TextView) findViewById(R.id.tv_sp)).setText("已开启");
            findViewById(R.id.pro_sp).setEnabled(false);
            findViewById(R.id.tv_sp).setSelected(true);
        }
    }

    /**
     * As in getVivoHt, only status 1 shows the prompt; every other value is treated as granted.
     */
    private void getVivoSp() {
        if (AppRomutils.getVivoLockStatus(this) == 1) {
            ((TextView) findViewById(R.id.tv_sp)).setText("去开启");
            findViewById(R.id.pro_sp).setEnabled(true);
            findViewById(R.id.tv_sp).setSelected(false);
        } else {
            ((TextView) findViewById(R.id.tv_sp)).setText("已开启");
            findViewById(R.id.pro_sp).setEnabled(false);
            findViewById(R.id.tv_sp).setSelected(true);
        }
    }

    /**
     * Shares the wallpaper check with onEvent; a set wallpaper disables pro_bz, so the permission
     * and wall flow cannot start again.
     */
    private void getbz() {
        if (AppRomutils.isWallpaperSet(this)) {
            ((TextView) findViewById(R.id.tv_bz)).setText("已开启");
            findViewById(R.id.pro_bz).setEnabled(false);
            findViewById(R.id.tv_bz).setSelected(true);
        } else {
            ((TextView) findViewById(R.id.tv_bz)).setText("去开启");
            findViewById(R.id.pro_bz).setEnabled(true);
            findViewById(R.id.tv_bz).setSelected(false);
        }
    }

    /**
     * Battery-optimization exemption status; called on every resume and again after the
     * REQUEST_BACKRUN screen returns.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void getWhite() {
        if (!AppRomutils.isIgnoringBatteryOptimizations(this)) {
            ((TextView) findViewById(R.id.tv_bat_whit)).setText("去开启");
            findViewById(R.id.pro_battery).setEnabled(true);
            findViewById(R.id.tv_bat_whit).setSelected(false);
        } else {
            ((TextView) findViewById(R.id.tv_bat_whit)).setText("已开启");
            findViewById(R.id.pro_battery).setEnabled(false);
            findViewById(R.id.tv_bat_whit).setSelected(true);
        }
    }
}
