/*
 * Shows a photo passed by path next to an enhanced version of it, as two selectable tiles, and
 * saves or shares whichever tile is selected. On start the photo is compressed with Luban,
 * Base64-encoded and handed to HsAiViewModel. The observer in startObserve gets the result as
 * Base64 text, keeps it in txzqImageUrl and its decoded bytes in decode, and displays it. The
 * field type records the selected tile and decides what savePicture and the two share handlers
 * use. A successful save posts mGoUnlockTask on mHandler two seconds later, and onDestroy clears
 * that handler's queue.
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
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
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
import java.util.ArrayList

import com.blankj.utilcode.util.ToastUtils
import me.shaohui.advancedluban.Luban
import me.shaohui.advancedluban.OnCompressListener
import org.koin.androidx.viewmodel.ext.android.getViewModel

class YHImageEnhanceActivity : BaseVMActivity<HsAiViewModel>() {
    var nowImageUri: String? = null
    /**
     * Bytes decoded from the last successful result. Reselecting the enhanced tile displays these
     * bytes without decoding the Base64 text again.
     */
    var decode: ByteArray? = null
    /**
     * Selected tile: 0 means the original and any other value means the enhanced image. initView
     * sets it to 1, so the enhanced tile starts selected.
     */
    var type = 0

    /**
     * Created and registered only in initView. The share handlers dereference it with !!, so they
     * rely on initView having run first.
     */
    var api: IWXAPI? = null
    override fun setLayoutId(): Int {
        return R.layout.yh_activity_image_enhance
    }

    override fun initVM(): HsAiViewModel {
        return getViewModel<HsAiViewModel>()
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.rl))
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true)

        api!!.registerApp("YOUR_WX_APP_ID")

        nowImageUri = getIntent().getStringExtra("img_path")
        type = 1

        findViewById<FrameLayout>(R.id.fl_now).setBackgroundResource(R.color.tile_unselected)
        findViewById<FrameLayout>(R.id.fl_txzq).setBackgroundResource(R.drawable.tile_selected)

        // Starts compression and the request at once. The progress dialog it opens is closed by
        // the observer, or by the compression error callback.
        getData()


    }

    /**
     * Base64 text of the enhanced image, or null until a response succeeds. The enhanced-tile,
     * save and share handlers all test this null to tell that no result exists yet.
     */
    var txzqImageUrl: String? = null

    override fun startObserve() {

        // Every emission closes the progress dialog first. A null errorMessage counts as success;
        // otherwise the message is shown and txzqImageUrl keeps its old value, so a later tap on
        // the enhanced tile asks again.
        mViewModel.imageEnhanceResult.observe(this, Observer<YHHsImageBean> { yhHsImageBean ->
            dismissProgressDialog()
            if (yhHsImageBean.errorMessage == null) {
                txzqImageUrl = yhHsImageBean.image
                decode = Base64Util.decode(txzqImageUrl)
                // The original file is drawn as the placeholder while Glide decodes the bytes, and
                // dontAnimate swaps the images in without a transition.
                Glide.with(this@YHImageEnhanceActivity)
                    .load(decode)
                    .dontAnimate()
                    .placeholder(Drawable.createFromPath(nowImageUri))
                    .into(findViewById<ImageView>(R.id.iv_image_enhance_activity))
            } else {
                ToastUtils.showShort(yhHsImageBean.errorMessage)
            }
        })
    }

    /**
     * The result does not come back from this method. It arrives later through imageEnhanceResult
     * and the observer in startObserve.
     */
    fun getData() {
        showProgressDialog(R.string.processing_image)
        val compressor =
            Luban.compress(this@YHImageEnhanceActivity, FileUtils.getFileByPath(nowImageUri))

        // Bounds the compressed output to 1080 wide by 1920 high and a max size of 2048. Gear 4 is
        // passed alongside these limits.
        compressor.setMaxSize(2048)
        compressor.setMaxHeight(1920)
        compressor.setMaxWidth(1080)
        compressor.putGear(4)

        compressor.launch(object : OnCompressListener {
            override fun onStart() {
            }

            // The compressed bytes are Base64-encoded, and that text is then Base64-encoded again
            // from its UTF-8 bytes. The request therefore carries two layers of encoding.
            override fun onSuccess(file: File?) {
                val imageBase64 = Base64Util.encode(
                    FileUtils.readFileByBytes(
                        file?.absolutePath
                    )
                )
                val base64: String = Base64Util.encode(
                    imageBase64.toByteArray(Charsets.UTF_8)
                )
                val imageBaseBean = ImageBaseBean()
                imageBaseBean.imageBase64 = base64
                // The progress dialog stays open here and closes when the view model emits.
                mViewModel.getImageFilter(imageBaseBean)
            }

            // A failure only closes the dialog and shows no message. txzqImageUrl stays null, so
            // choosing the enhanced tile starts a new attempt.
            override fun onError(e: Throwable?) {
                dismissProgressDialog()
            }
        })
    }

    @SuppressLint("CheckResult")
    override fun initData() {
        // The quit dialog is built on the first tap and reused afterwards. Its listener is set
        // again on each tap and finishes the activity only on confirmation.
        findViewById<View>(R.id.iv_close).setOnClickListener(object : View.OnClickListener {
            override fun onClick (v: View) {
                if (wmQuitTipDialog == null)
                    wmQuitTipDialog = YHQuitTipDialogWm(this@YHImageEnhanceActivity)
                wmQuitTipDialog!!.setOnSelectButtonListener(object :YHQuitTipDialogWm.OnSelectQuitListener{
                    override fun sure() {
                        finish();
                    }
                });
                wmQuitTipDialog!!.show();

            }
        })
        // Exits without asking. This view becomes visible only after mGoUnlockTask runs.
        findViewById<View>(R.id.tv_complte_image_enhance_activity)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    finish()
                }
            })

        // Shows the original from its path and swaps the tile backgrounds. No request is made.
        RxUtils.doubleClick(findViewById<FrameLayout>(R.id.fl_now), object : RxUtils.OnEvent {
            @SuppressLint("CheckResult")
            override fun onEventClick() {
                type = 0
                    Glide.with(this@YHImageEnhanceActivity)
                        .load(nowImageUri)
                        .into(findViewById<ImageView>(R.id.iv_image_enhance_activity))

                    findViewById<FrameLayout>(R.id.fl_now).setBackgroundResource(R.drawable.tile_selected)
                    findViewById<FrameLayout>(R.id.fl_txzq).setBackgroundResource(R.color.tile_unselected)

            }
        })

        RxUtils.doubleClick(findViewById<FrameLayout>(R.id.fl_txzq), object : RxUtils.OnEvent {
            @SuppressLint("CheckResult")
            override fun onEventClick() {
                type = 1

                findViewById<FrameLayout>(R.id.fl_now).setBackgroundResource(R.color.tile_unselected)
                findViewById<FrameLayout>(R.id.fl_txzq).setBackgroundResource(R.drawable.tile_selected)
                // With no result yet, this tap repeats the whole compress-and-request path;
                // otherwise the cached bytes are shown again.
                if (txzqImageUrl == null) {
                    getData()
                } else {
                    Glide.with(this@YHImageEnhanceActivity)
                        .load(decode)
                        .dontAnimate()
                        .placeholder(Drawable.createFromPath(nowImageUri))
                        .into(findViewById<ImageView>(R.id.iv_image_enhance_activity))
                }


            }
        })

        RxUtils.doubleClick(findViewById<TextView>(R.id.tv_save), object : RxUtils.OnEvent {
            @SuppressLint("CheckResult")
            override fun onEventClick() {
                // When both XCM checks pass, the save waits until the XV callback's onClose. In
                // every other case the save happens at once.
                if (XCM.getIsShow() && XCM.isTagApp()) {
                    XV(
                        this@YHImageEnhanceActivity,
                        XCM.findXBeanByPositionId(XCM.decode("lqOVL7SkMR0F2TIXql6Suw==")),
                        true,
                        object : XCallBack {
                            override fun onPlaying() {
                                (applicationContext as YHMyApplication)
                                    .showRunningToast()
                            }

                            override fun onClose() {
                                savePicture()
                            }

                        }).request()
                } else {
                    savePicture()
                }
            }
        })
        // Shares the selected image to a chat. With the enhanced tile selected and no result, it
        // stops with a toast. The enhanced bitmap is decoded from txzqImageUrl rather than from
        // the cached decode bytes.
        RxUtils.doubleClick(findViewById<LinearLayout>(R.id.ll_wx), object : RxUtils.OnEvent {
            @SuppressLint("CheckResult")
            override fun onEventClick() {
                if (WeixinAvilibleUtils().isWeixinAvilible(this@YHImageEnhanceActivity)) {
                    if (type != 0 && txzqImageUrl == null) {
                        ToastUtils.showShort("图片获取失败")
                        return
                    }
                    var bitmap: Bitmap? = null
                    val options = BitmapFactory.Options()
                    // false asks for full pixel data rather than only the image bounds, because
                    // the bitmap itself is sent.
                    options.inJustDecodeBounds = false
                    bitmap = if (type == 0) {
                        BitmapFactory.decodeFile(File(nowImageUri).absolutePath)
                    } else {
                        BitmapFactory.decodeByteArray(
                            Base64Util.decode(txzqImageUrl),
                            0,
                            Base64Util.decode(txzqImageUrl).size,
                            options
                        )
                    }
                    //初始化 WXImageObject 和 WXMediaMessage 对象
                    val imgObj = WXImageObject(bitmap)
                    val msg = WXMediaMessage()
                    msg.mediaObject = imgObj
                    //设置缩略图
                    val thumbBmp = Bitmap.createScaledBitmap(bitmap, 120, 120, true)
                    msg.thumbData = WxUtil.bmpToByteArray(thumbBmp, true)
                    //构造一个Req
                    val req: SendMessageToWX.Req = SendMessageToWX.Req()
                    req.transaction = buildTransaction("img") //transaction字段用于唯一标识一个请求
                    req.message = msg
                    // A session scene sends the image to a chat. The next handler is identical
                    // except that it uses the timeline scene.
                    req.scene = SendMessageToWX.Req.WXSceneSession

                    //调用api接口发送消息到微信
                    api!!.sendReq(req)
                } else {
                    ToastUtils.showShort("请先安装微信")
                }

            }
        })

        // Same steps as the chat share above; only the scene differs.
        RxUtils.doubleClick(findViewById<LinearLayout>(R.id.ll_wx_pyq), object : RxUtils.OnEvent {
            @SuppressLint("CheckResult")
            override fun onEventClick() {
                if (WeixinAvilibleUtils().isWeixinAvilible(this@YHImageEnhanceActivity)) {
                    if (type != 0 && txzqImageUrl == null) {
                        ToastUtils.showShort("图片获取失败")
                        return
                    }
                    var bitmap: Bitmap? = null
                    val options = BitmapFactory.Options()
                    options.inJustDecodeBounds = false
                    bitmap = if (type == 0) {
                        BitmapFactory.decodeFile(File(nowImageUri).absolutePath)
                    } else {
                        BitmapFactory.decodeByteArray(
                            Base64Util.decode(txzqImageUrl),
                            0,
                            Base64Util.decode(txzqImageUrl).size,
                            options
                        )
                    }
                    //初始化 WXImageObject 和 WXMediaMessage 对象
                    val imgObj = WXImageObject(bitmap)
                    val msg = WXMediaMessage()
                    msg.mediaObject = imgObj
                    //设置缩略图
                    val thumbBmp = Bitmap.createScaledBitmap(bitmap, 120, 120, true)
                    msg.thumbData = WxUtil.bmpToByteArray(thumbBmp, true)
                    //构造一个Req
                    val req: SendMessageToWX.Req = SendMessageToWX.Req()
                    req.transaction = buildTransaction("img") //transaction字段用于唯一标识一个请求
                    req.message = msg
                    req.scene = SendMessageToWX.Req.WXSceneTimeline

                    //调用api接口发送消息到微信
                    api!!.sendReq(req)
                } else {
                    ToastUtils.showShort("请先安装微信")
                }

            }
        })
    }

    /**
     * Appends the current millis to the label. For example, "img" at 12345 ms gives "img12345",
     * and a null label gives "12345".
     */
    private fun buildTransaction(type: String?): String {
        return if (type == null) System.currentTimeMillis()
            .toString() else type + System.currentTimeMillis()
    }

    /**
     * Created while the activity is constructed, with no-arg Handler() binding to that thread's
     * looper. Its only job is running mGoUnlockTask after a delay.
     */
    private val mHandler = Handler()

    override fun onDestroy() {
        super.onDestroy()
        // Drops a pending mGoUnlockTask so that it does not touch the views after the activity is
        // destroyed.
        mHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Runs two seconds after a save. It closes the dialog, shows the finish text and ly_complte,
     * hides rl_save, and shows a toast.
     */
    val mGoUnlockTask =
        Runnable {
            dismissProgressDialog()
            findViewById<TextView>(R.id.tv_complte_image_enhance_activity).setVisibility(View.VISIBLE);
            findViewById<LinearLayout>(R.id.ly_complte).setVisibility(View.VISIBLE);
            findViewById<RelativeLayout>(R.id.rl_save).setVisibility(View.GONE);
            Toast.makeText(this@YHImageEnhanceActivity,"保存成功", Toast.LENGTH_SHORT).show();
        }

    private var wmQuitTipDialog : YHQuitTipDialogWm? = null;

    /**
     * Saves according to type. For the original, no file is written: the existing path is only
     * media-scanned and recorded. For the enhanced image, the decoded bytes become a new .png in a
     * folder under FileUtils.getRootPath(), which is then inserted into MediaStore and scanned.
     */
    internal fun savePicture() {
        if (type == 0) {
            showProgressDialog(R.string.saving_photo)

            val uri = Uri.parse("file://$nowImageUri")
            sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri))
            val dataList = ArrayList<String>()
            // The "templates" list keeps saved paths with the newest first. A non-empty list gets
            // the new path at index 0; otherwise a one-item list is stored.
            val list: MutableList<String> = SharedPreUtils.getInstance().getDataList("templates")
            if (list != null && list.size > 0) {
                list.add(0, nowImageUri!!)
                SharedPreUtils.getInstance().setDataList("templates", list)
            } else {
                dataList.add(nowImageUri!!)
                SharedPreUtils.getInstance().setDataList("templates", dataList)

            }
            // Removing before posting keeps at most one completion pending. Two saves one second
            // apart give a single completion, two seconds after the second save.
            mHandler.removeCallbacks(mGoUnlockTask)
            mHandler.postDelayed(mGoUnlockTask, 2000)
        } else {

            if (txzqImageUrl != null) {
                showProgressDialog(R.string.saving_photo)
                // The file name is the current millis with a ".png" suffix.
                val name = System.currentTimeMillis().toString() + ".png"
                val appDir = File(FileUtils.getRootPath().getPath() + "/银河相机")
                if (!appDir.exists()) {
                    appDir.mkdirs()
                }
                val file = File(FileUtils.getRootPath().getPath() + "/银河相机", name)
                // An exception while writing or inserting ends the save with a message; the path
                // is not added to the list and the completion does not run.
                try {
                    val fos = FileOutputStream(file)
                    fos.use { it.write(Base64Util.decode(txzqImageUrl)) }
                    val localContentValues = ContentValues()
                    // "_data" and "mime_type" are the MediaStore column names for the file path
                    // and MIME type. The !! below turns a null insert result into an exception,
                    // which ends up in the catch.
                    localContentValues.put("_data", file.absolutePath)
                    localContentValues.put("mime_type", "image/png")
                    getContentResolver()
                        .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, localContentValues)!!
                    val uri = Uri.parse("file://${file.absolutePath}")
                    sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri))
                } catch (e: Exception) {
                    e.printStackTrace()
                    dismissProgressDialog()
                    Toast.makeText(this@YHImageEnhanceActivity, "保存失败", Toast.LENGTH_SHORT).show()
                    return
                }

                val dataList = ArrayList<String>()
                val list: MutableList<String> = SharedPreUtils.getInstance().getDataList("templates")
                if (list != null && list.size > 0) {
                    list.add(0, file.absolutePath)
                    SharedPreUtils.getInstance().setDataList("templates", list)
                } else {
                    dataList.add(file.absolutePath)
                    SharedPreUtils.getInstance().setDataList("templates", dataList)

                }
                mHandler.removeCallbacks(mGoUnlockTask)
                mHandler.postDelayed(mGoUnlockTask, 2000)

            } else {
                // No enhanced result exists yet, so nothing is written or recorded.
                Toast.makeText(
                    this@YHImageEnhanceActivity,
                    "合成失败，请重试",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }

    }
}
