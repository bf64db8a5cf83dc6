package com.talleto.camera.galaxy.dialog;

import android.animation.AnimatorSet;
import android.content.Context;
import android.widget.TextView;

import com.talleto.camera.galaxy.R;

import u9b1au8836u77e1u7cf4.u7675u7c72u7c3eu9f98u9f98u9f47u9f47u9c45_2;
import u9b1au8836u77e1u7cf4.u9b1au7ac8u9f47u7ac8u77e1u7cf4.u7cf4u8836u7ac8u98b1u7675u7c72u9f15u7675u7c3e.u7229u98b1_2;

import lib.widget.ext.ext.view.ViewClicks;

/**
 * Location consent dialog. Only tv_sure reports back, through onClickAgree. Cancel just closes it.
 */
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
        final class AgreeClick implements u7229u98b1_2 {
            @Override
            public Object invoke(Object textView) {
                // Read when clicked, so a listener set after init still takes effect. Null means
                // agree only dismisses.
                OnClickListen clickListen = getOnClickListen();
                if (clickListen != null) {
                    clickListen.onClickAgree();
                }
                // Dismiss runs after the callback, so the listener runs while the dialog is still
                // showing.
                LocationPermissionDialog.this.dismiss();
                return u7675u7c72u7c3eu9f98u9f98u9f47u9f47u9c45_2.蠶鱅鼕;
            }
        }
        ViewClicks.onClick((TextView) findViewById(R.id.tv_sure), new AgreeClick());
        final class CancelClick implements u7229u98b1_2 {
            @Override
            public Object invoke(Object textView) {
                LocationPermissionDialog.this.dismiss();
                return u7675u7c72u7c3eu9f98u9f98u9f47u9f47u9c45_2.蠶鱅鼕;
            }
        }
        // The layout must provide tv_sure and tv_cancel as TextViews for these casts.
        ViewClicks.onClick((TextView) findViewById(R.id.tv_cancel), new CancelClick());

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
