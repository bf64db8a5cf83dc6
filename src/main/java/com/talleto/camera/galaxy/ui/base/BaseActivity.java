/*
 * Base for the app's activities. onCreate applies the resolved theme, inflates the subclass
 * layout, locks portrait, registers the activity with XIActivityUtil, styles the status bar, and
 * then runs initView followed by initData. onDestroy removes it from that registry. Subclasses
 * also share one progress dialog fragment, created on first show and dropped on dismiss.
 */
package com.talleto.camera.galaxy.ui.base;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;

import com.jljz.base.utils.XIActivityUtil;
import com.talleto.camera.galaxy.R;
import com.talleto.camera.galaxy.ui.YHProgressDialogFragment;

import com.gyf.immersionbar.ImmersionBar;
import lib.theme.core.core.resolver.ThemeResolver;

public abstract class BaseActivity extends AppCompatActivity {

    public YHProgressDialogFragment wmProgressDialogFragment;

    public abstract void initData();

    public abstract void initView(@Nullable Bundle savedInstanceState);

    public abstract int setLayoutId();


    /**
     * Runs only after setContentView, so initView can find views in the subclass layout before
     * initData fills them.
     */
    public void initActivity(@Nullable Bundle savedInstanceState) {
        initView(savedInstanceState);
        initData();
    }

    public void initImmersionBar() {

        ImmersionBar statusBarConfigurator = ImmersionBar.with(this);
        statusBarConfigurator.statusBarDarkFont(true);
        statusBarConfigurator.statusBarColor(R.color.status_bar);

        statusBarConfigurator.init();

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Runs before super.onCreate and setContentView so that the inflated views use the
        // resolved theme.
        setTheme(ThemeResolver.resolveTheme());
        super.onCreate(savedInstanceState);
        setContentView(setLayoutId());
        // Any exception from the orientation request is swallowed, so creation continues in the
        // current orientation.
        try {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (Exception e) {
            // Ignored
        }
        XIActivityUtil.Companion.getINSTANCE().addActivity(this);

        initImmersionBar();
        initActivity(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        XIActivityUtil.Companion.getINSTANCE().finishActivity(this);
    }


    /**
     * 显示ProgressDialog
     */
    public final void showProgressDialog(@StringRes int resId) {
        {
            if (wmProgressDialogFragment != null) {

                if (wmProgressDialogFragment != null) {
                    wmProgressDialogFragment.show(getSupportFragmentManager(), resId, false);
                }
            } else {
                // Created on first use and reused by later calls until it is dismissed.
                wmProgressDialogFragment = YHProgressDialogFragment.Companion.newInstance();
                if (wmProgressDialogFragment != null) {
                    wmProgressDialogFragment.show(getSupportFragmentManager(), resId, false);

                }
            }
        }
    }

    /**
     * 隐藏ProgressDialog
     */
    public final void dismissProgressDialog() {
        {
            if (wmProgressDialogFragment != null) {

                if (wmProgressDialogFragment != null) {
                    wmProgressDialogFragment.dismiss();
                }
                // Cleared so that the next showProgressDialog builds a new fragment.
                wmProgressDialogFragment = null;
            }
        }
    }
}
