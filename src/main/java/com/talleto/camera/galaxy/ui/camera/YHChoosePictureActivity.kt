package com.talleto.camera.galaxy.ui.camera

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.widget.TextView
import com.talleto.camera.galaxy.R
import com.talleto.camera.galaxy.ui.base.BaseActivity
import java.io.File

/**
 * Picks a picture from the gallery (two for face fusion, type 7), copied into the app's cache. It
 * then opens YHPictureCompositionActivity with "type", "imageUri" (the first path), "url" (the
 * same, read for type 3) and "imageUri_one" (the second); or, started with "again" = "true", it
 * returns them with result code 100 as "url" / "img_path" and "imageUri_one". Without a pick it
 * just closes.
 */
class YHChoosePictureActivity : BaseActivity() {
    private val CHOOSE_PICTURE = 2
    private var type = 1
    private val paths = ArrayList<String>()

    override fun setLayoutId(): Int {
        return R.layout.activity_choose_picture
    }

    override fun initView(savedInstanceState: Bundle?) {
        type = intent.getIntExtra("type", 1)
        savedInstanceState?.getStringArrayList("paths")?.let {
            paths.addAll(it)
            return
        }
        choose()
    }

    override fun initData() {
    }

    private fun choose() {
        startActivityForResult(
            Intent(Intent.ACTION_PICK).setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*"),
            CHOOSE_PICTURE
        )
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putStringArrayList("paths", paths)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != CHOOSE_PICTURE) {
            return
        }
        val uri = data?.data
        if (resultCode != RESULT_OK || uri == null) {
            finish()
            return
        }
        paths.add(copyToCache(uri))
        if (type == 7 && paths.size < 2) {
            findViewById<TextView>(R.id.tv_choose_tip).setText(R.string.choose_picture_second_tip)
            choose()
            return
        }
        if (intent.getStringExtra("again") == "true") {
            setResult(
                100, Intent()
                    .putExtra("url", paths[0])
                    .putExtra("img_path", paths[0])
                    .putExtra("imageUri_one", paths.getOrNull(1))
            )
        } else {
            startActivity(
                Intent(this, YHPictureCompositionActivity::class.java)
                    .putExtra("type", type)
                    .putExtra("imageUri", paths[0])
                    .putExtra("url", paths[0])
                    .putExtra("imageUri_one", paths.getOrNull(1))
            )
        }
        finish()
    }

    private fun copyToCache(uri: Uri): String {
        val file = File(File(cacheDir, "choose").apply { mkdirs() }, "choose_${System.currentTimeMillis()}_${paths.size}.jpg")
        contentResolver.openInputStream(uri)!!.use { input -> file.outputStream().use { input.copyTo(it) } }
        return file.absolutePath
    }
}
