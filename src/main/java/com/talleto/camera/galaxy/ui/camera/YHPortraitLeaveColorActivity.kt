/*
 * Shows a photo passed in the "img_path" extra, sends a compressed Base64 copy of it to
 * HsAiViewModel.getPortraitLeaveColor, and lets the user reveal the returned image over the
 * original with a SeekBar. initView starts the request, startObserve stores the result in
 * mPortraitLeaveColorImage, and the slider, the save button and both WeChat shares all decode that
 * Base64 string again on each use, showing a toast instead while it is null. Saving writes the
 * decoded bytes as a PNG, registers it with MediaStore and the media scanner, and prepends its
 * path to the "templates" list. It then posts mGoUnlockTask to switch the screen to its finished
 * state two seconds later; mHandler owns that delayed task and is cleared in onDestroy.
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
import java.io.IOException
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import me.shaohui.advancedluban.Luban
import me.shaohui.advancedluban.OnCompressListener
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * 人像留色的视图
 */
class YHPortraitLeaveColorActivity : BaseVMActivity<HsAiViewModel>() {

    /**
     * Filled once in initView from the display metrics; savePicture widens iv_change_picture to
     * this value so the saved result covers the whole screen width.
     */
    var screenWidth = 0

    /**
     * Created while the activity is constructed on the main thread, so mGoUnlockTask runs where it
     * may touch views.
     */
    private val mHandler = Handler()
    var api: IWXAPI? = null       //微信的操作api
    /**
     * Built on the first tap of iv_close and reused afterwards; its listener is set again on every
     * tap.
     */
    private var wmQuitTipDialog: YHQuitTipDialogWm? = null     //退出的界面
    /**
     * Base64 text of the processed image; it stays null until a result without errorMessage
     * arrives, and every consumer checks it before decoding.
     */
    var mPortraitLeaveColorImage:String? = null
    /**
     * Used both as the Glide preview source and as the compressor's input file.
     */
    var mImageUri:String? = null

