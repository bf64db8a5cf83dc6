package com.talleto.camera.galaxy.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.ai.repository.HsAiRepository
import com.talleto.camera.galaxy.bean.ChangeHairstyleBean
import com.talleto.camera.galaxy.bean.ImageBaseBean
import com.talleto.camera.galaxy.bean.PortraitFusionBean
import com.talleto.camera.galaxy.bean.YHHsImageBean
import com.talleto.camera.galaxy.bean.base.WmResultData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Each request reports success and failure through the same LiveData. A failure arrives as a new
 * YHHsImageBean with only errorMessage set, so observers must check that field first.
 */
class HsAiViewModel : ViewModel() {
    val intelligentBeautifulResult = MutableLiveData<YHHsImageBean?>()

    val imageEditResult = MutableLiveData<YHHsImageBean?>()

    val rgbValuesResult = MutableLiveData<YHHsImageBean?>()

    private val repository by lazy { HsAiRepository() }

    fun getIntelligentBeautiful(map: ImageBaseBean) {
        viewModelScope.launch {
            // The repository runs on the IO dispatcher, and the result is assigned back on the
            // main thread, which setValue requires. Overlapping calls are not cancelled, so the
            // last one to finish wins.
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

    fun getFaceFusion(map: PortraitFusionBean) {
        viewModelScope.launch {
            when (val result = withContext(Dispatchers.IO) {
                repository.getFaceFusion(map)
            }) {
                is WmResultData.Success -> {
                    imageEditResult.value = result.data
                }

                is WmResultData.Error -> {
                    val s = result.exception.toString()
                    val hsAiImageBean = YHHsImageBean()
                    hsAiImageBean.errorMessage =
                        if (s.indexOf("UnknownHostException") != -1) "请检查您的网络~" else s
                    imageEditResult.value = hsAiImageBean
                }
            }
        }
    }

    /**
     * Change-hair results are posted to rgbValuesResult.
     */
    fun getChangeHair(map: ChangeHairstyleBean) {
        viewModelScope.launch {
            when (val result = withContext(Dispatchers.IO) {
                repository.getChangeHair(map)
            }) {
                is WmResultData.Success -> {
                    rgbValuesResult.value = result.data
                }

                is WmResultData.Error -> {
                    val s = result.exception.toString()
                    val hsAiImageBean = YHHsImageBean()
                    hsAiImageBean.errorMessage =
                        if (s.indexOf("UnknownHostException") != -1) "请检查您的网络~" else s
                    rgbValuesResult.value = hsAiImageBean
                }
            }
        }
    }
}
