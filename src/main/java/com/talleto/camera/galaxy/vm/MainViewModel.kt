/*
 * Fetches update information from the repository on the IO dispatcher and publishes a successful
 * result to updateLiveData; any other result shows a short toast instead.
 */
package com.talleto.camera.galaxy.vm

import androidx.lifecycle.MutableLiveData
import app.ai.repository.MainRepository
import com.blankj.utilcode.util.ToastUtils
import com.talleto.camera.galaxy.bean.YHUpdateBean
import com.talleto.camera.galaxy.bean.YHUpdateRequest
import com.talleto.camera.galaxy.bean.base.WmResultData
import com.talleto.camera.galaxy.vm.base.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MainViewModel(private val wmMainRepository: MainRepository) : BaseViewModel() {

    val updateLiveData = MutableLiveData<YHUpdateBean>()

    fun getMainUpdate(body: YHUpdateRequest) = launchRequest {
        val data = withContext(Dispatchers.IO) {
            wmMainRepository.getUpdate(body)
        }
        // Every non-Success result, errors included, produces the same toast and leaves
        // updateLiveData unchanged.
        if (data is WmResultData.Success) {
            updateLiveData.value = data.data
        } else {
            ToastUtils.showShort("您已是最新版本")
        }
    }
}
