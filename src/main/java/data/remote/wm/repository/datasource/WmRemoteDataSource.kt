/*
 * Wraps each image-processing, feedback and update-status endpoint of YHApiService in a pair of
 * suspend methods. Each public get method (or feedback) runs its request counterpart inside
 * safeApiCall. The request method builds a service from YHRetrofitClient(NEW_URL), calls one
 * endpoint and maps the response's code into WmResultData. The image endpoints treat 10000 as
 * success, while feedback and update status treat 200 as success. Any other code becomes an Error
 * wrapping an IOException whose text ends with the server message. No state is kept between calls.
 */
package data.remote.wm.repository.datasource

import com.talleto.camera.galaxy.api.YHApiConstants.NEW_URL
import com.talleto.camera.galaxy.api.YHApiService
import com.talleto.camera.galaxy.api.YHRetrofitClient
import com.talleto.camera.galaxy.bean.ChangeHairstyleBean
import com.talleto.camera.galaxy.bean.ImageBaseBean
import com.talleto.camera.galaxy.bean.LabelEditBean
import com.talleto.camera.galaxy.bean.PortraitFusionBean
import com.talleto.camera.galaxy.bean.YHComicCameraBean
import com.talleto.camera.galaxy.bean.YHFeedbackBean
import com.talleto.camera.galaxy.bean.YHHsImageBean
import com.talleto.camera.galaxy.bean.YHTemplateImageBean
import com.talleto.camera.galaxy.bean.YHUpdateBean
import com.talleto.camera.galaxy.bean.YHUpdateRequest
import com.talleto.camera.galaxy.bean.base.WmResultData
import com.talleto.camera.galaxy.util.safeApiCall
import java.io.IOException

/**
 * Has no fields or constructor parameters, so any instance behaves the same and calls on different
 * instances share nothing.
 */
class WmRemoteDataSource {


    /**
     * 智能美颜
     */
    suspend fun getIntelligentBeautiful(bean: ImageBaseBean): WmResultData<YHHsImageBean> =
        safeApiCall { requestIntelligentBeautiful(bean) }


    suspend fun requestIntelligentBeautiful(bean: ImageBaseBean): WmResultData<YHHsImageBean> {
        // A new YHRetrofitClient(NEW_URL) is built on every call rather than shared. Every request
        // in this class passes the same argument.
        val api: YHApiService = YHRetrofitClient(NEW_URL).getService()
        val wmApiResult = api.getIntelligentBeautiful(bean)
        // For the image endpoints only 10000 counts as success. A response with code 200 here
        // therefore returns Error, unlike requestFeedback and updateStatu, where 200 is the
        // success value.
        return if (wmApiResult.code == 10000) {
            // The response's data is passed into Success as it arrives. No check is made here that
            // it is present.
            WmResultData.Success(wmApiResult.data)
        } else {
            // The server message is joined to the fixed prefix with no separator. A message
            // "timeout" therefore yields the text "Failed to adtimeout".
            WmResultData.Error(IOException("Failed to ad" + wmApiResult.message))
        }
    }


    /**
     * 人像换色
     */
    suspend fun getPortraitLeaveColor(bean: ImageBaseBean): WmResultData<YHHsImageBean> =
        safeApiCall { requestPortraitLeaveColor(bean) }


    /**
     * Same shape as requestIntelligentBeautiful. Only the endpoint differs, getPortraitLeaveColor,
     * which also takes an ImageBaseBean and yields YHHsImageBean.
     */
    suspend fun requestPortraitLeaveColor(bean: ImageBaseBean): WmResultData<YHHsImageBean> {
        val api: YHApiService = YHRetrofitClient(NEW_URL).getService()
        val wmApiResult = api.getPortraitLeaveColor(bean)
        return if (wmApiResult.code == 10000) {
            WmResultData.Success(wmApiResult.data)
        } else {
            WmResultData.Error(IOException("Failed to ad" + wmApiResult.message))
        }
    }

    /**
     * 人像换风格
     */
    suspend fun getFaceFusion(bean: PortraitFusionBean): WmResultData<YHHsImageBean> =
        safeApiCall { requestFaceFusion(bean) }


    /**
     * Takes a PortraitFusionBean instead of ImageBaseBean. Success is still code 10000, and the
     * result type is still YHHsImageBean.
     */
    suspend fun requestFaceFusion(bean: PortraitFusionBean): WmResultData<YHHsImageBean> {
        val api: YHApiService = YHRetrofitClient(NEW_URL).getService()
        val wmApiResult = api.getFaceFusion(bean)
        return if (wmApiResult.code == 10000) {
            WmResultData.Success(wmApiResult.data)
        } else {
            WmResultData.Error(IOException("Failed to ad" + wmApiResult.message))
        }
    }


    /**
     * 人像换发
     */
    suspend fun getChangeHair(bean: ChangeHairstyleBean): WmResultData<YHHsImageBean> =
        safeApiCall { requestChangeHair(bean) }


    /**
     * Sends a ChangeHairstyleBean to getChangeHair. The status handling matches the other image
     * requests.
     */
    suspend fun requestChangeHair(bean: ChangeHairstyleBean): WmResultData<YHHsImageBean> {
        val api: YHApiService = YHRetrofitClient(NEW_URL).getService()
        val wmApiResult = api.getChangeHair(bean)
        return if (wmApiResult.code == 10000) {
            WmResultData.Success(wmApiResult.data)
        } else {
            WmResultData.Error(IOException("Failed to ad" + wmApiResult.message))
        }
    }


