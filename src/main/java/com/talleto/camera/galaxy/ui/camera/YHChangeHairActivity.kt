/*
 * Lets the user compare an original photo with up to four generated hairstyles, then save the
 * shown image to the gallery or share it to WeChat. initView reads the photo path from the intent,
 * shows the photo and requests style "0". getData compresses and encodes the photo for the view
 * model, and startObserve stores the returned Base64 image in the slot for the current `type` and
 * shows it. `type` is the shared selection state: "4" is the original photo and "0" to "3" map to
 * hairImageUrl1 to hairImageUrl4. Styles 2 to 4 and saving may first play an XV video when the XCM
 * flags allow, and its onClose callback then continues to savePicture or getData depending on
 * isSavePic.
 */
package com.talleto.camera.galaxy.ui.camera

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.provider.MediaStore
import android.view.View
import android.widget.Toast

import androidx.lifecycle.Observer

import com.bumptech.glide.Glide
import com.jljz.base.XCM
import com.jljz.gd.listener.XCallBack
import com.jljz.gd.video.XV
import com.talleto.camera.galaxy.R
import com.talleto.camera.galaxy.app.YHMyApplication
import com.talleto.camera.galaxy.bean.ChangeHairstyleBean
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

import kotlinx.android.synthetic.main.activity_change_hair.*

import org.koin.androidx.viewmodel.ext.android.getViewModel

import java.io.File
import java.io.FileOutputStream

import com.blankj.utilcode.util.ToastUtils
import me.shaohui.advancedluban.Luban
import me.shaohui.advancedluban.OnCompressListener

/**
 * 换发型
 */
class YHChangeHairActivity: BaseVMActivity<HsAiViewModel>(){
    /**
     * Each hairImageUrl holds Base64 image text for one style, not a URL. Null means that style
     * has not been fetched yet, so a click on its tile requests it instead of redisplaying it.
     */
    var hairImageUrl1:String?=null
    var hairImageUrl2:String?=null
    var hairImageUrl3:String?=null
    var hairImageUrl4:String?=null
    /**
     * Path of the source photo from the "img_path" extra. It is used as the Glide source, as the
     * file that getData compresses, and as the saved or shared file when `type` is "4".
     */
    var nowImageUri: String?=null
    /**
     * isShowVideo1 to isShowVideo3 guard the videos for styles 2, 3 and 4. Each is set before its
     * video is requested, so a video plays at most once per tile per activity instance; later
     * clicks on an unfetched tile call getData directly.
     */
    var isShowVideo1=false
    var isShowVideo2=false
    var isShowVideo3=false
    /**
     * Tells the shared onClose callbacks what to do after a video. tv_save sets it to true, which
     * leads to saving, and every tile click resets it to false, which leads to fetching the
     * selected style.
     */
    var isSavePic=false
    private var wmQuitTipDialog: YHQuitTipDialogWm?=null
    /**
     * A no-argument Handler binds to the looper of the thread that builds the activity, which is
     * the main thread, so mGoUnlockTask touches views on the UI thread.
     */
    private val mHandler = Handler()
    /**
     * Starts as "4", but initView sets it to "0" before the first fetch.
     */
    var type="4"
    /**
     * Created and registered in initView. Both share handlers dereference it with !!, so they
     * depend on initView having run.
     */
    var api: IWXAPI?=null
    override fun setLayoutId(): Int {
        return R.layout.activity_change_hair
    }

