package com.talleto.camera.galaxy.ui.mine

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.talleto.camera.galaxy.R

/**
 * A see-through guide shown over a system settings screen the protection screen opened: it tells
 * which switch to turn on. A tap anywhere closes it.
 */
class YHUsageDialogActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.usage_dialog_activity)
        findViewById<TextView>(R.id.tv_usage_tip).text = getString(R.string.usage_tip, getString(R.string.app_name))
        findViewById<View>(R.id.tv_usage_know).setOnClickListener { finish() }
        findViewById<View>(R.id.fl_usage_root).setOnClickListener { finish() }
    }
}
