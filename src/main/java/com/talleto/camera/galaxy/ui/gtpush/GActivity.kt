package com.talleto.camera.galaxy.ui.gtpush

import android.app.Activity
import android.os.Bundle

/**
 * The activity registered with the Getui push SDK (YHMyApplication.initPush); it shows nothing and
 * finishes at once.
 */
class GActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        finish()
    }
}
