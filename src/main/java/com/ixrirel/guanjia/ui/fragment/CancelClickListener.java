package com.ixrirel.guanjia.ui.fragment;

import android.content.DialogInterface;

import com.ixrirel.guanjia.util.PrefsHelper;

/**
 * Negative button of the version dialog. Writes the same version date stamp as the open button,
 * but launches nothing.
 */
class CancelClickListener
        implements android.content.DialogInterface.OnClickListener
{
    final HomeFragment fragment;
    CancelClickListener(HomeFragment homefragment){
        fragment = homefragment;
    }

    public void onClick(DialogInterface dialoginterface, int i) {
        // 更新弹出时间
        PrefsHelper.setVersionDate(fragment.context);
    }
}