    /**
     * Runs 2000 ms after a successful save: it ends the saving dialog, shows the completion
     * controls, and hides the effect selector.
     */
    private val mGoUnlockTask = Runnable {
        dismissProgressDialog()
        findViewById<TextView>(R.id.tv_complte).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.ly_complte).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.ly_selector_type).visibility = View.GONE
        Toast.makeText(this,"保存成功",Toast.LENGTH_SHORT).show()
    }


    override fun initVM(): HsAiViewModel {
        return getViewModel<HsAiViewModel>()
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_portrait_leave_color
    }

    override fun initView(savedInstanceState: Bundle?) {
        //设置状态栏高度
        var rl_title:RelativeLayout = findViewById<RelativeLayout>(R.id.rl_title)
        StatusBarUtil.setPaddingSmart(this,rl_title)
        //初始化微信的api
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true)
        // Registration happens here, before any share tap can call sendReq; the share handlers'
        // api!! relies on initView having set api.
        api!!.registerApp("YOUR_WX_APP_ID")
        //获取屏幕宽度
        val dm = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(dm)
        screenWidth = dm.widthPixels
        mImageUri = intent.getStringExtra("img_path")
        Glide.with(this).load(mImageUri).into(findViewById<ImageView>(R.id.iv_now_picture))
        // The dialog stays up until startObserve receives a result, or until compression fails in
        // onError.
        showProgressDialog(R.string.processing_image)
        /*发送请求*/
        val compressor = Luban.compress(this, FileUtils.getFileByPath(mImageUri))
        // Compression limits passed to the compressor: max 2048 KB, at most 1080 × 1920, gear 4.
        compressor.setMaxSize(2048)
        compressor.setMaxHeight(1920)
        compressor.setMaxWidth(1080)
        compressor.putGear(4)
        compressor.launch(object : OnCompressListener {
                override fun onStart() {
                }
                @Throws(IOException::class)
                override fun onSuccess(file: File?) {
                    // The compressed file's bytes become Base64 text.
                    var baseStr = Base64Util.encode(FileUtils.readFileByBytes(file?.absolutePath))
                    val bytes = baseStr.toByteArray()

                    // That text is then encoded a second time, so the request carries Base64 of
                    // Base64.
                    baseStr = Base64Util.encode(bytes)
                    val imageBaseBean = ImageBaseBean()
                    imageBaseBean.imageBase64 = baseStr
                    // The answer arrives through portraitLeaveColorResult, which is handled in
                    // startObserve.
                    mViewModel.getPortraitLeaveColor(imageBaseBean)
                }
                override fun onError(e: Throwable) {
                    // On compression failure only the dialog closes and no request is sent, so
                    // mPortraitLeaveColorImage stays null and later actions show their failure
                    // toasts.
                    dismissProgressDialog()
                }
            })
    }

    override fun initData() {
        findViewById<ImageView>(R.id.iv_close).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                if (wmQuitTipDialog == null) {
                    wmQuitTipDialog = YHQuitTipDialogWm(this@YHPortraitLeaveColorActivity)
                }
                // sure() finishes the whole activity.
                wmQuitTipDialog!!.setOnSelectButtonListener(object : YHQuitTipDialogWm.OnSelectQuitListener {
                    override fun sure() {
                        this@YHPortraitLeaveColorActivity.finish()
                    }
                })
                wmQuitTipDialog!!.show()
            }
        })

        findViewById<TextView>(R.id.tv_complte).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // This button becomes visible only after mGoUnlockTask has run.
                this@YHPortraitLeaveColorActivity.finish()
            }
        })
        
        RxUtils.doubleClick(findViewById<TextView>(R.id.tv_save),object : RxUtils.OnEvent{
            override fun onEventClick() {
                // Saving is offered only once a processed image exists; otherwise a retry toast is
                // shown.
                if (mPortraitLeaveColorImage != null){
                        // When both XCM checks pass, savePicture is deferred to the onClose
                        // callback of the XV request; otherwise it runs at once.
                        if (XCM.getIsShow() && XCM.isTagApp()) {
                            XV(
                                this@YHPortraitLeaveColorActivity,
                                XCM.findXBeanByPositionId(XCM.decode("lqOVL7SkMR0F2TIXql6Suw==")),
                                true,
                                object : XCallBack {
                                    override fun onClose() {
                                        savePicture()
                                    }

                                    override fun onPlaying() {
                                        (applicationContext as YHMyApplication).showRunningToast()
                                    }

                                }).request()
                        } else {
                            savePicture()
                        }
                }else{
                    Toast.makeText(this@YHPortraitLeaveColorActivity,"合成失败,请重试",Toast.LENGTH_SHORT).show()
                }
            }
        })
        
        
        val llyWx = findViewById<LinearLayout>(R.id.ll_wx)
        RxUtils.doubleClick(llyWx,object :RxUtils.OnEvent{
            override fun onEventClick() {
                // The full decoded bitmap is sent as the image and a scaled copy as its thumbnail
                // to a WeChat chat; the Moments handler below differs only in the scene value.
                if (WeixinAvilibleUtils().isWeixinAvilible(this@YHPortraitLeaveColorActivity)){
                    if (mPortraitLeaveColorImage == null) {
                        ToastUtils.showShort("图片获取失败")
                        return
                    }
                    var options:BitmapFactory.Options = BitmapFactory.Options()
                    options.inJustDecodeBounds = false
                    // The Base64 string is decoded twice here: once for the data and once for its
                    // length.
                    var bitmap:Bitmap = BitmapFactory.decodeByteArray(Base64Util.decode(mPortraitLeaveColorImage),0,Base64Util.decode(mPortraitLeaveColorImage).size,options)
                    val imgObject = WXImageObject(bitmap)
                    val msg = WXMediaMessage()
                    msg.mediaObject = imgObject
                    // createScaledBitmap does not keep the aspect ratio, so the thumbnail is
                    // 120×150 whatever the image's shape.
                    msg.thumbData = WxUtil.bmpToByteArray(Bitmap.createScaledBitmap(bitmap, 120, 150, true), true)

                    val req = SendMessageToWX.Req()
                    // The transaction id is "img" followed by the current milliseconds, for
                    // example "img12345".
                    req.transaction = buildTransaction("img")
                    req.message = msg
                    // WXSceneSession targets a chat conversation.
                    req.scene = SendMessageToWX.Req.WXSceneSession
                    api!!.sendReq(req)
                }else{
                    ToastUtils.showShort("请先安装微信")
                }
            }
        })

        var llyWxPyq = findViewById<LinearLayout>(R.id.ll_wx_pyq)
        RxUtils.doubleClick(llyWxPyq,object :RxUtils.OnEvent{
            override fun onEventClick() {
                if (WeixinAvilibleUtils().isWeixinAvilible(this@YHPortraitLeaveColorActivity)){
                    if (mPortraitLeaveColorImage == null) {
                        ToastUtils.showShort("图片获取失败")
                        return
                    }
                    var options:BitmapFactory.Options = BitmapFactory.Options()
                    options.inJustDecodeBounds = false
                    var bitmap:Bitmap = BitmapFactory.decodeByteArray(Base64Util.decode(mPortraitLeaveColorImage),0,Base64Util.decode(mPortraitLeaveColorImage).size,options)
                    val imgObject = WXImageObject(bitmap)
                    val msg = WXMediaMessage()
                    msg.mediaObject = imgObject
                    msg.thumbData = WxUtil.bmpToByteArray(Bitmap.createScaledBitmap(bitmap, 120, 150, true), true)

                    val req = SendMessageToWX.Req()
                    req.transaction = buildTransaction("img")
                    req.message = msg
                    // WXSceneTimeline targets Moments rather than a single chat.
                    req.scene = SendMessageToWX.Req.WXSceneTimeline
                    api!!.sendReq(req)
                }else{
                    ToastUtils.showShort("请先安装微信")
                }
            }
        })
        // The overlay view iv_change_picture shows the left part of the processed image, with its
        // width tied to the slider's progress, so the original remains visible to its right.
        findViewById<SeekBar>(R.id.sb_portrait_leave_color_activity).setOnSeekBarChangeListener(object :SeekBar.OnSeekBarChangeListener{
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // The screen width is read again on every change.
                var dm:DisplayMetrics = DisplayMetrics()
                windowManager.defaultDisplay.getMetrics(dm)
                var width = dm.widthPixels

                if (mPortraitLeaveColorImage == null){
                    ToastUtils.showShort("图片获取失败")
                    return
                }
                    var mBitmap: Bitmap? = null
                    val ba = Base64Util.decode(mPortraitLeaveColorImage)
                    // The full result is decoded again on every progress step.
                    mBitmap = BitmapFactory.decodeByteArray(ba, 0, ba.size)

                        // Progress 0 collapses the overlay to zero width so only the original
                        // shows; the overlay's bitmap is left as it was.
                        if (progress == 0){
                                var change_layoutParams = findViewById<ImageView>(R.id.iv_change_picture).layoutParams
                                change_layoutParams.width = 0
                                findViewById<ImageView>(R.id.iv_change_picture).layoutParams = change_layoutParams

                        }else if (progress == 100){
                            var change_layoutParams = findViewById<ImageView>(R.id.iv_change_picture).layoutParams
                            // At 100 the overlay spans the screen and shows a full-size copy of
                            // the result.
                            change_layoutParams.width = width
                            findViewById<ImageView>(R.id.iv_change_picture).layoutParams = change_layoutParams
                            var croppedBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.width, mBitmap!!.height)
                            findViewById<ImageView>(R.id.iv_change_picture).setImageBitmap(croppedBitmap)
                        }else if (progress >0){
                            // Pixels per progress step, rounded to two decimals; for example, a
                            // 1080 px screen gives num = 10.80, and progress 30 sets the view to
                            // round(30 × 10.8) = 324 px.
                            var df = DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.ROOT)) //格式化小数
                            var num = df.format(width.toFloat() / 100).toFloat()
                            var progressFloat = progress.toFloat()
                            var change_layoutParams = findViewById<ImageView>(R.id.iv_change_picture).layoutParams
                            change_layoutParams.width = Math.round(progressFloat * num)
                            findViewById<ImageView>(R.id.iv_change_picture).layoutParams = change_layoutParams
                            // The crop is measured in the bitmap's own pixels. A 900 px wide
                            // result at progress 30 keeps the left 900 / 100 × 30 = 270 px at full
                            // height, so the kept slice is the same fraction of the image as the
                            // view is of the screen.
                            var changWidth = mBitmap.width / 100f * progressFloat
                            var croppedBitmap = Bitmap.createBitmap(mBitmap, 0, 0, Math.round(changWidth), mBitmap!!.height)
                            findViewById<ImageView>(R.id.iv_change_picture).setImageBitmap(croppedBitmap)
                        }
                }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }
            override fun onStopTrackingTouch(seekBar: SeekBar?) {

            }
        })
    }

    /*保存图片*/
    private fun savePicture() {
        // Writes the processed image to disk and the gallery, records its path, and then shows the
        // finished state. Without a result it only shows a retry toast.
        if (mPortraitLeaveColorImage!= null){
            showProgressDialog(R.string.saving_photo)
            // The file name is the current time in milliseconds plus ".png".
            val imgName = "${System.currentTimeMillis()}.png"
            // The folder is created under FileUtils.getRootPath() if it does not exist yet.
            val imagPath = FileUtils.getRootPath().path + "/银河相机"
            val imagDiction = File(imagPath) //新建一个指定路径的文件目录
            if (!imagDiction.exists()) {
                //如果指定目录不存在
                val mkDirparent = FileUtils.getRootPath().path + "/银河相机"
                File(mkDirparent).mkdirs() //创建一个指定路径的文件夹
            }
            val filePatch = FileUtils.getRootPath().path + "/银河相机"
            val imgFile = File(filePatch, imgName)
            try {
                val fileStream = FileOutputStream(imgFile)
                // use closes the stream even if the write throws.
                fileStream.use { it.write(Base64Util.decode(mPortraitLeaveColorImage)) }
                //插入到系统相册中
                val values = ContentValues()
                // The gallery row points at the file through its DATA path.
                values.put(MediaStore.MediaColumns.DATA, imgFile.absolutePath)
                values.put(MediaStore.MediaColumns.MIME_TYPE, "image/png") //格式
                // The !! turns a null insert result into an exception, which the catch below turns
                // into the failure toast.
                contentResolver.insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    values
                )!!

                //图片保存成功后，通知媒体库进行扫描
                val fileUri = Uri.parse("file://" + imgFile.absolutePath)
                // The broadcast asks the media scanner to index the new file.
                val scanIntent =
                    Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri)
                sendBroadcast(scanIntent)
            } catch (e: Exception) {
                // Any failure during the write or the insert closes the dialog and returns before
                // the path is recorded or the finished state is shown.
                e.printStackTrace()
                dismissProgressDialog()
                Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show()
                return
            }

            //保存路径到sharepreferce中
            // Saved paths are kept newest first under the "templates" key; an empty or missing
            // list starts fresh.
            var pathList: MutableList<String> = SharedPreUtils.getInstance().getDataList<String>("templates")
            if (pathList != null && pathList.size > 0) {
                val imgPath = imgFile.absolutePath
                pathList.add(0, imgPath)
            } else {
                pathList = ArrayList()
                pathList.add(imgFile.absolutePath)
            }
            // The updated list is written back under the same key.
            SharedPreUtils.getInstance().setDataList("templates", pathList)

            /*保存成功后进入到完成阶段*/
            val change_layoutParams = findViewById<ImageView>(R.id.iv_change_picture).layoutParams
            // The overlay is widened to the full screen and reloaded with the whole result, so the
            // screen shows what was saved.
            change_layoutParams.width = screenWidth
            findViewById<ImageView>(R.id.iv_change_picture).layoutParams = change_layoutParams
            Glide.with(this).load(Base64Util.decode((mPortraitLeaveColorImage)))
                .into(findViewById<ImageView>(R.id.iv_change_picture))
            // Removing the task first leaves only one pending, so the finished state appears two
            // seconds after the latest save.
            mHandler.removeCallbacks(mGoUnlockTask)
            mHandler.postDelayed(mGoUnlockTask, 2000)
        }else{
            Toast.makeText(this,"合成失败,请重试",Toast.LENGTH_SHORT).show()
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // Clearing every callback keeps mGoUnlockTask from touching the views of a destroyed
        // activity.
        mHandler.removeCallbacksAndMessages(null)
    }

    override fun startObserve() {
        mViewModel.portraitLeaveColorResult.observe(this, Observer<YHHsImageBean> {
            dismissProgressDialog()
            // A null errorMessage counts as success.
            if (it.errorMessage == null){
                mPortraitLeaveColorImage = it.image
                // Changing the progress fires onProgressChanged, which first shows the result over
                // the left half of the screen.
                findViewById<SeekBar>(R.id.sb_portrait_leave_color_activity).progress = 50
            }else{
                // On failure mPortraitLeaveColorImage keeps its previous value.
                ToastUtils.showShort(it.errorMessage)
            }
        })
    }

    /* 生成唯一的事务标识 */
    private fun buildTransaction(type: String?): String {
        // A null type yields just the milliseconds; otherwise the type is prefixed, as in "img" +
        // 12345 = "img12345".
        return if (type == null) System.currentTimeMillis()
            .toString() else type + System.currentTimeMillis()
    }
}