    /**
     * Only wires click handlers; all loading starts in initView.
     */
    override fun initData() {
        // Closing goes through a confirmation dialog that is built once and reused. Only its
        // sure() callback finishes the activity.
        iv_close.setOnClickListener {
            if (wmQuitTipDialog == null) {
                wmQuitTipDialog = YHQuitTipDialogWm(this)
            }
            wmQuitTipDialog!!.setOnSelectButtonListener(object :
                YHQuitTipDialogWm.OnSelectQuitListener {
                override fun sure() {
                    finish()
                }
            })
            wmQuitTipDialog!!.show()
        }
        // tv_complte is made visible only by mGoUnlockTask after a save, and it finishes the
        // activity without the dialog.
        tv_complte.setOnClickListener {
            finish()
        }
        // The original-photo tile reloads the photo from its path, with no network call and no
        // video.
        RxUtils.doubleClick(fl_now, object : RxUtils.OnEvent {
            override fun onEventClick() {
                isSavePic=false
                type="4"
                Glide.with(this@YHChangeHairActivity)
                    .load(nowImageUri)
                    .into(iv_change_hair_activity)
                // The selected tile gets the ic_001 background and the others get color_51. Every
                // tile handler and initView repeat this five-tile pattern, so adding a tile means
                // updating all of them.
                fl_now.setBackgroundResource(R.mipmap.ic_001)
                fl_hair1.setBackgroundResource(R.color.color_51)
                fl_hair2.setBackgroundResource(R.color.color_51)
                fl_hair3.setBackgroundResource(R.color.color_51)
                fl_hair4.setBackgroundResource(R.color.color_51)
            }
        })
        RxUtils.doubleClick(fl_hair1, object : RxUtils.OnEvent {
            @SuppressLint("CheckResult")
            override fun onEventClick() {
                isSavePic=false
                type="0"
                fl_now.setBackgroundResource(R.color.color_51)
                fl_hair1.setBackgroundResource(R.mipmap.ic_001)
                fl_hair2.setBackgroundResource(R.color.color_51)
                fl_hair3.setBackgroundResource(R.color.color_51)
                fl_hair4.setBackgroundResource(R.color.color_51)
                // Style 1 has no video gate: it is either fetched now or redisplayed from its
                // cached Base64.
                if(hairImageUrl1==null){
                    getData(type)
                }else {
                    // The current drawable is used as the placeholder and dontAnimate turns off
                    // Glide's transition, so the previous image stays on screen while the new one
                    // decodes.
                    val drawable: Drawable? = iv_change_hair_activity.drawable
                    Glide.with(this@YHChangeHairActivity)
                        .load(Base64Util.decode(hairImageUrl1))
                        .dontAnimate()
                        .placeholder(drawable)
                        .into(iv_change_hair_activity)
                }
            }
        })
        RxUtils.doubleClick(fl_hair2, object : RxUtils.OnEvent {
            @SuppressLint("CheckResult")
            override fun onEventClick() {
                isSavePic=false
                type="1"
                fl_now.setBackgroundResource(R.color.color_51)
                fl_hair1.setBackgroundResource(R.color.color_51)
                fl_hair2.setBackgroundResource(R.mipmap.ic_001)
                fl_hair3.setBackgroundResource(R.color.color_51)
                fl_hair4.setBackgroundResource(R.color.color_51)
                if(hairImageUrl2==null){
                    // The video runs only when XCM.isShow and XCM.isTagApp() are both true and
                    // this tile's video has not played yet. Otherwise the style is fetched at once
                    // and its video badge iv_video2 is hidden.
                    if (XCM.isShow&&XCM.isTagApp()&&!isShowVideo1) {
                        isShowVideo1=true
                        XV(
                            this@YHChangeHairActivity,
                            XCM.findXBeanByPositionId(XCM.decode("lqOVL7SkMR0F2TIXql6Suw==")),
                            true,
                            object : XCallBack {
                                // onClose reads `type` and isSavePic when the video closes, not
                                // when the tile was clicked. For example, after tapping style 2,
                                // `type` is "1", so it fetches style "1" and hides iv_video2. The
                                // same block is repeated in all four XV callbacks.
                                override fun onClose() {
                                    if (isSavePic) {
                                        savePicture()
                                    } else {
                                        getData(type)
                                        when (type) {
                                            "1" -> {
                                                iv_video2.visibility = View.GONE
                                            }
                                            "2" -> {
                                                iv_video3.visibility = View.GONE
                                            }
                                            "3" -> {
                                                iv_video4.visibility = View.GONE
                                            }
                                        }
                                    }
                                }

                                // While the video plays, the application object shows its running
                                // toast.
                                override fun onPlaying() {
                                    (applicationContext as YHMyApplication).showRunningToast()
                                }
                            }).request()
                    } else {
                        getData(type)
                        iv_video2.visibility = View.GONE
                    }
                }else {
                    val drawable: Drawable? = iv_change_hair_activity.drawable
                    Glide.with(this@YHChangeHairActivity)
                        .load(Base64Util.decode(hairImageUrl2))
                        .dontAnimate()
                        .placeholder(drawable)
                        .into(iv_change_hair_activity)
                }
            }
        })
        RxUtils.doubleClick(fl_hair3, object : RxUtils.OnEvent {
            @SuppressLint("CheckResult")
            override fun onEventClick() {
                isSavePic=false
                type="2"
                fl_now.setBackgroundResource(R.color.color_51)
                fl_hair1.setBackgroundResource(R.color.color_51)
                fl_hair2.setBackgroundResource(R.color.color_51)
                fl_hair3.setBackgroundResource(R.mipmap.ic_001)
                fl_hair4.setBackgroundResource(R.color.color_51)
                if(hairImageUrl3==null){
                    // Same gate as style 2, using isShowVideo2 and hiding the iv_video3 badge.
                    if (XCM.isShow&&XCM.isTagApp()&&!isShowVideo2) {
                        isShowVideo2=true
                        XV(
                            this@YHChangeHairActivity,
                            XCM.findXBeanByPositionId(XCM.decode("lqOVL7SkMR0F2TIXql6Suw==")),
                            true,
                            object : XCallBack {
                                override fun onClose() {
                                    if (isSavePic) {
                                        savePicture()
                                    } else {
                                        getData(type)
                                        when (type) {
                                            "1" -> {
                                                iv_video2.visibility = View.GONE
                                            }
                                            "2" -> {
                                                iv_video3.visibility = View.GONE
                                            }
                                            "3" -> {
                                                iv_video4.visibility = View.GONE
                                            }
                                        }
                                    }
                                }

                                override fun onPlaying() {
                                    (applicationContext as YHMyApplication).showRunningToast()
                                }
                            }).request()
                    } else {
                        getData(type)
                        iv_video3.visibility = View.GONE
                    }
                }else {
                    val drawable: Drawable? = iv_change_hair_activity.drawable
                    Glide.with(this@YHChangeHairActivity)
                        .load(Base64Util.decode(hairImageUrl3))
                        .dontAnimate()
                        .placeholder(drawable)
                        .into(iv_change_hair_activity)
                }
            }
        })
        RxUtils.doubleClick(fl_hair4, object : RxUtils.OnEvent {
            @SuppressLint("CheckResult")
            override fun onEventClick() {
                isSavePic=false
                type="3"
                fl_now.setBackgroundResource(R.color.color_51)
                fl_hair1.setBackgroundResource(R.color.color_51)
                fl_hair2.setBackgroundResource(R.color.color_51)
                fl_hair3.setBackgroundResource(R.color.color_51)
                fl_hair4.setBackgroundResource(R.mipmap.ic_001)
                if(hairImageUrl4==null){
                    // Same gate as style 2, using isShowVideo3 and hiding the iv_video4 badge.
                    if (XCM.isShow&&XCM.isTagApp()&&!isShowVideo3) {
                        isShowVideo3=true
                        XV(
                            this@YHChangeHairActivity,
                            XCM.findXBeanByPositionId(XCM.decode("lqOVL7SkMR0F2TIXql6Suw==")),
                            true,
                            object : XCallBack {
                                override fun onClose() {
                                    if (isSavePic) {
                                        savePicture()
                                    } else {
                                        getData(type)
                                        when (type) {
                                            "1" -> {
                                                iv_video2.visibility = View.GONE
                                            }
                                            "2" -> {
                                                iv_video3.visibility = View.GONE
                                            }
                                            "3" -> {
                                                iv_video4.visibility = View.GONE
                                            }
                                        }
                                    }
                                }

                                override fun onPlaying() {
                                    (applicationContext as YHMyApplication).showRunningToast()
                                }
                            }).request()
                    } else {
                        getData(type)
                        iv_video4.visibility = View.GONE
                    }
                }else {
                    val drawable: Drawable? = iv_change_hair_activity.drawable
                    Glide.with(this@YHChangeHairActivity)
                        .load(Base64Util.decode(hairImageUrl4))
                        .dontAnimate()
                        .placeholder(drawable)
                        .into(iv_change_hair_activity)
                }
            }
        })
        // Save sets isSavePic so that onClose saves. When the XCM flags are on, saving waits until
        // the video closes, and no per-session flag limits it, so every save plays it.
        RxUtils.doubleClick(tv_save, object : RxUtils.OnEvent {
            override fun onEventClick() {
                isSavePic=true
                if (XCM.isShow && XCM.isTagApp()) {
                    XV(
                        this@YHChangeHairActivity,
                        XCM.findXBeanByPositionId(XCM.decode("lqOVL7SkMR0F2TIXql6Suw==")),
                        true,
                        object : XCallBack {
                            override fun onClose() {
                                if (isSavePic) {
                                    savePicture()
                                } else {
                                    getData(type)
                                    when (type) {
                                        "1" -> {
                                            iv_video2.visibility = View.GONE
                                        }
                                        "2" -> {
                                            iv_video3.visibility = View.GONE
                                        }
                                        "3" -> {
                                            iv_video4.visibility = View.GONE
                                        }
                                    }
                                }
                            }

                            override fun onPlaying() {
                                (applicationContext as YHMyApplication).showRunningToast()
                            }
                        }).request()
                }else {
                    savePicture()
                }
            }
        })
        RxUtils.doubleClick(ll_wx, object : RxUtils.OnEvent {
            override fun onEventClick() {
                // Shares the shown image to a WeChat chat, but only when WeChat is installed.
                if (WeixinAvilibleUtils().isWeixinAvilible(this@YHChangeHairActivity)) {//检查是否安装了微信
                    val options = BitmapFactory.Options()
                    options.inJustDecodeBounds = false
                    val bitmap: Bitmap
                    // Type "4" decodes the original file. Any other type decodes the cached Base64
                    // of the selected style, and if that style was never fetched it shows a toast
                    // and stops.
                    if (type=="4"){
                        bitmap = BitmapFactory.decodeFile(File(nowImageUri).absolutePath)
                    }else{
                        val imageData: String? = when (type) {
                            "0" -> {
                                hairImageUrl1
                            }
                            "1" -> {
                                hairImageUrl2
                            }
                            "2" -> {
                                hairImageUrl3
                            }
                            "3" -> {
                                hairImageUrl4
                            }
                            else -> {
                                hairImageUrl1
                            }
                        }
                        if (imageData == null) {
                            ToastUtils.showShort("图片获取失败")
                            return
                        }
                        // Base64Util.decode runs twice here, once for the bytes and once for their
                        // length.
                        bitmap = BitmapFactory.decodeByteArray(
                            Base64Util.decode(imageData),
                            0,
                            Base64Util.decode(imageData).size,
                            options
                        )
                    }
                    val imgObj = WXImageObject(bitmap)
                    val msg = WXMediaMessage()
                    msg.mediaObject = imgObj

                    //设置图片
                    val bmp: Bitmap = bitmap
                    //设置缩略图
                    val thumbBmp: Bitmap = Bitmap.createScaledBitmap(bmp, 120, 120, true)
                    // The 120x120 thumbnail is made from the full bitmap before recycle frees that
                    // bitmap's pixels.
                    bmp.recycle()
                    msg.thumbData = WxUtil.bmpToByteArray(thumbBmp, true)
                    //构建一个Req
                    val req = SendMessageToWX.Req()
                    //transaction字段用于唯一标识一个请求（必传）
                    req.transaction = buildTransaction("img")
                    req.message = msg
                    //发送到聊天界面 —— WXSceneSession
                    //发送到朋友圈 —— WXSceneTimeline
                    //添加到微信收藏 —— WXSceneFavorite
                    req.scene = SendMessageToWX.Req.WXSceneSession
                    //调用api接口，发送数据到微信
                    api!!.sendReq(req)
                } else {
                    ToastUtils.showShort("请先安装微信")
                }
            }

        })
        // Works the same as the chat share except that the scene is WXSceneTimeline, so any change
        // must be made in both handlers.
        RxUtils.doubleClick(ll_wx_pyq, object : RxUtils.OnEvent {
            override fun onEventClick() {
                if (WeixinAvilibleUtils().isWeixinAvilible(this@YHChangeHairActivity)) {//检查是否安装了微信
                    val options = BitmapFactory.Options()
                    options.inJustDecodeBounds = false
                    val bitmap: Bitmap
                    if (type=="4"){
                        bitmap = BitmapFactory.decodeFile(File(nowImageUri).absolutePath)
                    }else{
                        val imageData: String? = when (type) {
                            "0" -> {
                                hairImageUrl1
                            }
                            "1" -> {
                                hairImageUrl2
                            }
                            "2" -> {
                                hairImageUrl3
                            }
                            "3" -> {
                                hairImageUrl4
                            }
                            else -> {
                                hairImageUrl1
                            }
                        }
                        if (imageData == null) {
                            ToastUtils.showShort("图片获取失败")
                            return
                        }
                        bitmap = BitmapFactory.decodeByteArray(
                            Base64Util.decode(imageData),
                            0,
                            Base64Util.decode(imageData).size,
                            options
                        )
                    }
                    val imgObj = WXImageObject(bitmap)
                    val msg = WXMediaMessage()
                    msg.mediaObject = imgObj

                    //设置图片
                    val bmp: Bitmap = bitmap
                    //设置缩略图
                    val thumbBmp = Bitmap.createScaledBitmap(bmp, 120, 120, true)
                    bmp.recycle()
                    msg.thumbData = WxUtil.bmpToByteArray(thumbBmp, true)
                    //构建一个Req
                    val req = SendMessageToWX.Req()
                    //transaction字段用于唯一标识一个请求（必传）
                    req.transaction = buildTransaction("img")
                    req.message = msg
                    //发送到聊天界面 —— WXSceneSession
                    //发送到朋友圈 —— WXSceneTimeline
                    //添加到微信收藏 —— WXSceneFavorite
                    req.scene = SendMessageToWX.Req.WXSceneTimeline
                    //调用api接口，发送数据到微信
                    api!!.sendReq(req)
                } else {
                    ToastUtils.showShort("请先安装微信")
                }
            }

        })
    }

