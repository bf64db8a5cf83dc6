/*
 * Retrofit turns these annotated declarations into the app's server calls, so a caller awaits each
 * method from a coroutine on an instance built by Retrofit. The @Body object, where there is one,
 * is serialized by that Retrofit's converter, and the envelope's payload type decides how the
 * reply is parsed. Image-processing calls send a bean describing the picture and mostly get back
 * YHHsImageBean; the agreement-config and token calls send no body.
 */
package com.talleto.camera.galaxy.api

import com.talleto.camera.galaxy.bean.ChangeHairstyleBean
import com.talleto.camera.galaxy.bean.ImageBaseBean
import com.talleto.camera.galaxy.bean.LabelEditBean
import com.talleto.camera.galaxy.bean.PortraitFusionBean
import com.talleto.camera.galaxy.bean.YHAgreementConfig
import com.talleto.camera.galaxy.bean.YHBaiduInfoResponse
import com.talleto.camera.galaxy.bean.YHComicCameraBean
import com.talleto.camera.galaxy.bean.YHFeedbackBean
import com.talleto.camera.galaxy.bean.YHHsImageBean
import com.talleto.camera.galaxy.bean.YHTemplateImageBean
import com.talleto.camera.galaxy.bean.YHUpdateBean
import com.talleto.camera.galaxy.bean.YHUpdateRequest

import retrofit2.http.POST
import retrofit2.http.Body

/**
 * Every call is a POST and a suspend function, returning the YHApiResult
 * envelope. The paths are relative, so they resolve against the client's host, which must end in
 * '/'.
 */
interface YHApiService {
    @POST("gj_app/v1/protocol/config/getConfig.json")
    suspend fun getAgreementConfig(): YHApiResult<List<YHAgreementConfig>>

    /**
     * Hairstyle, expression and fusion each take their own request bean, while the four image
     * calls after feedback share ImageBaseBean.
     */
    @POST("gj_app/v1/imageProcess/changeHairstyleV2.json")
    suspend fun getChangeHair(@Body changeHairstyleBean: ChangeHairstyleBean): YHApiResult<YHHsImageBean>

    @POST("gj_app/v1/imageProcess/labelEditV2.json")
    suspend fun getExpression(@Body labelEditBean: LabelEditBean): YHApiResult<YHHsImageBean>

    @POST("gj_app/v1/imageProcess/portraitFusionV2.json")
    suspend fun getFaceFusion(@Body portraitFusionBean: PortraitFusionBean): YHApiResult<YHHsImageBean>

    /**
     * The payload here is a bare String.
     */
    @POST("gj_app/v1/feedback/add.json")
    suspend fun getFeedResult(@Body feedbackBean: YHFeedbackBean): YHApiResult<String>

    @POST("gj_app/v1/imageProcess/imageEnhanceV2.json")
    suspend fun getImageEnhance(@Body imageBaseBean: ImageBaseBean): YHApiResult<YHHsImageBean>

    @POST("gj_app/v1/imageProcess/intelligentBecomeBeautifulV2.json")
    suspend fun getIntelligentBeautiful(@Body imageBaseBean: ImageBaseBean): YHApiResult<YHHsImageBean>

    @POST("gj_app/v1/imageProcess/oldPhotosRepairV2.json")
    suspend fun getPortraitLeaveColor(@Body imageBaseBean: ImageBaseBean): YHApiResult<YHHsImageBean>

    /**
     * Same ImageBaseBean input as the calls above, but the reply is parsed as YHComicCameraBean
     * instead of YHHsImageBean.
     */
    @POST("gj_app/v1/imageProcess/portraitComicStyleV2.json")
    suspend fun getSelfieAnime(@Body imageBaseBean: ImageBaseBean): YHApiResult<YHComicCameraBean>

    /**
     * The cutout reply is parsed as YHTemplateImageBean.
     */
    @POST("gj_app/v1/imageProcess/portraitCutoutV2.json")
    suspend fun getTemplateUse(@Body imageBaseBean: ImageBaseBean): YHApiResult<YHTemplateImageBean>

    @POST("gj_app/v1/configInfo/list.json")
    suspend fun getUpdate(@Body updateRequest: YHUpdateRequest): YHApiResult<YHUpdateBean>

    @POST("gj_app/v1/camera/getBaiduToken.json")
    suspend fun postBaiduToken(): YHApiResult<YHBaiduInfoResponse>
}
