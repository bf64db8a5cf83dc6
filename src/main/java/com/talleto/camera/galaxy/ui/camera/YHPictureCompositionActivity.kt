/*
 * Shows the picture named by the imageUri extra and plays a composition animation over it. After
 * three seconds it hides the animation and reveals the top bar. A click on the unlock view calls
 * toPictureComposition, either directly or from the onClose callback of an XV request.
 * toPictureComposition uses the type, imageUri_one and url values read from the intent to pick one
 * of eight editing activities and pass the image on, then finishes this screen.
 */
package com.talleto.camera.galaxy.ui.camera

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View

import com.jljz.base.XCM
import com.jljz.gd.flow.XN
import com.jljz.gd.listener.XCallBack
import com.jljz.gd.video.XV
import com.talleto.camera.galaxy.R
import com.talleto.camera.galaxy.app.YHMyApplication
import com.talleto.camera.galaxy.ui.base.BaseActivity
import com.talleto.camera.galaxy.util.RxUtils
import com.talleto.camera.galaxy.util.StatusBarUtil

import com.bumptech.glide.Glide
import kotlinx.android.synthetic.main.activity_picture_composition.*

class YHPictureCompositionActivity:BaseActivity() {
    var mImageUri: String? = null
    var imageUri_one: String? = null
    val  TAKEPICTURE = 1
    var type = 1
    var url:String?=null

    override fun setLayoutId(): Int {
        return R.layout.activity_picture_composition
    }

    override fun initData() {

    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, rl)
        // A missing type extra defaults to 1, which routes to YHComicCameraActivity.
        type = intent.getIntExtra("type",1)
        intent?.getStringExtra("imageUri_one")?.let {
            imageUri_one = it
        }
        url = intent.getStringExtra("url")
        // mImageUri is set only when this extra is present. Without it, every type except 3
        // forwards a null img_path.
        intent?.getStringExtra("imageUri")?.let {
            startComposition(it)
        }

        // With ads enabled a rewarded video plays before continuing
        RxUtils.doubleClick(ly_view_unlock_video, object : RxUtils.OnEvent {
            override fun onEventClick() {
                // Uses the same two conditions that decide the container's visibility below.
                if (XCM.isShow && XCM.isTagApp()){
                    XV(this@YHPictureCompositionActivity, XCM.findXBeanByPositionId(XCM.decode("lqOVL7SkMR0F2TIXql6Suw==")), true, object : XCallBack {
                        override fun onPlaying() {
                            (this@YHPictureCompositionActivity.applicationContext as YHMyApplication).showRunningToast()
                        }

                        // The isFinishing check keeps a close that arrives after the screen is
                        // finishing from starting another activity.
                        override fun onClose() {
                            if (!isFinishing){
                                toPictureComposition()
                            }
                        }
                    }).request()
                }else{
                    toPictureComposition()
                }
            }
        })

        iv_close.setOnClickListener {
            finish()
        }
        //广告
        val isShow = XCM.isShow
        val tag = XCM.isTagApp()
        if (isShow && tag) {
            fl_g_a_container.visibility = View.VISIBLE
        } else {
            fl_g_a_container.visibility = View.GONE
        }
        // The request is issued whether the container is visible or gone.
        XN(this@YHPictureCompositionActivity, fl_g_a_container, XCM.findXBeanByPositionId(XCM.decode("HnMlXKQu2v8X4zXXkWa17w==")), false).request()
    }

    // The no-argument Handler binds to the looper of the thread that constructs the activity,
    // which is the main thread, so the posted task may touch views.
    private val mHandler = Handler()
    private fun startComposition(mImageUri: String){
        this.mImageUri = mImageUri
        Glide.with(this).load(mImageUri).into(iv_picture)
        iv_composition.setAnimation("xjsm.json")
        iv_composition.playAnimation()
        // Removing before posting leaves at most one pending task, so a repeated call restarts the
        // 3000 ms delay.
        mHandler.removeCallbacks(mGoUnlockTask)
        mHandler.postDelayed(mGoUnlockTask, 3000)
    }

    // Runs 3000 ms after startComposition. It swaps the animation and tip for the title bar.
    private val mGoUnlockTask: Runnable = Runnable {
        iv_composition.pauseAnimation()
        iv_composition.visibility = View.GONE
        tv_composition_tip.visibility = View.GONE
        ly_title_top.visibility = View.VISIBLE
    }

    override fun onDestroy() {
        super.onDestroy()
        iv_composition.cancelAnimation()
        // Drops a still-pending mGoUnlockTask so it cannot touch views after destruction.
        mHandler.removeCallbacksAndMessages(null)
    }

    fun toPictureComposition(){
        // Type 3 forwards url instead of mImageUri, and type 7 also passes imageUri_one. A type
        // outside 1 to 8 starts nothing.
        when(type){
            1->startActivity(Intent(this, YHComicCameraActivity::class.java)
                .putExtra("type",type)
                .putExtra("img_path",mImageUri))
            2->startActivity(Intent(this, YHChangeHairActivity::class.java)
                .putExtra("type",type)
                .putExtra("img_path",mImageUri))
            3->startActivity(Intent(this, YHTemplateUseActivity::class.java)
                .putExtra("type",type)
                .putExtra("img_path",url))
            4->startActivity(Intent(this, YHExpressionActivity::class.java)
                .putExtra("type",type)
                .putExtra("img_path",mImageUri))

            5->startActivity(Intent(this, YHPortraitLeaveColorActivity::class.java)
                .putExtra("type",type)
                .putExtra("img_path",mImageUri))
            6->startActivity(Intent(this, YHImageEnhanceActivity::class.java)
                .putExtra("type",type)
                .putExtra("img_path",mImageUri))
            7->startActivity(Intent(this, YHFaceFusionActivity::class.java)
                .putExtra("type",type)
                .putExtra("img_path",mImageUri)
                .putExtra("imageUri_one",imageUri_one))
            8->startActivity(Intent(this, YHIntelligentBeautifulActivity::class.java)
                .putExtra("type",type)
                .putExtra("img_path",mImageUri))
        }
        // Runs for every type, including an unmatched one, so this screen always closes after a
        // click.
        finish()
    }
}
