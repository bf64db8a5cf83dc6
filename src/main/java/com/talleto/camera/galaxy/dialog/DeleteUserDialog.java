/*
 * Confirmation dialog for withdrawing consent to the privacy policy and user agreement. init wires
 * the two buttons and fills tv_content with a styled message. The sure button calls the registered
 * OnClickListen's onClickSure, if one is set, and then dismisses; cancel only dismisses. The
 * listener is read when the click happens, so it can be set before or after init runs.
 */
package com.talleto.camera.galaxy.dialog;

import android.animation.AnimatorSet;
import android.content.Context;
import android.widget.TextView;

import com.jljz.ok.utils.SpanUtils;
import com.talleto.camera.galaxy.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class DeleteUserDialog extends YHBaseDialog {

    /**
     * Both setOnClickListen and setSureListen write this field, so whichever is called last
     * decides who gets onClickSure.
     */
    public OnClickListen onClickListen;

    public DeleteUserDialog(Context context) {
        super(context);
    }

    public final OnClickListen getOnClickListen() {
        return onClickListen;
    }

    @Override
    public void init() {
        ((TextView) findViewById(R.id.tv_sure)).setOnClickListener(new SureClick()::invoke);

        ((TextView) findViewById(R.id.tv_cancel)).setOnClickListener(new CancelClick()::invoke);

        TextView textView = findViewById(R.id.tv_content);
        // The message is built in three appends so that the app_name string resource sits between
        // the fixed sentences; create() then applies the result to tv_content.
        SpanUtils util= SpanUtils.with(textView);
        util.append("撤销同意隐私政策及用户协议后，将清空当前所有信息并退出应用。如果您撤回对");
        util.append(getContext().getString(R.string.app_name));
        util.append("隐私政策的同意，我们将会停止收集您的个人信息，并按照法律规定删除应用所收集的个人信息，但其他法律法规对于个人信息保存期限有明确规定的除外。因为金刚清理保卫者服务的提供依赖于必要的个人信息收集，如您撤销同意，则视为您不同意我们继续向您提供金刚清理保卫者的服务。确定撤销?");
        util.create();

    }

    @Override
    public int getContentViewId() {
        return R.layout.del_user_popwindow;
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

    public final void setOnClickListen(OnClickListen onClickListen) {
        this.onClickListen = onClickListen;
    }

    public final void setSureListen(OnClickListen onClickListen) {
        this.onClickListen = onClickListen;
    }

    // click callbacks take the clicked view and return the Unit instance
    private final class SureClick implements Function1<Object, Object> {
        @Override
        public Object invoke(Object it) {
            OnClickListen onClickListen = DeleteUserDialog.this.getOnClickListen();
            if (onClickListen != null) {
                onClickListen.onClickSure();
            }

            // Dismissal comes after the callback, so onClickSure runs while the dialog is still
            // showing.
            DeleteUserDialog.this.dismiss();
            return Unit.INSTANCE;
        }
    }

    private final class CancelClick implements Function1<Object, Object> {
        @Override
        public Object invoke(Object it) {
            DeleteUserDialog.this.dismiss();
            return Unit.INSTANCE;
        }
    }

    public interface OnClickListen {
        void onClickSure();
    }
}
