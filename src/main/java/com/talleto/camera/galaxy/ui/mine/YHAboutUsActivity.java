/*
 * About-us screen: supplies its layout, then fills in the title and a version label prefixed with
 * "V", and sets the back arrow to close the screen.
 */
package com.talleto.camera.galaxy.ui.mine;

import android.os.Bundle;
import android.widget.TextView;

import com.talleto.camera.galaxy.R;
import com.talleto.camera.galaxy.ui.base.BaseActivity;
import com.talleto.camera.galaxy.util.StatusBarUtil;

import com.blankj.utilcode.util.AppUtils;

/**
 * 关于我们界面
 */
public final class YHAboutUsActivity extends BaseActivity {


    @Override
    public int setLayoutId() {
        return R.layout.yh_about_us_activity;
    }

    @Override
    public void initData() {
        StatusBarUtil.INSTANCE.setPaddingSmart(this, findViewById(R.id.rl_top));
        StatusBarUtil.INSTANCE.darkMode(this);
        ((TextView) findViewById(R.id.tv_title)).setText("关于我们");
        ((TextView) findViewById(R.id.tv_version)).setText("V" + AppUtils.getAppVersionName());
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());

    }
}
