/*
 * Inflates the subclass's layout, then runs initView and initData in that order once the view
 * exists. Subclasses set up their views and load data without overriding the lifecycle methods.
 */
package com.talleto.camera.galaxy.ui.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

/**
 * A fragment of the subclass's layout: views are set up, then data is loaded.
 */
abstract class BaseFragment : Fragment() {

    abstract fun setLayoutResId(): Int

    abstract fun initView()

    abstract fun initData()

    /**
     * attachToRoot is false because the fragment manager adds the returned view to the container
     * itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(setLayoutResId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Views are set up before data loads, so results delivered during initData find their
        // views ready.
        initView()
        initData()
    }
}
