/*
 * Full-screen dialog that explains a permission, with text chosen by code: "0" describes device
 * access and "1" describes storage. show displays the dialog only while that code's dismiss flag
 * is unset, and dismiss sets the flag, so an instance appears at most once per code; any other
 * code never shows. Back is swallowed and finishes the owner activity if there is one.
 */
package com.talleto.camera.galaxy.ui.splash;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.talleto.camera.galaxy.R;

/**
 * 权限弹窗
 */
public final class PermissionDialog extends Dialog {
    /**
     * Set once the dialog is dismissed with code "0"; isDismiss1 does the same for "1". Neither
     * flag is ever reset.
     */
    public boolean isDismiss;
    public boolean isDismiss1;
    public String code = "0";

    /**
     * A null code makes show and initView do nothing.
     */
    public PermissionDialog(Context context, String code) {
        super(context);
        this.code = code;
    }

    private void initView() {
        if (this.code != null) {

            switch (this.code) {
                case "0":
                    ((TextView) findViewById(R.id.tv_permission_name)).setText("设备权限");
                    ((TextView) findViewById(R.id.tv_permission_content)).setText("用于识别设备，进行设备安全保障等功能");
                    break;
                case "1":
                    ((TextView) findViewById(R.id.tv_permission_name)).setText("存储权限");
                    ((TextView) findViewById(R.id.tv_permission_content)).setText("用于缓存图片，存储相关必要信息");
                    break;

            }
        }

    }

    @Override
    public void dismiss() {
        Log.e("Permissdialog", "dismiss:" + System.currentTimeMillis() + " code = " + this.code);
        if (this.code != null) {
            switch (this.code) {
                case "0":
                    this.isDismiss = true;
                    break;
                case "1":
                    this.isDismiss1 = true;
                    break;
            }
        }

        super.dismiss();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission_dialog);
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#80000000")));
        // Both dimensions fill the screen, so the translucent background dims everything behind
        // the layout.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // All keys are consumed, so the dialog cannot be closed with back.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // A dialog has an owner only if it was built with an activity context or given one
            // through setOwnerActivity; without one, back is still consumed and nothing happens.
            Activity ownerActivity = getOwnerActivity();
            if (ownerActivity != null) {
                ownerActivity.finish();
            }
        }

        return true;
    }

    @Override
    public void show() {
        Log.e("Permissdialog", "show:" + System.currentTimeMillis() + " code = " + this.code);
        if (this.code != null) {
            switch (this.code) {
                case "0": {
                    if (!this.isDismiss) {
                        // super.show runs onCreate first, which sets the content view; initView
                        // must come after it, or its view lookups would find nothing.
                        super.show();
                        this.initView();
                    }
                    break;
                }
                case "1": {
                    if (!this.isDismiss1) {
                        super.show();
                        this.initView();
                    }
                    break;
                }
            }
        }
    }

}
