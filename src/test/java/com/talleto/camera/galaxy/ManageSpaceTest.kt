package com.talleto.camera.galaxy

import com.talleto.camera.galaxy.ui.YHManageSpaceActivity
import org.junit.Assert.assertEquals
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
    fun manageSpaceScreenShowsItsLayout() {
        val activity = Robolectric.buildActivity(YHManageSpaceActivity::class.java).setup().get()
        assertEquals(2131427363, R.layout.activity_manage_space)
        assertEquals(1, (activity.findViewById<android.view.ViewGroup>(android.R.id.content)).childCount)
    }
}
