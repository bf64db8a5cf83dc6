/*
 * Shows one photo, passed in by file path, and lets the user switch between the original and four
 * processed variants of it. Each variant is made by compressing the photo, Base64-encoding it
 * twice and sending it to HsAiViewModel.getLabelEdit with a service choice from "0" to "3". The
 * result comes back through labelEditResult and is cached as Base64 text in expressionImageUrl1 to
 * expressionImageUrl4. The shared field `type` links the steps: tile clicks set it, the observer
 * reads it to pick the cache slot, and save and share read it to pick the image, with "4" meaning
 * the original file. Some tile clicks and the save button first go through an XV request behind
 * the XCM checks, and its onClose callback resumes the pending action according to isSavePic.
 * Saving puts the image in the gallery, records its path in the "templates" list and then shows
 * the completion views after two seconds; sharing sends the image to WeChat chat or timeline.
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
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.Observer

import com.bumptech.glide.Glide
import com.blankj.utilcode.util.ToastUtils
import com.jljz.base.XCM
import com.jljz.gd.listener.XCallBack
import com.jljz.gd.video.XV
import com.talleto.camera.galaxy.R
import com.talleto.camera.galaxy.app.YHMyApplication
import com.talleto.camera.galaxy.bean.LabelEditBean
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

import me.shaohui.advancedluban.Luban
import me.shaohui.advancedluban.OnCompressListener
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * Overrides the BaseVMActivity hooks and uses the base's mViewModel, showProgressDialog and
 * dismissProgressDialog; all state below is per activity instance and is lost if the activity is
 * recreated.
 */
class YHExpressionActivity : BaseVMActivity<HsAiViewModel>() {
    /**
     * Created on the first close tap and then reused; its listener is set again on each tap, so
     * only one sure() callback is ever active.
     */
    private var wmQuitTipDialog: YHQuitTipDialogWm? = null
    /**
     * Selected tile: "0" to "3" are the variants and are also the serviceChoice sent with a
     * request, while "4" is the unprocessed photo at nowImageUri.
     */
    var type: String = "4"
    var nowImageUri: String? = null
    /**
     * Base64 image text returned for service "0". It stays null until a successful result arrives,
     * and a null value is what makes the tile click send a request instead of redisplaying the
     * cached image.
     */
    var expressionImageUrl1: String? = null
    /**
     * Cached result for service "1"; filled and read the same way as expressionImageUrl1.
     */
    var expressionImageUrl2: String? = null
    /**
     * Cached result for service "2".
     */
    var expressionImageUrl3: String? = null
    /**
     * Cached result for service "3".
     */
    var expressionImageUrl4: String? = null
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the activity, so
     * mGoUnlockTask runs on the UI thread; it is used only for that delayed task.
     */
    private val mHandler = Handler()

    override fun setLayoutId(): Int {
        return R.layout.yh_activity_expression
    }

