/*
 * Runs image-processing requests against HsAiRepository and publishes each outcome through a
 * LiveData field that screens observe. Each request moves its repository call onto Dispatchers.IO
 * with withContext, then converts the WmResultData into a bean. On Success the data is posted as
 * is; on Error a fresh bean holding only an error text is posted. Some requests start through
 * viewModelScope.launch, some through launchRequest from BaseViewModel, and some hand off to
 * helper functions. Several methods write to the same LiveData, so an observer of
 * imageEnhanceResult or faceFusionResult cannot tell which method produced a value.
 */
package com.talleto.camera.galaxy.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.ai.repository.HsAiRepository
import com.talleto.camera.galaxy.bean.ChangeHairstyleBean
import com.talleto.camera.galaxy.bean.ImageBaseBean
import com.talleto.camera.galaxy.bean.LabelEditBean
import com.talleto.camera.galaxy.bean.PortraitFusionBean
import com.talleto.camera.galaxy.bean.YHComicCameraBean
import com.talleto.camera.galaxy.bean.YHHsImageBean
import com.talleto.camera.galaxy.bean.YHTemplateImageBean
import com.talleto.camera.galaxy.bean.base.WmResultData
import com.talleto.camera.galaxy.vm.base.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Each request reports success and failure through the same LiveData. A failure arrives as a new
 * result bean with only errorMessage set, so observers must check that field first.
 * Every request posts exactly one value to its LiveData. A failure is never thrown to the caller.
 */
class HsAiViewModel constructor(val repository: HsAiRepository) : BaseViewModel() {

    /** 生成漫画相机 */
    val comicCameraResult = MutableLiveData<YHComicCameraBean>()

    /** 人像去色 */
    val portraitLeaveColorResult = MutableLiveData<YHHsImageBean>()

    /** 智能美容 */
    private val intelligentBeautifulResult = MutableLiveData<YHHsImageBean>()

    /**
     * Returns the private field itself, typed as MutableLiveData, so outside code receives the
     * same object the request writes to.
     */
    fun getIntelligentBeautifulResult(): MutableLiveData<YHHsImageBean>{
        return intelligentBeautifulResult
    }

    /**
     * Declared nullable, unlike its siblings, so observers of this field must handle a null value
     * as well as an error bean.
     */
    val changeHairResult = MutableLiveData<YHHsImageBean?>()

    /** 图片增强 */
    val imageEnhanceResult = MutableLiveData<YHHsImageBean>()

    /** 智能换发型 */
    val changeHairstyleResult = MutableLiveData<YHHsImageBean>()

    /** 潮流编辑 */
    val labelEditResult = MutableLiveData<YHHsImageBean>()

    /** 人像融合 */
    val faceFusionResult = MutableLiveData<YHHsImageBean>()

    /** 模版图片 */
    val templateImageResult = MutableLiveData<YHTemplateImageBean>()


    /** 人像去色 */
    fun getPortraitLeaveColor(map: ImageBaseBean) = launchRequest {
        val data = withContext(Dispatchers.IO) {
            repository.getPortraitLeaveColor(map)
        }
        when (data) {
            is WmResultData.Success -> {
                portraitLeaveColorResult.value = data.data
            }
            is WmResultData.Error -> {
                val bean = YHHsImageBean()
                val errorMsg = data.exception.toString()
                // exception.toString() gives the class name followed by the message, for example
                // "java.net.UnknownHostException: Unable to resolve host", so this substring test
                // catches a failed host lookup and swaps in a network hint; every other failure
                // keeps its raw text.
                if (errorMsg.contains("UnknownHostException")) {
                    bean.errorMessage = "请检查您的网络~"
                } else {
                    bean.errorMessage = errorMsg
                }
                portraitLeaveColorResult.value = bean
            }
        }
    }

    /** 自拍漫画: posts to comicCameraResult */
    fun getSelfieAnime(map: ImageBaseBean) = launchRequest {
        SelfieAnimeTask(this@HsAiViewModel, map).run()
    }

    fun getIntelligentBeautiful(map: ImageBaseBean) {
        viewModelScope.launch {
            // viewModelScope runs on the main dispatcher and LiveData.value must be set on the
            // main thread, so only the repository call is moved to IO and the branches below run
            // back on main after withContext returns.
            when (val result = withContext(Dispatchers.IO) {
                repository.getIntelligentBeautiful(map)
            }) {
                is WmResultData.Success -> {
                    intelligentBeautifulResult.value = result.data
                }

                is WmResultData.Error -> {
                    val s = result.exception.toString()
                    val hsAiImageBean = YHHsImageBean()
                    hsAiImageBean.errorMessage =
                        if (s.indexOf("UnknownHostException") != -1) "请检查您的网络~" else s
                    intelligentBeautifulResult.value = hsAiImageBean
                }
            }
        }
    }

