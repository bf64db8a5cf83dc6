/*
 * Shows the image whose path arrives in the "img_path" extra, compresses it with Luban and sends a
 * Base64 payload through HsAiViewModel. It then lets the user compare the returned image with the
 * original using a seek bar that widens an overlay view holding a left-hand slice of the result.
 * The shared state is mIntelligentBeautifulImage: it stays null until the observer stores a
 * successful response, and the save, share and slider handlers each check it before decoding.
 * Saving writes the decoded bytes to a file, registers the file with the media store and records
 * its path in a stored list. Two seconds later the bottom controls are swapped. Sharing decodes
 * the same bytes to a bitmap and sends it to WeChat as a chat or timeline message.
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
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.Observer

import com.bumptech.glide.Glide
import com.jljz.base.XCM
import com.jljz.gd.listener.XCallBack
import com.jljz.gd.video.XV
import com.talleto.camera.galaxy.R
import com.talleto.camera.galaxy.app.YHMyApplication
import com.talleto.camera.galaxy.bean.ImageBaseBean
import com.talleto.camera.galaxy.bean.YHHsImageBean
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
import java.nio.charset.Charset
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

import com.blankj.utilcode.util.ToastUtils
import me.shaohui.advancedluban.Luban
import me.shaohui.advancedluban.OnCompressListener
import org.koin.androidx.viewmodel.ext.android.getViewModel

class YHIntelligentBeautifulActivity : BaseVMActivity<HsAiViewModel>() {
    /**
     * Path string from the "img_path" extra; it is passed both to Glide for display and to
     * FileUtils.getFileByPath for compression.
     */
    var mImageUri: String? = null
    /**
     * Base64 text of the processed image. It is null until a response without errorMessage
     * arrives, and while it is null every consumer shows an error toast instead of decoding.
     */
    var mIntelligentBeautifulImage: String? = null
    /**
     * Created on the first close tap and reused on later taps.
     */
    private var wmQuitTipDialog: YHQuitTipDialogWm? = null
    var api: IWXAPI? = null
    /**
     * Display width in pixels, read once in initView; savePicture uses it to stretch the overlay
     * to full width.
     */
    var screenWidth = 0

    /**
     * Appends the current millisecond time to the type, so "img" yields "img" followed by the
     * millis. Two calls in the same millisecond with the same type yield the same tag.
     */
    private fun buildTransaction(type: String?): String {
        return if (type == null) System.currentTimeMillis()
            .toString() else type + System.currentTimeMillis()
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, findViewById(R.id.rl_title))
        // The same id string goes to createWXAPI and registerApp. Both share handlers call sendReq
        // on this api with !!, so it must be set here before any share click.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true)
        api!!.registerApp("YOUR_WECHAT_APP_ID")
        val dm = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(dm)
        screenWidth = dm.widthPixels
        mImageUri = intent.getStringExtra("img_path")
        Glide.with(this)
            .load(
                mImageUri
            )
            .into(findViewById(R.id.iv_now_picture))
        // The dialog stays up until the observer receives a result or compression reports an
        // error.
        showProgressDialog(R.string.ai_loading)
        // Limits are set on the compressor before launch. Compression then runs asynchronously and
        // reports back through the listener below.
        val imageCompressor = Luban.compress(this, FileUtils.getFileByPath(mImageUri))
        imageCompressor.setMaxSize(2048)
        imageCompressor.setMaxWidth(1920)
        imageCompressor.setMaxHeight(1080)
        imageCompressor.putGear(4)
        imageCompressor.launch(object : OnCompressListener {
            override fun onStart() {

            }

            override fun onSuccess(file: File?) {
                // The compressed file is Base64-encoded, the text is turned back into bytes and
                // encoded again. ISO-8859-1 maps each Base64 character to exactly one byte.
                val imageBase =
                    Base64Util.encode(FileUtils.readFileByBytes(file?.absolutePath)).toByteArray(
                        Charset.forName("ISO-8859-1")
                    )
                val finImageBase = Base64Util.encode(imageBase)
                // The reply is not returned from this call; it arrives through the LiveData
                // observed in startObserve.
                val imageBaseBean = ImageBaseBean()
                imageBaseBean.imageBase64 = finImageBase
                mViewModel.getIntelligentBeautiful(imageBaseBean)
            }

            // Only the dialog is closed. No request is made, mIntelligentBeautifulImage stays
            // null, and save, share and slider fall back to their error toasts.
            override fun onError(e: Throwable?) {
                dismissProgressDialog()
            }

        })

    }

    override fun setLayoutId(): Int = R.layout.activity_intelligent_beautiful

    /**
     * Created during construction on the main thread, so it posts to the UI looper. onDestroy
     * removes all of its pending callbacks so mGoUnlockTask cannot touch views after the activity
     * is gone.
     */
    private val mHandler = Handler()
    override fun onDestroy() {
        super.onDestroy()
        mHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Runs two seconds after a save: it closes the save dialog, shows the completion controls,
     * hides the type selector and toasts "saved successfully".
     */
    private val mGoUnlockTask = Runnable {
        dismissProgressDialog()
        findViewById<TextView>(R.id.tv_complte).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.ly_complte).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.ly_selector_type).visibility = View.GONE
        Toast.makeText(
            this@YHIntelligentBeautifulActivity,
            "保存成功",
            Toast.LENGTH_SHORT
        ).show()
    }

    override fun startObserve() {
        // Setting the slider to 50 fires onProgressChanged, which reveals the left half of the
        // result. If the slider already sits at 50, the setter does not fire the listener and the
        // overlay is left unchanged.
        mViewModel.getIntelligentBeautifulResult().observe(this,
            Observer<YHHsImageBean> {
                dismissProgressDialog()
                if (it.errorMessage == null) {
                    mIntelligentBeautifulImage = it.image
                    findViewById<SeekBar>(R.id.sb_intelligent_beautiful_activity).progress = 50

                } else {
                    // On error the previous result, if any, is kept.
                    ToastUtils.showShort(it.errorMessage)
                }
            })
    }


    override fun initData() {
        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            if (wmQuitTipDialog == null) {
                wmQuitTipDialog = YHQuitTipDialogWm(this)
            }
            // The listener is re-attached on every tap; the activity finishes only when the user
            // confirms in the dialog.
            wmQuitTipDialog!!.setOnSelectButtonListener(object :
                YHQuitTipDialogWm.OnSelectQuitListener {
                override fun sure() {
                    finish()
                }
            })
            wmQuitTipDialog!!.show()
        }
        findViewById<TextView>(R.id.tv_complte).setOnClickListener {
            finish()
        }
        val tvSave = findViewById<TextView>(R.id.tv_save)
        RxUtils.doubleClick(tvSave, object : RxUtils.OnEvent {
            override fun onEventClick() {
                // Save is gated. An XV is built and requested only when XCM.getIsShow() and
                // XCM.isTagApp() both return true, and saving then waits for its onClose callback.
                // Every other path saves at once.
                if (mIntelligentBeautifulImage != null) {
                    if (XCM.getIsShow()) {
                        if (XCM.isTagApp()) {
                            val xV = XV(
                                this@YHIntelligentBeautifulActivity,
                                XCM.findXBeanByPositionId(XCM.decode("lqOVL7SkMR0F2TIXql6Suw==")), true, object : XCallBack {
                                    override fun onClose() {
                                        // savePicture re-checks mIntelligentBeautifulImage itself,
                                        // so this later call stays guarded.
                                        savePicture()
                                    }

                                    override fun onPlaying() {
                                        (applicationContext as YHMyApplication).showRunningToast()
                                    }
                                })
                            xV.request()
                        } else {
                            savePicture()
                        }
                    } else {
                        savePicture()
                    }
                } else {
                    Toast.makeText(
                        this@YHIntelligentBeautifulActivity,
                        "合成失败,请重试",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        })
        val llWx = findViewById<LinearLayout>(R.id.ll_wx)
        RxUtils.doubleClick(llWx, object : RxUtils.OnEvent {
            override fun onEventClick() {
                // The result is decoded twice (once for the data, once for its length). A
                // WXImageObject is built with the full bitmap and a thumbnail, then sent to a chat
                // session.
                if (WeixinAvilibleUtils().isWeixinAvilible(this@YHIntelligentBeautifulActivity)) {
                    if (mIntelligentBeautifulImage == null) {
                        ToastUtils.showShort("图片获取失败")
                        return
                    }
                    lateinit var bmp: Bitmap
                    val options = BitmapFactory.Options()
                    // Full decode, so bmp holds pixels and not only bounds.
                    options.inJustDecodeBounds = false
                    bmp = BitmapFactory.decodeByteArray(
                        Base64Util.decode(mIntelligentBeautifulImage),
                        0,
                        Base64Util.decode(mIntelligentBeautifulImage).size,
                        options
                    )
                    val imgObj = WXImageObject(bmp)
                    val msg = WXMediaMessage()
                    msg.mediaObject = imgObj
                    // The thumbnail is forced to 120x150 pixels regardless of the image's aspect
                    // ratio.
                    val thumbBmp = Bitmap.createScaledBitmap(bmp, 120, 150, true)
                    msg.thumbData = WxUtil.bmpToByteArray(thumbBmp, true)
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
        val llWxPyq = findViewById<LinearLayout>(R.id.ll_wx_pyq)
        RxUtils.doubleClick(llWxPyq, object : RxUtils.OnEvent {
            override fun onEventClick() {
                // Identical to the chat share except for the scene: WXSceneTimeline posts to the
                // timeline.
                if (WeixinAvilibleUtils().isWeixinAvilible(this@YHIntelligentBeautifulActivity)) {
                    if (mIntelligentBeautifulImage == null) {
                        ToastUtils.showShort("图片获取失败")
                        return
                    }
                    val bmp: Bitmap
                    val options = BitmapFactory.Options()
                    options.inJustDecodeBounds = false
                    bmp = BitmapFactory.decodeByteArray(
                        Base64Util.decode(mIntelligentBeautifulImage),
                        0,
                        Base64Util.decode(mIntelligentBeautifulImage).size,
                        options
                    )
                    val imgObj = WXImageObject(bmp)
                    val msg = WXMediaMessage()
                    msg.mediaObject = imgObj
                    val thumbBmp = Bitmap.createScaledBitmap(bmp, 120, 150, true)
                    msg.thumbData = WxUtil.bmpToByteArray(thumbBmp, true)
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
        // Maps progress 0 to 100 onto the overlay width and crops the result bitmap to the same
        // fraction from its left edge. The processed image therefore covers the left part of the
        // original.
        findViewById<SeekBar>(R.id.sb_intelligent_beautiful_activity).setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // The screen width is read again on each change rather than taken from the field.
                val dm = DisplayMetrics()
                windowManager.defaultDisplay.getMetrics(dm)
                val screenWidth = dm.widthPixels//屏幕宽度
                var bitmap: Bitmap? = null
                val catBytes: ByteArray
                if (mIntelligentBeautifulImage == null) {
                    ToastUtils.showShort("图片获取失败")
                } else {
                    // The Base64 result is decoded again on every progress change.
                    catBytes = Base64Util.decode(mIntelligentBeautifulImage)
                    bitmap = BitmapFactory.decodeByteArray(catBytes, 0, catBytes.size)
                    // At 0 the overlay collapses to zero width but keeps whatever bitmap it last
                    // had.
                    if (progress == 0) {
                        val lp =
                            findViewById<ImageView>(R.id.iv_change_picture).layoutParams
                        lp.width = 0
                        findViewById<ImageView>(R.id.iv_change_picture).layoutParams = lp
                    } else if (progress == 100) {
                        val lp =
                            findViewById<ImageView>(R.id.iv_change_picture).layoutParams
                        lp.width = screenWidth
                        findViewById<ImageView>(R.id.iv_change_picture).layoutParams = lp
                        val createBitmap =
                            Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height)
                        findViewById<ImageView>(R.id.iv_change_picture).setImageBitmap(createBitmap)
                    } else if (progress > 0) {
                        // Locale.ROOT keeps the decimal separator a dot, so toFloat can parse the
                        // formatted text back. Example: with screenWidth 1080 each step is 10.80,
                        // so progress 37 gives width round(399.6) = 400. A 720-wide bitmap is
                        // cropped to round(7.2 * 37) = round(266.4) = 266 px.
                        val df = DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.ROOT))

                        val lp =
                            findViewById<ImageView>(R.id.iv_change_picture).layoutParams
                        val x = (df.format(screenWidth.toFloat() / 100)).toFloat()
                        lp.width = Math.round(x * progress)
                        findViewById<ImageView>(R.id.iv_change_picture).layoutParams = lp

                        val createBitmap =
                            Bitmap.createBitmap(
                                bitmap,
                                0,
                                0,
                                Math.round(bitmap.width / 100f * progress),
                                bitmap.height
                            )
                        findViewById<ImageView>(R.id.iv_change_picture).setImageBitmap(createBitmap)
                    }
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }

        })
    }

    /**
     * Without a result it only shows the "synthesis failed, please retry" toast.
     */
    private fun savePicture() {
        if (mIntelligentBeautifulImage != null) {
            showProgressDialog(R.string.ai_save)
            // The name is the current millis plus ".png"; the decoded bytes are written unchanged
            // under that name.
            val fileNam = System.currentTimeMillis().toString() + ".png"
            lateinit var file: File
            // Creates the fixed folder under FileUtils.getRootPath() on first use.
            if (!(File(FileUtils.getRootPath().path + "/" + "银河相机").exists())) {
                File(FileUtils.getRootPath().path + "/" + "银河相机").mkdirs()
            }
            file = File(FileUtils.getRootPath().path + "/" + "银河相机", fileNam)
            // Any exception here closes the dialog, toasts "save failed" and returns before the
            // stored list is updated. That covers the write, the media-store insert (whose null
            // result fails the !!) and the broadcast.
            try {
                val fos = FileOutputStream(file)
                fos.use { it.write(Base64Util.decode(mIntelligentBeautifulImage)) }
                val values = ContentValues()
                values.put(MediaStore.Images.Media.DATA, file.absolutePath)
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/png")
                // Registers the file by its absolute path through the DATA column.
                contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)!!
                val uri = Uri.parse("file://" + file.absolutePath)
                val scannerIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri)
                sendBroadcast(scannerIntent)
            } catch (e: Exception) {
                e.printStackTrace()
                dismissProgressDialog()
                Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show()
                return
            }
            // The newest path goes to the front of the "templates" list. A null or empty list is
            // replaced by a new one-element list, so the saved path is always stored.
            var imgPathList: MutableList<String> = SharedPreUtils.getInstance().getDataList<String>("templates")
            if (null != imgPathList && imgPathList.size > 0) {
                val imgPath = file.absolutePath
                imgPathList.add(0, imgPath)
            } else {
                imgPathList = ArrayList()
                val imgPath = file.absolutePath
                imgPathList.add(imgPath)
            }
            SharedPreUtils.getInstance().setDataList("templates", imgPathList)
            // The overlay is stretched to full screen width and reloaded with the whole result,
            // showing the complete image without moving the slider.
            val lp =
                findViewById<ImageView>(R.id.iv_change_picture).layoutParams
            lp.width = screenWidth
            findViewById<ImageView>(R.id.iv_change_picture).layoutParams = lp
            Glide.with(this)
                .load(Base64Util.decode(mIntelligentBeautifulImage))
                .into(findViewById(R.id.iv_change_picture))
            // Removing the task first makes a repeated save restart the two-second delay instead
            // of queueing several tasks.
            mHandler.removeCallbacks(mGoUnlockTask)
            mHandler.postDelayed(mGoUnlockTask, 2000)
        } else {
            Toast.makeText(this@YHIntelligentBeautifulActivity, "合成失败,请重试", Toast.LENGTH_SHORT)
                .show()
        }
    }

    /**
     * Obtains HsAiViewModel through Koin's getViewModel, scoped to this activity.
     */
    override fun initVM(): HsAiViewModel {
        return getViewModel<HsAiViewModel>()
    }
}
