/*
 * Dialog click handler that stores the version prompt date and then opens url with an ACTION_VIEW
 * intent. If starting the activity throws, a server-error toast is shown instead. When finishFlag
 * is 2, the host activity is finished afterwards.
 */
package com.ixrirel.guanjia.ui.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.ixrirel.guanjia.R;
import com.ixrirel.guanjia.ui.MainActivity;
import com.ixrirel.guanjia.util.PrefsHelper;

class OpenUrlClickListener
        implements android.content.DialogInterface.OnClickListener
{
    final HomeFragment fragment;
    final int finishFlag;
    final String url;
    OpenUrlClickListener(HomeFragment fragment,String url,int finishFlag){
        this.fragment = fragment;
        this.url = url;
        this.finishFlag = finishFlag;
    }

    public void onClick(DialogInterface dialog, int which) {

        PrefsHelper.setVersionDate(fragment.context);

        try {
            fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            Toast.makeText(fragment.context, fragment.getString(R.string.net_error_serverout),Toast.LENGTH_SHORT).show();
        }
        // Any other flag value leaves the activity open; the cast requires the fragment's context
        // to be a MainActivity.
        if (finishFlag == 2) {
            ((MainActivity)fragment.context).finish();
        }
    }
}
