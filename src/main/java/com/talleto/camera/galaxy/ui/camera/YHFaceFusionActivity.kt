/*
 * Runs portrait fusion on two chosen images and lets the user save the chosen result or share it
 * to WeChat. initView reads two image paths from the launching intent and passes them to getData,
 * which compresses both, Base64-encodes them and calls HsAiViewModel.fusePortrait. startObserve
 * appends each outcome, success or failure, to dataList and selects it in a horizontal list. The
 * save, retry and share buttons all act on the adapter's chosen position. Retry starts
 * YHChoosePictureActivity, and onActivityResult feeds the returned paths back into getData, so
 * results pile up in dataList across attempts.
 */
package com.talleto.camera.galaxy.ui.camera

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.jljz.base.XCM
import com.jljz.gd.listener.XCallBack
import com.jljz.gd.video.XV
import com.talleto.camera.galaxy.R
import com.talleto.camera.galaxy.adapter.YHFaceFusionAdapter
import com.talleto.camera.galaxy.app.YHMyApplication
import com.talleto.camera.galaxy.bean.PortraitFusionBean
import com.talleto.camera.galaxy.bean.YHFaceFusionBean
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
import kotlinx.coroutines.Job
import org.koin.androidx.viewmodel.ext.android.getViewModel
import io.reactivex.functions.Consumer
import com.blankj.utilcode.util.ToastUtils
import me.shaohui.advancedluban.Luban

/**
 * @Description  人像融合
 */
class YHFaceFusionActivity : BaseVMActivity<HsAiViewModel>() {


    /**
     * Created in initView; initData dereferences it with !!, so it relies on initView having run
     * first.
     */
    var wmFaceFusionAdapter: YHFaceFusionAdapter? = null
    /**
     * Runs the delayed completion task after a save; onDestroy clears it.
     */
    private val mHandler = Handler()
    /**
     * One entry per fusion attempt, in arrival order; the same list instance is handed to the
     * adapter, so list positions and adapter positions match.
     */
    var dataList: MutableList<YHFaceFusionBean> = mutableListOf()
    /**
     * Set true by save and false by retry; the XV onClose callbacks read it to choose between
     * saving and reopening the picture chooser.
     */
    var isSavePic = false
    /**
     * Created on the first close tap and reused after that.
     */
    private var wmQuitTipDialog: YHQuitTipDialogWm? = null
    /**
     * Created and registered in initView; both share buttons dereference it with !!.
     */
    var api: IWXAPI? = null
    private var launch: Job? = null

    override fun setLayoutId(): Int {
        return R.layout.activity_face_fusion_wm
    }

