/*
 * Confirm/cancel dialog built from mine_delete_popwindow. bt_sure calls the OnSelectQuitListener's
 * sure and then closes, while bt_cancel only closes. The listener is read at tap time, so it may
 * be set before or after init.
 */
package com.talleto.camera.galaxy.dialog;

import android.animation.AnimatorSet;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.talleto.camera.galaxy.R;

public final class YHMineDeleteDialogWm extends YHBaseDialog {
    public final int contentViewId = R.layout.mine_delete_popwindow;
    /**
     * setListener and setOnSelectButtonListener both write this field, so the last call wins; null
     * leaves bt_sure as a plain close.
     */
    public OnSelectQuitListener listener;
    /**
     * Kept from the constructor and replaceable through setTcontext; init does not read it.
     */
    public Context tcontext;

    public YHMineDeleteDialogWm(Context context) {
        super(context);
        tcontext = context;

    }

    @Override
    public int getContentViewId() {
        return contentViewId;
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

    public final OnSelectQuitListener getListener() {
        return this.listener;
    }

    public final void setListener(OnSelectQuitListener listener) {
        this.listener = listener;
    }

    public final void setOnSelectButtonListener(OnSelectQuitListener listener) {
        this.listener = listener;
    }

    public final Context getTcontext() {
        return this.tcontext;
    }

    public final void setTcontext(Context context) {
        this.tcontext = context;
    }

    @Override
    public void init() {
        ((TextView) (this.findViewById(R.id.bt_sure))).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                if (listener != null) {
                    listener.sure();
                }

                // Dismiss runs after sure, so the callback sees the dialog still open.
                dismiss();
            }
        });
        ((TextView) (this.findViewById(R.id.bt_cancel))).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // Cancel fires no callback; listeners only hear about confirmation.
                dismiss();
            }
        });
    }

    public interface OnSelectQuitListener {
        void sure();
    }

}
