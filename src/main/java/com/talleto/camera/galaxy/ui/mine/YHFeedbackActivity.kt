/*
 * A submit tap reads both fields, builds a YHFeedbackBean and passes it to
 * FeedbackViewModel.getFeedback. The tap itself never closes the screen; only an emission of
 * feedbackLiveData shows the thanks and finishes.
 */
package com.talleto.camera.galaxy.ui.mine

import android.os.Bundle
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.ToastUtils
import com.talleto.camera.galaxy.R
import com.talleto.camera.galaxy.bean.YHFeedbackBean
import com.talleto.camera.galaxy.ui.base.BaseVMActivity
import com.talleto.camera.galaxy.util.RxUtils
import com.talleto.camera.galaxy.util.StatusBarUtil
import com.talleto.camera.galaxy.vm.FeedbackViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * 意见反馈: the text (required) and a contact (optional) go to the backend; its answer closes the
 * screen with thanks.
 */
class YHFeedbackActivity : BaseVMActivity<FeedbackViewModel>() {

    override fun setLayoutId(): Int = R.layout.yh_feedback_activity

    override fun initVM(): FeedbackViewModel = getViewModel()

    override fun startObserve() {
        // The emitted value is not read, so any emission counts as a finished submission.
        mViewModel.feedbackLiveData.observe(this, Observer {
            ToastUtils.showShort("提交成功，感谢您的反馈")
            finish()
        })
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, findViewById(R.id.rl_top))
        StatusBarUtil.darkMode(this)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        // doubleClick drops a second tap within a second, so a quick double tap sends one request,
        // not two.
        RxUtils.doubleClick(findViewById<TextView>(R.id.tv_submit), object : RxUtils.OnEvent {
            override fun onEventClick() {
                // The text is trimmed first, so input of only spaces counts as empty and is
                // refused before any bean is built.
                val content = findViewById<EditText>(R.id.et_content).text.toString().trim()
                if (content.isEmpty()) {
                    ToastUtils.showShort("请输入反馈内容")
                    return
                }
                val bean = YHFeedbackBean()
                bean.appSource = "yhxj"
                bean.appVersion = AppUtils.getAppVersionName()
                // The contact may stay empty; only the content is required.
                bean.contactInformation = findViewById<EditText>(R.id.et_contact).text.toString().trim()
                bean.deviceId = DeviceUtils.getAndroidID()
                bean.content = content
                mViewModel.getFeedback(bean)
            }
        })
    }

    override fun initData() {
    }
}
