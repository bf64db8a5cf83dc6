/*
 * Asks a deregistration question chosen by a step number. The agree button reports to an optional
 * callback and then closes; cancel only closes. The step is fixed at construction, so a two-step
 * flow needs two dialogs, one per step.
 */
package com.talleto.camera.galaxy.dialog;

import android.animation.AnimatorSet;
import android.content.Context;
import android.widget.TextView;

import com.talleto.camera.galaxy.R;

/**
 * Asks to deregister the account: step 0 the first question, step 1 the final confirmation. Agree
 * reports back and closes; cancel only closes.
 */
public final class YHRegistAccountDialog extends YHBaseDialog {
    /**
     * Only 0 picks the first question; any other value, not just 1, shows the final confirmation
     * text.
     */
    private final int step;
    private OnClickListen onClickListen;

    public YHRegistAccountDialog(Context context, int step) {
        super(context);
        this.step = step;
    }

    public void setSurekListen(OnClickListen onClickListen) {
        this.onClickListen = onClickListen;
    }

    @Override
    public void init() {
        ((TextView) findViewById(R.id.tv_content)).setText(step == 0
                ? R.string.regist_account_step0 : R.string.regist_account_step1);
        findViewById(R.id.tv_agree).setOnClickListener(v -> {
            // Agreeing without a callback only closes the dialog.
            if (onClickListen != null) {
                onClickListen.onClickAgree();
            }
            // Closes after the callback, so the callback can open the next step's dialog before
            // this one goes away.
            dismiss();
        });
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
    }

    @Override
    public int getContentViewId() {
        return R.layout.regist_account_popwindow;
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

    public interface OnClickListen {
        void onClickAgree();
    }
}
