/*
 * Two-action dialog built from wm_bz_popupwindow, with a close view and a confirm view. init
 * attaches click handlers that read onBZClickLisenter when tapped, so setOnBZClickLisenter works
 * whether it is called before or after init.
 */
package com.talleto.camera.galaxy.dialog;

import android.animation.AnimatorSet;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talleto.camera.galaxy.R;

public class YHBZDialogWm extends YHBaseDialog {
    public YHBZDialogWm(Context context) {
        super(context);
    }

    /**
     * Null until setOnBZClickLisenter is called. Each new call replaces the previous listener, and
     * null turns the confirm tap into a plain dismiss.
     */
    public OnBZClickLisenter onBZClickLisenter;

    /**
     * Both views dismiss; tv_bz_tost first runs the registered onBzClick. The layout must give
     * tv_bz_cacel as an ImageView and tv_bz_tost as a TextView, or the casts throw
     * ClassCastException.
     */
    @Override
    public void init() {

        ((ImageView) findViewById(R.id.tv_bz_cacel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                YHBZDialogWm.this.dismiss();
            }
        });

        ((TextView) findViewById(R.id.tv_bz_tost)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onBZClickLisenter != null) {
                    onBZClickLisenter.onBzClick();
                }
                // Dismiss follows onBzClick, so the callback runs while the dialog is still up.
                YHBZDialogWm.this.dismiss();
            }
        });


    }

    public void setOnBZClickLisenter(OnBZClickLisenter onBZClickLisenter) {
        this.onBZClickLisenter = onBZClickLisenter;
    }

    /**
     * Single-method callback for the confirm view; the close view has no callback.
     */
    public interface OnBZClickLisenter {
        void onBzClick();
    }

    @Override
    public int getContentViewId() {
        return R.layout.wm_bz_popupwindow;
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


}
