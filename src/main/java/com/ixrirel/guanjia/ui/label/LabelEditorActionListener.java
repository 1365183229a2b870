/*
 * Passes the label field's current text to LabelActivity.addLabel when the Done action fires;
 * other actions are ignored. Returning false lets the editor's default handling proceed.
 */
package com.ixrirel.guanjia.ui.label;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

// 标签编辑框完成键监听器，提交输入内容
class LabelEditorActionListener implements TextView.OnEditorActionListener {

    final LabelActivity activity;

    LabelEditorActionListener(LabelActivity activity) {
        this.activity=activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            activity.addLabel(activity.labelEdit.getText().toString());
        }
        return false;
    }
}
