package com.talleto.camera.galaxy.vm

import androidx.lifecycle.MutableLiveData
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
import kotlinx.coroutines.withContext

/**
 * Every request posts exactly one value to its LiveData. A failure is never thrown to the caller;
 * it arrives as an empty bean whose error text field is set.
 */
class HsAiViewModel constructor(private val wmHsAiRepository: HsAiRepository) : BaseViewModel() {

    /** 生成漫画相机 */
    val comicCameraResult = MutableLiveData<YHComicCameraBean>()

    /** 人像去色 */
    val portraitLeaveColorResult = MutableLiveData<YHHsImageBean>()

    /** 智能美容 */
    val intelligentBeautifulResult = MutableLiveData<YHHsImageBean>()

    /** 智能换发型 */
    val changeHairstyleResult = MutableLiveData<YHHsImageBean>()

    /** 智能人像融合 */
    val portraitFusionResult = MutableLiveData<YHHsImageBean>()

    /** 潮流编辑 */
    val labelEditResult = MutableLiveData<YHHsImageBean>()

    /** 图片编辑 */
    val imageEditResult = MutableLiveData<YHHsImageBean>()

    /** 模版图片 */
    val templateImageResult = MutableLiveData<YHTemplateImageBean>()


    /** 人像去色 */
    fun getPortraitLeaveColor(map: ImageBaseBean) = launchRequest {
        // The repository call runs on the IO dispatcher. The LiveData value is assigned only after
        // withContext returns, because LiveData.value must be set on the main thread.
        val data = withContext(Dispatchers.IO) {
            wmHsAiRepository.getPortraitLeaveColor(map)
        }
        when (data) {
            is WmResultData.Success -> {
                portraitLeaveColorResult.value = data.data
            }
            is WmResultData.Error -> {
                // A new bean with only the error text filled in lets observers tell a failure from
                // a result by checking that field.
                val bean = YHHsImageBean()
                // toString() includes the exception's class name. A DNS failure therefore reads
                // like "java.net.UnknownHostException: Unable to resolve host ...", and the
                // substring check matches it.
                val errorMsg = data.exception.toString()
                // Only a failed host lookup becomes a friendly network hint. Every other failure
                // passes its raw exception text through to the observer.
                if (errorMsg.contains("UnknownHostException")) {
                    bean.errorMessage = "请检查您的网络~"
                } else {
                    bean.errorMessage = errorMsg
                }
                portraitLeaveColorResult.value = bean
            }
        }
    }

    /** 人像美妆 */
    fun getPortraitMakeup(map: ImageBaseBean) = launchRequest {
        val data = withContext(Dispatchers.IO) {
            wmHsAiRepository.getPortraitMakeup(map)
        }
        when (data) {
            is WmResultData.Success -> {
                portraitLeaveColorResult.value = data.data
            }
            is WmResultData.Error -> {
                val bean = YHHsImageBean()
                // The raw exception text, including the class name, is what the observer receives
                // here. There is no network-specific message on this path.
                bean.errorMessage = data.exception.toString()
                portraitLeaveColorResult.value = bean
            }
        }
    }

    /** 智能美容 */
    fun getIntelligentBeautiful(map: ImageBaseBean) = launchRequest {
        val data = withContext(Dispatchers.IO) {
            wmHsAiRepository.getIntelligentBeautiful(map)
        }
        when (data) {
            is WmResultData.Success -> {
                intelligentBeautifulResult.value = data.data
            }
            is WmResultData.Error -> {
                val bean = YHHsImageBean()
                bean.errorMessage = data.exception.toString()
                intelligentBeautifulResult.value = bean
            }
        }
    }

    /** 极致滤镜 */
    fun getImageFilter(map: ImageBaseBean) = launchRequest {
        val data = withContext(Dispatchers.IO) {
            wmHsAiRepository.getImageFilter(map)
        }
        when (data) {
            is WmResultData.Success -> {
                portraitLeaveColorResult.value = data.data
            }
            is WmResultData.Error -> {
                val bean = YHHsImageBean()
                bean.errorMessage = data.exception.toString()
                portraitLeaveColorResult.value = bean
            }
        }
    }

    /** 潮流编辑 */
    fun getLabelEdit(map: LabelEditBean) = launchRequest {
        val data = withContext(Dispatchers.IO) {
            wmHsAiRepository.getLabelEdit(map)
        }
        when (data) {
            is WmResultData.Success -> {
                labelEditResult.value = data.data
            }
            is WmResultData.Error -> {
                val bean = YHHsImageBean()
                bean.errorMessage = data.exception.toString()
                labelEditResult.value = bean
            }
        }
    }

    /** 智能换发型 */
    fun getChangeHairstyle(map: ChangeHairstyleBean) = launchRequest {
        val data = withContext(Dispatchers.IO) {
            wmHsAiRepository.getChangeHairstyle(map)
        }
        when (data) {
            is WmResultData.Success -> {
                changeHairstyleResult.value = data.data
            }
            is WmResultData.Error -> {
                val bean = YHHsImageBean()
                bean.errorMessage = data.exception.toString()
                changeHairstyleResult.value = bean
            }
        }
    }

    /** 人像融合 */
    fun fusePortrait(map: PortraitFusionBean) = launchRequest {
        val data = withContext(Dispatchers.IO) {
            wmHsAiRepository.fusePortrait(map)
        }
        when (data) {
            is WmResultData.Success -> {
                portraitFusionResult.value = data.data
            }
            is WmResultData.Error -> {
                val bean = YHHsImageBean()
                bean.errorMessage = data.exception.toString()
                portraitFusionResult.value = bean
            }
        }
    }

    /** 生成漫画相机 */
    fun getImageCartoon(map: ImageBaseBean) = launchRequest {
        val data = withContext(Dispatchers.IO) {
            wmHsAiRepository.getImageCartoon(map)
        }
        when (data) {
            is WmResultData.Success -> {
                comicCameraResult.value = data.data
            }
            is WmResultData.Error -> {
                // The comic result type carries its error in errorMsg, not errorMessage, so
                // observers of comicCameraResult must read that field.
                val bean = YHComicCameraBean()
                bean.errorMsg = data.exception.toString()
                comicCameraResult.value = bean
            }
            else -> {}
        }
    }
}
