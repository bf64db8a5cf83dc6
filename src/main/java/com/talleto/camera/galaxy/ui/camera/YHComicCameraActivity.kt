/*
 * Turns a picture passed in the "img_path" extra into a processed comic image and lets the user
 * compare, save or share it. initView shows the source picture, compresses it with Luban,
 * Base64-encodes it and hands it to HsAiViewModel.getSelfieAnime. The observer in startObserve
 * stores the returned Base64 image in mComicImage and moves the seek bar to its midpoint. The seek
 * bar then crops that image over the original, and the save and share handlers all read from
 * mComicImage. The shared state is mComicImage, which stays null until a successful result
 * arrives, and isSavePic, which keeps the save button from writing the file twice.
 */
package com.talleto.camera.galaxy.ui.camera

import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.provider.MediaStore
import android.util.DisplayMetrics
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.Observer

import com.jljz.base.XCM
import com.jljz.gd.listener.XCallBack
import com.jljz.gd.video.XV
import com.talleto.camera.galaxy.R
import com.talleto.camera.galaxy.app.YHMyApplication
import com.talleto.camera.galaxy.bean.ImageBaseBean
import com.talleto.camera.galaxy.bean.YHComicCameraBean
import com.talleto.camera.galaxy.dialog.YHQuitTipDialogWm
import com.talleto.camera.galaxy.ui.base.BaseVMActivity
import com.talleto.camera.galaxy.util.Base64Util
import com.talleto.camera.galaxy.util.FileUtils
import com.talleto.camera.galaxy.util.RxUtils
import com.talleto.camera.galaxy.util.SharedPreUtils
import com.talleto.camera.galaxy.util.StatusBarUtil
import com.talleto.camera.galaxy.util.WeixinAvilibleUtils
import com.talleto.camera.galaxy.util.WxUtil
import com.talleto.camera.galaxy.vm.HsAiViewModel
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import java.io.File
import java.io.FileOutputStream
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import me.shaohui.advancedluban.Luban
import me.shaohui.advancedluban.OnCompressListener
import org.koin.androidx.viewmodel.ext.android.getViewModel

class YHComicCameraActivity : BaseVMActivity<HsAiViewModel>() {

    /**
     * Screen width in pixels, set in initView. It sizes the square preview area and restores the
     * overlay to full width after a save.
     */
    var screenWidth = 0
    /**
     * Base64 text of the processed image. It is null until the observer gets a result with no
     * errorMessage, and every action checks for that.
     */
    var mComicImage: String? = null
    /**
     * A no-argument Handler binds to the looper of the thread that builds the activity. Here that
     * is the main thread, so mGoUnlockTask runs on the UI thread.
     */
    private val mHandler = Handler()
    /**
     * Created on the first close click and reused after that, so its listener is set again on
     * every click.
     */
    private var wmQuitTipDialog: YHQuitTipDialogWm? = null
    /**
     * Set at the start of savePicture and never cleared in this class. The save button's paths
     * call savePicture only while it is false.
     */
    var isSavePic = false
    /**
     * Created in initView. Both share handlers dereference it with !!, so initView must run before
     * any share click.
     */
    var api: IWXAPI? = null

    override fun setLayoutId(): Int = R.layout.activity_comic_camera


    override fun initView(savedInstanceState: Bundle?) {
        val rlTitle: RelativeLayout = findViewById(R.id.rl_title)
        StatusBarUtil.setPaddingSmart(this, rlTitle)


        // The app id is registered before any sendReq call. The share requests below depend on
        // that registration.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true)
        api!!.registerApp("YOUR_WECHAT_APP_ID")


        val dm = DisplayMetrics()

        windowManager.defaultDisplay.getMetrics(dm)
        // Gives a square preview area in the next lines, for example 1080 x 1080 on a 1080 px wide
        // display.
        screenWidth = dm.widthPixels



        val layoutParams = findViewById<RelativeLayout>(R.id.rl_comic_camera_activity).layoutParams
        layoutParams.height = screenWidth
        findViewById<RelativeLayout>(R.id.rl_comic_camera_activity).layoutParams = layoutParams
        // The same path feeds both the Glide preview and the compressor below.
        mImageUri = intent.getStringExtra("img_path")
        Glide.with(this).load(mImageUri)
            .into(findViewById<ImageView>(R.id.iv_now_picture))
        // This dialog is closed either by onError or by the observer in startObserve once the view
        // model answers.
        showProgressDialog(R.string.processing_image)

        // compress the picture, then hand it to the view model as Base64
        val compressor = Luban.compress(this, FileUtils.getFileByPath(mImageUri))
        // Size and dimension limits and the gear setting are passed to Luban before launch.
        // Changing them changes how large the upload becomes.
        compressor.setMaxSize(2048)
        compressor.setMaxHeight(1920)
        compressor.setMaxWidth(1080)
        compressor.putGear(4)
        compressor.launch(object : OnCompressListener {
            override fun onStart() {
            }

            override fun onSuccess(file: File?) {
                // The compressed file's bytes are Base64-encoded, then that text's UTF-8 bytes are
                // encoded a second time. The result goes into ImageBaseBean.
                val imageBase64: String = Base64Util.encode(FileUtils.readFileByBytes(file?.absolutePath))
                val encode =
                    Base64Util.encode(imageBase64.toByteArray(Charsets.UTF_8))
                val imageBaseBean = ImageBaseBean()
                imageBaseBean.imageBase64 = encode!!
                mViewModel.getSelfieAnime(imageBaseBean)
            }

            // No request is sent on failure, so mComicImage stays null and the save and share
            // buttons show their failure toasts.
            override fun onError(e: Throwable?) {
                dismissProgressDialog()
            }
        })


    }