    /**
     * Appends the current milliseconds to the prefix. For example, "img" at 123456 ms gives
     * "img123456", and a null prefix gives "123456".
     */
    private fun buildTransaction(type: String?): String? {
        return if (type == null) System.currentTimeMillis()
            .toString() else type + System.currentTimeMillis()
    }

    /**
     * Runs 2 s after a successful save. It clears the progress dialog, shows the completion views,
     * hides the save bar and toasts success.
     */
    private val mGoUnlockTask = object : Runnable {
        override fun run() {
            dismissProgressDialog()
            tv_complte.visibility=View.VISIBLE
            ly_complte.visibility=View.VISIBLE
            rl_save.visibility=View.GONE
            Toast.makeText(this@YHChangeHairActivity,"保存成功",Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * For type "4", it only rescans the existing photo and records its path. For a style, it
     * writes the decoded Base64 to a new PNG, adds that PNG to MediaStore and records its path.
     */
    fun savePicture(){
        if (type=="4"){
            val uri = Uri.parse("file://$nowImageUri")
            sendBroadcast(
                Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    uri
                )
            )
            // The "templates" list keeps the newest path at index 0. An empty stored list is
            // replaced by a new list that holds only this path.
            var dataList: MutableList<String> = ArrayList()
            dataList = SharedPreUtils.getInstance().getDataList<String>("templates")
            if (dataList != null&&dataList.size>0) {
                dataList.add(0, nowImageUri!!)
            }else{
                dataList = ArrayList()
                dataList.add(nowImageUri!!)
            }
            SharedPreUtils.getInstance().setDataList("templates", dataList)
            // Removing the pending task first means that repeated saves within 2 s (2 * 1000 =
            // 2000 ms) end in a single completion.
            mHandler.removeCallbacks(mGoUnlockTask)
            mHandler.postDelayed(mGoUnlockTask, (2 * 1000).toLong())
        }else {
            // An unknown type yields an empty string. Like a null slot, it fails the check below
            // and shows the "合成失败" toast.
            val imageData: String? = when (type) {
                "0" -> {
                    hairImageUrl1
                }
                "1" -> {
                    hairImageUrl2
                }
                "2" -> {
                    hairImageUrl3
                }
                "3" -> {
                    hairImageUrl4
                }
                else -> {
                    ""
                }
            }
            if (imageData != null && imageData.isNotEmpty()) {
                showProgressDialog(R.string.saving_photos)
                // The file name is the current milliseconds plus ".png", in a "银河相机" folder under
                // FileUtils.getRootPath(). The folder is created when it is missing.
                val fileName = System.currentTimeMillis().toString() + ".png"
                val fileDirectory = FileUtils.getRootPath().path + "/银河相机"
                val fileDir = File(fileDirectory)
                if (!fileDir.exists()) {
                    fileDir.mkdirs()
                }
                val file = File(fileDir, fileName)
                try {
                    // `use` closes the stream even when the write throws, and the catch then
                    // reports the failure.
                    FileOutputStream(file).use { it.write(Base64Util.decode(imageData)) }
                    // 插入图库
                    val values = ContentValues()
                    // The gallery row is registered by absolute path and PNG MIME type. The !!
                    // turns a null insert result into an exception, which the catch below handles.
                    values.put(MediaStore.Images.Media.DATA, file.absolutePath)
                    values.put(MediaStore.Images.Media.MIME_TYPE, "image/png")
                    contentResolver.insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        values
                    )!!
                    val uri = Uri.parse("file://${file.absolutePath}")
                    sendBroadcast(
                        Intent(
                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                            uri
                        )
                    )
                } catch (e: Exception) {
                    // A failed write is told and nothing is recorded.
                    e.printStackTrace()
                    dismissProgressDialog()
                    Toast.makeText(this@YHChangeHairActivity, "保存失败", Toast.LENGTH_SHORT).show()
                    return
                }
                // Reached only after a successful write. The new PNG's path goes to the front of
                // "templates" in the same way as the type "4" branch.
                var dataList: MutableList<String> = ArrayList()
                dataList = SharedPreUtils.getInstance().getDataList<String>("templates")
                if (dataList != null&&dataList.size>0) {
                    dataList.add(0, file.absolutePath)
                }else{
                    dataList = ArrayList()
                    dataList.add(file.absolutePath)
                }
                SharedPreUtils.getInstance().setDataList("templates", dataList)
                mHandler.removeCallbacks(mGoUnlockTask)
                mHandler.postDelayed(mGoUnlockTask, (2 * 1000).toLong())
            } else {
                // Reached when the selected slot is null or empty, meaning that style has no
                // result to save.
                Toast.makeText(this@YHChangeHairActivity,"合成失败，请重试",Toast.LENGTH_SHORT).show()
            }
        }
    }
    /**
     * Compresses the photo at nowImageUri with Luban (max size 2048, max 1080 wide by 1920 high,
     * gear 4) and sends it with the style code. The view model's result comes back through
     * startObserve, not through this method.
     */
    fun getData(hairType:String) {
        showProgressDialog(R.string.processing)
        val compressor = Luban.compress(this, FileUtils.getFileByPath(nowImageUri))
        compressor.setMaxSize(2048)
        compressor.setMaxHeight(1920)
        compressor.setMaxWidth(1080)
        compressor.putGear(4)
        compressor.launch(object : OnCompressListener {
            override fun onStart() {
            }

            // On error, only the dialog is dismissed. The slot stays null, so the next click on
            // that tile retries.
            override fun onError(e: Throwable?) {
                dismissProgressDialog()
            }

            override fun onSuccess(file: File?) {
                // A null file gives a null path to FileUtils.readFileByBytes.
                val imageData = FileUtils.readFileByBytes(file?.absolutePath)
                val base64Str = Base64Util.encode(imageData)
                // The Base64 text is encoded again as bytes, so the bean carries Base64 of a
                // Base64 string.
                val str = Base64Util.encode(base64Str.toByteArray())
                val bean = ChangeHairstyleBean()
                bean.imageBase64 = str!!
                bean.hairType =hairType
                mViewModel.getChangeHairstyle(bean)
            }
        })
    }

    /**
     * Order matters here: nowImageUri must be set before getData, because compression reads that
     * path.
     */
    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, rl)
        // Creates the WeChat API object and registers the app ID. Both share handlers need this.
        api=WXAPIFactory.createWXAPI(
            this,
            "YOUR_WECHAT_APP_ID",
            true
        );
        api!!.registerApp("YOUR_WECHAT_APP_ID");
        nowImageUri = intent.getStringExtra("img_path")
        Glide.with(this@YHChangeHairActivity)
            .load(nowImageUri)
            .into(iv_change_hair_activity)
        // The screen opens with style 1 selected and being fetched, not on the original photo.
        type="0"
        getData(type)
        fl_now.setBackgroundResource(R.color.color_51)
        fl_hair1.setBackgroundResource(R.mipmap.ic_001)
        fl_hair2.setBackgroundResource(R.color.color_51)
        fl_hair3.setBackgroundResource(R.color.color_51)
        fl_hair4.setBackgroundResource(R.color.color_51)

