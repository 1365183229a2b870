/*
 * Confirm-dialog callback of the about screen that places a phone call to the number shown in the
 * activity's telephone text view, and does nothing on cancel.
 */
package com.ixrirel.guanjia.ui.mine;

import android.content.Intent;
import android.net.Uri;

import com.ixrirel.guanjia.util.InputCallback;

/**
 * 关于我们界面
 *
 */
class AboutCallListener implements InputCallback {
    final AboutActivity activity;

    AboutCallListener(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm(String input) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_CALL);

        // The dialog input is ignored, and the number is read from tvTel at the moment of
        // confirming.
        intent.setData(Uri.parse("tel:" + activity.tvTel.getText().toString()));
        activity.startActivity(intent);
    }

    @Override
    public void onCancel() {
    }
}
