/*
 * Starts the system camera to write a photo into a file in the app's cache. It then passes the
 * file's path and the incoming type to YHPictureCompositionActivity. The path is saved across
 * re-creation, so the result can still be matched to its file. The activity always finishes after
 * the camera returns.
 */
package com.talleto.camera.galaxy.ui.camera

import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore
import androidx.core.content.FileProvider
import com.talleto.camera.galaxy.R
import com.talleto.camera.galaxy.ui.base.BaseActivity
import java.io.File

/**
 * Takes a photo with the system camera into a file of the app, then opens
 * YHPictureCompositionActivity with "type" and the photo's path as "imageUri". Without a photo it
 * just closes.
 */
class YHTakeCameraActivity : BaseActivity() {
    private val TAKE_PICTURE = 1
    private var type = 1
    private var photoPath: String? = null

    override fun setLayoutId(): Int {
        return R.layout.activity_take_camera
    }

    override fun initView(savedInstanceState: Bundle?) {
        type = intent.getIntExtra("type", 1)
        // A restored path means the camera was already launched before re-creation; returning here
        // avoids starting a second capture.
        photoPath = savedInstanceState?.getString("photoPath")
        if (photoPath != null) {
            return
        }
        // The timestamp in the name gives each capture its own file, so one photo doesn't
        // overwrite another.
        val photo = File(File(cacheDir, "camera").apply { mkdirs() }, "take_${System.currentTimeMillis()}.jpg")
        photoPath = photo.absolutePath
        // The authority must match the provider declared by the app as packageName.fileprovider,
        // or getUriForFile throws.
        val uri = FileProvider.getUriForFile(this, "$packageName.fileprovider", photo)
        startActivityForResult(
            Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, uri)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION),
            TAKE_PICTURE
        )
    }

    override fun initData() {
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Keeps the path if the activity is destroyed while the camera is in front.
        outState.putString("photoPath", photoPath)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != TAKE_PICTURE) {
            return
        }
        // photoPath is set, or restored, in initView before any result can arrive.
        val photo = File(photoPath!!)
        // Both checks are needed, because RESULT_OK alone doesn't prove the camera wrote anything;
        // an empty file means no photo.
        if (resultCode == RESULT_OK && photo.length() > 0) {
            startActivity(
                Intent(this, YHPictureCompositionActivity::class.java)
                    .putExtra("type", type)
                    .putExtra("imageUri", photo.absolutePath)
            )
        }
        // Finishes on success, cancel or empty file alike, so the user returns to the previous
        // screen or moves on to the composition screen.
        finish()
    }
}
