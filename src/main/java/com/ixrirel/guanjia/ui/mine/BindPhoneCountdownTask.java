/*
 * Runs on the bind-phone activity's handler to count down before another verification code can be
 * sent, showing the seconds left on the send button and reposting itself a second later until the
 * count ends.
 */
package com.ixrirel.guanjia.ui.mine;

import com.ixrirel.guanjia.R;

/**
 * 绑定手机界面
 *
 */
class BindPhoneCountdownTask implements Runnable {
    final BindPhoneActivity activity;

    BindPhoneCountdownTask(BindPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.countdown--;

        // With countdown starting at 60, the first run shows 59, and the run that takes it from 1
        // to 0 restores the button.
        if (activity.countdown < 1) {
            activity.tvSendVerification.setClickable(true);
            activity.tvSendVerification.setText(R.string.bind_get_verification);
            activity.tvSendVerification.setTextColor(activity.context.getResources().getColor(R.color.time_item_auction));
            activity.tvSendVerification.setBackgroundResource(R.drawable.bt_change_pw);

            activity.handler.removeCallbacks(activity.countdownTask);
            // Reset so that the next send starts a full countdown again, and the task stops
            // because it is not posted again.
            activity.countdown = 60;
        } else {
            String hint = String.format(activity.getResources().getString(R.string.bind_verification_hint), activity.countdown);
            activity.tvSendVerification.setText(hint);

            activity.handler.postDelayed(activity.countdownTask, 1000);
        }
    }
}
