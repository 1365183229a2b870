/*
 * Dialog click handler that stores the version prompt date through PrefsHelper with the owning
 * HomeFragment's context, whichever button was pressed.
 */
package com.ixrirel.guanjia.ui.fragment;

import android.content.DialogInterface;

import com.ixrirel.guanjia.util.PrefsHelper;

class CancelClickListener
        implements android.content.DialogInterface.OnClickListener
{
    final HomeFragment fragment;
    CancelClickListener(HomeFragment fragment){
        this.fragment = fragment;
    }

    public void onClick(DialogInterface dialog, int which) {
        // 更新弹出时间
        PrefsHelper.setVersionDate(fragment.context);
    }
}
