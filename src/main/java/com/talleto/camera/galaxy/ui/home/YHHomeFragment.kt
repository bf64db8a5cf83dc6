/*
 * Runs a home screen of eight effect tiles and starts the camera or picture-picking screen for the
 * chosen effect once storage and camera permissions are granted. A tile click goes through
 * showPopup, which either proceeds at once or first shows an effect dialog, and then through
 * checkAndRequestPermission, which requests permissions and starts the target activity, optionally
 * after an XV request whose close callback records a per-effect unlock time in MMKV. When
 * XCM.isShow and XCM.isTagApp() both hold, a YHNewsFragment is embedded below the tiles and the
 * scroll position switches the title between two states. The shared field pos carries the selected
 * tile number between the click handlers and the XV close callback.
 */
package com.talleto.camera.galaxy.ui.home

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Point
import android.graphics.Rect
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import com.jljz.base.XCM
import com.jljz.gd.listener.XCallBack
import com.jljz.gd.video.XV
import com.talleto.camera.galaxy.R
import com.talleto.camera.galaxy.app.YHMyApplication
import com.talleto.camera.galaxy.dialog.LocationPermissionDialog
import com.talleto.camera.galaxy.dialog.YHPermissionsTipDialogWm
import com.talleto.camera.galaxy.dialog.YHUseSpecialEffectDialogWm
import com.talleto.camera.galaxy.ui.base.BaseFragment
import com.talleto.camera.galaxy.ui.camera.YHChoosePictureActivity
import com.talleto.camera.galaxy.ui.camera.YHTakeCameraActivity
import com.talleto.camera.galaxy.ui.content.YHNewsFragment
import com.talleto.camera.galaxy.ui.mine.YHMineActivity
import com.talleto.camera.galaxy.util.DateUtil
import com.talleto.camera.galaxy.util.MmkvUtil
import com.talleto.camera.galaxy.util.PermissionUtil
import com.talleto.camera.galaxy.util.RxUtils
import com.talleto.camera.galaxy.util.ScreenListener
import com.talleto.camera.galaxy.util.SharedPreUtils
import com.talleto.camera.galaxy.util.StatusBarUtil
import com.talleto.camera.galaxy.view.JudgeNestedScrollView
import com.tbruyelle.rxpermissions2.RxPermissions
import com.bumptech.glide.Glide
import java.util.Date
import java.util.Random

/**
 * Fragment whose layout comes from fragment_home; initView builds the views and shows a random
 * effect dialog, initData wires the tile clicks, and onResume shows the dialog again when the user
 * unlocks the device.
 */
class YHHomeFragment : BaseFragment() {
    /**
     * Set to true on every call to the public checkAndRequestPermission, before the permission
     * result arrives.
     */
    var isOnclick = false
    /**
     * Set to true from the XV onPlaying callback and never reset in this class.
     */
    var isPlay = false
    /**
     * Created lazily by showPermissionDialog and reused, so one instance is shown however many
     * times permissions are denied.
     */
    private var wmPermissionsDialog: YHPermissionsTipDialogWm? = null
    /**
     * Replaced by a new instance each time an effect dialog is built; onResume reads isShowing on
     * it to avoid stacking a second dialog.
     */
    private var wmUseSpecialEffectDialog: YHUseSpecialEffectDialogWm? = null
    override fun setLayoutResId(): Int {
        return R.layout.fragment_home
    }

    /**
     * Tile number from 1 to 8, written by the click handlers and the permission callback; the XV
     * onClose reads this field, not its own parameter, to build the unlock key.
     */
    private var pos = 1
    private var fragemntHidden = true

