package com.talleto.camera.galaxy.ui.web

import android.os.Bundle
import android.webkit.WebView
import android.widget.TextView
import com.talleto.camera.galaxy.R
import com.talleto.camera.galaxy.ui.base.BaseActivity
import com.talleto.camera.galaxy.util.StatusBarUtil

/**
 * An agreement page: the asset page named by the "key" extra, under the "title" extra.
 */
class YHWebActivity : BaseActivity() {

    override fun setLayoutId(): Int {
        return R.layout.activity_web
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, findViewById(R.id.rl_web_top))
        findViewById<TextView>(R.id.tv_web_title).text = intent.getStringExtra("title")
        findViewById<TextView>(R.id.tv_web_back).setOnClickListener { finish() }
        // A missing "key" extra is written into the address as the text "null".
        findViewById<WebView>(R.id.web_view).loadUrl("file:///android_asset/" + intent.getStringExtra("key") + ".html")
    }

    override fun initData() {
    }
}
