/*
 * Sets up app-wide services when the process starts and watches activities while it runs. onCreate
 * initializes storage and utilities in every process and gives other processes their own WebView
 * data directory. It then stops unless the process name equals mainProcessName. In the main
 * process it starts Koin, configures XCM, runs the consent-gated setup, shows the notification and
 * registers this object for activity lifecycle callbacks. showRunningToast and the pause callback
 * share handler and toast: the toast is shown again after delays, and pausing an ad-SDK activity
 * drops those pending shows.
 */
package com.talleto.camera.galaxy.app

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.res.Configuration
import android.os.Build
import com.blankj.utilcode.util.Utils
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.webkit.WebView
import android.widget.TextView
import android.widget.Toast
import androidx.multidex.MultiDex
import cn.jpush.android.api.CustomPushNotificationBuilder
import cn.jpush.android.api.JPushInterface
import com.bytedance.sdk.openadsdk.stub.activity.Stub_Activity
import com.bytedance.sdk.openadsdk.stub.activity.Stub_SingleTask_Activity
import com.bytedance.sdk.openadsdk.stub.activity.Stub_SingleTask_Activity_T
import com.bytedance.sdk.openadsdk.stub.activity.Stub_Standard_Activity
import com.bytedance.sdk.openadsdk.stub.activity.Stub_Standard_Activity_T
import com.bytedance.sdk.openadsdk.stub.activity.Stub_Standard_Landscape_Activity
import com.bytedance.sdk.openadsdk.stub.activity.Stub_Standard_Portrait_Activity
import com.igexin.sdk.PushManager
import com.jljz.base.XCM
import com.jljz.base.bean.XConfigs
import com.jljz.base.utils.XIActivityUtil
import com.jljz.base.xbase.XBaseApp
import com.jljz.gd.utils.SDKInitUtil
import com.talleto.camera.galaxy.R
import com.talleto.camera.galaxy.service.YHFrontNotify
import com.talleto.camera.galaxy.ui.MainActivity
import com.talleto.camera.galaxy.ui.gtpush.GActivity
import com.talleto.camera.galaxy.util.ChannelUtil
import com.talleto.camera.galaxy.util.MmkvUtil
import com.tencent.mmkv.MMKV
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import java.lang.reflect.Method
import kotlin.properties.Delegates
import me.jessyan.autosize.AutoSizeConfig
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.context.startKoin
import org.koin.core.logger.Level
import sdk.core.app.AppCore
import sdk.core.app.config.SdkConfig
import sdk.core.app.util.AppVersionUtil
import sdk.ext.dp.lib.di.appModule
import app.privacy.PrivacyPreference
import app.sdk.wrapper.DpSdkHolder

class YHMyApplication : XBaseApp(), Application.ActivityLifecycleCallbacks {

    /**
     * onCreate compares this with getProcessName; any other name, or a null one, ends onCreate
     * before the main-process setup.
     */
    val mainProcessName = "com.talleto.camera.galaxy"