    /**
     * Requests effectPermissions and, when all are granted, opens the screen for the given effect
     * position; isShowVideo adds an XV request first, but only when XCM.isShow and XCM.isTagApp()
     * also hold. Denial routes to showPermissionDialog.
     */
    @SuppressLint("CheckResult")
    fun checkAndRequestPermission(position: Int, isShowVideo: Boolean) {
        isOnclick = true
        val rxPermissions = RxPermissions(this)
        // requestEachCombined emits one combined result, so granted is true only when all three
        // permissions are granted.
        rxPermissions
            .requestEachCombined(*effectPermissions)
            .subscribe { permission ->
                pos = position
                // Example: position 3 with isShowVideo false always takes the else branch and
                // opens YHChoosePictureActivity with type 3.
                if (permission.granted) {
                    if (XCM.isShow && XCM.isTagApp() && isShowVideo) {
                        XV(
                            requireActivity(),
                            XCM.findXBeanByPositionId(XCM.decode("lqOVL7SkMR0F2TIXql6Suw==")),
                            true,
                            object : XCallBack {
                                override fun onClose() {
                                    // Stores the close time under home_func_unlock_<pos>;
                                    // showPopup later treats that effect as unlocked for the rest
                                    // of the same day, as decided by DateUtil.isToday.
                                    MmkvUtil.setLong("home_func_unlock_$pos", System.currentTimeMillis())
                                    // In this branch position 6 goes to YHTakeCameraActivity,
                                    // while the branch without XV sends 6 to
                                    // YHChoosePictureActivity.
                                    when (position) {
                                        1, 2, 4, 5, 6, 8 -> {
                                            val mIntent = Intent(getActivity(), YHTakeCameraActivity::class.java)
                                            mIntent.putExtra("type", position)
                                            mIntent.putExtra("isTake", true)
                                            startActivity(mIntent)
                                            //跳页
                                        }

                                        // Picture-choosing effects receive only the type extra and
                                        // no isTake flag.
                                        3, 7 -> {
                                            val mIntent = Intent(getActivity(), YHChoosePictureActivity::class.java)
                                            mIntent.putExtra("type", position)
                                            startActivity(mIntent)
                                            //跳页
                                        }
                                    }
                                }

                                // Callback from XV; it casts the application context to
                                // YHMyApplication to show its running toast.
                                override fun onPlaying() {
                                    isPlay = true
                                    (context?.applicationContext as YHMyApplication).showRunningToast()
                                }
                            }).request()
                    } else {
                        // Positions outside 1 to 8 match no branch, so nothing is started.
                        when (position) {
                            1, 2, 4, 5, 8 -> {
                                //跳页
                                val mIntent = Intent(getActivity(), YHTakeCameraActivity::class.java)
                                mIntent.putExtra("type", position)
                                mIntent.putExtra("isTake", true)
                                startActivity(mIntent)
                            }

                            // Position 6 is also the effect that showPopup lets through without
                            // any unlock check.
                            3, 6, 7 -> {
                                val mIntent = Intent(getActivity(), YHChoosePictureActivity::class.java)
                                mIntent.putExtra("type", position)
                                startActivity(mIntent)
                                //跳页
                            }
                        }
                    }
                } else {
                    // A rationale flag means the request can be asked again (action 1); otherwise
                    // the user must change it in system settings (action 2).
                    if (permission.shouldShowRequestPermissionRationale) {
                        showPermissionDialog(1, position, isShowVideo)
                    } else {
                        showPermissionDialog(2, position, isShowVideo)
                    }
                }
            }
    }

