/*
 * Counts a code-resend wait down once a second: each run decrements
 * RegisterActivity.countdownSeconds, shows the remaining seconds on sendCodeButton and re-posts
 * itself, until the count falls below one.
 */
package com.ixrirel.guanjia.ui.mine;

import com.ixrirel.guanjia.R;

class CodeCountdownTask implements Runnable {

    final RegisterActivity activity;

    CodeCountdownTask(RegisterActivity activity) {
        this.activity = activity;
    }

    public void run() {
        activity.countdownSeconds--;
        // Starting from 60, the sixtieth run reaches 0, so the button becomes clickable again and
        // the count goes back to 60 for the next send.
        if (activity.countdownSeconds < 1) {
            activity.sendCodeButton.setClickable(true);
            activity.sendCodeButton.setText(R.string.bind_get_verification);
            activity.sendCodeButton.setTextColor(activity.context
                    .getResources().getColor(R.color.time_item_auction));
            activity.sendCodeButton
                    .setBackgroundResource(R.drawable.bt_change_pw);
            activity.handler.removeCallbacks(activity.countdownRunnable);
            activity.countdownSeconds = 60;
        } else {
            String show = String.format(activity.getResources().getString(
                    R.string.bind_verification_hint), activity.countdownSeconds);
            activity.sendCodeButton.setText(show);
            activity.handler.postDelayed(activity.countdownRunnable, 1000);
        }
    }
}
