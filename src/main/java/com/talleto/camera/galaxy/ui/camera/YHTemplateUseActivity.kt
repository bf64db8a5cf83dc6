/*
 * Builds a photo composition: the user's photo, or its cut-out returned through HsAiViewModel, is
 * laid on a background inside an OperateView, then saved or shared. initData compresses the photo
 * and requests the cut-out, and startObserve puts the result in slot 0 of mImageUriList. initView
 * fills the background strip and starts a timer that polls until mainLayout has a width;
 * readBitMap(Int) then builds an OperateView sized to it and loads every entry of mImageUriList
 * onto it. Saving and sharing draw the current OperateView into a bitmap. Saving writes a PNG,
 * records it in MediaStore and the "templates" list, then swaps to a completion layout.
 */
package com.talleto.camera.galaxy.ui.camera

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager

import com.bumptech.glide.Glide
import com.blankj.utilcode.util.ToastUtils
import com.jljz.base.XCM
import com.jljz.gd.listener.XCallBack
import com.jljz.gd.video.XV
import com.talleto.camera.galaxy.R
import com.talleto.camera.galaxy.adapter.YHTemplatePictureAdapter
import com.talleto.camera.galaxy.app.YHMyApplication
import com.talleto.camera.galaxy.bean.ImageBaseBean
import com.talleto.camera.galaxy.bean.YHTemplatePicBean
import com.talleto.camera.galaxy.dialog.YHQuitTipDialogWm
import com.talleto.camera.galaxy.ui.base.BaseVMActivity
import com.talleto.camera.galaxy.util.Base64Util
import com.talleto.camera.galaxy.util.FileUtils
import com.talleto.camera.galaxy.util.RxUtils
import com.talleto.camera.galaxy.util.SharedPreUtils
import com.talleto.camera.galaxy.util.StatusBarUtil
import com.talleto.camera.galaxy.util.WeixinAvilibleUtils
import com.talleto.camera.galaxy.util.WxUtil
import com.talleto.camera.galaxy.view.ImageObject
import com.talleto.camera.galaxy.view.OperateUtils
import com.talleto.camera.galaxy.view.OperateView
import com.talleto.camera.galaxy.vm.HsAiViewModel
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.Timer
import java.util.TimerTask

import me.shaohui.advancedluban.Luban
import me.shaohui.advancedluban.OnCompressListener
import org.koin.androidx.viewmodel.ext.android.getViewModel

class YHTemplateUseActivity : BaseVMActivity<HsAiViewModel>() {

    /**
     * Editor for the current composition. It is null until the first build in readBitMap(Int) and
     * is replaced on each rebuild. Saving, sharing and the background clicks all act on whichever
     * instance is current.
     */
    var operateView: OperateView? = null

    /**
     * Pictures laid on each newly built editor, in order. Index 0 holds the intent's photo path
     * until the cut-out data URI replaces it, and chooser picks are appended after it.
     */
    var mImageUriList: MutableList<String> = mutableListOf()

    var operateUtils: OperateUtils? = null

    private var wmQuitTipDialog: YHQuitTipDialogWm? = null

    var pictureAdapterWm: YHTemplatePictureAdapter? = null

    /**
     * Set by the save and again-choose buttons just before the ad shows. The ad's close callback
     * reads it to decide between saving and opening the chooser.
     */
    var isSave: Boolean = false

    var api: IWXAPI? = null

    /**
     * Background choices for the strip. Index 0 is the bundled template added first in
     * getSystemPhotoList, so the polling handler can rely on dataList[0] once that has run.
     */
    private val dataList = mutableListOf<YHTemplatePicBean>()

    /**
     * Base64 text of the last cut-out received. The editor reads the cut-out through
     * mImageUriList, not through this field.
     */
    var mForegroundImage: String? = null

    /**
     * Runs mGoUnlockTask on the main thread after a save.
     */
    private val mHandler = Handler()

    /**
     * Scheduled once in getSystemPhotoList and cancelled by myHandler when the layout is ready.
     */
    var timer = Timer()

    //定义一个执行方法：
    var task: TimerTask = object : TimerTask() {
        // Runs on the Timer's own thread, so it only posts message 1. The view checks happen on
        // the main thread in myHandler.
        override fun run() {
            val message = Message()
            message.what = 1
            myHandler.sendMessage(message)
        }
    }

