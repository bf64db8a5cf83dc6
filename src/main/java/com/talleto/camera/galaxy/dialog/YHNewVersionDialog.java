/*
 * Shows an update notice built from a version number, change notes and a download address. A
 * must-update flag hides the later button, blocks closing, and keeps the dialog open after update
 * is tapped.
 */
package com.talleto.camera.galaxy.dialog;

import android.animation.AnimatorSet;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.talleto.camera.galaxy.R;

/**
 * A newer version is out: its number and changes, update (opens the download address) and, unless
 * the update is a must ("1"), later.
 */
public final class YHNewVersionDialog extends YHBaseDialog {
    private final String versionId;
    private final String versionBody;
    private final String downloadUrl;
    private final boolean mustUpdate;

    public YHNewVersionDialog(Context context, String versionId, String versionBody, String downloadUrl, String mustUpdate) {
        super(context);
        this.versionId = versionId;
        this.versionBody = versionBody;
        this.downloadUrl = downloadUrl;
        // "1".equals also accepts null, so any value other than "1", including null, means the
        // update is optional.
        this.mustUpdate = "1".equals(mustUpdate);
        // With a must-update, the back key and outside touches no longer close the dialog.
        setCancelable(!this.mustUpdate);
    }

    @Override
    public void init() {
        ((TextView) findViewById(R.id.tv_version_name)).setText("发现新版本 V" + versionId);
        ((TextView) findViewById(R.id.tv_version_body)).setText(versionBody);
        TextView later = findViewById(R.id.tv_later);
        // The later button is hidden rather than disabled, so a forced update offers only the
        // update action.
        later.setVisibility(mustUpdate ? View.GONE : View.VISIBLE);
        later.setOnClickListener(v -> dismiss());
        findViewById(R.id.tv_update).setOnClickListener(v -> {
            // Hands the address to any app that can view it, usually a browser or store, outside
            // this app.
            getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)));
            // A forced update leaves the dialog up after the download starts, so the user can't
            // return to the app underneath.
            if (!mustUpdate) {
                dismiss();
            }
        });
    }

    @Override
    public int getContentViewId() {
        return R.layout.new_version_popwindow;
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