    override fun initData() {
        // Close asks for confirmation; only the dialog's sure() callback finishes the activity.
        findViewById<ImageView>(R.id.iv_close).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (wmQuitTipDialog == null) {
                    wmQuitTipDialog = YHQuitTipDialogWm(this@YHFaceFusionActivity)
                }
                // The listener is set again on every tap, replacing the previous one.
                wmQuitTipDialog!!.setOnSelectButtonListener(object :
                    YHQuitTipDialogWm.OnSelectQuitListener {
                    override fun sure() {
                        finish()
                    }
                })
                wmQuitTipDialog!!.show()
            }
        })
        // This button is shown only once mGoUnlockTask has run after a save.
        findViewById<TextView>(R.id.tv_complte).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }
        })
        // Shows the tapped entry's image, or the no-face view for a failed attempt, then makes it
        // the chosen position and rebinds every row.
        wmFaceFusionAdapter!!.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val fusionBean = dataList[position]
                if (fusionBean.isFusion) {
                    findViewById<ImageView>(R.id.iv_face_fusion_picture).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.no_detection_face).visibility = View.GONE
                    // The entry holds Base64 text, so the decoded bytes are what Glide loads.
                    Glide.with(this@YHFaceFusionActivity)
                        .load(Base64Util.decode(fusionBean.image))
                        .into(
                            findViewById<ImageView>(
                                R.id.iv_face_fusion_picture
                            )
                        )
                } else {
                    findViewById<ImageView>(R.id.iv_face_fusion_picture).visibility = View.GONE
                    findViewById<ImageView>(R.id.no_detection_face).visibility = View.VISIBLE
                }
                wmFaceFusionAdapter!!.setChooseEffect(position)
                wmFaceFusionAdapter!!.notifyDataSetChanged()
            }

        })

        // Save uses the adapter's chosen position rather than a stored index.
        findViewById<TextView>(R.id.tv_save).apply {
            RxUtils.doubleClick(this, object : RxUtils.OnEvent {
                override fun onEventClick() {
                    val position = wmFaceFusionAdapter!!.getChooseEffectPosition()
                    val fusionBean = dataList[position]
                    // Only successful attempts carry an image; a failed one gets a toast telling
                    // the user to fuse again.
                    if (fusionBean.isFusion) {
                        // Set before the XV path so that its onClose saves instead of reopening
                        // the chooser.
                        isSavePic = true
                        // When XCM.getIsShow() and XCM.isTagApp() are both true, saving waits for
                        // XV's onClose; in every other case it saves at once.
                        if (XCM.getIsShow()) {
                            if (XCM.isTagApp()) {
                                val xBean = XCM.findXBeanByPositionId(
                                    XCM
                                        .decode("lqOVL7SkMR0F2TIXql6Suw==")
                                )
                                val xv = XV(this@YHFaceFusionActivity, xBean, true,
                                    object : XCallBack {
                                        override fun onClose() {
                                            if (isSavePic) {
                                                // The position is read again when the callback
                                                // fires, so a selection change made in the meantime
                                                // is honoured.
                                                val position = wmFaceFusionAdapter!!.getChooseEffectPosition()
                                                val fusionBean = dataList[position]
                                                savePicture(fusionBean.image!!)
                                            } else {
                                                // This branch matches the retry flow: reopen the
                                                // chooser with "again" and type 7.
                                                var intent = Intent(
                                                    this@YHFaceFusionActivity,
                                                    YHChoosePictureActivity::class.java
                                                )
                                                intent.putExtra("again", "true")
                                                intent.putExtra(
                                                    "type",
                                                    7
                                                )
                                                // onActivityResult starts a new fusion when the
                                                // returned result code is 100.
                                                this@YHFaceFusionActivity.startActivityForResult(intent, 100)
                                            }
                                        }

                                        override fun onPlaying() {
                                            (applicationContext as YHMyApplication).showRunningToast()
                                        }

                                    })
                                xv.request()
                            } else {
                                savePicture(fusionBean.image!!)
                            }
                        } else {
                            savePicture(fusionBean.image!!)
                        }
                    } else {
                        ToastUtils.showShort("图片合成失败，请重新合成")
                    }
                }
            })
        }
        // Retry opens the chooser again; its result comes back through onActivityResult.
        findViewById<TextView>(R.id.tv_again_choose).apply {
            RxUtils.doubleClick(this, object : RxUtils.OnEvent {
                override fun onEventClick() {
                    // Cleared so that XV's onClose reopens the chooser rather than saving.
                    isSavePic = false
                    if (XCM.getIsShow()) {
                        if (XCM.isTagApp()) {
                            val xBean = XCM
                                .findXBeanByPositionId(XCM.decode("lqOVL7SkMR0F2TIXql6Suw=="))
                            val xv = XV(this@YHFaceFusionActivity, xBean, true,
                                object : XCallBack {
                                    override fun onClose() {
                                        if (isSavePic) {
                                            val position = wmFaceFusionAdapter!!.getChooseEffectPosition()
                                            val fusionBean = dataList[position]
                                            savePicture(fusionBean.image!!)
                                        } else {
                                            var intent = Intent(
                                                this@YHFaceFusionActivity,
                                                YHChoosePictureActivity::class.java
                                            )
                                            intent.putExtra("again", "true")
                                            intent.putExtra(
                                                "type",
                                                7
                                            )
                                            this@YHFaceFusionActivity.startActivityForResult(intent, 100)
                                        }
                                    }

                                    override fun onPlaying() {
                                        (applicationContext as YHMyApplication).showRunningToast()
                                    }

                                })
                            xv.request()
                        } else {
                            // Without the XV step the chooser opens directly, with the same
                            // extras.
                            var intent = Intent(this@YHFaceFusionActivity, YHChoosePictureActivity::class.java)
                            intent.putExtra("again", "true")
                            intent.putExtra("type", 7)
                            this@YHFaceFusionActivity.startActivityForResult(intent, 100)
                        }
                    } else {
                        var intent = Intent(this@YHFaceFusionActivity, YHChoosePictureActivity::class.java)
                        intent.putExtra("again", "true")
                        intent.putExtra("type", 7)
                        this@YHFaceFusionActivity.startActivityForResult(intent, 100)
                    }
                }
            })
        }

        // Shares the chosen result to a WeChat chat.
        findViewById<LinearLayout>(R.id.ll_wx).apply {
            RxUtils.doubleClick(this, object : RxUtils.OnEvent {
                override fun onEventClick() {
                    // If WeChat is not installed, a toast asks the user to install it.
                    if (WeixinAvilibleUtils().isWeixinAvilible(this@YHFaceFusionActivity)) {
                        val options = BitmapFactory.Options()
                        // false is the default, so the full bitmap is decoded, not just its
                        // bounds.
                        options.inJustDecodeBounds = false
                        val position = wmFaceFusionAdapter!!.getChooseEffectPosition()
                        val fusionBean = dataList[position]
                        // A failed attempt has no image to share.
                        if (fusionBean.image == null) {
                            ToastUtils.showShort("图片获取失败")
                            return
                        }
                        // The Base64 text is decoded to bytes and then to a Bitmap.
                        val bitmap = BitmapFactory
                            .decodeByteArray(
                                Base64Util.decode(fusionBean.image), 0,
                                Base64Util.decode(fusionBean.image).size, options
                            )

                        // The message carries the full bitmap, and a 130x160 scaled copy becomes
                        // the thumbnail bytes.
                        val imgObj = WXImageObject(bitmap)
                        val msg = WXMediaMessage()
                        msg.mediaObject = imgObj
                        val scaledImg =
                            Bitmap.createScaledBitmap(bitmap, 130, 160, true)
                        msg.thumbData = WxUtil.bmpToByteArray(scaledImg, true)
                        val req = SendMessageToWX.Req()
                        // Gives the request a tag such as "img12345", built from the current
                        // milliseconds.
                        req.transaction = buildTransaction("img")
                        req.message = msg
                        // WXSceneSession targets a single chat.
                        req.scene = SendMessageToWX.Req.WXSceneSession
                        api!!.sendReq(req)
                    } else {
                        ToastUtils.showShort("请先安装微信")
                    }
                }
            })
        }
        // Same flow as the chat share, but posts to the WeChat timeline.
        findViewById<LinearLayout>(R.id.ll_wx_pyq).apply {
            RxUtils.doubleClick(this, object : RxUtils.OnEvent {
                override fun onEventClick() {
                    if (WeixinAvilibleUtils().isWeixinAvilible(this@YHFaceFusionActivity)) {
                        val options = BitmapFactory.Options()
                        options.inJustDecodeBounds = false
                        val position = wmFaceFusionAdapter!!.getChooseEffectPosition()
                        val fusionBean = dataList[position]
                        // A failed attempt has no image to share.
                        if (fusionBean.image == null) {
                            ToastUtils.showShort("图片获取失败")
                            return
                        }
                        val bitmap = BitmapFactory
                            .decodeByteArray(
                                Base64Util.decode(fusionBean.image), 0,
                                Base64Util.decode(fusionBean.image).size, options
                            )

                        val imgObj = WXImageObject(bitmap)
                        val msg = WXMediaMessage()
                        msg.mediaObject = imgObj
                        val scaledImg =
                            Bitmap.createScaledBitmap(bitmap, 130, 160, true)
                        msg.thumbData = WxUtil.bmpToByteArray(scaledImg, true)
                        val req = SendMessageToWX.Req()
                        req.transaction = buildTransaction("img")
                        req.message = msg
                        // WXSceneTimeline targets the timeline instead of a chat.
                        req.scene = SendMessageToWX.Req.WXSceneTimeline
                        api!!.sendReq(req)
                    } else {
                        ToastUtils.showShort("请先安装微信")
                    }
                }
            })
        }
    }

    /**
     * Prefixes the current epoch milliseconds with type; a null type yields only the digits.
     */
    private fun buildTransaction(type: String?): String? {
        return if (type == null) System.currentTimeMillis().toString() else type + System.currentTimeMillis()
    }

    override fun initVM(): HsAiViewModel {
        return getViewModel<HsAiViewModel>()
    }


    /**
     * Order matters: the WeChat API and the adapter must exist before initData wires the buttons,
     * and the adapter must already hold dataList before getData's results arrive.
     */
    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.rl_title))
        // Registering the app id lets the share buttons call sendReq on api.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true)
        api!!.registerApp("YOUR_WECHAT_APP_ID")
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = RecyclerView.HORIZONTAL
        findViewById<RecyclerView>(R.id.rv_face_fusion).layoutManager = layoutManager
        wmFaceFusionAdapter = YHFaceFusionAdapter()
        findViewById<RecyclerView>(R.id.rv_face_fusion).adapter = wmFaceFusionAdapter
        // The adapter is given the activity's own list, so later additions to dataList show up
        // after a notify.
        wmFaceFusionAdapter!!.setNewInstance(dataList)
        var imgPath = intent.getStringExtra("img_path")
        var imageUriOne = intent.getStringExtra("imageUri_one")
        // Both extras are required; !! throws if either is missing.
        getData(imgPath!!, imageUriOne!!)

    }

    /**
     * Each emission ends the progress dialog begun in getData. A null errorMessage means success.
     */
    override fun startObserve() {
        getMViewModel().faceFusionResult.observe(this) {
            dismissProgressDialog()
            if (it.errorMessage == null) {
                // A success is appended and selected: with two earlier attempts the list grows to
                // 3 and position 2 becomes chosen.
                var dataListItem = YHFaceFusionBean()
                dataListItem.image = (it.image)
                dataListItem.isFusion = true
                dataList.add(dataListItem)
                wmFaceFusionAdapter!!.setChooseEffect(dataList.size - 1)
                wmFaceFusionAdapter!!.setNewInstance(dataList)
                wmFaceFusionAdapter!!.notifyDataSetChanged()
                findViewById<ImageView>(R.id.iv_face_fusion_picture).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.no_detection_face).visibility = View.GONE
                Glide.with(this@YHFaceFusionActivity)
                    .load(Base64Util.decode(it.image))
                    .into(findViewById<ImageView>(R.id.iv_face_fusion_picture))
            } else {
                ToastUtils.showShort(it.errorMessage)
                // A failure is still appended, with isFusion false and no image, so the list
                // records the attempt. Save answers it with a toast, and the share buttons return
                // early on its null image.
                var dataListItem = YHFaceFusionBean()
                dataListItem.isFusion = false
                dataList.add(dataListItem)
                wmFaceFusionAdapter!!.setChooseEffect(dataList.size - 1)
                wmFaceFusionAdapter!!.setNewInstance(dataList)
                wmFaceFusionAdapter!!.notifyDataSetChanged()
                findViewById<ImageView>(R.id.iv_face_fusion_picture).visibility = View.GONE
                findViewById<ImageView>(R.id.no_detection_face).visibility = View.VISIBLE
            }
        }
    }


    /**
     * Any requestCode is accepted; only resultCode 100 with non-null data triggers a new fusion.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == 100 && data != null) {
            var imgPath = data.getStringExtra("img_path")
            var imageUriOne = data.getStringExtra("imageUri_one")
            // Both extras must be present or !! throws.
            getData(imgPath!!, imageUriOne!!)
        }
    }

    /**
     * Starts one fusion request. The progress dialog shown here is dismissed by startObserve, or
     * below when compression yields no usable pair.
     */
    @SuppressLint("CheckResult")
    fun getData(img1: String, img2: String) {
        showProgressDialog(R.string.generate_photo_frame)
        val files = mutableListOf<File>()
        // Order is significant: img1 becomes imageBase64 and img2 becomes templateBase64.
        files.add(FileUtils.getFileByPath(img1))
        files.add(FileUtils.getFileByPath(img2))

        // 处理两张图片后转为 Base64，提交人像融合
        val compressor = Luban.compress(
            this,
            files
        )
        // Size and dimension limits plus gear 4 are passed to Luban before compression starts.
        compressor.setMaxSize(2048)
        compressor.setMaxHeight(1920)
        compressor.setMaxWidth(1080)
        compressor.putGear(4)
        // Compression runs only once subscribed; the first Consumer gets the compressed files and
        // the second gets any error.
        compressor.asListObservable()
            .subscribe(object : Consumer<List<File>> {
                override fun accept(files: List<File>) {
                    // Anything other than exactly two files dismisses the dialog without sending a
                    // request.
                    if (files.size == 2) {
                        // Each file's bytes are Base64-encoded, and that text's UTF-8 bytes are
                        // encoded a second time, so the bean receives Base64 of Base64.
                        var image = Base64Util.encode(FileUtils.readFileByBytes(files[0].absolutePath))
                        val imageBase64 =
                            Base64Util.encode(image.toByteArray(Charsets.UTF_8))
                        var template = Base64Util.encode(FileUtils.readFileByBytes(files[1].absolutePath))
                        val templateBase64 =
                            Base64Util.encode(template.toByteArray(Charsets.UTF_8))
                        val portraitFusionBean = PortraitFusionBean()
                        portraitFusionBean.imageBase64 = imageBase64
                        portraitFusionBean.templateBase64 = templateBase64
                        getMViewModel().fusePortrait(portraitFusionBean)
                    } else {
                        dismissProgressDialog()
                    }

                }
            }, object : Consumer<Throwable> {
                // On a compression error the dialog closes with no message shown to the user.
                override fun accept(e: Throwable) {
                    e.printStackTrace()
                    dismissProgressDialog()

                }
            })
    }

    /**
     * Decodes the Base64 image to a PNG in a "银河相机" folder under FileUtils.getRootPath(),
     * registers it with MediaStore, asks the media scanner to index it, records the path in the
     * "templates" list, and switches to the completed state two seconds later.
     */
    fun savePicture(data: String?) {
        showProgressDialog(R.string.saving)
        // The file name is the current milliseconds plus ".png", for example "12345.png".
        val timestamp: String = System.currentTimeMillis().toString() + ".png"
        val mkdirPath: String = FileUtils.getRootPath().path
            .toString() + "/" + "银河相机"
        val file = File(mkdirPath)
        // The folder is created on first use; if creation fails, the FileOutputStream below throws
        // and the catch handles it.
        if (!file.exists()) {
            File(
                FileUtils.getRootPath().path
                    .toString() + "/" + "银河相机"
            ).mkdirs()
        }
        val saveFoder = FileUtils.getRootPath().path
            .toString() + "/" + "银河相机"
        val folderFile = File(saveFoder, timestamp)
        try {
            // use closes the stream even when the write throws.
            FileOutputStream(folderFile).use { it.write(Base64Util.decode(data)) }
            // 插入图库
            val values = ContentValues()
            // The DATA column stores the absolute path, and the MIME type is fixed to PNG.
            values.put(MediaStore.Images.Media.DATA, folderFile.absolutePath)
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/png")
            // !! turns a null insert result into an exception, which the catch below handles.
            contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)!!
            // 发送广播，通知刷新图库的显示
            this.sendBroadcast(
                Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.parse("file://" + folderFile.absolutePath)
                )
            )
        } catch (e: Exception) {
            // Any failure closes the dialog, shows a "save failed" toast and returns before the
            // template list or the UI changes.
            e.printStackTrace()
            dismissProgressDialog()
            Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show()
            return
        }
        // Saved paths are kept newest first under the "templates" key.
        var choosePictureBeanList: MutableList<String> = SharedPreUtils.getInstance().getDataList<String>("templates")

        // A null or empty stored list is replaced by a new list holding just this path.
        if (choosePictureBeanList != null && choosePictureBeanList.size > 0) {
            choosePictureBeanList.add(0, folderFile.absolutePath)
        } else {
            choosePictureBeanList = mutableListOf<String>()
            choosePictureBeanList.add(folderFile.absolutePath)
        }
        SharedPreUtils.getInstance().setDataList("templates", choosePictureBeanList)

        // Removing before posting means several saves within two seconds trigger a single
        // completion, two seconds after the last one.
        mHandler.removeCallbacks(mGoUnlockTask)
        mHandler.postDelayed(mGoUnlockTask, 2000)
    }

    /**
     * 保存完成后切换到完成状态
     */
    private val mGoUnlockTask = Runnable {
        // Closes the saving dialog, then shows the completion controls and hides the save button
        // and the type selector.
        dismissProgressDialog()

        findViewById<TextView>(R.id.tv_complte).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.ly_complte).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_save).visibility = View.GONE
        findViewById<LinearLayout>(R.id.ly_selector_type).visibility = View.GONE
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dropping every pending callback keeps mGoUnlockTask from touching views after the
        // activity is destroyed.
        mHandler.removeCallbacksAndMessages(null)
    }
}
