/*
 * Fetches update information by passing the update request to the injected remote data source.
 */
package app.ai.repository

import data.remote.wm.repository.datasource.WmRemoteDataSource
import com.talleto.camera.galaxy.bean.YHUpdateBean
import com.talleto.camera.galaxy.bean.YHUpdateRequest
import com.talleto.camera.galaxy.bean.base.WmResultData

class MainRepository(private val mainDatasource: WmRemoteDataSource) {

    /**
     * 获取更新信息
     * */
    suspend fun getUpdate(
        request: YHUpdateRequest
    ): WmResultData<YHUpdateBean> {
        val data = mainDatasource.getUpdateStatu(request)
        if (data is WmResultData.Success) {
        }
        // The result is passed back unchanged with no caching or mapping, so callers must check
        // for Success themselves.
        return data
    }
}
