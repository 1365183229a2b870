/*
 * Runs on the reset-password activity's handler to count down before a new verification code can
 * be requested, showing the seconds left on the send button and restoring the button when the time
 * runs out.
 */
package com.ixrirel.guanjia.ui.mine;

import com.ixrirel.guanjia.R;

class ResetPWCountdownTask implements Runnable {
    final ResetPWActivity activity;

    ResetPWCountdownTask(ResetPWActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.countdownSeconds--;

        // Starting from 60 the first run shows 59, and the run that reaches 0 re-enables the
        // button.
        if (activity.countdownSeconds < 1) {
            activity.sendCodeButton.setClickable(true);
            activity.sendCodeButton.setText(R.string.bind_get_verification);
            activity.sendCodeButton.setTextColor(activity.context.getResources().getColor(R.color.time_item_auction));
            activity.sendCodeButton.setBackgroundResource(R.drawable.bt_change_pw);

            activity.handler.removeCallbacks(activity.countdownRunnable);
            // Reset for the next request, and the countdown stops because the runnable is not
            // posted again.
            activity.countdownSeconds = 60;
        } else {
            String hint = String.format(activity.getResources().getString(R.string.bind_verification_hint), activity.countdownSeconds);
            activity.sendCodeButton.setText(hint);

            activity.handler.postDelayed(activity.countdownRunnable, 1000);
        }
    }
}