    override fun initView() {
        // Posting waits until layout has run, so the heights of ll_root and rl are measured and
        // not zero.
        requireView().findViewById<LinearLayout>(R.id.ll_root).post {
            requireView().findViewById<FrameLayout>(R.id.fl_zx).layoutParams =
                requireView().findViewById<FrameLayout>(R.id.fl_zx).layoutParams.apply {
                    // Sizes the news container to the root height minus the top bar; for example a
                    // root of 2200 px and a bar of 180 px gives 2020 px, one screen below the bar.
                    height = requireView().findViewById<LinearLayout>(R.id.ll_root).height -
                            requireView().findViewById<RelativeLayout>(R.id.rl).height
                }
        }

        // Adds top padding to the bar so its content sits below the status bar.
        StatusBarUtil.setPaddingSmart(requireActivity(), requireView().findViewById<RelativeLayout>(R.id.rl))

        Glide.with(this).asDrawable().load(R.mipmap.home_mhxj).into(requireView().findViewById(R.id.iv_mhxj) as ImageView)
        Glide.with(this).asDrawable().load(R.mipmap.home_bbfx).into(requireView().findViewById(R.id.iv_bbfx) as ImageView)
        Glide.with(this).asDrawable().load(R.mipmap.home_yjkt).into(requireView().findViewById(R.id.iv_yjkt) as ImageView)
        Glide.with(this).asDrawable().load(R.mipmap.home_bqxj).into(requireView().findViewById(R.id.iv_bqxj) as ImageView)
        Glide.with(this).asDrawable().load(R.mipmap.home_rxls).into(requireView().findViewById(R.id.iv_rxls) as ImageView)
        Glide.with(this).asDrawable().load(R.mipmap.home_txzq).into(requireView().findViewById(R.id.iv_txzq) as ImageView)
        Glide.with(this).asDrawable().load(R.mipmap.home_rlrh).into(requireView().findViewById(R.id.iv_rlrh) as ImageView)
        Glide.with(this).asDrawable().load(R.mipmap.home_znbm).into(requireView().findViewById(R.id.iv_znbm) as ImageView)
        // The news container, scroll handling and insets listener are only set up when both XCM
        // flags are true; otherwise the container is hidden.
        if (XCM.isShow && XCM.isTagApp()) {
            requireView().findViewById<FrameLayout>(R.id.fl_zx).visibility = View.VISIBLE
            // Uses the activity's fragment manager, so the news fragment is placed into fl_zx at
            // activity level rather than as a child of this fragment.
            requireActivity().supportFragmentManager.beginTransaction()
                .replace(R.id.fl_zx, YHNewsFragment()).commit()
            // While the scroll offset is above the news container's top, the scroll view keeps
            // handling scrolling and the default title shows; at or past it, setNeedScroll(false)
            // is passed and the back arrow with the 返回相机 title appears.
            requireView().findViewById<JudgeNestedScrollView>(R.id.nestedScrollView)
                .setOnScrollChangeListener { scrollView, x, scrollY, oldX, oldY ->
                    if (scrollY < requireView().findViewById<FrameLayout>(R.id.fl_zx).top) {
                        (requireView().findViewById<JudgeNestedScrollView>(R.id.nestedScrollView)).setNeedScroll(true)
                        requireView().findViewById<ImageView>(R.id.iv_back).visibility = View.GONE
                        requireView().findViewById<TextView>(R.id.tv_title).text = "银河相机"
                    } else {
                        (requireView().findViewById<JudgeNestedScrollView>(R.id.nestedScrollView)).setNeedScroll(false)
                        requireView().findViewById<ImageView>(R.id.iv_back).visibility = View.VISIBLE
                        requireView().findViewById<TextView>(R.id.tv_title).text = "返回相机"

                    }
                }
            // Only reacts when the title reads 返回相机: it restores the default title, scrolls to the
            // top and re-enables scrolling, mirroring the listener above.
            requireView().findViewById<LinearLayout>(R.id.ll_title).setOnClickListener {
                if (requireView().findViewById<TextView>(R.id.tv_title).text == "返回相机") {
                    requireView().findViewById<ImageView>(R.id.iv_back).visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.tv_title).text = "银河相机"
                    requireView().findViewById<JudgeNestedScrollView>(R.id.nestedScrollView)
                        .fullScroll(View.FOCUS_UP)
                    requireView().findViewById<JudgeNestedScrollView>(R.id.nestedScrollView)
                        .setNeedScroll(true)
                }
            }

            // Listens on the activity's decor view, so it requires the fragment's context to be an
            // Activity.
            ViewCompat.setOnApplyWindowInsetsListener((context as Activity).window.decorView) { v, insets ->
                Log.i(
                    "ViewCompatListener",
                    "====" + getNavigationBarHeight(activity) + "=" + isResumed
                )
                // isReLayout also stores the current navigation bar height each time it differs
                // from the saved one.
                if (isReLayout()) {
                    if (isResumed) {
                    }
                }

                // Passes the insets on so the decor view still applies its default handling.
                ViewCompat.onApplyWindowInsets(v, insets)
            }
        } else {
            // Without the news feed the container is GONE, so only the tiles remain.
            requireView().findViewById<FrameLayout>(R.id.fl_zx).visibility = View.GONE
        }

