package com.talleto.camera.galaxy.ui.content

import app.sdk.wrapper.DpSdkHolder
import com.bytedance.sdk.dp.DPWidgetNewsParams
import com.talleto.camera.galaxy.R
import com.talleto.camera.galaxy.ui.base.BaseFragment

/**
 * The news section of the home screen: the content SDK's news tabs page.
 */
class YHNewsFragment : BaseFragment() {

    override fun setLayoutResId(): Int = R.layout.fragment_news

    override fun initView() {
        childFragmentManager.beginTransaction()
            .replace(R.id.fl_news, DpSdkHolder.getInstance().createNewsTabs(DPWidgetNewsParams.obtain()).fragment)
            .commit()
    }

    override fun initData() {
    }
}
