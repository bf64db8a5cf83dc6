package com.talleto.camera.galaxy

import com.talleto.camera.galaxy.ui.YHManageSpaceActivity
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ManageSpaceTest {
    @After
    fun stopApp() = stopKoin()

    @Test
    fun manageSpaceScreenOpens() {
        Robolectric.buildActivity(YHManageSpaceActivity::class.java).setup()
    }
}