        // The video badges for styles 2 to 4 show only when both XCM flags hold. Each badge is
        // hidden once its style is fetched.
        if (XCM.isShow&&XCM.isTagApp()) {
            iv_video2.visibility=View.VISIBLE
            iv_video3.visibility=View.VISIBLE
            iv_video4.visibility=View.VISIBLE
        }else{
            iv_video2.visibility=View.GONE
            iv_video3.visibility=View.GONE
            iv_video4.visibility=View.GONE
        }
    }

    /**
     * The view model comes from Koin.
     */
    override fun initVM(): HsAiViewModel? = getViewModel<HsAiViewModel>()
    override fun startObserve() {
        // Every result dismisses the progress dialog, whether it succeeded or not.
        mViewModel.changeHairstyleResult.observe(this, Observer {
            dismissProgressDialog()
            if (it.errorMessage==null){
                // The image is stored in the slot named by `type` when the result arrives. With
                // type "4", nothing is stored, but the image is still displayed.
                when(type){
                    "0"->{
                        hairImageUrl1=it.image
                    }
                    "1"->{
                        hairImageUrl2=it.image
                    }
                    "2"->{
                        hairImageUrl3=it.image
                    }
                    "3"->{
                        hairImageUrl4=it.image
                    }
                }
                val drawable: Drawable? = iv_change_hair_activity.drawable
                // Decodes the Base64 image to bytes for Glide and keeps the old drawable as the
                // placeholder.
                val bs = Base64Util.decode(it.image)
                Glide.with(this@YHChangeHairActivity)
                    .load(bs)
                    .dontAnimate()
                    .placeholder(drawable)
                    .into(iv_change_hair_activity)
            }else{
                // On error, the server message is toasted and the slot stays null, so the next
                // click on that tile requests it again.
                ToastUtils.showShort(it.errorMessage)
            }
        })
    }
}
