package com.talleto.camera.galaxy.ui.base;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModel;

/**
 * A screen with a view model: the view model is made and observed before the views are set up,
 * since the setup may already start requests whose results it observes.
 */
public abstract class BaseVMActivity<VM extends ViewModel> extends BaseActivity {

    public VM mViewModel;

    public VM getMViewModel() {
        return mViewModel;
    }

    public abstract VM initVM();

    public abstract void startObserve();

    @Override
    public void initActivity(@Nullable Bundle savedInstanceState) {
        mViewModel = initVM();
        startObserve();
        super.initActivity(savedInstanceState);
    }
}
