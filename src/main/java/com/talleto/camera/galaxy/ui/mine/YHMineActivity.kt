/*
 * Runs the settings screen: a version label, a personal-push toggle, links to the about, feedback
 * and agreement pages, an update check, and two ways to leave the app. initView wires each row
 * through RxUtils.doubleClick. The update row only sends a request through
 * MainViewModel.getMainUpdate, and the reply arrives later on updateLiveData, which startObserve
 * listens to. Revoking the agreement and deregistering both store an empty "templates" list and
 * then post exitAppTask after 3000 ms. Deregistering has to pass two YHRegistAccountDialog steps
 * before that happens.
 */
package com.talleto.camera.galaxy.ui.mine

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.Observer
import com.google.gson.Gson
import com.jljz.base.utils.XIActivityUtil
import com.talleto.camera.galaxy.R
import com.talleto.camera.galaxy.bean.YHUpdateBean
import com.talleto.camera.galaxy.bean.YHUpdateInfoBean
import com.talleto.camera.galaxy.bean.YHUpdateRequest
import com.talleto.camera.galaxy.dialog.DeleteUserDialog
import com.talleto.camera.galaxy.dialog.YHNewVersionDialog
import com.talleto.camera.galaxy.dialog.YHRegistAccountDialog
import com.talleto.camera.galaxy.ui.base.BaseVMActivity
import com.talleto.camera.galaxy.ui.web.YHWebHelper
import com.talleto.camera.galaxy.util.AppSizeUtils
import com.talleto.camera.galaxy.util.ChannelUtil
import com.talleto.camera.galaxy.util.MmkvUtil
import com.talleto.camera.galaxy.util.RxUtils
import com.talleto.camera.galaxy.util.SharedPreUtils
import com.talleto.camera.galaxy.util.StatusBarUtil
import com.talleto.camera.galaxy.vm.MainViewModel
import com.umeng.analytics.MobclickAgent
import app.privacy.PrivacyPreference
import app.sdk.wrapper.PushPreference
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.ToastUtils
import org.koin.androidx.viewmodel.ext.android.getViewModel

class YHMineActivity : BaseVMActivity<MainViewModel>() {

    /**
     * Created on the first tap of the delete row and reused on later taps, with its sure-listener
     * set again on each tap.
     */
    var deleteUserDialog: DeleteUserDialog? = null

    var manufacturer: String? = null

    var notificationEnabled = false

    val REQUEST_NOTIFA = 1


    val REQUEST_BACKRUN = 2

    var flag = false

    val REQUEST_CODE_SET_WALLPAPER = 3
    val RESULT_ACTION_USAGE_ACCESS_SETTINGS = 4

    /**
     * The mode 0 dialog is the first deregistration step; agreeing in it opens
     * unRegistAccountDialogTwo, the mode 1 dialog, through showUnRegistAccoutTwo. Each is built
     * once and reused.
     */
    var unRegistAccountDialog: YHRegistAccountDialog? = null
    var unRegistAccountDialogTwo: YHRegistAccountDialog? = null

    /**
     * Reassigned to a new dialog every time an update check finds a newer version.
     */
    var versionDialogWm: YHNewVersionDialog? = null

    /**
     * Bound to the main looper; both onDestroy and exitAppTask empty its queue.
     */
    val mHandler = Handler(Looper.getMainLooper())

    /**
     * Runs 3000 ms after revoking or deregistering is confirmed. It stores 0 under "permission",
     * marks privacy consent as not agreed, and pops every activity XIActivityUtil holds.
     */
    val exitAppTask = Runnable {
        // This clears every other pending post on mHandler. A second copy of this task, queued by
        // pressing confirm again, runs the same steps again.
        mHandler.removeCallbacksAndMessages(null)
        MmkvUtil.setLong("permission", 0)
        PrivacyPreference.INSTANCE.isAgreed = false
        XIActivityUtil.INSTANCE.popAllActivity()
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_mine
    }

    override fun initData() {

    }

