/*
 * Offers one effect of eight. Its picture and name come from two parallel tables, indexed by type
 * minus one. One flag sets the tip and the main button's wording for a random offer or a locked
 * tile. A second flag shows or hides the free-try button. Each action button calls its own
 * listener method and then closes.
 */
package com.talleto.camera.galaxy.dialog;

import android.animation.AnimatorSet;
import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talleto.camera.galaxy.R;

/**
 * Offers one effect (type 1 to 8). As the random offer at open, bt_sure tries it at once; for a
 * locked tile bt_sure unlocks it with a video, and bt_try (shown only while the free try is left)
 * opens it once for free. Each button calls its listener method and then closes.
 */
public final class YHUseSpecialEffectDialogWm extends YHBaseDialog {
    /**
     * IMAGES and NAMES must stay in the same order: type 1 uses index 0, home_mhxj with effect_1.
     * A type outside 1..8 throws an ArrayIndexOutOfBoundsException in init().
     */
    private static final int[] IMAGES = {R.mipmap.home_mhxj, R.mipmap.home_bbfx, R.mipmap.home_yjkt,
            R.mipmap.home_bqxj, R.mipmap.home_rxls, R.mipmap.home_txzq, R.mipmap.home_rlrh, R.mipmap.home_znbm};
    private static final int[] NAMES = {R.string.effect_1, R.string.effect_2, R.string.effect_3,
            R.string.effect_4, R.string.effect_5, R.string.effect_6, R.string.effect_7, R.string.effect_8};

    private final int type;
    /**
     * Chooses both the tip text and bt_sure's label; the click action is the same either way,
     * calling sure().
     */
    private final boolean isRandomOffer;
    /**
     * When false, bt_try is hidden, so tryIt() can't be reached.
     */
    private final boolean canTryFree;
    private OnSelectQuitListener listener;

    public YHUseSpecialEffectDialogWm(Activity activity, int type, boolean isRandomOffer, boolean canTryFree) {
        super(activity);
        this.type = type;
        this.isRandomOffer = isRandomOffer;
        this.canTryFree = canTryFree;
    }

    @Override
    public int getContentViewId() {
        return R.layout.use_special_effect_popwindow;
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
        ((ImageView) findViewById(R.id.iv_effect)).setImageResource(IMAGES[type - 1]);
        ((TextView) findViewById(R.id.tv_effect_name)).setText(NAMES[type - 1]);
        ((TextView) findViewById(R.id.tv_effect_tip)).setText(isRandomOffer ? R.string.effect_offer_tip : R.string.effect_locked_tip);
        TextView sure = findViewById(R.id.bt_sure);
        sure.setText(isRandomOffer ? R.string.effect_try_now : R.string.effect_unlock_video);
        // The listener decides what sure means: trying a random offer, or unlocking a tile with a
        // video.
        sure.setOnClickListener(v -> {
            if (listener != null) {
                listener.sure();
            }
            dismiss();
        });
        TextView tryIt = findViewById(R.id.bt_try);
        tryIt.setVisibility(canTryFree ? View.VISIBLE : View.GONE);
        tryIt.setOnClickListener(v -> {
            if (listener != null) {
                listener.tryIt();
            }
            dismiss();
        });
        // The close control calls neither listener method.
        findViewById(R.id.tv_effect_close).setOnClickListener(v -> dismiss());
    }

    public interface OnSelectQuitListener {
        void sure();

        void tryIt();
    }
}
