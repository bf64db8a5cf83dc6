package com.talleto.camera.galaxy.ui.web

import android.content.Context
import android.content.Intent

/**
 * Opens the agreement pages ("privacy_agreement", "user_agreement", "sdk_list_agreement",
 * "detailed_list_agreement"): each key is a page in the app's assets, shown under the title.
 * The agreement dialog passes flag 1 (before consent), the settings screen the default 0; the
 * page is the same either way.
 */
object YHWebHelper {

    fun showWeb(context: Context, key: String, title: String, flag: Int = 0) {
        val intent = Intent(context, YHWebActivity::class.java)
        intent.putExtra("key", key)
        intent.putExtra("title", title)
        context.startActivity(intent)
    }
}
