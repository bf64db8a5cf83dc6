/*
 * Sends user feedback through the injected remote data source and returns its result.
 */
package app.ai.repository

import data.remote.wm.repository.datasource.WmRemoteDataSource
import com.talleto.camera.galaxy.bean.YHFeedbackBean
import com.talleto.camera.galaxy.bean.base.WmResultData

class FeedbackRepository(private val feedbackWmRemoteDataSource: WmRemoteDataSource) {

    /**
     * 反馈内容
     * */
    suspend fun feedback(bean: YHFeedbackBean): WmResultData<String> {
        val data = feedbackWmRemoteDataSource.feedback(bean)
        if (data is WmResultData.Success) {

        }
        // The data source's result is returned as is, so callers handle success and failure
        // themselves.
        return data
    }
}
