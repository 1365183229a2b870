/*
 * Handles a dialog button from AboutActivity. It opens url with ACTION_VIEW and shows a toast if
 * starting the activity throws. When actionCode is 2, it also finishes activity.context, which
 * must then be a MainActivity.
 */
package com.ixrirel.guanjia.ui.mine;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.ixrirel.guanjia.R;
import com.ixrirel.guanjia.ui.MainActivity;

class UrlDialogListener implements DialogInterface.OnClickListener {
    final int actionCode;
    final String url;
    final AboutActivity activity;

    UrlDialogListener(AboutActivity activity, String url, int actionCode) {
        this.activity = activity;
        this.url = url;
        this.actionCode = actionCode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            Uri uri = Uri.parse(this.url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            this.activity.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(this.activity.context, this.activity.getString(R.string.net_error_serverout), Toast.LENGTH_SHORT).show();
        }
        // Runs whether or not the URL opened.
        if (this.actionCode == 2) {
            MainActivity mainActivity = (MainActivity) activity.context;
            mainActivity.finish();
        }
    }
}
