package com.talleto.camera.galaxy.dialog;

import android.animation.AnimatorSet;
import android.content.Context;
import android.widget.TextView;

import com.talleto.camera.galaxy.R;

/**
 * Tells that the camera and storage permissions are needed: bt_sure calls sure() (ask again or open
 * the settings, as the caller decides) and then closes; bt_cancel only closes.
 */
public final class YHPermissionsTipDialogWm extends YHBaseDialog {
    private OnSelectQuitListener listener;

    public YHPermissionsTipDialogWm(Context context) {
        super(context);
    }

    @Override
    public int getContentViewId() {
        return R.layout.permissions_tip_popwindow;
    }

    @Override
    public float setWidthScale() {
        return 0.8F;
    }

    @Override
    public AnimatorSet setEnterAnim() {
        return null;
    }

    @Override
    public AnimatorSet setExitAnim() {
        return null;
    }

    public void setOnSelectButtonListener(OnSelectQuitListener listener) {
        this.listener = listener;
    }

    @Override
    public void init() {
        ((TextView) findViewById(R.id.bt_sure)).setOnClickListener(v -> {
            if (listener != null) {
                listener.sure();
            }
            dismiss();
        });
        ((TextView) findViewById(R.id.bt_cancel)).setOnClickListener(v -> dismiss());
    }

    public interface OnSelectQuitListener {
        void sure();
    }
}