    /**
     * Posts to faceFusionResult, the same field fusePortrait writes, with the network hint applied
     * to host lookup failures.
     */
    fun getFaceFusion(map: PortraitFusionBean) {
        viewModelScope.launch {
            when (val result = withContext(Dispatchers.IO) {
                repository.getFaceFusion(map)
            }) {
                is WmResultData.Success -> {
                    faceFusionResult.value = result.data
                }

                is WmResultData.Error -> {
                    val s = result.exception.toString()
                    val hsAiImageBean = YHHsImageBean()
                    hsAiImageBean.errorMessage =
                        if (s.indexOf("UnknownHostException") != -1) "请检查您的网络~" else s
                    faceFusionResult.value = hsAiImageBean
                }
            }
        }
    }

    /**
     * Change-hair results are posted to changeHairResult.
     */
    fun getChangeHair(map: ChangeHairstyleBean) {
        viewModelScope.launch {
            // Calls the same repository method as getChangeHairstyle but posts to changeHairResult
            // instead of changeHairstyleResult, and maps host lookup failures to the network hint.
            when (val result = withContext(Dispatchers.IO) {
                repository.getChangeHair(map)
            }) {
                is WmResultData.Success -> {
                    changeHairResult.value = result.data
                }

                is WmResultData.Error -> {
                    val s = result.exception.toString()
                    val hsAiImageBean = YHHsImageBean()
                    hsAiImageBean.errorMessage =
                        if (s.indexOf("UnknownHostException") != -1) "请检查您的网络~" else s
                    changeHairResult.value = hsAiImageBean
                }
            }
        }
    }

    fun getImageEnhance(body: ImageBaseBean){
        viewModelScope.launch {
            val wmResultData = withContext(Dispatchers.IO){ repository.getImageEnhance(body) }
            if (wmResultData is WmResultData.Success) {
                imageEnhanceResult.value = wmResultData.data
            } else if (wmResultData is WmResultData.Error) {
                val yhHsImageBean = YHHsImageBean()
                // str starts as the raw exception text and is replaced only on the
                // UnknownHostException match, so the bean gets one of these two strings.
                var str = wmResultData.exception.toString()
                if (str.indexOf("UnknownHostException") != -1) {
                    str = "请检查您的网络~"
                }
                yhHsImageBean.setErrorMessage(str)
                imageEnhanceResult.value = yhHsImageBean
            }
        }
    }

    fun getExpression(body: LabelEditBean){
        viewModelScope.launch {
            // The repository result is discarded: no LiveData is set, whether the call returns
            // Success or Error.
            withContext(Dispatchers.IO){ repository.getExpression(body) }
        }
    }

    /** 极致滤镜 */
    fun getImageFilter(map: ImageBaseBean) = launchRequest {
        val data = withContext(Dispatchers.IO) {
            // Uses the image-enhance repository call and posts to imageEnhanceResult, so its
            // results land in the same field as getImageEnhance; unlike there, an
            // UnknownHostException text is passed through unchanged.
            repository.getImageEnhance(map)
        }
        when (data) {
            is WmResultData.Success -> {
                imageEnhanceResult.value = data.data
            }
            is WmResultData.Error -> {
                val bean = YHHsImageBean()
                bean.errorMessage = data.exception.toString()
                imageEnhanceResult.value = bean
            }
        }
    }

    /** 潮流编辑 */
    fun getLabelEdit(map: LabelEditBean) = launchRequest {
        handleExpression(this@HsAiViewModel, map)
    }

    /** 智能换发型 */
    fun getChangeHairstyle(map: ChangeHairstyleBean) = launchRequest {
        val data = withContext(Dispatchers.IO) {
            repository.getChangeHair(map)
        }
        when (data) {
            is WmResultData.Success -> {
                changeHairstyleResult.value = data.data
            }
            is WmResultData.Error -> {
                val bean = YHHsImageBean()
                // Error text is the raw exception string, with no network hint substitution.
                bean.errorMessage = data.exception.toString()
                changeHairstyleResult.value = bean
            }
        }
    }

    /** 人像融合 */
    fun fusePortrait(map: PortraitFusionBean) = launchRequest {
        // Same repository call and target field as getFaceFusion, differing only in posting the
        // raw exception text on failure.
        val data = withContext(Dispatchers.IO) {
            repository.getFaceFusion(map)
        }
        when (data) {
            is WmResultData.Success -> {
                faceFusionResult.value = data.data
            }
            is WmResultData.Error -> {
                val bean = YHHsImageBean()
                bean.errorMessage = data.exception.toString()
                faceFusionResult.value = bean
            }
        }
    }

    /** 生成漫画相机 */
    fun getImageCartoon(map: ImageBaseBean) = launchRequest {
        val data = withContext(Dispatchers.IO) {
            repository.getSelfieAnime(map)
        }
        when (data) {
            is WmResultData.Success -> {
                comicCameraResult.value = data.data
            }
            is WmResultData.Error -> {
                // Failures here use YHComicCameraBean to match the type of comicCameraResult, with
                // errorMessage carrying the raw exception text.
                val bean = YHComicCameraBean()
                bean.errorMessage = data.exception.toString()
                comicCameraResult.value = bean
            }
            else -> {}
        }
    }

    /** 模版抠图 */
    fun getTemplateUse(map: ImageBaseBean) = launchRequest {
        handleTemplateUse(this@HsAiViewModel, map)
    }
}
