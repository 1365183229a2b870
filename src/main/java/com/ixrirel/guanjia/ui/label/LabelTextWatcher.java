/*
 * Keeps LabelActivity's label input to 10 characters or fewer and free of a trailing comma. It
 * rewrites the field and shows a toast whose text depends on whether the activity is in tag mode
 * or member mode.
 */
package com.ixrirel.guanjia.ui.label;

import android.text.Editable;
import android.text.TextWatcher;

import com.ixrirel.guanjia.R;
import com.ixrirel.guanjia.tips.ToastUtil;
import com.ixrirel.guanjia.util.StringUtils;

// 标签编辑文本监听器，用于校验输入长度与逗号
class LabelTextWatcher implements TextWatcher {

    final LabelActivity activity;

    LabelTextWatcher(LabelActivity activity) {
        this.activity=activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Past 10 characters, the last character is dropped and the cursor is set at index 10. The toast
        // text differs between tag mode and member mode.
        if (s.length() > 10) {
            activity.labelEdit.setText(StringUtils.removeLastChar(s.toString()));
            activity.labelEdit.setSelection(10);
            if (activity.isTagMode) {
                ToastUtil.showToastResource(R.string.label_text_hint_toolong);
            } else {
                ToastUtil.showToastResource(R.string.label_text_hint_toolong_member);
            }
        }
        // The length check keeps substring off an empty field; "a," becomes "a" with the cursor at
        // 1.
        if (s.length() > 0 && ",".equals(s.toString().substring(s.length() - 1))) {
            activity.labelEdit.setText(StringUtils.removeLastChar(s.toString()));
            activity.labelEdit.setSelection(activity.labelEdit.getEditableText().toString()
                    .length());
            if (activity.isTagMode) {
                ToastUtil.showToastResource(R.string.label_text_hint_nocomma);
            } else {
                ToastUtil.showToastResource(R.string.label_text_hint_nocomma_member);
            }
        }
    }
}