    override fun initView(savedInstanceState: Bundle?) {
        MobclickAgent.onEvent(this, "yhxj_setting")
        StatusBarUtil.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.rl_pro_top))
        StatusBarUtil.darkMode(this)
        val tvVersion = findViewById<TextView>(R.id.tv_version)
        // Shows the running app's version name with a prefix, so a version name of "1.2.0" reads
        // "V 1.2.0".
        tvVersion.text = "V " + AppUtils.getAppVersionName()

        RxUtils.doubleClick(findViewById<RelativeLayout>(R.id.rl_about), object : RxUtils.OnEvent {
            override fun onEventClick() {
                //点击关于我们
                MobclickAgent.onEvent(this@YHMineActivity, "gywm")
                startActivity(Intent(this@YHMineActivity, YHAboutUsActivity::class.java))
            }
        })

        // The saved push setting is applied before the listener below is attached, so this first
        // assignment does not write back to PushPreference.
        var cb_switch = findViewById<CheckBox>(R.id.cb_switch)
        var mInstance = PushPreference.getInstance()
        cb_switch.isChecked = mInstance.isPersonPush

        findViewById<CheckBox>(R.id.cb_switch)
            .setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                    // Every toggle is written straight to PushPreference; this screen never reads
                    // the value again after startup.
                    PushPreference.getInstance().isPersonPush = isChecked
                }

            })

        RxUtils.doubleClick(findViewById<RelativeLayout>(R.id.rl_ys), object : RxUtils.OnEvent {
            override fun onEventClick() {
                //点击隐私政策
                MobclickAgent.onEvent(this@YHMineActivity, "yszc")
                YHWebHelper.showWeb(this@YHMineActivity,"privacy_agreement", "隐私政策")

            }
        })

        RxUtils.doubleClick(findViewById<RelativeLayout>(R.id.rl_xy), object : RxUtils.OnEvent {
            override fun onEventClick() {
                //点击用户协议
                MobclickAgent.onEvent(this@YHMineActivity, "ysxy")
                YHWebHelper.showWeb(
                    this@YHMineActivity,
                    "user_agreement", "用户协议"
                )

            }
        })

        RxUtils.doubleClick(findViewById<RelativeLayout>(R.id.rl_fb), object : RxUtils.OnEvent {
            override fun onEventClick() {
                //点击意见反馈
                MobclickAgent.onEvent(this@YHMineActivity, "yjfk")
                startActivity(Intent(this@YHMineActivity, YHFeedbackActivity::class.java))
            }
        })

        RxUtils.doubleClick(findViewById<ImageView>(R.id.iv_back), object : RxUtils.OnEvent {
            override fun onEventClick() {
                //点击返回
                finish()
            }
        })

        RxUtils.doubleClick(findViewById<RelativeLayout>(R.id.rl_update), object : RxUtils.OnEvent {
            override fun onEventClick() {
                MobclickAgent.onEvent(this@YHMineActivity, "jcgx")
                // Asks for the "version_message_info" config for this app source and the current
                // channel; the answer is handled in startObserve, not here.
                val bean = YHUpdateRequest()
                bean.appSource = "yhxj"
                bean.channelName = ChannelUtil.getChannel(this@YHMineActivity)
                bean.configKey = "version_message_info"
                mViewModel.getMainUpdate(bean)
            }
        })

        RxUtils.doubleClick(
            findViewById<RelativeLayout>(R.id.rl_delete_user),
            object : RxUtils.OnEvent {
                override fun onEventClick() {
                    if (deleteUserDialog == null) {
                        deleteUserDialog = DeleteUserDialog(this@YHMineActivity)
                    }
                    deleteUserDialog!!.setSureListen(object : DeleteUserDialog.OnClickListen {
                        override fun onClickSure() {
                            Toast.makeText(
                                this@YHMineActivity,
                                "已撤销协议，3s后将自动退出应用",
                                Toast.LENGTH_SHORT
                            ).show()

                            // An empty list replaces whatever was saved under "templates" before
                            // the app exits.
                            val mods = ArrayList<Any>()
                            SharedPreUtils.getInstance().setDataList("templates", mods)
                            // The 3000 ms delay matches the "3s" promised in the toast above, so
                            // change both together. Like the deregistration's, the exit is posted
                            // outside mHandler, so leaving or rotating the screen doesn't cancel it.
                            Handler(Looper.getMainLooper()).postDelayed(exitAppTask, 3000)
                        }
                    })
                    deleteUserDialog!!.show()
                }
            })


        RxUtils.doubleClick(
            findViewById<RelativeLayout>(R.id.rl_account_unregist),
            object : RxUtils.OnEvent {
                override fun onEventClick() {
                    if (unRegistAccountDialog == null) {
                        // The 0 passed here and the 1 in showUnRegistAccoutTwo tell the two reused
                        // instances apart.
                        unRegistAccountDialog = YHRegistAccountDialog(this@YHMineActivity, 0)
                    }
                    unRegistAccountDialog!!.setSurekListen(object : YHRegistAccountDialog.OnClickListen {
                        override fun onClickAgree() {
                            showUnRegistAccoutTwo()
                        }
                    })
                    unRegistAccountDialog!!.show()
                }
            })

        RxUtils.doubleClick(findViewById<RelativeLayout>(R.id.rl_sdk), object : RxUtils.OnEvent {
            override fun onEventClick() {
                //点击第三方SDK列表
                YHWebHelper.showWeb(
                    this@YHMineActivity,
                    "sdk_list_agreement", "第三方SDK列表"
                )

            }
        })

        RxUtils.doubleClick(
            findViewById<RelativeLayout>(R.id.rl_detailed),
            object : RxUtils.OnEvent {
                override fun onEventClick() {
                    //点击收集个人信息明示清单
                    YHWebHelper.showWeb(
                        this@YHMineActivity,
                        "detailed_list_agreement", "收集个人信息明示清单"
                    )
                }
            })


    }

    override fun onDestroy() {
        super.onDestroy()
        // This cancels anything still queued on mHandler once this activity is destroyed; the
        // delayed exits of revoking and deregistering are posted elsewhere and still run.
        mHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Second deregistration step, reached only from the first dialog's agree. On agree it clears
     * "templates" and schedules exitAppTask, the same way revoking the agreement does.
     */
    fun showUnRegistAccoutTwo() {
        if (unRegistAccountDialogTwo == null) {
            unRegistAccountDialogTwo = YHRegistAccountDialog(this, 1)
        }
        unRegistAccountDialogTwo!!.setSurekListen(object : YHRegistAccountDialog.OnClickListen {
            override fun onClickAgree() {
                // The "3s" in this toast matches the 3000 ms delay below, so change both together.
                Toast.makeText(this@YHMineActivity, "已注销，3s后将自动退出应用", Toast.LENGTH_SHORT)
                    .show()
                val mods = ArrayList<Any>()
                SharedPreUtils.getInstance().setDataList("templates", mods)
                // The no-argument Handler uses the looper of the thread that runs onClickAgree, so
                // that thread must have one.
                Handler().postDelayed(exitAppTask, 3000)
            }
        })
        unRegistAccountDialogTwo!!.show()
    }

    /**
     * Koin resolves the MainViewModel instance that startObserve reads updateLiveData from.
     */
    override fun initVM(): MainViewModel {
        return getViewModel<MainViewModel>()
    }

    override fun startObserve() {
        // Observing with this activity as lifecycle owner delivers each update result only while
        // the activity is active and drops the observer when it is destroyed.
        mViewModel?.updateLiveData?.observe(this, object : Observer<YHUpdateBean> {
            override fun onChanged(updateBean: YHUpdateBean?) {
                // configValue holds a JSON string that is parsed into YHUpdateInfoBean. A null
                // emission throws at updateBean!!.
                val mProInfoBean = Gson().fromJson(updateBean!!.configValue, YHUpdateInfoBean::class.java)
                // Only status 1 goes on to compare versions; any other status shows the up-to-date
                // toast without looking at the parsed bean.
                if (updateBean.status == 1) {
                    // When status is 1 but configValue parses to null or has no versionId, neither
                    // a dialog nor a toast appears.
                    if (mProInfoBean != null && mProInfoBean.versionId != null) {
                        // The installed version name goes in first and the remote versionId
                        // second; a true result opens the new-version dialog, and false shows the
                        // up-to-date toast.
                        val mIsUpdata = AppSizeUtils.isUpdata(
                            AppUtils.getAppVersionName(),
                            mProInfoBean.versionId!!
                        )
                        if (mIsUpdata) {

                            // versionBody, downloadUrl and mustUpdate are all asserted non-null,
                            // so a config missing any of them throws here instead of showing the
                            // dialog.
                            versionDialogWm = YHNewVersionDialog(
                                this@YHMineActivity, mProInfoBean.versionId!!,
                                mProInfoBean.versionBody!!, mProInfoBean.downloadUrl!!,
                                mProInfoBean.mustUpdate!!
                            )
                            versionDialogWm!!.show()
                        } else {
                            ToastUtils.showShort("您已是最新版本")
                        }
                    }

                } else {
                    ToastUtils.showShort("您已是最新版本")
                }
            }
        })
    }
}