    /**
     * Wires every click handler. The tile, save and share handlers go through RxUtils.doubleClick,
     * and each tile handler repeats the same highlight pattern for its own tile.
     */
    override fun initData() {
        // Closing asks for confirmation first; only the dialog's sure() callback finishes the
        // activity.
        findViewById<ImageView>(R.id.iv_close).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (wmQuitTipDialog == null) {
                    wmQuitTipDialog = YHQuitTipDialogWm(this@YHExpressionActivity)
                }
                wmQuitTipDialog!!.setOnSelectButtonListener(object : YHQuitTipDialogWm.OnSelectQuitListener {
                    override fun sure() {
                        finish()
                    }
                })
                wmQuitTipDialog!!.show()
            }
        })
        // Finishes with no confirmation; this view stays hidden until mGoUnlockTask makes it
        // visible after a save.
        findViewById<TextView>(R.id.tv_complte).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })

        var mFlNow = findViewById<FrameLayout>(R.id.fl_now)
        // Original-photo tile: it sets type "4" and reloads nowImageUri; no request is sent
        // because the original needs no processing.
        RxUtils.doubleClick(mFlNow, object : RxUtils.OnEvent {
            override fun onEventClick() {
                // Clearing isSavePic makes any onClose callback that fires later resume a tile
                // switch instead of a save.
                isSavePic = false
                type = "4"
                Glide.with(this@YHExpressionActivity).load(nowImageUri).into(
                    findViewById<ImageView>(R.id.iv_expression_activity)
                )
                var fl_now1 = findViewById<FrameLayout>(R.id.fl_now)
                // The selected tile gets the tile_selected drawable and the other four get the
                // tile_unselected color; each tile handler sets all five so that exactly one stays
                // highlighted.
                fl_now1.setBackgroundResource(R.drawable.tile_selected)
                var fl_expression11 = findViewById<FrameLayout>(R.id.fl_expression1)
                fl_expression11.setBackgroundResource(R.color.tile_unselected)
                var fl_expression21 = findViewById<FrameLayout>(R.id.fl_expression2)
                fl_expression21.setBackgroundResource(R.color.tile_unselected)
                var fl_expression31 = findViewById<FrameLayout>(R.id.fl_expression3)
                fl_expression31.setBackgroundResource(R.color.tile_unselected)
                var fl_expression41 = findViewById<FrameLayout>(R.id.fl_expression4)
                fl_expression41.setBackgroundResource(R.color.tile_unselected)
            }
        })
        var mFlExpression1 = findViewById<FrameLayout>(R.id.fl_expression1)
        // First variant tile ("0"): it has no XV step, so a cache miss calls getData directly and
        // a hit decodes the cached Base64 and shows it.
        RxUtils.doubleClick(mFlExpression1, object : RxUtils.OnEvent {
            @SuppressLint("CheckResult")
            override fun onEventClick() {
                isSavePic = false
                type = "0"
                var fl_now2 = findViewById<FrameLayout>(R.id.fl_now)
                fl_now2.setBackgroundResource(R.color.tile_unselected)
                var fl_expression12 = findViewById<FrameLayout>(R.id.fl_expression1)
                fl_expression12.setBackgroundResource(R.drawable.tile_selected)
                var fl_expression22 = findViewById<FrameLayout>(R.id.fl_expression2)
                fl_expression22.setBackgroundResource(R.color.tile_unselected)
                var fl_expression32 = findViewById<FrameLayout>(R.id.fl_expression3)
                fl_expression32.setBackgroundResource(R.color.tile_unselected)
                var fl_expression42 = findViewById<FrameLayout>(R.id.fl_expression4)
                fl_expression42.setBackgroundResource(R.color.tile_unselected)
                if (expressionImageUrl1 == null) {
                    getData(type)
                } else {
                    // The current drawable is passed as the placeholder, together with
                    // dontAnimate, so the previous image stays on screen while Glide decodes the
                    // new bytes instead of the view going blank.
                    var mDra = findViewById<ImageView>(R.id.iv_expression_activity).drawable
                    Glide.with(this@YHExpressionActivity).load(Base64Util.decode(expressionImageUrl1))
                        .dontAnimate()
                        .placeholder(mDra).into(
                            findViewById<ImageView>(R.id.iv_expression_activity)
                        )
                }
            }
        })

        var mFlExpression2 = findViewById<FrameLayout>(R.id.fl_expression2)
        // Tile "1": on a cache miss, when both XCM checks pass and isShowVideo1 is still false,
        // the request waits for XV's onClose. The flag is set before the request, so later misses
        // on this tile call getData at once.
        RxUtils.doubleClick(mFlExpression2, object : RxUtils.OnEvent {
            @SuppressLint("CheckResult")
            override fun onEventClick() {
                isSavePic = false
                type = "1"
                var fl_now3 = findViewById<FrameLayout>(R.id.fl_now)
                fl_now3.setBackgroundResource(R.color.tile_unselected)
                var fl_expression13 = findViewById<FrameLayout>(R.id.fl_expression1)
                fl_expression13.setBackgroundResource(R.color.tile_unselected)
                var fl_expression23 = findViewById<FrameLayout>(R.id.fl_expression2)
                fl_expression23.setBackgroundResource(R.drawable.tile_selected)
                var fl_expression33 = findViewById<FrameLayout>(R.id.fl_expression3)
                fl_expression33.setBackgroundResource(R.color.tile_unselected)
                var fl_expression43 = findViewById<FrameLayout>(R.id.fl_expression4)
                fl_expression43.setBackgroundResource(R.color.tile_unselected)
                if (expressionImageUrl2 == null) {
                    if (XCM.getIsShow() && XCM.isTagApp() && !isShowVideo1) {
                        isShowVideo1 = true
                        // onClose reads type and isSavePic at the moment it fires, not as they
                        // were at click time. If the save button was pressed in between, isSavePic
                        // is true and savePicture runs instead of getData. The `when` hides the
                        // icon that belongs to the current type; "0" has no icon, so it has no
                        // branch.
                        XV(this@YHExpressionActivity, XCM.findXBeanByPositionId(XCM.decode("lqOVL7SkMR0F2TIXql6Suw==")), true, object : XCallBack {
                            override fun onClose() {
                                if (isSavePic) {
                                    savePicture()
                                } else {
                                    getData(type)
                                    when (type) {
                                        "1" -> {
                                            findViewById<ImageView>(R.id.iv_video2).visibility = View.GONE
                                        }
                                        "2" -> {
                                            findViewById<ImageView>(R.id.iv_video3).visibility = View.GONE
                                        }
                                        "3" -> {
                                            findViewById<ImageView>(R.id.iv_video4).visibility = View.GONE
                                        }
                                    }

                                }
                            }

                            // The only work done while playing is the application's running toast.
                            override fun onPlaying() {
                                (applicationContext as YHMyApplication).showRunningToast()
                            }
                        }).request()
                    } else {
                        // With no XV step, the request goes out immediately and the tile's
                        // iv_video2 icon is hidden; only initView ever makes it visible.
                        getData(type)
                        findViewById<ImageView>(R.id.iv_video2).visibility = View.GONE
                    }
                } else {
                    // Cache hit: the stored Base64 is decoded and shown, and no new request is
                    // made.
                    var mDra = findViewById<ImageView>(R.id.iv_expression_activity).drawable
                    Glide.with(this@YHExpressionActivity).load(Base64Util.decode(expressionImageUrl2))
                        .dontAnimate()
                        .placeholder(mDra).into(
                            findViewById<ImageView>(R.id.iv_expression_activity)
                        )
                }
            }
        })

        var mFlExpression3 = findViewById<FrameLayout>(R.id.fl_expression3)
        // Tile "2" follows the same flow as tile "1", using isShowVideo2 and iv_video3.
        RxUtils.doubleClick(mFlExpression3, object : RxUtils.OnEvent {
            @SuppressLint("CheckResult")
            override fun onEventClick() {
                isSavePic = false
                type = "2"
                var fl_now4 = findViewById<FrameLayout>(R.id.fl_now)
                fl_now4.setBackgroundResource(R.color.tile_unselected)
                var fl_expression14 = findViewById<FrameLayout>(R.id.fl_expression1)
                fl_expression14.setBackgroundResource(R.color.tile_unselected)
                var fl_expression24 = findViewById<FrameLayout>(R.id.fl_expression2)
                fl_expression24.setBackgroundResource(R.color.tile_unselected)
                var fl_expression34 = findViewById<FrameLayout>(R.id.fl_expression3)
                fl_expression34.setBackgroundResource(R.drawable.tile_selected)
                var fl_expression44 = findViewById<FrameLayout>(R.id.fl_expression4)
                fl_expression44.setBackgroundResource(R.color.tile_unselected)
                if (expressionImageUrl3 == null) {
                    if (XCM.getIsShow() && XCM.isTagApp() && !isShowVideo2) {
                        isShowVideo2 = true
                        XV(this@YHExpressionActivity, XCM.findXBeanByPositionId(XCM.decode("lqOVL7SkMR0F2TIXql6Suw==")), true, object : XCallBack {
                            override fun onClose() {
                                if (isSavePic) {
                                    savePicture()
                                } else {
                                    getData(type)
                                    when (type) {
                                        "1" -> {
                                            findViewById<ImageView>(R.id.iv_video2).visibility = View.GONE
                                        }
                                        "2" -> {
                                            findViewById<ImageView>(R.id.iv_video3).visibility = View.GONE
                                        }
                                        "3" -> {
                                            findViewById<ImageView>(R.id.iv_video4).visibility = View.GONE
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
                        findViewById<ImageView>(R.id.iv_video3).visibility = View.GONE
                    }
                } else {
                    var mDra = findViewById<ImageView>(R.id.iv_expression_activity).drawable
                    Glide.with(this@YHExpressionActivity).load(Base64Util.decode(expressionImageUrl3))
                        .dontAnimate()
                        .placeholder(mDra).into(
                            findViewById<ImageView>(R.id.iv_expression_activity)
                        )

                }
            }
        })
        var mFlExpression4 = findViewById<FrameLayout>(R.id.fl_expression4)
        // Tile "3" follows the same flow, using isShowVideo3 and iv_video4.
        RxUtils.doubleClick(mFlExpression4, object : RxUtils.OnEvent {
            @SuppressLint("CheckResult")
            override fun onEventClick() {
                isSavePic = false
                type = "3"
                var fl_now5 = findViewById<FrameLayout>(R.id.fl_now)
                fl_now5.setBackgroundResource(R.color.tile_unselected)
                var fl_expression15 = findViewById<FrameLayout>(R.id.fl_expression1)
                fl_expression15.setBackgroundResource(R.color.tile_unselected)
                var fl_expression25 = findViewById<FrameLayout>(R.id.fl_expression2)
                fl_expression25.setBackgroundResource(R.color.tile_unselected)
                var fl_expression35 = findViewById<FrameLayout>(R.id.fl_expression3)
                fl_expression35.setBackgroundResource(R.color.tile_unselected)
                var fl_expression45 = findViewById<FrameLayout>(R.id.fl_expression4)
                fl_expression45.setBackgroundResource(R.drawable.tile_selected)
                if (expressionImageUrl4 == null) {
                    if (XCM.getIsShow() && XCM.isTagApp() && !isShowVideo3) {
                        isShowVideo3 = true
                        XV(this@YHExpressionActivity, XCM.findXBeanByPositionId(XCM.decode("lqOVL7SkMR0F2TIXql6Suw==")), true, object : XCallBack {
                            override fun onClose() {
                                if (isSavePic) {
                                    savePicture()
                                } else {
                                    getData(type)
                                    when (type) {
                                        "1" -> {
                                            findViewById<ImageView>(R.id.iv_video2).visibility = View.GONE
                                        }
                                        "2" -> {
                                            findViewById<ImageView>(R.id.iv_video3).visibility = View.GONE
                                        }
                                        "3" -> {
                                            findViewById<ImageView>(R.id.iv_video4).visibility = View.GONE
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
                        findViewById<ImageView>(R.id.iv_video4).visibility = View.GONE
                    }
                } else {
                    var mDra = findViewById<ImageView>(R.id.iv_expression_activity).drawable
                    Glide.with(this@YHExpressionActivity).load(Base64Util.decode(expressionImageUrl4))
                        .dontAnimate()
                        .placeholder(mDra).into(
                            findViewById<ImageView>(R.id.iv_expression_activity)
                        )

                }
            }
        })
        var mSavePicture = findViewById<TextView>(R.id.tv_save)
        // Save: isSavePic is set so that onClose runs savePicture. There is no one-time flag here,
        // so the XV step runs on each save while both XCM checks pass.
        RxUtils.doubleClick(mSavePicture, object : RxUtils.OnEvent {
            override fun onEventClick() {
                isSavePic = true
                if (XCM.getIsShow() && XCM.isTagApp()) {
                    XV(this@YHExpressionActivity, XCM.findXBeanByPositionId(XCM.decode("lqOVL7SkMR0F2TIXql6Suw==")), true, object : XCallBack {
                        override fun onClose() {
                            if (isSavePic) {
                                savePicture()
                            } else {
                                getData(type)
                                when (type) {
                                    "1" -> {
                                        findViewById<ImageView>(R.id.iv_video2).visibility = View.GONE
                                    }
                                    "2" -> {
                                        findViewById<ImageView>(R.id.iv_video3).visibility = View.GONE
                                    }
                                    "3" -> {
                                        findViewById<ImageView>(R.id.iv_video4).visibility = View.GONE
                                    }
                                }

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
        var mWxChat = findViewById<LinearLayout>(R.id.ll_wx)

        // Shares the selected image to a WeChat chat after the isWeixinAvilible check passes.
        RxUtils.doubleClick(mWxChat, object : RxUtils.OnEvent {
            override fun onEventClick() {
                if (WeixinAvilibleUtils().isWeixinAvilible(this@YHExpressionActivity)) {
                    val options = BitmapFactory.Options()
                    // false is the default; it asks for full pixel data instead of only the image
                    // bounds.
                    options.inJustDecodeBounds = false
                    val bitmap: Bitmap?
                    if (type == "4") {
                        // Type "4" decodes the original file; decodeFile returns null when the
                        // file is missing or cannot be decoded.
                        val file = File(nowImageUri)
                        bitmap = BitmapFactory.decodeFile(file.absolutePath)
                    } else {
                        // A tile whose result has not come (still loading, or its request failed)
                        // has nothing to share.
                        if (type == "0" && expressionImageUrl1 == null || type == "1" && expressionImageUrl2 == null ||
                            type == "2" && expressionImageUrl3 == null || type == "3" && expressionImageUrl4 == null) {
                            ToastUtils.showShort("图片获取失败")
                            return
                        }
                        when (type) {
                            "0" -> {
                                // Each branch decodes the Base64 text twice, once for the bytes
                                // and once for their length.
                                bitmap = BitmapFactory.decodeByteArray(
                                    Base64Util.decode(expressionImageUrl1), 0, Base64Util.decode(
                                        expressionImageUrl1
                                    ).size, options
                                )
                            }
                            "1" -> {
                                bitmap = BitmapFactory.decodeByteArray(
                                    Base64Util.decode(expressionImageUrl2), 0, Base64Util.decode(
                                        expressionImageUrl2
                                    ).size, options
                                )
                            }
                            "2" -> {
                                bitmap = BitmapFactory.decodeByteArray(
                                    Base64Util.decode(expressionImageUrl3), 0, Base64Util.decode(
                                        expressionImageUrl3
                                    ).size, options
                                )
                            }
                            "3" -> {
                                bitmap = BitmapFactory.decodeByteArray(
                                    Base64Util.decode(expressionImageUrl4), 0, Base64Util.decode(
                                        expressionImageUrl4
                                    ).size, options
                                )
                            }
                            else -> {
                                // This class only assigns "0" to "4" to type, and "4" is handled
                                // above, so none of those values reaches this branch.
                                bitmap = BitmapFactory.decodeByteArray(
                                    Base64Util.decode(expressionImageUrl1), 0, Base64Util.decode(
                                        expressionImageUrl1
                                    ).size, options
                                )
                            }
                        }
                    }
                    val image = WXImageObject(bitmap)
                    val msg = WXMediaMessage()
                    msg.mediaObject = image
                    // The thumbnail is the same bitmap scaled to 120×120 with filtering on.
                    msg.thumbData = WxUtil.bmpToByteArray(Bitmap.createScaledBitmap(bitmap, 120, 120, true), true)
                    val req = SendMessageToWX.Req()
                    // The transaction is "img" followed by the current millisecond count.
                    req.transaction = buildTransaction("img")
                    req.message = msg
                    // WXSceneSession sends the message to a chat; api comes from initView.
                    req.scene = SendMessageToWX.Req.WXSceneSession
                    //调用api接口发送数据到微信
                    api!!.sendReq(req)
                } else {
                    ToastUtils.showShort("请先安装微信")
                }
            }
        })
        var mWxChatPyq = findViewById<LinearLayout>(R.id.ll_wx_pyq)

        // Same as the chat handler except for the target scene.
        RxUtils.doubleClick(mWxChatPyq, object : RxUtils.OnEvent {
            override fun onEventClick() {
                if (WeixinAvilibleUtils().isWeixinAvilible(this@YHExpressionActivity)) {
                    val options = BitmapFactory.Options()
                    options.inJustDecodeBounds = false
                    val bitmap: Bitmap?
                    if (type == "4") {
                        val file = File(nowImageUri)
                        bitmap = BitmapFactory.decodeFile(file.absolutePath)
                    } else {
                        // A tile whose result has not come (still loading, or its request failed)
                        // has nothing to share.
                        if (type == "0" && expressionImageUrl1 == null || type == "1" && expressionImageUrl2 == null ||
                            type == "2" && expressionImageUrl3 == null || type == "3" && expressionImageUrl4 == null) {
                            ToastUtils.showShort("图片获取失败")
                            return
                        }
                        when (type) {
                            "0" -> {
                                bitmap = BitmapFactory.decodeByteArray(
                                    Base64Util.decode(expressionImageUrl1), 0, Base64Util.decode(
                                        expressionImageUrl1
                                    ).size, options
                                )
                            }
                            "1" -> {
                                bitmap = BitmapFactory.decodeByteArray(
                                    Base64Util.decode(expressionImageUrl2), 0, Base64Util.decode(
                                        expressionImageUrl2
                                    ).size, options
                                )
                            }
                            "2" -> {
                                bitmap = BitmapFactory.decodeByteArray(
                                    Base64Util.decode(expressionImageUrl3), 0, Base64Util.decode(
                                        expressionImageUrl3
                                    ).size, options
                                )
                            }
                            "3" -> {
                                bitmap = BitmapFactory.decodeByteArray(
                                    Base64Util.decode(expressionImageUrl4), 0, Base64Util.decode(
                                        expressionImageUrl4
                                    ).size, options
                                )
                            }
                            else -> {
                                bitmap = BitmapFactory.decodeByteArray(
                                    Base64Util.decode(expressionImageUrl1), 0, Base64Util.decode(
                                        expressionImageUrl1
                                    ).size, options
                                )
                            }
                        }
                    }
                    val image = WXImageObject(bitmap)
                    val msg = WXMediaMessage()
                    msg.mediaObject = image
                    msg.thumbData = WxUtil.bmpToByteArray(Bitmap.createScaledBitmap(bitmap, 120, 120, true), true)
                    val req = SendMessageToWX.Req()
                    req.transaction = buildTransaction("img")
                    req.message = msg
                    // WXSceneTimeline posts the message to the timeline instead of a chat.
                    req.scene = SendMessageToWX.Req.WXSceneTimeline
                    //调用api接口发送数据到微信
                    api!!.sendReq(req)
                } else {
                    ToastUtils.showShort("请先安装微信")
                }
            }
        })

    }

    /**
     * One-time flags for tiles "1" to "3": each is set before its XV request, so the XV step runs
     * at most once per tile per activity instance.
     */
    var isShowVideo1 = false
    var isShowVideo2 = false
    var isShowVideo3 = false
    /**
     * With a null prefix the result is just the millisecond count; otherwise it is the prefix
     * followed by that count.
     */
    private fun buildTransaction(type: String?): String {
        return if (type == null) System.currentTimeMillis().toString() else type + System.currentTimeMillis()
    }

    /**
     * Created and registered in initView; both share handlers dereference it with !!.
     */
    var api: IWXAPI? = null
    /**
     * Tells the shared onClose callbacks which action to resume. Only the save button sets it to
     * true, and every tile click clears it.
     */
    var isSavePic = false
    /**
     * Saves the selected image. The original is only announced to the media scanner, while a
     * variant is first written to a new PNG file; both paths then record the path and schedule
     * mGoUnlockTask.
     */
    private fun savePicture() {
        // The original already exists on disk, so no file is written for it.
        if (type == "4") {
            showProgressDialog(R.string.saving_photo)
            //保存图片后发送广播通知更新数据库
            val uri = Uri.parse("file://$nowImageUri")
            sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri))

            // The initial ArrayList is replaced by the stored list. New paths go to the front, so
            // ["a.png","b.png"] becomes [path,"a.png","b.png"]; a null or empty stored list
            // becomes a single-entry list.
            var imageList: MutableList<String> = ArrayList()
            val sp: SharedPreUtils = SharedPreUtils.getInstance()
            imageList = sp.getDataList<String>("templates")
            if (imageList != null && imageList.size > 0) {
                imageList.add(0, nowImageUri!!)
            } else {
                imageList = ArrayList()
                imageList.add(nowImageUri!!)
            }
            sp.setDataList("templates", imageList)
            // Removing the pending task first means that saves repeated within two seconds produce
            // one completion, 2000 ms after the last save.
            mHandler.removeCallbacks(mGoUnlockTask)
            mHandler.postDelayed(mGoUnlockTask,2000)
        } else {
            // The empty default is kept for any type outside "0" to "3", so the check below fails
            // and the failure toast is shown.
            var mBase64: String? = ""
            when (type) {
                "0" -> {
                    mBase64 = expressionImageUrl1
                }
                "1" -> {
                    mBase64 = expressionImageUrl2
                }
                "2" -> {
                    mBase64 = expressionImageUrl3
                }
                "3" -> {
                    mBase64 = expressionImageUrl4
                }
                else -> {

                }
            }
            // A slot that is still null (no result yet) or empty leads to the failure toast, and
            // no progress dialog is opened.
            if (mBase64 != null && mBase64.isNotEmpty()) {
                showProgressDialog(R.string.saving_photo)
                // The name is the current millisecond count plus ".png"; the decoded bytes are
                // written unchanged and recorded as image/png.
                val filename = System.currentTimeMillis().toString() + ".png"
                val folderPath = FileUtils.getRootPath().path + "/银河相机"
                // The mkdirs result is not checked; if the folder cannot be made, FileOutputStream
                // throws and the catch below reports it.
                if (!File(folderPath).exists()) {
                    File(folderPath).mkdirs()
                }
                val f = File(folderPath, filename)
                try {
                    // use closes the stream even when write throws.
                    FileOutputStream(f).use { fos ->
                        fos.write(Base64Util.decode(mBase64))
                    }
                    //把文件插入到系统图库
                    val values = ContentValues()
                    values.put(MediaStore.Images.ImageColumns.DATA, f.absolutePath)
                    values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/png")
                    // The !! turns a null insert result into an exception, which the catch below
                    // handles like any other save error.
                    contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)!!
                    //保存图片后发送广播通知更新数据库
                    val uri = Uri.parse("file://${f.absolutePath}")
                    sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri))
                } catch (e: Exception) {
                    e.printStackTrace()
                    dismissProgressDialog()
                    Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show()
                    return
                }

                var imageList: MutableList<String> = ArrayList()
                val sp: SharedPreUtils = SharedPreUtils.getInstance()
                imageList = sp.getDataList<String>("templates")
                if (imageList != null && imageList.size > 0) {

                    imageList.add(0, f.getAbsolutePath())
                } else {
                    imageList = ArrayList()
                    imageList.add(f.getAbsolutePath())
                }
                sp.setDataList("templates", imageList)
                mHandler.removeCallbacks(mGoUnlockTask)
                mHandler.postDelayed(mGoUnlockTask,2000)
            } else {
                Toast.makeText(this, "合成失败，请重试", Toast.LENGTH_SHORT).show()
            }
        }

    }
    /**
     * Ends a save: it closes the progress dialog that savePicture opened, shows the completion
     * views and hides the save bar.
     */
    private val mGoUnlockTask = Runnable {
        dismissProgressDialog()
        findViewById<TextView>(R.id.tv_complte).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.ly_complte).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.rl_save).visibility = View.GONE
        Toast.makeText(this@YHExpressionActivity, "保存成功", Toast.LENGTH_SHORT).show()
    }

    /**
     * Registers the WeChat API, reads the photo path, shows the original and then selects tile "0"
     * and requests it right away.
     */
    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, findViewById(R.id.rl))

        // The third argument turns on the SDK's signature check.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        //将应用的appId注册到微信
        api!!.registerApp("YOUR_WECHAT_APP_ID");
        // A missing extra leaves nowImageUri null, and the load, getData, share and save paths all
        // rely on it.
        nowImageUri = intent.getStringExtra("img_path")

        Glide.with(this@YHExpressionActivity).load(nowImageUri).into(
            findViewById<ImageView>(R.id.iv_expression_activity)
        )
        // type is set before getData so that the observer stores the first result in
        // expressionImageUrl1.
        type = "0"
        getData("0")
        var fl_now3 = findViewById<FrameLayout>(R.id.fl_now)
        fl_now3.setBackgroundResource(R.color.tile_unselected)
        var fl_expression13 = findViewById<FrameLayout>(R.id.fl_expression1)

        fl_expression13.setBackgroundResource(R.drawable.tile_selected)
        var fl_expression23 = findViewById<FrameLayout>(R.id.fl_expression2)
        fl_expression23.setBackgroundResource(R.color.tile_unselected)
        var fl_expression33 = findViewById<FrameLayout>(R.id.fl_expression3)
        fl_expression33.setBackgroundResource(R.color.tile_unselected)
        var fl_expression43 = findViewById<FrameLayout>(R.id.fl_expression4)
        fl_expression43.setBackgroundResource(R.color.tile_unselected)
        // The icons on tiles "1" to "3" show only when both XCM checks pass; each tile's direct
        // path hides its own icon after it is used.
        if (XCM.getIsShow() && XCM.isTagApp()) {
            findViewById<ImageView>(R.id.iv_video2).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_video3).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_video4).visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(R.id.iv_video2).visibility = View.GONE
            findViewById<ImageView>(R.id.iv_video3).visibility = View.GONE
            findViewById<ImageView>(R.id.iv_video4).visibility = View.GONE
        }
    }

    /**
     * Resolves the view model through Koin's getViewModel.
     */
    override fun initVM(): HsAiViewModel {
        return getViewModel()
    }

    /**
     * The parameter shadows the field: only the parameter becomes serviceChoice, while the
     * observer files the result under the field's value at delivery time.
     */
    fun getData(type: String) {
        // The dialog is closed by the observer when a result arrives, or by onError if compression
        // fails.
        showProgressDialog(R.string.processing_image)
        val photoFile = FileUtils.getFileByPath(nowImageUri)
        // Compression limits are a maximum size of 2048 KB, at most 1920×1080 and gear 4.
        Luban.compress(this@YHExpressionActivity, photoFile).setMaxSize(2048) // 压缩后最大文件大小
            .setMaxWidth(1920) // 期望宽度
            .setMaxHeight(1080) // 期望高度
            .putGear(4).launch(object : OnCompressListener {
                override fun onStart() {
                }

                // Reads the compressed file back as bytes and Base64-encodes them before the
                // second encoding below.
                override fun onSuccess(compressedFile: File?) {
                    val compressedFilePath = compressedFile?.absolutePath

                    val base64Text = Base64Util.encode(
                        FileUtils.readFileByBytes(
                            compressedFilePath
                        )
                    )
                    // 对 Base64 文本再做一次 Base64 编码
                    val doubleBase64 = Base64Util.encode(base64Text.toByteArray())
                    // The bean carries the encoded image and the service choice; the view model's
                    // answer comes back through labelEditResult in startObserve.
                    with(LabelEditBean())
                    {
                        this.imageBase64 = doubleBase64!!
                        this.serviceChoice = type

                        mViewModel.getLabelEdit(this)
                    }
                }

                // Compression failure only closes the dialog; the cache slot stays null, so the
                // next click on that tile tries again.
                override fun onError(e: Throwable) {
                    dismissProgressDialog()
                }
            })
    }


    /**
     * One observer handles results for every service; it has no request id, so the slot it fills
     * is chosen by the current type.
     */
    override fun startObserve() {
        mViewModel.labelEditResult.observe(this, Observer {
            dismissProgressDialog()
            // On success, a result that arrives while type is "1" is stored in
            // expressionImageUrl2. With type "4" no slot is filled, but the image is still shown
            // below.
            if (it.errorMessage == null) {
                when (type) {
                    "0" -> {
                        expressionImageUrl1 = it.image
                    }
                    "1" -> {
                        expressionImageUrl2 = it.image
                    }
                    "2" -> {
                        expressionImageUrl3 = it.image
                    }
                    "3" -> {
                        expressionImageUrl4 = it.image
                    }
                }
                // Shows the decoded result, keeping the current drawable as the placeholder so the
                // view does not flash blank.
                var mDra = findViewById<ImageView>(R.id.iv_expression_activity).drawable
                val imageBytes = Base64Util.decode(it.image)
                Glide.with(this@YHExpressionActivity).load(imageBytes).dontAnimate()
                    .placeholder(mDra).into(
                        findViewById<ImageView>(R.id.iv_expression_activity)
                    )
            } else ToastUtils.showShort(it.errorMessage)
        })
    }

}
