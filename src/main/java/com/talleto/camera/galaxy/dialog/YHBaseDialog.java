/*
 * Gives the app's dialogs one setup path: onCreate builds a title-less window from the subclass's
 * layout, sizes it, then calls init(). show() and dismiss() wrap the subclass's optional enter and
 * exit animations around the platform calls.
 */
package com.talleto.camera.galaxy.dialog;

import android.animation.AnimatorListenerAdapter;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

/**
 * Base of the app's dialogs: a title-less window of the subclass's layout, its width a share of the
 * screen, on a transparent background. init() runs once the layout is set, so it can find views.
 */
public abstract class YHBaseDialog extends Dialog {

    public YHBaseDialog(Context context) {
        super(context);
    }

    public abstract void init();

    public abstract int getContentViewId();

    public abstract float setWidthScale();

    public abstract AnimatorSet setEnterAnim();

    public abstract AnimatorSet setExitAnim();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or the platform throws once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(getContentViewId());
        Window window = getWindow();
        if (window != null) {
            // A transparent window background lets the layout's own shape and corners show instead
            // of the default dialog frame.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams params = window.getAttributes();
            // The width is a share of the screen width: 1080 px times 0.8 gives 864 px.
            params.width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * setWidthScale());
            window.setAttributes(params);
        }
        init();
    }

    @Override
    public void show() {
        // The enter animation starts after super.show(), once the window and its views are
        // attached.
        super.show();
        AnimatorSet enter = setEnterAnim();
        if (enter != null) {
            enter.start();
        }
    }

    @Override
    public void dismiss() {
        // With no exit animation the dialog closes at once; otherwise closing waits for the
        // animation to end.
        AnimatorSet exit = setExitAnim();
        if (exit == null) {
            super.dismiss();
            return;
        }
        exit.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Calls the platform dismiss directly; calling this class's dismiss() here would
                // start the exit animation again.
                YHBaseDialog.super.dismiss();
            }
        });
        exit.start();
    }
}
