/*
 * Wraps a remote data source for image-editing requests. Each suspend method passes its request
 * bean to the data source method of the same name and returns the WmResultData it gets back, so
 * callers see success and failure variants exactly as the data source produced them. The
 * repository holds no state apart from the injected data source, so its calls need no set order.
 */
package app.ai.repository

import com.talleto.camera.galaxy.bean.ChangeHairstyleBean
import com.talleto.camera.galaxy.bean.ImageBaseBean
import com.talleto.camera.galaxy.bean.LabelEditBean
import com.talleto.camera.galaxy.bean.PortraitFusionBean
import com.talleto.camera.galaxy.bean.YHComicCameraBean
import com.talleto.camera.galaxy.bean.YHHsImageBean
import com.talleto.camera.galaxy.bean.YHTemplateImageBean
import com.talleto.camera.galaxy.bean.base.WmResultData
import data.remote.wm.repository.datasource.WmRemoteDataSource

/**
 * The data source comes from the caller; this class neither builds nor releases it.
 */
class HsAiRepository(
    private val dataSource: WmRemoteDataSource
) {

    /**
     * 人像留色
     */
    suspend fun getPortraitLeaveColor(bean: ImageBaseBean): WmResultData<YHHsImageBean> {
        // The Success check below leaves data unchanged, so the caller gets the data source's
        // result whatever its variant.
        val data = dataSource.getPortraitLeaveColor(bean)
        if (data is WmResultData.Success) {

        }
        return data
    }

    /**
     * 智能美颜
     */
    suspend fun getIntelligentBeautiful(bean: ImageBaseBean): WmResultData<YHHsImageBean> {
        val data = dataSource.getIntelligentBeautiful(bean)
        if (data is WmResultData.Success) {

        }
        return data
    }

    /**
     * 人像融合
     */
    suspend fun getFaceFusion(bean: PortraitFusionBean): WmResultData<YHHsImageBean> {
        // Fusion takes a PortraitFusionBean instead of ImageBaseBean and forwards it without
        // changes.
        val data = dataSource.getFaceFusion(bean)
        if (data is WmResultData.Success) {

        }
        return data
    }

    /**
     * 换发型
     */
    suspend fun getChangeHair(bean: ChangeHairstyleBean): WmResultData<YHHsImageBean> {
        val data = dataSource.getChangeHair(bean)
        if (data is WmResultData.Success) {

        }
        return data
    }

    /**
     * 图像增强
     */
    suspend fun getImageEnhance(bean: ImageBaseBean): WmResultData<YHHsImageBean> {
        val data = dataSource.getImageEnhance(bean)
        if (data is WmResultData.Success) {

        }
        return data
    }

    /**
     * 表情编辑
     */
    suspend fun getExpression(bean: LabelEditBean): WmResultData<YHHsImageBean> {
        // Expression editing takes a LabelEditBean, which is forwarded without changes.
        val data = dataSource.getExpression(bean)
        if (data is WmResultData.Success) {

        }
        return data
    }

    /**
     * 模板使用
     */
    suspend fun getTemplateUse(bean: ImageBaseBean): WmResultData<YHTemplateImageBean> {
        // Template use yields a YHTemplateImageBean payload, unlike the YHHsImageBean results
        // above.
        val data = dataSource.getTemplateUse(bean)
        if (data is WmResultData.Success) {

        }
        return data
    }

    /**
     * 自拍动漫
     */
    suspend fun getSelfieAnime(bean: ImageBaseBean): WmResultData<YHComicCameraBean> {
        // Selfie anime yields a YHComicCameraBean payload.
        val data = dataSource.getSelfieAnime(bean)
        if (data is WmResultData.Success) {

        }
        return data
    }
}
