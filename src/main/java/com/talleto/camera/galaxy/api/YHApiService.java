package com.talleto.camera.galaxy.api;

import com.talleto.camera.galaxy.bean.ChangeHairstyleBean;
import com.talleto.camera.galaxy.bean.ImageBaseBean;
import com.talleto.camera.galaxy.bean.LabelEditBean;
import com.talleto.camera.galaxy.bean.PortraitFusionBean;
import com.talleto.camera.galaxy.bean.YHAgreementConfig;
import com.talleto.camera.galaxy.bean.YHBaiduInfoResponse;
import com.talleto.camera.galaxy.bean.YHComicCameraBean;
import com.talleto.camera.galaxy.bean.YHFeedbackBean;
import com.talleto.camera.galaxy.bean.YHHsImageBean;
import com.talleto.camera.galaxy.bean.YHTemplateImageBean;
import com.talleto.camera.galaxy.bean.YHUpdateBean;
import com.talleto.camera.galaxy.bean.YHUpdateRequest;

import java.util.List;

import retrofit2.http.POST;
import retrofit2.http.Body;

import kotlin.coroutines.Continuation;

/**
 * Every call is a POST and a suspend function (Continuation last), returning the YHApiResult
 * envelope. The paths are relative, so they resolve against the client's host, which must end in
 * '/'.
 */
public interface YHApiService {
    /**
     * This call and postBaiduToken send no body.
     */
    @POST("gj_app/v1/protocol/config/getConfig.json")
    Object getAgreementConfig(Continuation<? super YHApiResult<List<YHAgreementConfig>>> continuation);

    @POST("gj_app/v1/imageProcess/changeHairstyleV2.json")
    Object getChangeHair(@Body ChangeHairstyleBean changeHairstyleBean, Continuation<? super YHApiResult<YHHsImageBean>> continuation);

    @POST("gj_app/v1/imageProcess/labelEditV2.json")
    Object getExpression(@Body LabelEditBean labelEditBean, Continuation<? super YHApiResult<YHHsImageBean>> continuation);

    @POST("gj_app/v1/imageProcess/portraitFusionV2.json")
    Object getFaceFusion(@Body PortraitFusionBean portraitFusionBean, Continuation<? super YHApiResult<YHHsImageBean>> continuation);

    @POST("gj_app/v1/feedback/add.json")
    Object getFeedResult(@Body YHFeedbackBean feedbackBean, Continuation<? super YHApiResult<String>> continuation);

    @POST("gj_app/v1/imageProcess/imageEnhanceV2.json")
    Object getImageEnhance(@Body ImageBaseBean imageBaseBean, Continuation<? super YHApiResult<YHHsImageBean>> continuation);

    @POST("gj_app/v1/imageProcess/intelligentBecomeBeautifulV2.json")
    Object getIntelligentBeautiful(@Body ImageBaseBean imageBaseBean, Continuation<? super YHApiResult<YHHsImageBean>> continuation);

    /**
     * Posts to oldPhotosRepairV2, whatever the method name says.
     */
    @POST("gj_app/v1/imageProcess/oldPhotosRepairV2.json")
    Object getPortraitLeaveColor(@Body ImageBaseBean imageBaseBean, Continuation<? super YHApiResult<YHHsImageBean>> continuation);

    /**
     * The comic style and cutout calls return their own bean types, not YHHsImageBean like the
     * other imageProcess calls.
     */
    @POST("gj_app/v1/imageProcess/portraitComicStyleV2.json")
    Object getSelfieAnime(@Body ImageBaseBean imageBaseBean, Continuation<? super YHApiResult<YHComicCameraBean>> continuation);

    @POST("gj_app/v1/imageProcess/portraitCutoutV2.json")
    Object getTemplateUse(@Body ImageBaseBean imageBaseBean, Continuation<? super YHApiResult<YHTemplateImageBean>> continuation);

    /**
     * Sends a YHUpdateRequest to configInfo/list and reads the result as YHUpdateBean.
     */
    @POST("gj_app/v1/configInfo/list.json")
    Object getUpdate(@Body YHUpdateRequest updateRequest, Continuation<? super YHApiResult<YHUpdateBean>> continuation);

    @POST("gj_app/v1/camera/getBaiduToken.json")
    Object postBaiduToken(Continuation<? super YHApiResult<YHBaiduInfoResponse>> continuation);
}
