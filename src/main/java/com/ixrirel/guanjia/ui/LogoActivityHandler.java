/*
 * A Handler bound to a LogoActivity whose message handling only passes each message to the base
 * Handler, so messages trigger nothing here.
 */
package com.ixrirel.guanjia.ui;

import android.os.Handler;
import android.os.Message;

class LogoActivityHandler extends Handler {
    final LogoActivity logoActivity;

    LogoActivityHandler(LogoActivity logoActivity) {
        this.logoActivity = logoActivity;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
    }
}
