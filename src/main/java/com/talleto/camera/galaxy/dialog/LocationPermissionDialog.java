/*
 * Dialog asking the user to agree to a location permission request. init hooks tv_sure to an agree
 * action and tv_cancel to a plain dismiss. Agree looks up the OnClickListen set through
 * setOnClickListen at click time, calls onClickAgree when one is present, then dismisses.
 */
package com.talleto.camera.galaxy.dialog;

import android.animation.AnimatorSet;
import android.content.Context;
import android.widget.TextView;

import com.talleto.camera.galaxy.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class LocationPermissionDialog extends YHBaseDialog {
    public final Context mContext;
    public OnClickListen onClickListen;

    public LocationPermissionDialog(Context mContext) {
        super(mContext);
        this.mContext = mContext;
    }

    @Override
    public void init() {
        // click callbacks take the clicked view and return the Unit instance
        final class AgreeClick implements Function1 {
            @Override
            public Object invoke(Object textView) {
                OnClickListen clickListen = getOnClickListen();
                if (clickListen != null) {
                    clickListen.onClickAgree();
                }
                // Runs after onClickAgree, so the callback sees the dialog still showing; with no
                // listener the tap just closes it.
                LocationPermissionDialog.this.dismiss();
                return Unit.INSTANCE;
            }
        }
        ((TextView) findViewById(R.id.tv_sure)).setOnClickListener(v -> new AgreeClick().invoke(v));
        final class CancelClick implements Function1 {
            @Override
            public Object invoke(Object textView) {
                LocationPermissionDialog.this.dismiss();
                return Unit.INSTANCE;
            }
        }
        ((TextView) findViewById(R.id.tv_cancel)).setOnClickListener(v -> new CancelClick().invoke(v));

    }


    @Override
    public int getContentViewId() {
        return R.layout.location_permission_popwindow;
    }

    @Override
    public float setWidthScale() {
        return 0.8f;
    }

    @Override
    public AnimatorSet setEnterAnim() {
        return null;
    }

    @Override
    public AnimatorSet setExitAnim() {
        return null;
    }

    public final OnClickListen getOnClickListen() {
        return onClickListen;
    }

    public final void setOnClickListen(OnClickListen onClickListen) {
        this.onClickListen = onClickListen;
    }

    public interface OnClickListen {
        void onClickAgree();
    }



}