    /**
     * 人像表情包
     */
    suspend fun getExpression(bean: LabelEditBean): WmResultData<YHHsImageBean> =
        safeApiCall { requestExpression(bean) }


    /**
     * Sends a LabelEditBean to getExpression. It shares the 10000 success code and error text with
     * the methods above.
     */
    suspend fun requestExpression(bean: LabelEditBean): WmResultData<YHHsImageBean> {
        val api: YHApiService = YHRetrofitClient(NEW_URL).getService()
        val wmApiResult = api.getExpression(bean)
        return if (wmApiResult.code == 10000) {
            WmResultData.Success(wmApiResult.data)
        } else {
            WmResultData.Error(IOException("Failed to ad" + wmApiResult.message))
        }
    }


    /**
     * 使用模板
     */
    suspend fun getTemplateUse(bean: ImageBaseBean): WmResultData<YHTemplateImageBean> =
        safeApiCall { requestTemplateUse(bean) }


    /**
     * Its Success carries a YHTemplateImageBean rather than YHHsImageBean. Callers of
     * getTemplateUse therefore read a different data type.
     */
    suspend fun requestTemplateUse(bean: ImageBaseBean): WmResultData<YHTemplateImageBean> {
        val api: YHApiService = YHRetrofitClient(NEW_URL).getService()
        val wmApiResult = api.getTemplateUse(bean)
        return if (wmApiResult.code == 10000) {
            WmResultData.Success(wmApiResult.data)
        } else {
            WmResultData.Error(IOException("Failed to ad" + wmApiResult.message))
        }
    }


    /**
     * 图片清晰
     */
    suspend fun getImageEnhance(bean: ImageBaseBean): WmResultData<YHHsImageBean> =
        safeApiCall { requestImageEnhance(bean) }


    /**
     * Sends an ImageBaseBean to getImageEnhance. A result with code 10000 becomes Success with
     * YHHsImageBean.
     */
    suspend fun requestImageEnhance(bean: ImageBaseBean): WmResultData<YHHsImageBean> {
        val api: YHApiService = YHRetrofitClient(NEW_URL).getService()
        val wmApiResult = api.getImageEnhance(bean)
        return if (wmApiResult.code == 10000) {
            WmResultData.Success(wmApiResult.data)
        } else {
            WmResultData.Error(IOException("Failed to ad" + wmApiResult.message))
        }
    }





    /**
     * 自拍漫画
     */
    suspend fun getSelfieAnime(bean: ImageBaseBean): WmResultData<YHComicCameraBean> =
        safeApiCall { requestSelfieAnime(bean) }


    /**
     * Its Success carries a YHComicCameraBean. The code check and error text match the other image
     * requests.
     */
    suspend fun requestSelfieAnime(bean: ImageBaseBean): WmResultData<YHComicCameraBean> {
        val api: YHApiService = YHRetrofitClient(NEW_URL).getService()
        val wmApiResult = api.getSelfieAnime(bean)
        return if (wmApiResult.code == 10000) {
            WmResultData.Success(wmApiResult.data)
        } else {
            WmResultData.Error(IOException("Failed to ad" + wmApiResult.message))
        }
    }


    /**
     * 意见反馈
     */
    suspend fun feedback(bean: YHFeedbackBean): WmResultData<String> =
        safeApiCall { requestFeedback(bean) }


    /**
     * Calls the endpoint getFeedResult, whose name differs from the public method feedback. Its
     * Success carries a String.
     */
    suspend fun requestFeedback(bean: YHFeedbackBean): WmResultData<String> {
        val api: YHApiService = YHRetrofitClient(NEW_URL).getService()
        val wmApiResult = api.getFeedResult(bean)
        // Success here is code 200, not 10000. A response with code 10000 from this endpoint
        // returns Error.
        return if (wmApiResult.code == 200) {
            WmResultData.Success(wmApiResult.data)
        } else {
            // This is the only error text in the class that names its operation. The server
            // message follows "feedback" with no space.
            WmResultData.Error(IOException("Failed to get feedback" + wmApiResult.message))
        }
    }

    /**
     * 应用升级状态
     */
    suspend fun getUpdateStatu(request: YHUpdateRequest): WmResultData<YHUpdateBean> =
        safeApiCall { updateStatu(request) }


    /**
     * Unlike the others, this method has no request prefix. getUpdateStatu wraps it in safeApiCall
     * the same way.
     */
    suspend fun updateStatu(request: YHUpdateRequest): WmResultData<YHUpdateBean> {
        val api: YHApiService = YHRetrofitClient(NEW_URL).getService()
        val wmApiResult = api.getUpdate(request)
        // Uses 200 as its success code, as requestFeedback does.
        return if (wmApiResult.code == 200) {
            WmResultData.Success(wmApiResult.data)
        } else {
            // Reuses the image requests' prefix text. The error text therefore reads the same as a
            // failed image call, apart from the server message.
            WmResultData.Error(IOException("Failed to ad" + wmApiResult.message))
        }
    }



}
