package com.talleto.camera.galaxy.ui

import android.os.Bundle
import com.talleto.camera.galaxy.R
import com.talleto.camera.galaxy.ui.base.BaseActivity
import com.talleto.camera.galaxy.ui.home.YHHomeFragment

/**
 * The home screen: holds YHHomeFragment.
 */
class MainActivity : BaseActivity() {

    override fun setLayoutId(): Int {
        return R.layout.activity_main
    }

    override fun initView(savedInstanceState: Bundle?) {
        // After a re-creation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(R.id.fl_main, YHHomeFragment()).commit()
        }
    }

    override fun initData() {
    }
}
