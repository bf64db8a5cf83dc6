package com.talleto.camera.galaxy.vm

import app.ai.core.module.repository.SplashRepository
import com.talleto.camera.galaxy.vm.base.BaseViewModel

/**
 * The splash screen's view model, built by SplashViewModelFactory.
 */
class SplashViewModel(private val splashRepository: SplashRepository) : BaseViewModel()
