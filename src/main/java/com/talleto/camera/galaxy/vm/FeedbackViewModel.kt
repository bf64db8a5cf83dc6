package com.talleto.camera.galaxy.vm

import androidx.lifecycle.MutableLiveData
import app.ai.repository.FeedbackRepository
import com.blankj.utilcode.util.ToastUtils
import com.talleto.camera.galaxy.bean.YHFeedbackBean
import com.talleto.camera.galaxy.bean.base.WmResultData
import com.talleto.camera.galaxy.vm.base.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

class FeedbackViewModel(private val wmFeedbackRepository: FeedbackRepository) : BaseViewModel() {
    val feedbackLiveData: MutableLiveData<String?> = MutableLiveData()
    /**
     * The returned Job lets callers cancel or await the submission.
     */
    fun getFeedback(beanWm: YHFeedbackBean): Job {
        return launch {
            val result = withContext(Dispatchers.IO) {
              wmFeedbackRepository.feedback(beanWm)
            }
            // Only a success result posts data; a failure is told in a toast and leaves
            // feedbackLiveData unchanged, so the screen stays open for another try.
            if (result is WmResultData.Success) {
                feedbackLiveData.value = result.data
            } else {
                ToastUtils.showShort("提交失败，请重试")
            }
        }
    }
}
