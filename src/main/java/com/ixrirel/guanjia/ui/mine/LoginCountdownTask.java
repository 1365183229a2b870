/*
 * Runs on the login activity's handler to count down before another verification code can be
 * fetched; while counting it keeps the fetch button disabled and greyed with the seconds left, and
 * at the end it restores the button and resets the count.
 */
package com.ixrirel.guanjia.ui.mine;

import com.ixrirel.guanjia.R;

class LoginCountdownTask implements Runnable {
    final LoginActivity activity;

    LoginCountdownTask(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.countdown--;
        // Starting from 60 the button first shows 59, and the run that reaches 0 takes this
        // branch.
        if (activity.countdown < 1) {
            activity.fetchCodeButton.setClickable(true);
            activity.fetchCodeButton.setText(R.string.bind_get_verification);
            activity.fetchCodeButton.setTextColor(activity.getResources().getColor(R.color.white));
            activity.fetchCodeButton.setBackgroundResource(R.drawable.bt_submit);

            activity.handler.removeCallbacks(activity.countdownTask);
            activity.countdown = 60;
        } else {
            // The disabled grey look is set again on every tick, so the button is in that state
            // from the first run on.
            activity.fetchCodeButton.setClickable(false);
            String hint = String.format(activity.getResources().getString(R.string.bind_verification_hint), activity.countdown);
            activity.fetchCodeButton.setText(hint);
            activity.fetchCodeButton.setTextColor(activity.getResources().getColor(R.color.bg_grey));
            activity.fetchCodeButton.setBackgroundResource(R.drawable.bt_login_normal);

            // Reposting itself one second later is the only thing that keeps the countdown going.
            activity.handler.postDelayed(activity.countdownTask, 1000);
        }
    }
}