    /**
     * Gives a tag unique per millisecond, for example "img" followed by the current millisecond
     * count, or just the count when type is null.
     */
    private fun buildTransaction(type: String?): String {
        return if (type == null) System.currentTimeMillis().toString() else type + System.currentTimeMillis()
    }


    override fun initData() {
        // The close icon finishes the activity only after the user confirms through sure().
        findViewById<ImageView>(R.id.iv_close).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                if (wmQuitTipDialog == null)
                    wmQuitTipDialog = YHQuitTipDialogWm(this@YHComicCameraActivity)
                wmQuitTipDialog!!.setOnSelectButtonListener(object :
                    YHQuitTipDialogWm.OnSelectQuitListener {
                    override fun sure() {
                        finish()
                    }
                })
                wmQuitTipDialog!!.show()
            }
        })
        // This button finishes the activity without asking. mGoUnlockTask makes it visible after a
        // save.
        findViewById<TextView>(R.id.tv_complte).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        var tvSave = findViewById<TextView>(R.id.tv_save)
        RxUtils.doubleClick(tvSave, object :
            RxUtils.OnEvent {
            override fun onEventClick() {
                // When XCM.getIsShow() and XCM.isTagApp() are both true, the save waits for the XV
                // callback's onClose. In every other case it saves at once. Each path checks
                // isSavePic first.
                if (mComicImage != null) {
                    if (XCM.getIsShow()) {
                        if (XCM.isTagApp()) {
                            // The decoded value is only used to look up the entry passed to XV.
                            val code = XCM.decode("lqOVL7SkMR0F2TIXql6Suw==")

                            XV(this@YHComicCameraActivity, XCM.findXBeanByPositionId(code), true, object:XCallBack{
                                override fun onClose() {
                                    if (!isSavePic){
                                        savePicture()
                                    }
                                }

                                // While playing, the app-wide running toast is shown through the
                                // application object.
                                override fun onPlaying() {
                                    (applicationContext as YHMyApplication).showRunningToast()
                                }

                            }).request()
                        }else{
                            if (!isSavePic)
                                savePicture()
                        }
                    } else {
                        if (!isSavePic)
                            savePicture()
                    }


                }else{
                    Toast.makeText(this@YHComicCameraActivity, "合成失败,请重试", Toast.LENGTH_SHORT).show()
                }
            }
        })

        var llWx = findViewById<LinearLayout>(R.id.ll_wx)
        RxUtils.doubleClick(llWx, object :
            RxUtils.OnEvent {
            override fun onEventClick() {
                // Shares to a chat. The Base64 image is decoded to a bitmap, a 120 x 120 thumbnail
                // is added, and the request is sent with the WXSceneSession scene.
                if (WeixinAvilibleUtils().isWeixinAvilible(this@YHComicCameraActivity)) {
                    if (mComicImage == null) {
                        ToastUtils.showShort("图片获取失败")
                        return
                    }
                    val options = BitmapFactory.Options()
                    // With inJustDecodeBounds false, decodeByteArray returns a full bitmap rather
                    // than only its size.
                    options.inJustDecodeBounds = false
                    val bmp = BitmapFactory.decodeByteArray(
                        Base64Util.decode(mComicImage),
                        0,
                        Base64Util.decode(mComicImage).size,
                        options
                    )
                    val imgObj = WXImageObject(bmp)
                    val msg = WXMediaMessage()
                    msg.mediaObject = imgObj
                    // Fixed 120 x 120 output, so images that are not square are stretched in the
                    // thumbnail.
                    val thumbBmp = Bitmap.createScaledBitmap(bmp, 120, 120, true)
                    msg.thumbData = WxUtil.bmpToByteArray(thumbBmp, true) // 设置缩略图

                    val req = SendMessageToWX.Req()
                    req.transaction = buildTransaction("img")
                    req.message = msg
                    req.scene = SendMessageToWX.Req.WXSceneSession
                    api!!.sendReq(req)
                } else {
                    ToastUtils.showShort("请先安装微信")
                }
            }

        })

        var llWxPyq = findViewById<LinearLayout>(R.id.ll_wx_pyq)
        RxUtils.doubleClick(llWxPyq, object :
            RxUtils.OnEvent {
            override fun onEventClick() {
                // Same steps as the chat share above, except the scene is WXSceneTimeline.
                if (WeixinAvilibleUtils().isWeixinAvilible(this@YHComicCameraActivity)) {
                    if (mComicImage == null) {
                        ToastUtils.showShort("图片获取失败")
                        return
                    }
                    val options = BitmapFactory.Options()
                    options.inJustDecodeBounds = false
                    val bmp = BitmapFactory.decodeByteArray(
                        Base64Util.decode(mComicImage),
                        0,
                        Base64Util.decode(mComicImage).size,
                        options
                    )
                    val imgObj = WXImageObject(bmp)
                    val msg = WXMediaMessage()
                    msg.mediaObject = imgObj
                    val thumbBmp = Bitmap.createScaledBitmap(bmp, 120, 120, true)
                    msg.thumbData = WxUtil.bmpToByteArray(thumbBmp, true) // 设置缩略图

                    val req = SendMessageToWX.Req()
                    req.transaction = buildTransaction("img")
                    req.message = msg
                    req.scene = SendMessageToWX.Req.WXSceneTimeline
                    api!!.sendReq(req)
                } else {
                    ToastUtils.showShort("请先安装微信")
                }
            }

        })

        // Progress runs from 0 to 128, where 128 is treated as the full width. The overlay's width
        // and the crop of the processed bitmap both follow the thumb.
        findViewById<SeekBar>(R.id.sb_comic_camera_activity).setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // The screen width is read again on every change instead of using screenWidth.
                val dm = DisplayMetrics()

                windowManager.defaultDisplay.getMetrics(dm)
                val widthPixels = dm.widthPixels
                if (mComicImage == null) {
                    ToastUtils.showShort("图片获取失败")
                    return
                }
                // The full image is decoded again from Base64 on every progress change.
                val decode = Base64Util.decode(mComicImage)

                var mBitmap = BitmapFactory.decodeByteArray(decode, 0, decode.size)
                // At 0 only the width changes, so the overlay keeps its last bitmap but takes no
                // space.
                if (progress == 0) {
                    var layoutParams = findViewById<ImageView>(R.id.iv_change_picture).layoutParams
                    layoutParams.width = 0
                    findViewById<ImageView>(R.id.iv_change_picture).layoutParams =
                        layoutParams
                } else if (progress == 128) {
                    // At 128 the overlay spans the screen and shows an uncropped copy of the whole
                    // bitmap.
                    var layoutParams = findViewById<ImageView>(R.id.iv_change_picture).layoutParams
                    layoutParams.width = widthPixels
                    findViewById<ImageView>(R.id.iv_change_picture).layoutParams =
                        layoutParams
                    mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.width, mBitmap.height)
                    findViewById<ImageView>(R.id.iv_change_picture).setImageBitmap(mBitmap)
                } else if (progress > 0) {
                    // fixed symbols so the formatted value can be parsed back in any locale
                    val floatValue =
                        (DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.ROOT)).format(
                            widthPixels.toFloat() / 128f
                        )).toFloat() * progress.toFloat()
                    // The per-step width is rounded to two decimals before multiplying. For a 1080
                    // px screen, 1080 / 128 = 8.4375 becomes 8.44, and at progress 64 that gives
                    // 540.16 px.
                    var layoutParams = findViewById<ImageView>(R.id.iv_change_picture).layoutParams
                    // Math.round of the example above gives 540 px. Overlay width follows the
                    // screen, while the crop below follows the bitmap's own width.
                    layoutParams.width = Math.round(floatValue)
                    findViewById<ImageView>(R.id.iv_change_picture).layoutParams =
                        layoutParams
                    // The crop keeps the same share of the bitmap as the overlay has of the
                    // screen, e.g. 500 px of a 1000 px wide bitmap at progress 64.
                    mBitmap = Bitmap.createBitmap(
                        mBitmap,
                        0,
                        0,
                        mBitmap.width * progress / 128,
                        mBitmap.height
                    )
                    findViewById<ImageView>(R.id.iv_change_picture).setImageBitmap(mBitmap)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }
        })
    }

    /**
     * Dropping all queued callbacks keeps a pending mGoUnlockTask from touching views after the
     * activity is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        mHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Runs 2000 ms after a successful save. It closes the saving dialog, shows the completion
     * controls, hides the type selector and shows a success toast.
     */
    private val mGoUnlockTask = object : Runnable {
        override fun run() {
            dismissProgressDialog()
            findViewById<TextView>(R.id.tv_complte).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ly_complte).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ly_selector_type).visibility = View.GONE
            Toast.makeText(this@YHComicCameraActivity, "保存成功", Toast.LENGTH_SHORT).show()

        }
    }

    /**
     * Path string from the "img_path" extra, used by Glide and the compressor in initView.
     */
    var mImageUri: String? = null


    /**
     * Writes the decoded image to a timestamped PNG in the app's folder under
     * FileUtils.getRootPath() and registers it with MediaStore and the media scanner. It then
     * records the path and schedules the success UI.
     */
    fun savePicture() {
        isSavePic = true
        if (mComicImage != null) {
            showProgressDialog(R.string.saving_photo)
            // The file name is the current millisecond count plus ".png", so two saves in the same
            // millisecond would share a name.
            val currentFileName = System.currentTimeMillis().toString() + ".png"
            val fileName = FileUtils.getRootPath().path + "/银河相机"
            val file = File(fileName)
            // The folder is created only when it is missing. mkdirs also creates any missing
            // parent folders.
            if (!file.exists()) {
                val tempFile =
                    File(FileUtils.getRootPath().path + "/银河相机")
                tempFile.mkdirs()
            }
            val currentFile =
                File(FileUtils.getRootPath().path + "/银河相机", currentFileName)
            try {
                val outputStream = FileOutputStream(currentFile)
                // use closes the stream even if the write throws, and the catch below still runs.
                outputStream.use { it.write(Base64Util.decode(mComicImage)) }

                val values = ContentValues()
                values.put(MediaStore.Images.Media.DATA, currentFile.absolutePath)
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/png")
                // If insert returns null, the !! throws a NullPointerException. The catch below
                // treats that as a failed save.
                contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)!!

                val uri = Uri.parse("file://" + currentFile.absolutePath)
                sendBroadcast(
                    Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        uri
                    )
                )
            } catch (e: Exception) {
                // On any failure the dialog is closed and the method returns, so nothing is
                // recorded and no success task is posted.
                e.printStackTrace()
                dismissProgressDialog()
                Toast.makeText(this@YHComicCameraActivity, "保存失败", Toast.LENGTH_SHORT).show()
                return
            }

            // Everything from here runs only when the write above succeeded. That includes
            // recording the path and posting the success task.
            var tempDataList = SharedPreUtils.getInstance().getDataList<String>("templates")

            // The newest path goes to index 0, so [a, b] becomes [new, a, b]. A null or empty list
            // is replaced with a fresh one-item list.
            if (tempDataList!= null&& tempDataList.size>0){
                tempDataList.add(0,currentFile.absolutePath)
            }else{
                tempDataList = ArrayList<String>()
                tempDataList.add(currentFile.absolutePath)
            }

            SharedPreUtils.getInstance().setDataList("templates",tempDataList)

            // After saving, the overlay is reset to full screen width and shows the whole
            // processed image loaded from its decoded bytes.
            var layoutParams = findViewById<ImageView>(R.id.iv_change_picture).layoutParams
            layoutParams.width = screenWidth
            findViewById<ImageView>(R.id.iv_change_picture).layoutParams =
                layoutParams

            Glide.with(this@YHComicCameraActivity).load(Base64Util.decode(mComicImage))
                .into(findViewById<ImageView>(R.id.iv_change_picture))

            // Removing the task before posting keeps at most one pending success task in the
            // queue.
            mHandler.removeCallbacks(mGoUnlockTask)
            mHandler.postDelayed(mGoUnlockTask, 2000)
        } else {
            Toast.makeText(this@YHComicCameraActivity, "合成失败,请重试", Toast.LENGTH_SHORT).show()
        }
    }

    override fun startObserve() {
        // Every result closes the progress dialog. Only a result with no errorMessage replaces
        // mComicImage.
        mViewModel.comicCameraResult.observe(this, Observer<YHComicCameraBean> {
            dismissProgressDialog()
            if (it.errorMessage == null) {
                mComicImage = it.image
                // 128 / 2 = 64 puts the thumb at half. If that changes the value,
                // onProgressChanged crops the overlay to half the image.
                findViewById<SeekBar>(R.id.sb_comic_camera_activity).progress = 128 / 2
            } else {
                ToastUtils.showShort(it.errorMessage)
            }
        })
    }

    override fun initVM(): HsAiViewModel {
        // The view model instance is obtained through Koin's getViewModel.
        return getViewModel<HsAiViewModel>()
    }


}