    companion object {

        /**
         * Set to applicationContext at the start of onCreate in every process; reading it earlier
         * throws IllegalStateException from Delegates.notNull.
         */
        var CONTEXT: Context by Delegates.notNull()
    }

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        // Runs before onCreate, so classes in secondary dex files can be loaded once onCreate
        // starts.
        MultiDex.install(base)
    }

    /**
     * Only activities whose class name contains one of the four SDK package strings act here;
     * other pauses do nothing. removeCallbacksAndMessages(null) clears every pending message on
     * handler, not only the delayed toast shows.
     */
    override fun onActivityPaused(activity: Activity) {
        val name = activity.javaClass.name
        if (name.contains("com.qq.e") ||
            name.contains("com.bytedance.sdk.openadsdk") ||
            name.contains("com.kwad.sdk") ||
            name.contains("com.baidu.mobads")
        ) {
            handler.removeCallbacksAndMessages(null)
            toast?.cancel()
        }
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
        // Only logs; nothing is removed from XIActivityUtil here.
        Log.i("TAG", "isAppBackground onActivityDestroyed = " + activity.javaClass.name)
    }

    override fun onActivityResumed(activity: Activity) {
        Log.d("NameAAA", activity.javaClass.name)
        filterActivity(activity)
        val name = activity.javaClass.name
        // The match is a substring test, so any class whose name contains one of these strings is
        // added to XIActivityUtil, where it can be looked up later.
        if (name.contains("com.kwad.sdk")
            || name.contains("com.qq.e")
            || name.contains("com.bytedance.sdk")
            || name.contains("com.baidu.mobads")
        ) {
            XIActivityUtil.INSTANCE.addActivity(activity)
        }

        // A resumed FinishActivity is finished unless a MainActivity tracked by XIActivityUtil
        // shares its task. Example: MainActivity in task 12 and FinishActivity in task 15 means it
        // is finished; no tracked MainActivity also means it is finished. Exceptions are swallowed
        // so a resume never crashes here.
        try {
            if (activity.javaClass.name.contains("com.yx.elves.wifi.ui.home.FinishActivity")) {
                val oldActivity: Activity? = XIActivityUtil.INSTANCE.getActivity(MainActivity::class.java)
                if (oldActivity != null) {
                    if (oldActivity.taskId != activity.taskId) {
                        activity.finish()
                    }
                } else {
                    activity.finish()
                }
            }
        } catch (e: Exception) {
        }

    }

    /**
     * Built with the no-argument constructor on the thread that creates the application, which is
     * the main looper; the delayed toast shows are posted here.
     */
    val handler = Handler()

    override fun onConfigurationChanged(newConfig: Configuration) {
        if (newConfig.fontScale != 1f) {//非默认值
            resources
        }
        super.onConfigurationChanged(newConfig)
    }

    override fun onCreate() {
        super.onCreate()
        CONTEXT = applicationContext
        AppCore.attach(this)
        MMKV.initialize(this)     // 初始化Mkv存储
        // blankj's Utils, on the main thread (in an APK its own manifest provider does this first;
        // Robolectric installs no providers), before any request reads the app version off it
        Utils.init(this)

        // 多进程下WebView需使用不同的数据目录
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val processName = getProcessName(this)
            if (packageName != processName) {
                // The main process, whose name equals packageName, keeps the default directory.
                // The !! throws if no name was found.
                WebView.setDataDirectorySuffix(processName!!)
            }
        }

        // 仅在主进程中继续初始化
        if (mainProcessName != getProcessName(this)) {
            // Koin, XCM, the SDKs, the notification and the lifecycle callbacks therefore exist
            // only in the main process.
            return
        }

        startKoin {
            androidLogger(Level.INFO)
            androidContext(this@YHMyApplication)
            modules(appModule)
        }

        // Runs whether or not consent was given, and before initAgreedSdk, whose XCM.initAntian
        // call follows this XCM.init.
        initXCM()
        // Analytics, ad, push and Antian setup run only after privacy consent. Without consent,
        // only the steps after this block run; the splash runs it when the user agrees.
        if (PrivacyPreference.INSTANCE.isAgreed()) {
            initAgreedSdk()
        }

        // 展示通知栏
        YHFrontNotify.showNotification(this)

        // 设置Activity声明周期监听
        registerActivityLifecycleCallbacks(this)
        // checkConfig runs on a new thread, so onCreate does not wait for it to finish.
        Thread {
            AppCore.checkConfig(SdkConfig(false))
        }.start()

        // 穿山甲的Stub Activity不做AutoSize适配
        AutoSizeConfig.getInstance().getExternalAdaptManager().addCancelAdaptOfActivity(Stub_Activity::class.java)
        AutoSizeConfig.getInstance().getExternalAdaptManager().addCancelAdaptOfActivity(Stub_SingleTask_Activity::class.java)
        AutoSizeConfig.getInstance().getExternalAdaptManager().addCancelAdaptOfActivity(Stub_SingleTask_Activity_T::class.java)
        AutoSizeConfig.getInstance().getExternalAdaptManager().addCancelAdaptOfActivity(Stub_Standard_Activity::class.java)
        AutoSizeConfig.getInstance().getExternalAdaptManager().addCancelAdaptOfActivity(Stub_Standard_Activity_T::class.java)
        AutoSizeConfig.getInstance().getExternalAdaptManager().addCancelAdaptOfActivity(Stub_Standard_Landscape_Activity::class.java)
        AutoSizeConfig.getInstance().getExternalAdaptManager().addCancelAdaptOfActivity(Stub_Standard_Portrait_Activity::class.java)
    }

    /**
     * The setup that needs privacy consent: at start when consent was given before, else from the
     * splash when the user agrees.
     */
    fun initAgreedSdk() {
        // 初始化友盟
        UMConfigure.preInit(this, "YOUR_UMENG_APP_KEY", ChannelUtil.getChannel(this))
        // preInit is called first with the same key and channel that init then uses.
        UMConfigure.init(
            this,
            "YOUR_UMENG_APP_KEY",
            ChannelUtil.getChannel(this),
            UMConfigure.DEVICE_TYPE_PHONE,
            ""
        )
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO)
        //采集进程间的页面信息
        UMConfigure.setProcessEvent(true)

        // 初始化topOn
        SDKInitUtil.initTopOnSdk(this, "YOUR_TOPON_APP_ID", "YOUR_TOPON_APP_KEY")
        // 初始化穿山甲
        SDKInitUtil.initTTSdk(this, "YOUR_PANGLE_APP_ID", this.getString(R.string.app_name))

        DpSdkHolder.getInstance().init(this)

        // Getui is registered and initialized through initPush before JPush starts.
        initPush()
        JPushInterface.init(this)
        // JPush notifications use customer_notitfication_layout, with the icon, title and text
        // views given by these ids.
        JPushInterface.setDefaultPushNotificationBuilder(
            CustomPushNotificationBuilder(
                this@YHMyApplication,
                R.layout.customer_notitfication_layout,
                R.id.icon,
                R.id.title,
                R.id.text
            )
        )


        // Relies on XCM.init, which initXCM has already run in onCreate in the main process.
        XCM.initAntian()
    }

    fun filterActivity(activity: Activity) {
        val name = activity.javaClass.name

        if (name.contains("com.kwad.sdk")
            || name.contains("com.qq.e")
            || name.contains("com.bytedance.sdk")
            || name.contains("com.baidu.mobads")
        ) {
            return
        }

    }

    fun initXCM() {
        // MMKV must already be initialized, which onCreate does before calling this. The same
        // channel value is stored under "dst_chl" and also passed in the configs.
        MmkvUtil.set("dst_chl", ChannelUtil.getChannel(this))
        val configs = XConfigs()
        configs.appSource_2 = "yhxj"
        configs.appChannel_2 = ChannelUtil.getChannel(this)
        configs.appPackage_2 = packageName
        configs.appVersion_2 = AppVersionUtil.getAppVersion()
        configs.isDebug = false
        // Built from the running package name, for example
        // "com.talleto.camera.galaxy.receiver.YHLockReceiver".
        configs.clazzName_2 = "$packageName.receiver.YHLockReceiver"
        XCM.init(configs)
    }

    /**
     * The context argument is not read. A null result makes onCreate treat the process as
     * non-main.
     */
    fun getProcessName(context: Context?): String? {
        // From Android P on the platform names the process; /proc/self/cmdline is read on older
        // versions (and would name the host JVM, not the app, under Robolectric).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName()
        }
        try {
            val file = File("/proc/self/cmdline")
            val reader = BufferedReader(FileReader(file))
            val processName = reader.use { it.readLine() }
            // cmdline separates its arguments with NUL characters, and NUL sorts below ' ', so the
            // trim also strips the trailing NUL from the name.
            return processName.trim { it <= ' ' }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    fun initPush() {
        try {
            // Looks up registerPushActivity(Context, Class) by reflection and calls it so that
            // GActivity is registered with Getui. Any failure, such as a missing method, is
            // printed, and initialization still goes on.
            val method: Method = PushManager::class.java.getDeclaredMethod(
                "registerPushActivity",
                Context::class.java,
                Class::class.java
            )
            method.setAccessible(true)
            method.invoke(PushManager.getInstance(), applicationContext, GActivity::class.java)
        } catch (err: Throwable) {
            err.printStackTrace()
        }
        // 初始化个推SDK
        PushManager.getInstance().initialize(this)
    }

    /**
     * Holds the most recent toast from showRunningToast and stays null until the first call.
     */
    var toast: Toast? = null

    /**
     * Shows a custom-view toast at once, then again at 3000 ms and 6000 ms through handler. The
     * delayed runnables read the field when they run, so a second call replaces the toast they
     * show and queues two more shows. textView!! throws if the layout has no mo_tv view.
     */
    fun showRunningToast() {
        val inflate = LayoutInflater.from(applicationContext).inflate(R.layout.toast_layout_yh, null)
        val textView: TextView? = inflate.findViewById(R.id.mo_tv)
        textView!!.text = "正在运行中，请勿退出"
        toast = Toast(applicationContext)
        toast!!.setGravity(Gravity.CENTER, 0, 0)
        toast!!.setDuration(Toast.LENGTH_SHORT)
        toast!!.setView(inflate)
        toast!!.show()
        handler.postDelayed({
            toast?.show()
        }, 3000)
        handler.postDelayed({
            toast?.show()
        }, 6000)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {

    }

    override fun onActivityStarted(activity: Activity) {

    }


}