    /**
     * Created during construction on the main thread, so messages are handled there. Each message
     * checks whether mainLayout has been measured, and the first nonzero width stops the timer and
     * builds the editor. Waiting matters because readBitMap scales the background to mainLayout's
     * measured size, which is zero before layout.
     */
    @SuppressLint("HandlerLeak")
    val myHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == 1) {
                //每隔1s执行的操作
                if (findViewById<LinearLayout>(R.id.mainLayout).width != 0) {
                    Log.i("LinearLayoutW", findViewById<LinearLayout>(R.id.mainLayout).width.toString())
                    Log.i("LinearLayoutH", findViewById<LinearLayout>(R.id.mainLayout).height.toString())
                    timer.cancel()
                    // Polls already queued behind this one would build the editor again.
                    removeMessages(1)
                    fillContent(dataList[0].resourceUrl)
                }
            }
        }
    }

    override fun startObserve() {
        // One result arrives per request, and the progress dialog shown in initData is dismissed
        // either way.
        mViewModel.templateImageResult.observe(this) {
            dismissProgressDialog()
            if (it.errorMessage == null) {
                mForegroundImage = it.foreground_image
                // The cut-out is laid in place of the raw photo; an editor already built is built
                // again, so that a raw photo still loading lands in the discarded one.
                mImageUriList[0] = "data:image/png;base64,$mForegroundImage"
                // When no editor exists yet, nothing more is needed here: the poll builds it later
                // from mImageUriList, which already holds the cut-out.
                if (operateView != null) {
                    findViewById<LinearLayout>(R.id.mainLayout).removeAllViews()
                    fillContent(dataList[0].resourceUrl)
                }
            } else {
                // On error the raw photo path stays in slot 0, so the editor shows the uncut
                // photo.
                ToastUtils.showShort(it.errorMessage)
            }
        }
    }

    override fun initData() {
        showProgressDialog(R.string.processing_image)
        // compress the photo, then ask for its cut-out with Base64 of its Base64 text
        val compressor = Luban.compress(this, FileUtils.getFileByPath(intent.getStringExtra("img_path")))
        compressor.setMaxSize(2048)
        compressor.setMaxHeight(1920)
        compressor.setMaxWidth(1080)
        compressor.putGear(4)
        // Compression finishes asynchronously, and only onSuccess sends the request. The dialog
        // therefore stays up until the observer answers.
        compressor.launch(object : OnCompressListener {
            override fun onStart() {
            }

            override fun onSuccess(file: File?) {
                val image = Base64Util.encode(FileUtils.readFileByBytes(file?.absolutePath))
                val imageBaseBean = ImageBaseBean()
                imageBaseBean.imageBase64 = Base64Util.encode(image.toByteArray(Charsets.UTF_8))
                mViewModel.getTemplateUse(imageBaseBean)
            }

            override fun onError(e: Throwable?) {
                // On failure no cut-out is requested, so the raw photo remains the first picture.
                dismissProgressDialog()
            }
        })
    }


    /**
     * Builds a fresh ImageObject from the given one's bitmap and adds it to the current editor. It
     * is called from the editor's add listener with mainLayout's size, and needs both operateUtils
     * and operateView to be set.
     */
    fun addpicImageObject(imageObject: ImageObject?, width: Int, height: Int) {
        if (imageObject != null) {

            val imageObject2 = operateUtils!!.createImageObject(imageObject.bitmap, width, height, 5, 150, 100)

            operateView!!.addImageObject(imageObject2)

        }
    }

    /**
     * A null path is ignored. Otherwise the picture loads asynchronously and joins the editor that
     * is current at call time.
     */
    fun addpicString(path: String?, width: Int, height: Int) {
        if (path != null) {
            readPicBitMap(path, width, height)
        }
    }

    /**
     * Gives each share request a distinct tag from the current millisecond count. "img" with a
     * count of 12345 gives "img12345", and null gives the digits alone.
     */
    private fun buildTransaction(type: String?): String? {
        return if (type == null) System.currentTimeMillis().toString() else type + System.currentTimeMillis()
    }

    /**
     * Every call ends in a new OperateView built on the given resource.
     */
    private fun fillContent(drawId: Int) {
        readBitMap(drawId)
    }

    /**
     * 获取系统相册中的图片列表
     */
    private fun getSystemPhotoList() {

        // The template is added first, so index 0 is always a resource id for the polling handler
        // to build on.
        dataList.add(YHTemplatePicBean(R.mipmap.moban1))
        val contentUri: Uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        // 获得图片的cursor
        val cursor: Cursor? = contentResolver.query(contentUri, null, null, null, null)
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Keeps only rows whose path ends in jpg, png, jpeg or bmp, ignoring case, and
                // whose file exists. "/a/B.JPG" gives "jpg" and passes, while a path with no dot
                // keeps the whole path as its extension and fails.
                val url: String? = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA))
                val extension: String = url!!.substring(url.lastIndexOf(".") + 1, url.length).lowercase()
                if (extension == "jpg" || extension == "png" || extension == "jpeg" || extension == "bmp") {
                    val file = File(url)
                    if (file.exists()) {
                        dataList.add(YHTemplatePicBean(url))
                    } else {
                        continue
                    }
                }
            }
            cursor.close()
        }
            // Marks the template as the initial choice, which matches the background the poll
            // builds.
            dataList[0].setSelect(true)
            pictureAdapterWm?.setNewInstance(dataList)
            pictureAdapterWm?.notifyDataSetChanged()

            // Starts the layout polling after 10 ms, then every 1000 ms. A TimerTask can be
            // scheduled only once, so this must not run a second time.
            timer.schedule(task, 10, 1000)

    }

    override fun setLayoutId(): Int = R.layout.aim_activity_template_use_wm


    override fun initView(savedInstanceState: Bundle?) {
        //顶部栏
        StatusBarUtil.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.rl_title))

        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true)
        api!!.registerApp("YOUR_WECHAT_APP_ID")

        val picturePath: String? = intent.getStringExtra("img_path")

        // The photo path extra is required, since the !! throws without it. The path stays in slot
        // 0 until the cut-out replaces it.
        mImageUriList.add(picturePath!!)

        operateUtils = OperateUtils(this)

        //RecycerView布局
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv).layoutManager = layoutManager

        findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv).itemAnimator = null
        pictureAdapterWm = YHTemplatePictureAdapter(this, dataList)
        findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv).adapter = pictureAdapterWm

        // Fills the strip and starts the layout poll. The adapter must already be attached above
        // for the list to show.
        getSystemPhotoList()

        // There are two callbacks: String for gallery paths and Int for the template resource.
        // Both only swap the background of the existing editor, keeping its pictures, and both
        // need operateView to be built already or the !! calls throw.
        pictureAdapterWm?.setOnItemClick(object : YHTemplatePictureAdapter.OnItemClick {
            override fun onClick(path: String) {
                //找对应的地址
                if (!TextUtils.isEmpty(path)) {
                    // The editor is removed now and added back once the new background has loaded
                    // and been scaled to mainLayout's measured size.
                    findViewById<LinearLayout>(R.id.mainLayout).removeAllViews()

                    Glide.with(this@YHTemplateUseActivity).asBitmap().load(path).into(object : com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
                        override fun onResourceReady(resource: Bitmap, transition: com.bumptech.glide.request.transition.Transition<in Bitmap>?) {
                            val bitmap: Bitmap = readBitMap(resource, findViewById<LinearLayout>(R.id.mainLayout).measuredHeight, findViewById<LinearLayout>(R.id.mainLayout).measuredWidth)

                            operateView!!.setBg(bitmap)

                            val mMainParam = LinearLayout.LayoutParams(bitmap.width, bitmap.height)

                            operateView!!.layoutParams = mMainParam

                            findViewById<LinearLayout>(R.id.mainLayout).addView(operateView!!)

                            operateView!!.setMultiAdd(true)


                        }

                        override fun onLoadCleared(placeholder: Drawable?) {
                        }
                    })
                }
            }

            // Same flow as the path case, but it loads a drawable resource.
            override fun onClick(path: Int) {
                //找对应的地址

                findViewById<LinearLayout>(R.id.mainLayout).removeAllViews()

                Glide.with(this@YHTemplateUseActivity).asBitmap().load(path).into(object : com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: com.bumptech.glide.request.transition.Transition<in Bitmap>?) {
                        val bitmap: Bitmap = readBitMap(resource, findViewById<LinearLayout>(R.id.mainLayout).measuredHeight, findViewById<LinearLayout>(R.id.mainLayout).measuredWidth)

                        operateView!!.setBg(bitmap)

                        val mMainParam = LinearLayout.LayoutParams(bitmap.width, bitmap.height)

                        operateView!!.layoutParams = mMainParam

                        findViewById<LinearLayout>(R.id.mainLayout).addView(operateView!!)

                        operateView!!.setMultiAdd(true)


                    }

                    override fun onLoadCleared(placeholder: Drawable?) {
                    }
                })
            }

        })


        // Closing asks for confirmation first. One dialog is reused, and its listener is set again
        // on each click.
        findViewById<ImageView>(R.id.iv_close).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (wmQuitTipDialog == null) {
                    wmQuitTipDialog = YHQuitTipDialogWm(this@YHTemplateUseActivity)
                }
                wmQuitTipDialog!!.setOnSelectButtonListener(object : YHQuitTipDialogWm.OnSelectQuitListener {
                    override fun sure() {
                        finish()
                    }
                })
                wmQuitTipDialog!!.show()
            }
        })


        // The complete button, shown by mGoUnlockTask, just leaves the screen.
        findViewById<TextView>(R.id.tv_complete).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        val saveTips: TextView = findViewById(R.id.tv_save)
        saveTips.let {
            // RxUtils.doubleClick wraps the handler, and the action runs in onEventClick.
            RxUtils.doubleClick(it, object : RxUtils.OnEvent {
                override fun onEventClick() {
                    // Marks the coming ad close as a save rather than a new pick.
                    isSave = true

                    // When the ad path is off, saving happens at once.
                    if (XCM.getIsShow() && XCM.isTagApp()) {
                        val xBean = XCM.findXBeanByPositionId(XCM.decode("lqOVL7SkMR0F2TIXql6Suw=="))
                        XV(this@YHTemplateUseActivity, xBean, true,
                            object : XCallBack {
                                override fun onClose() {
                                    if (!isSave) {
                                        val intent = Intent(this@YHTemplateUseActivity, YHChoosePictureActivity::class.java)
                                        intent.putExtra("again", "true")
                                        intent.putExtra("type", 3)
                                        startActivityForResult(intent, 100)
                                    } else {
                                        savePicture()
                                    }
                                }

                                override fun onPlaying() {
                                    (applicationContext as YHMyApplication).showRunningToast()
                                }
                            }).request()
                    } else {

                        savePicture()
                    }
                }
            })
        }


        val againChoose: TextView = findViewById(R.id.tv_again_choose)
        againChoose.let {
            RxUtils.doubleClick(it, object : RxUtils.OnEvent {
                override fun onEventClick() {
                    // Same ad flow as saving, but with isSave false so closing the ad opens the
                    // chooser. Without the ad, the chooser opens directly with request code 100.
                    isSave = false

                    if (XCM.getIsShow() && XCM.isTagApp()) {
                        val xBean = XCM.findXBeanByPositionId(XCM.decode("lqOVL7SkMR0F2TIXql6Suw=="))
                        XV(this@YHTemplateUseActivity, xBean, true,
                            object : XCallBack {
                                override fun onClose() {
                                    if (!isSave) {
                                        val intent = Intent(this@YHTemplateUseActivity, YHChoosePictureActivity::class.java)
                                        intent.putExtra("again", "true")
                                        intent.putExtra("type", 3)
                                        startActivityForResult(intent, 100)
                                    } else {
                                        savePicture()
                                    }
                                }

                                override fun onPlaying() {
                                    (applicationContext as YHMyApplication).showRunningToast()
                                }
                            }).request()
                    } else {
                        val intent = Intent(this@YHTemplateUseActivity, YHChoosePictureActivity::class.java)
                        intent.putExtra("again", "true")
                        intent.putExtra("type", 3)
                        startActivityForResult(intent, 100)
                    }
                }
            })
        }


        val wx: LinearLayout = findViewById(R.id.ll_wx)
        wx.let {
            RxUtils.doubleClick(it, object : RxUtils.OnEvent {
                override fun onEventClick() {
                    // Shares the composed picture. Nothing happens when no editor exists, and a
                    // toast shows when the app check fails.
                    if (WeixinAvilibleUtils().isWeixinAvilible(this@YHTemplateUseActivity)) {
                        if (operateView != null) {
                            val postImage: Bitmap = getBitmapByView(operateView!!)
                            val mediaObject = WXImageObject(postImage)
                            val mediaMessage = WXMediaMessage()
                            mediaMessage.mediaObject = mediaObject
                            //这里设置缩略图
                            val bitmap = Bitmap.createScaledBitmap(postImage, 130, 160, true)
                            mediaMessage.thumbData = WxUtil.bmpToByteArray(bitmap, true)
                            val req = SendMessageToWX.Req()
                            req.transaction = buildTransaction("img")
                            req.message = mediaMessage
                            // This handler uses scene 0 and the one below uses scene 1; otherwise
                            // the two share handlers are identical.
                            req.scene = 0
                            api!!.sendReq(req)
                        }
                    } else {
                        ToastUtils.showShort("请先安装微信")
                    }
                }
            })
        }


        val pyq: LinearLayout = findViewById(R.id.ll_wx_pyq)
        pyq.let {
            RxUtils.doubleClick(it, object : RxUtils.OnEvent {
                override fun onEventClick() {
                    if (WeixinAvilibleUtils().isWeixinAvilible(this@YHTemplateUseActivity)) {
                        if (operateView != null) {
                            val postImage: Bitmap = getBitmapByView(operateView!!)
                            val mediaObject = WXImageObject(postImage)
                            val mediaMessage = WXMediaMessage()
                            mediaMessage.mediaObject = mediaObject
                            //这里设置缩略图
                            val bitmap = Bitmap.createScaledBitmap(postImage, 130, 160, true)
                            mediaMessage.thumbData = WxUtil.bmpToByteArray(bitmap, true)
                            val req = SendMessageToWX.Req()
                            req.transaction = buildTransaction("img")
                            req.message = mediaMessage
                            // Same request as the handler above, but with scene 1.
                            req.scene = 1
                            api!!.sendReq(req)
                        }
                    } else {
                        ToastUtils.showShort("请先安装微信")
                    }
                }
            })
        }
    }

    /**
     * Clears the selection before drawing, so the capture holds only the composition. Does nothing
     * when no editor exists.
     */
    fun savePicture() {
        if (operateView != null) {
            operateView!!.deselectAll()

            val postImage = getBitmapByView(operateView!!)

            if (postImage != null) {
                saveBitmap(postImage, "saveTemp")
            }
        }


    }

    /**
     * Draws the view's current content into a new ARGB bitmap of the view's size. The view must be
     * laid out, because a zero width or height makes createBitmap throw.
     */
    fun getBitmapByView(view: View): Bitmap {
        val w = view.width
        val h = view.height
        val bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bmp)
        view.draw(canvas)
        return bmp
    }

    @SuppressLint("UseRequireInsteadOfGet")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == 100) {
            if (data == null) return

            val localPath = data.getStringExtra("url")
            if (localPath != null) {
                mImageUriList.add(localPath)
                addpicString(localPath, findViewById<LinearLayout>(R.id.mainLayout).width, findViewById<LinearLayout>(R.id.mainLayout).height)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        //销毁时移除该Handler的全部消息和回调
        myHandler.removeCallbacksAndMessages(null);
    }


    /**
     * Loads the resource, scales it to mainLayout, and builds a new OperateView on it that
     * replaces operateView. Callers clear mainLayout first when an older editor is there. Each
     * entry of mImageUriList is then loaded onto the new editor at the background's size.
     */
    fun readBitMap(resId: Int) {
        Glide.with(this).asBitmap().load(resId).into(object : com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: com.bumptech.glide.request.transition.Transition<in Bitmap>?) {
                val bitmap: Bitmap = readBitMap(resource, findViewById<LinearLayout>(R.id.mainLayout).measuredHeight, findViewById<LinearLayout>(R.id.mainLayout).measuredWidth)

                operateView = OperateView(this@YHTemplateUseActivity, bitmap)

                val mMainParam = LinearLayout.LayoutParams(bitmap.width, bitmap.height)

                operateView!!.layoutParams = mMainParam

                findViewById<LinearLayout>(R.id.mainLayout).addView(operateView!!)

                operateView!!.setMultiAdd(true)

                operateView!!.reset()

                //添加初始相片
                for (item in mImageUriList) {
                    // The same add listener is set once per entry. Slot 0 is filled in initView,
                    // so at least one pass runs.
                    addpicString(item, bitmap.width, bitmap.height)
                    operateView!!.setOnAddListener(object : OperateView.OnAddListener {

                        override fun onClick(imageObject: ImageObject) {
                            addpicImageObject(imageObject, findViewById<LinearLayout>(R.id.mainLayout).width, findViewById<LinearLayout>(R.id.mainLayout).height)
                        }
                    })
                }
            }

            override fun onLoadCleared(placeholder: Drawable?) {
            }
        })
    }

    fun readPicBitMap(path: String, width: Int, height: Int) {
        // The photo goes to the editor current when its load starts, even if it has been rebuilt
        // since.
        val view = operateView
        Glide.with(this).asBitmap().load(path).into(object : com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: com.bumptech.glide.request.transition.Transition<in Bitmap>?) {
                // operateUtils and that editor must exist, or the !! calls throw.
                val imageObject: ImageObject? = operateUtils!!.createImageObject(resource, width, height, 5, 150, 100)

                view!!.addImageObject(imageObject)

            }

            override fun onLoadCleared(placeholder: Drawable?) {
            }
        })
    }

    /**
     * Stretches the bitmap to exactly width by height, ignoring aspect ratio. For example, a 1080
     * by 1920 source in a 720 by 960 container scales by about 0.667 and 0.5. The parameter order
     * is height then width, and every caller passes them that way.
     */
    fun readBitMap(bitmap: Bitmap, height: Int, width: Int): Bitmap {
        val widthScale: Float = width.toFloat() / bitmap.width
        val heightScale: Float = height.toFloat() / bitmap.height
        val matrix = Matrix()
        matrix.postScale(widthScale, heightScale)
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }

    /**
     * Shows the completion layout and hides the editor and save bar. It is posted two seconds
     * after a successful save.
     */
    private val mGoUnlockTask = Runnable {
        dismissProgressDialog()

        findViewById<TextView>(R.id.tv_complete).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.ly_complte).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.mainLayout).visibility = View.GONE
        findViewById<LinearLayout>(R.id.ll_save).visibility = View.GONE
    }


    /**
     * Writes a PNG named by the current millisecond count into the 银河相机 folder under FileUtils'
     * root, creating the folder when it is missing.
     */
    fun saveBitmap(bitmap: Bitmap, name: String) {
        showProgressDialog(R.string.saving)
        val fileName: String = System.currentTimeMillis().toString() + ".png"
        val filePath: String = FileUtils.getRootPath().path + "/银河相机"
        val dir = File(filePath)
        if (!dir.exists()) {
            dir.mkdirs()
        }
        val file = File(dir, fileName)
        try {
            FileOutputStream(file).use { fileOutputStream ->
                // PNG is lossless, so the 90 has no effect. A compress that reports failure fails
                // the save.
                if (bitmap.compress(Bitmap.CompressFormat.PNG, 90, fileOutputStream)) {
                    fileOutputStream.flush()
                } else {
                    throw IOException("PNG not written")
                }
            }
            // Registers the file with MediaStore by its path and asks the media scanner to index
            // it.
            val values = ContentValues()
            values.put(MediaStore.MediaColumns.DATA, file.absolutePath)
            values.put(MediaStore.MediaColumns.MIME_TYPE, "image/png")
            contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)!!
            val uri: Uri = Uri.parse("file://" + file.absolutePath)
            sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri))

            // 保存
            var urlList = mutableListOf<String>()
            // Newest entries go first: a stored list [a, b] becomes [file, a, b], and a null or
            // empty one becomes [file].
            var list: MutableList<String> = SharedPreUtils.getInstance().getDataList<String>("templates")
            if (null != list && list.size > 0) {
                //不为空
                list.add(0, file.absolutePath)
            } else {
                urlList.add(file.absolutePath)
                list = urlList
            }
            SharedPreUtils.getInstance().setDataList("templates", list)

            // Removing the task first restarts the two-second wait, so quick repeated saves show
            // the completion layout once.
            mHandler.removeCallbacks(mGoUnlockTask)
            mHandler.postDelayed(mGoUnlockTask, 2000)//延时两秒后展示完成页面
        } catch (e: IOException) {
            dismissProgressDialog()
            e.printStackTrace()
            Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show()
        }
        // Runs after success and failure alike, loading whatever is at the path into the
        // completion preview.
        Glide.with(this).load(file.absolutePath).into(findViewById<ImageView>(R.id.iv_picture))
    }

    /**
     * The view model comes from Koin, and startObserve reads its template result.
     */
    override fun initVM() = getViewModel<HsAiViewModel>()


}
