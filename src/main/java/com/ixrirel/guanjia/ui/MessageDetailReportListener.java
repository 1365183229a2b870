/*
 * Dialog button listener that asks UserApi to mark the shown message as not of interest, passing
 * the message id as text and the device number from StringUtils.
 */
package com.ixrirel.guanjia.ui;

import android.content.DialogInterface;

import com.ixrirel.guanjia.api.UserApi;
import com.ixrirel.guanjia.util.StringUtils;

class MessageDetailReportListener implements android.content.DialogInterface.OnClickListener {
    final MessageDetailActivity messageDetailActivity;

    MessageDetailReportListener(MessageDetailActivity messageDetailActivity) {
        this.messageDetailActivity = messageDetailActivity;
    }

    /**
     * The id is turned into text through a StringBuilder, and the which argument is ignored, so
     * any button bound to this listener sends the report.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        (new UserApi()).markMessageNoInterest(messageDetailActivity, (new StringBuilder()).append(messageDetailActivity.messageId).toString(), StringUtils.getDeviceNo(messageDetailActivity));
    }
}
