/*
 * First-run welcome dialog that asks the user to accept the privacy policy and service agreement.
 * Companion.showAgreementDialog builds the dialog for an activity, stores the callback and owner,
 * and shows it. onCreate then sets up a borderless full-width window, and initView builds the body
 * text with two tappable links that open web pages through Helper. Agree calls onAgree and closes
 * the dialog; cancel only calls onDelay and leaves it open; back finishes the owner activity.
 */
package com.talleto.camera.galaxy.ui.splash;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.jljz.ok.utils.SpanUtils;
import com.talleto.camera.galaxy.R;
import com.talleto.camera.galaxy.ui.web.YHWebHelper;

/**
 * 欢迎弹窗
 */
public final class AgreementDialog extends Dialog {
    /**
     * Must be set before either button is tapped; Companion sets it before showing the dialog.
     */
    public AgreementCallBack mCallBack;

    public void setCallBack(AgreementCallBack mCallBack) {
        this.mCallBack = mCallBack;
    }


    public AgreementDialog(Context context) {
        super(context);
    }


    public AgreementDialog(Context context, int themeResId) {
        super(context, themeResId);
    }


    /**
     * Stateless holder for the two page openers used by the in-text links; each passes a page key
     * and a title to YHWebHelper.
     */
    public static final class Helper {
        public static final Helper INSTANCE;

        public void showAgreement(Context context) {
            YHWebHelper.INSTANCE.showWeb(context, "user_agreement", "用户协议",1);
        }

        public void showPrivacy(Context context) {
            YHWebHelper.INSTANCE.showWeb(context, "privacy_agreement", "隐私协议",1);
        }


        static {
            INSTANCE = new Helper();
        }

    }

    public static final class Companion {

        public final void showAgreementDialog(Activity activity, AgreementDialog.AgreementCallBack callBack) {
            // A null activity means no dialog is created and the call does nothing.
            AgreementDialog dialog = activity != null ? new AgreementDialog(activity) : null;
            if (dialog != null) {

                dialog.setCallBack(callBack);
                dialog.setOwnerActivity(activity);
                dialog.show();

            }
        }
    }

    public static final AgreementDialog.Companion Companion = new Companion();

    private void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText("欢迎使用" + this.getContext().getString(R.string.app_name));
        ((TextView) findViewById(R.id.tv_agreement)).setHighlightColor(Color.TRANSPARENT);
        SpanUtils spanUtils = SpanUtils.with(((TextView) findViewById(R.id.tv_agreement)));
        spanUtils.append("我们非常重视对个人信息的保护，在您使用我们产品前，请仔细阅读");

        spanUtils.append("《隐私政策》");
        // The color and click span set right after an append style that appended text, so each
        // link covers only its bracketed title.
        spanUtils.setForegroundColor(Color.parseColor("#48C9E6"));
        spanUtils.setClickSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Helper.INSTANCE.showPrivacy(AgreementDialog.this.getContext());
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Forces the link color and underline over the defaults that the parent span
                // applies.
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#48C9E6"));
                ds.setUnderlineText(true);
            }
        });
        spanUtils.append("和");
        spanUtils.append("《用户服务协议》");

        spanUtils.setForegroundColor(Color.parseColor("#48C9E6"));
        spanUtils.setClickSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Helper.INSTANCE.showAgreement(AgreementDialog.this.getContext());
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#48C9E6"));
                ds.setUnderlineText(true);
            }
        });
        spanUtils.append("全部条款。点击\"同意\"视为您已同意上述协议的全部内容。");
        spanUtils.create();


        ((TextView) findViewById(R.id.tv_cancel)).setOnClickListener(v -> {

            // The dialog stays open here; whether to close it or delay is up to the callback.
            this.mCallBack.onDelay();
        });
        ((TextView) findViewById(R.id.tv_agree)).setOnClickListener(v -> {
            this.mCallBack.onAgree();
            // onAgree runs before dismiss, so the callback sees the dialog still showing.
            dismiss();

        });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.dialog_agreement);
        // Outside taps do not close the dialog; together with onKeyDown, this keeps it up until a
        // button is used.
        this.setCanceledOnTouchOutside(false);
        Window window = this.getWindow();
        // A transparent window background, so only the layout's own background shows.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Full screen width, with the height fitted to the content.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        this.initView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key is consumed, so back never closes the dialog; it finishes
        // the owner activity instead.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Activity ownerActivity = this.getOwnerActivity();
            if (ownerActivity != null) {
                ownerActivity.finish();
            }
        }

        return true;
    }

    public interface AgreementCallBack {
        void onAgree();

        void onDelay();


    }

}