        // nextInt(7) + 1 yields 1 to 7, so tile 8 is never chosen for this automatic dialog.
        val type = Random().nextInt(7) + 1
        //弹出效果
        getActivity()?.let {
            // Shows the random effect in the automatic mode (third argument true); confirming
            // requests permissions without the XV step.
            wmUseSpecialEffectDialog = YHUseSpecialEffectDialogWm(it, type, true, false)
            wmUseSpecialEffectDialog!!.setOnSelectButtonListener(object :
                YHUseSpecialEffectDialogWm.OnSelectQuitListener {
                override fun sure() {
                    checkAndRequestPermission(type, false)
                }

                override fun tryIt() {
                }
            })
            wmUseSpecialEffectDialog!!.show()
        }

    }

    /**
     * Returns true when the measured navigation bar height differs from the saved one and saves
     * the new value; the saved default of -1 makes the first call return true.
     */
    private fun isReLayout(): Boolean {
        val l = MmkvUtil.getInt("NavigationBarHeight", -1)
        val h = getNavigationBarHeight(activity)
        if (l != h) {
            MmkvUtil.setInt("NavigationBarHeight", h)
            return true
        }
        return false
    }

    /**
     * Estimates the navigation bar size by comparing the real display size with the visible window
     * area; any context that is not an Activity gives 0.
     */
    fun getNavigationBarHeight(context: Context?): Int {
        if (context !is Activity) {
            return 0
        }

        var simulatedNavigationHeight = 0
        val activity: Activity = context //获取上下文 Context

        val display = activity.window.windowManager.defaultDisplay //获取窗口管理器，获取当前的 Display

        val size = Point() // Point（int x，int y），包含x，y两个int整型变量

        display.getRealSize(size) // 调用 getRealSize 获取屏幕的尺寸，写入 size

        val decorView = activity.window.decorView //获取当前界面的 DecorView，即最顶层的view

        val resources: Resources = activity.resources
        /**获取屏幕的配置以及显示的参数*/
        val configuration: Configuration = resources.configuration
        // In landscape the bar is taken to lie at the side, so the difference in width between the
        // screen and the content view is used.
        if (Configuration.ORIENTATION_LANDSCAPE == configuration.orientation /*判断是否是横屏*/) {
            //获取 DecorView 的内容 View
            val contentView = decorView.findViewById<View>(android.R.id.content)
            //获取 虚拟# 键的宽度
            simulatedNavigationHeight = Math.abs(size.x - contentView.width)
        } else {
            // In portrait the visible frame stops above the bar; for example a real height of 2400
            // with rect.bottom at 2274 gives 126.
            val rect = Rect()
            decorView.getWindowVisibleDisplayFrame(rect)
            //计算出 虚拟# 键的高度
            simulatedNavigationHeight = Math.abs(rect.bottom - size.y)
        }
        return simulatedNavigationHeight
    }

    /**
     * Keeps the hidden state reported by show and hide transactions; the field starts as true.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        fragemntHidden = hidden
    }

    /**
     * Starts a new ScreenListener on each resume; only the user-present event acts.
     */
    override fun onResume() {
        super.onResume()
        getActivity()?.let {
            ScreenListener(it).begin(object : ScreenListener.ScreenStateListener {
                override fun onScreenOn() {}
                override fun onScreenOff() {}
                override fun onUserPresent() {
                    // Nothing is shown while the fragment is not visible, and nothing new is shown
                    // while a dialog is already on screen.
                    if (isVisible) {
                        // Both branches build the same kind of dialog with a new random type from
                        // 1 to 7; they differ only in whether a previous dialog exists.
                        if (wmUseSpecialEffectDialog != null) {
                            if (!wmUseSpecialEffectDialog!!.isShowing) {
                                //弹出效果
                                val type = Random().nextInt(7) + 1
                                getActivity()?.let {
                                    wmUseSpecialEffectDialog =
                                        YHUseSpecialEffectDialogWm(it, type, true, false)
                                    wmUseSpecialEffectDialog!!.setOnSelectButtonListener(object :
                                        YHUseSpecialEffectDialogWm.OnSelectQuitListener {
                                        override fun sure() {
                                            checkAndRequestPermission(type, false)
                                        }

                                        override fun tryIt() {

                                        }
                                    })
                                    wmUseSpecialEffectDialog!!.show()
                                }
                            }
                        } else {
                            //弹出效果
                            val type = Random().nextInt(7) + 1
                            // The dialog is built only while the fragment is attached to an
                            // activity.
                            getActivity()?.let {
                                wmUseSpecialEffectDialog =
                                    YHUseSpecialEffectDialogWm(it, type, true, false)
                                wmUseSpecialEffectDialog!!.setOnSelectButtonListener(object :
                                    YHUseSpecialEffectDialogWm.OnSelectQuitListener {
                                    override fun sure() {
                                        checkAndRequestPermission(type, false)
                                    }

                                    override fun tryIt() {

                                    }
                                })
                                wmUseSpecialEffectDialog!!.show()
                            }
                        }
                    }
                }
            })
        }
    }

    /**
     * Attaches click handling to the profile button and to the eight tiles, which map in order to
     * positions 1 to 8.
     */
    override fun initData() {
        // Routed through RxUtils.doubleClick rather than setOnClickListener, so the opening of
        // YHMineActivity goes through that helper's click handling.
        RxUtils.doubleClick(
            requireView().findViewById<ImageView>(R.id.iv_home_more),
            object : RxUtils.OnEvent {
                override fun onEventClick() {
                    startActivity(
                        Intent(
                            context,
                            YHMineActivity::class.java
                        )
                    )
                }
            })
        // Each tile writes its number into pos before calling showPopup.
        requireView().findViewById<ImageView>(R.id.iv_mhxj)!!.setOnClickListener {
            pos = 1
            showPopup(pos)
        }
        requireView().findViewById<ImageView>(R.id.iv_bbfx)!!.setOnClickListener {
            pos = 2
            showPopup(pos)
        }
        requireView().findViewById<ImageView>(R.id.iv_yjkt)!!.setOnClickListener {
            pos = 3
            showPopup(pos)
        }
        requireView().findViewById<ImageView>(R.id.iv_bqxj)!!.setOnClickListener {
            pos = 4
            showPopup(pos)
        }
        requireView().findViewById<ImageView>(R.id.iv_rxls)!!.setOnClickListener {
            pos = 5
            showPopup(pos)
        }
        requireView().findViewById<ImageView>(R.id.iv_txzq)!!.setOnClickListener {
            pos = 6
            showPopup(pos)
        }
        requireView().findViewById<ImageView>(R.id.iv_rlrh)!!.setOnClickListener {
            pos = 7
            showPopup(pos)
        }
        requireView().findViewById<ImageView>(R.id.iv_znbm)!!.setOnClickListener {
            pos = 8
            showPopup(pos)
        }
    }

    /**
     * Decides whether an effect can be used straight away or needs the effect dialog first;
     * positions 2, 5 and 6 are always open, the others only if their unlock time falls on today.
     */
    fun showPopup(position: Int) {
        //判断该效果是否是 解锁 当天可用
        if (position == 2 || position == 5||position==6 || DateUtil.isToday(
                Date(
                    MmkvUtil.getLong(
                        "home_func_unlock_$position",
                        0L
                    )
                )
            )
        ) {
            // Open effects go to permissions without the XV step.
            checkAndRequestPermission(position, false)
        } else {
            // tryCount is a stored counter of trial uses; with the default 0, the first locked
            // effect offers a try.
            var count: Int =
                SharedPreUtils.getInstance().getParam("tryCount", 0) as Int
            var ok = false
            // ok is true only while fewer than one try has been used, that is on a count of 0.
            if (count < 1) {
                ok = true
            }
            getActivity()?.let {
                // The third argument false marks this as a click-triggered dialog, unlike the
                // automatic ones in initView and onResume.
                wmUseSpecialEffectDialog = YHUseSpecialEffectDialogWm(it, position, false, ok)
                wmUseSpecialEffectDialog!!.setOnSelectButtonListener(object :
                    YHUseSpecialEffectDialogWm.OnSelectQuitListener {
                    // Confirming asks for the XV step, whose close callback writes the unlock time
                    // for this position.
                    override fun sure() {

                        checkAndRequestPermission(position, true)
                    }

                    // A try bumps and saves the counter, so the next locked effect no longer gets
                    // ok = true, and skips the XV step.
                    override fun tryIt() {
                        count++
                        SharedPreUtils.getInstance().setParam("tryCount", count)
                        checkAndRequestPermission(position, false)
                    }
                })
                wmUseSpecialEffectDialog!!.show()
            }
        }
    }

    /**
     * Storage and camera permissions needed before any effect screen is opened.
     */
    val effectPermissions = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.CAMERA,
    )

    /**
     * Requested only through the location flow below.
     */
    val locationPermissions = arrayOf(
        Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.ACCESS_FINE_LOCATION
    )

    /**
     * Requests both location permissions as one combined request; the granted result triggers no
     * further action.
     */
    @SuppressLint("CheckResult")
    private fun checkAndRequestPermission() {
        val rxPermissions = RxPermissions(this)
        rxPermissions
            .requestEachCombined(*locationPermissions)
            .subscribe { permission ->
                if (permission.granted) {
                }
            }
    }

    /**
     * Shows the location dialog at most once per 48 hours and not at all if fine location is
     * already granted.
     */
    private fun showLocation() {

        if (ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            return
        }

        // 172800000 ms is 48 hours; a missing timestamp defaults to 0, so the first check passes.
        if (Date().time - MmkvUtil.getLong("permission1", 0) > 172800000) {
            // The timestamp is saved before the dialog is shown, so the 48-hour wait starts even
            // if the user ignores the dialog.
            MmkvUtil.setLong("permission1", Date().time)
            val dialog = LocationPermissionDialog(
                requireActivity()
            )
            dialog.setOnClickListen(object : LocationPermissionDialog.OnClickListen {
                override fun onClickAgree() {
                    checkAndRequestPermission()
                }
            })
            dialog.show()
        }
    }

    /**
     * action 1 re-requests the permissions for type with the same isShowVideo choice, and action 2
     * opens the app's system settings.
     */
    fun showPermissionDialog(action: Int, type: Int, isShowVideo: Boolean) {
        if (wmPermissionsDialog == null) {
            wmPermissionsDialog = YHPermissionsTipDialogWm(requireContext())
        }
        // The listener is replaced on every call, so confirming always uses the action and type of
        // the latest denial.
        wmPermissionsDialog!!.setOnSelectButtonListener(object :
            YHPermissionsTipDialogWm.OnSelectQuitListener {
            override fun sure() {
                if (action == 1) {

                    checkAndRequestPermission(type, isShowVideo)
                } else {
                    PermissionUtil.GoToSetting(getActivity())
                }
            }
        })
        wmPermissionsDialog!!.show()
    }
}
