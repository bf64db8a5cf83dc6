package sdk.ext.dp.lib.di

import app.ai.core.module.repository.SplashRepository
import app.ai.repository.HsAiRepository
import app.ai.repository.MainRepository
import app.transform.lambda.FeedbackRepositoryFactory
import app.transform.lambda.FeedbackViewModelFactory
import app.transform.lambda.HsAiViewModelFactory
import app.transform.lambda.SplashViewModelFactory
import com.talleto.camera.galaxy.vm.MainViewModel
import data.remote.wm.repository.datasource.WmRemoteDataSource
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 * The app's Koin module: the data source, the repositories and every screen's view model.
 */
val appModule = module {
    single { WmRemoteDataSource() }
    single { HsAiRepository(get()) }
    single { MainRepository(get()) }
    single(definition = FeedbackRepositoryFactory.INSTANCE)
    single { SplashRepository() }

    viewModel(definition = HsAiViewModelFactory.INSTANCE)
    viewModel { MainViewModel(get()) }
    viewModel(definition = FeedbackViewModelFactory.INSTANCE)
    viewModel(definition = SplashViewModelFactory.INSTANCE)
}
