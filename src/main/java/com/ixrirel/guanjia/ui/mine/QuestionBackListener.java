/*
 * Back button of the help center, where a click goes through the activity's normal back handling
 * rather than finishing it directly.
 */
package com.ixrirel.guanjia.ui.mine;

import android.view.View;

/**
 * 帮助中心
 *
 */
class QuestionBackListener implements View.OnClickListener {
    final QuestionListActivity activity;

    QuestionBackListener(QuestionListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
