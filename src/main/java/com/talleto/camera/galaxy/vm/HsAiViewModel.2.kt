package com.talleto.camera.galaxy.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.ai.repository.HsAiRepository
import com.talleto.camera.galaxy.bean.ChangeHairstyleBean
import com.talleto.camera.galaxy.bean.ImageBaseBean
import com.talleto.camera.galaxy.bean.LabelEditBean
import com.talleto.camera.galaxy.bean.YHHsImageBean
import com.talleto.camera.galaxy.bean.base.WmResultData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class HsAiViewModel : ViewModel() {
    private val repository = HsAiRepository()
    /**
     * Both LiveData carry Any: either the success payload or a YHHsImageBean holding an error
     * message, so observers must check the type.
     */
    private val intelligentBeautifulResult: MutableLiveData<Any> = MutableLiveData()
    private val portraitLeaveColorResult: MutableLiveData<Any> = MutableLiveData()

    fun getPortraitFusionResult(): MutableLiveData<Any>{
        return intelligentBeautifulResult
    }
    fun getChangeHairstyleResult(): MutableLiveData<Any>{
        return portraitLeaveColorResult
    }

    /**
     * 发型
     */
    fun getChangeHair(bean: ChangeHairstyleBean) {
        viewModelScope.launch {
            // viewModelScope runs on the main dispatcher, so once the IO call returns, value can
            // be set directly instead of posted.
            val wmResultData = withContext(Dispatchers.IO){ repository.getChangeHair(bean) }
            if (wmResultData is WmResultData.Success) {
                // Hairstyle results go to the LiveData returned by getPortraitFusionResult.
                getPortraitFusionResult().value = wmResultData.data
            } else if (wmResultData is WmResultData.Error) {
                val yhHsImageBean = YHHsImageBean()
                var str = wmResultData.exception.toString()
                // A host lookup failure becomes a check-your-network hint. Any other exception's
                // toString text is passed on unchanged.
                if (str.indexOf("UnknownHostException") != -1) {
                    str = "请检查您的网络~"
                }
                yhHsImageBean.setErrorMessage(str)
                getPortraitFusionResult().value = yhHsImageBean
            }
        }
    }

    fun getImageEnhance(body: ImageBaseBean){
        viewModelScope.launch {
            val wmResultData = withContext(Dispatchers.IO){ repository.getImageEnhance(body) }
            if (wmResultData is WmResultData.Success) {
                // Enhancement results go through the LiveData returned by
                // getChangeHairstyleResult.
                getChangeHairstyleResult().value = wmResultData.data
            } else if (wmResultData is WmResultData.Error) {
                val yhHsImageBean = YHHsImageBean()
                var str = wmResultData.exception.toString()
                if (str.indexOf("UnknownHostException") != -1) {
                    str = "请检查您的网络~"
                }
                yhHsImageBean.setErrorMessage(str)
                getChangeHairstyleResult().value = yhHsImageBean
            }
        }
    }

    fun getExpression(body: LabelEditBean){
        viewModelScope.launch {
            withContext(Dispatchers.IO){ repository.getExpression(body) }
        }
    }

}
