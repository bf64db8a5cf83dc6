/*
 * Dialog telling the user of a phone safety risk and offering to turn on real-time protection. The
 * confirm button closes the dialog and opens a ROM-specific permission screen through AppRomutils.
 * After 500 ms it starts YHUsageDialogActivity through the main-thread mHandler. The cancel button
 * notifies MyOnDismissListener, clears everything queued on mHandler and closes.
 */
package com.talleto.camera.galaxy.dialog;

import android.animation.AnimatorSet;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jljz.ok.utils.SpanUtils;
import com.talleto.camera.galaxy.R;
import com.talleto.camera.galaxy.ui.mine.YHUsageDialogActivity;
import com.talleto.camera.galaxy.util.AppRomutils;

import com.blankj.utilcode.util.RomUtils;

/**
 * 手机存在安全隐患弹窗
 */
public class YHFloatDialogWm extends YHBaseDialog {
    public Context mContext;
    /**
     * Bound to the main looper, so the delayed activity launch runs on the UI thread whatever
     * thread created the dialog.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper());

    public YHFloatDialogWm(Context context) {
        super(context);
        this.mContext = context;
    }

    /**
     * Only the cancel button calls this; the confirm path closes the dialog without calling it.
     */
    public MyOnDismissListener dismissListener;

    @Override
    public void init() {


        ImageView cancel = findViewById(R.id.iv_usage_float_cancel);
        TextView commit = findViewById(R.id.tv_usage_float_commit);

        //文本颜色
        TextView mmView = findViewById(R.id.tv_mmview);
        // Builds the two-line prompt in tv_mmview, with #FF3B07 colouring applied through
        // SpanUtils before create() sets the text.
        SpanUtils mmViewutils= SpanUtils.with(mmView);
        mmViewutils.append("监测到手机存在");
        mmViewutils.append("安全隐患");
        mmViewutils.setForegroundColor(Color.parseColor("#FF3B07"));
        mmViewutils.appendLine();
        mmViewutils.append("点击下方");
        mmViewutils.setForegroundColor(Color.parseColor("#FF3B07"));
        mmViewutils.append("按钮，开启实时保护");
        mmViewutils.create();

        commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                //vivo手机特殊处理
                String romName = RomUtils.getRomInfo().getName();
                // The constant-first equals gives false when RomUtils reports a null name, which
                // sends such devices down the requestFloatPermission path.
                if ("vivo".equals(romName)) {
                    AppRomutils.goVivoMainager(mContext);
                } else {
                    // This cast throws ClassCastException unless the dialog was built with an
                    // Activity context.
                    AppRomutils.requestFloatPermission((Activity) mContext);
                }
                //延迟打开使用情况弹窗页面
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(mContext, YHUsageDialogActivity.class);
                        mContext.startActivity(intent);
                    }
                }, 500L);

            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dismissListener != null) dismissListener.onDismiss();
                // A null token removes every pending callback and message on this handler,
                // including a usage-activity launch still waiting out its 500 ms.
                mHandler.removeCallbacksAndMessages(null);
                dismiss();
            }
        });

    }

    public interface MyOnDismissListener {
        void onDismiss();
    }

    public void setMyOnDismissListener(MyOnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Override
    public int getContentViewId() {
        return R.layout.usage_float_popwindow;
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
