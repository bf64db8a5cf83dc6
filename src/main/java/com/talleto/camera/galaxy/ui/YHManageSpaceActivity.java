/*
 * Screen that only sets its layout through BaseActivity's setup. Its init hooks are empty, so it
 * adds no behaviour of its own.
 */
package com.talleto.camera.galaxy.ui;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.talleto.camera.galaxy.R;
import com.talleto.camera.galaxy.ui.base.BaseActivity;

public final class YHManageSpaceActivity extends BaseActivity {
    @Override
    public void initData() {

    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {

    }

    @Override
    public int setLayoutId() {
        return R.layout.activity_manage_space;
    }

}
