package com.talleto.camera.galaxy.ui.splash

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import app.privacy.PrivacyPreference
import com.talleto.camera.galaxy.R
import com.talleto.camera.galaxy.app.YHMyApplication
import com.talleto.camera.galaxy.ui.MainActivity
import com.talleto.camera.galaxy.ui.base.BaseVMActivity
import com.talleto.camera.galaxy.util.MmkvUtil
import com.talleto.camera.galaxy.vm.SplashViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel
import java.util.Date

/**
 * The launcher. Without consent it shows the agreement dialog; agreeing stores consent and runs the
 * consent-gated SDK setup. Then it asks the phone-state and storage permissions, each behind its
 * PermissionDialog overlay, and opens MainActivity.
 */
class YHSplashActivity : BaseVMActivity<SplashViewModel>() {

    /**
     * Request code i asks permissionGroups[i] behind the PermissionDialog of code "i".
     */
    val permissionGroups = arrayOf(
        arrayOf(Manifest.permission.READ_PHONE_STATE),
        arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
    )

    val permissionDialogs = arrayOfNulls<PermissionDialog>(2)

    override fun setLayoutId(): Int {
        return R.layout.activity_splash
    }

    override fun initVM(): SplashViewModel {
        return getViewModel()
    }

    override fun startObserve() {
    }

    override fun initView(savedInstanceState: Bundle?) {
    }

    override fun initData() {
        if (PrivacyPreference.INSTANCE.isAgreed) {
            checkPermission()
            return
        }
        // AgreementDialog.Companion is both a nested class and the static field holding one; as a
        // plain value Kotlin reads the field.
        val agreementDialog: AgreementDialog.Companion = AgreementDialog.Companion
        agreementDialog.showAgreementDialog(this, object : AgreementDialog.AgreementCallBack {
            override fun onAgree() {
                PrivacyPreference.INSTANCE.isAgreed = true
                (application as YHMyApplication).initAgreedSdk()
                checkPermission()
            }

            override fun onDelay() {
                // The dialog stays open: the user may still agree, or leave with back.
            }
        })
    }

    /**
     * "permission" holds when the permissions were last asked; the settings screen resets it to 0
     * when consent is revoked. As home does with "permission1", they are asked at most once per
     * 48 hours (172800000 ms).
     */
    fun checkPermission() {
        if (Date().time - MmkvUtil.getLong("permission", 0) > 172800000) {
            MmkvUtil.setLong("permission", Date().time)
            requestPermission(0)
        } else {
            goMain()
        }
    }

    fun requestPermission(code: Int) {
        if (code >= permissionGroups.size) {
            goMain()
            return
        }
        val denied = permissionGroups[code].filter {
            ContextCompat.checkSelfPermission(this, it) != PackageManager.PERMISSION_GRANTED
        }
        if (denied.isEmpty()) {
            requestPermission(code + 1)
            return
        }
        val dialog = PermissionDialog(this, code.toString())
        // Back on the overlay finishes the splash.
        dialog.setOwnerActivity(this)
        dialog.show()
        permissionDialogs[code] = dialog
        ActivityCompat.requestPermissions(this, denied.toTypedArray(), code)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        permissionDialogs[requestCode]?.dismiss()
        requestPermission(requestCode + 1)
    }

    fun goMain() {
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }
}
