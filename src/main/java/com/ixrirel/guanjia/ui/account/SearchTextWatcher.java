package com.ixrirel.guanjia.ui.account;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.ixrirel.guanjia.R;
import com.ixrirel.guanjia.tips.ToastMessages;
import com.ixrirel.guanjia.util.StringUtils;

class SearchTextWatcher implements TextWatcher{
    final SearchDetailActivity activity;

    SearchTextWatcher(SearchDetailActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The clear button is visible only while the field has text.
        if (s.length() > 0) {
        	activity.clearButton.setVisibility(View.VISIBLE);
        } else {
        	activity.clearButton.setVisibility(View.GONE);
        }
        // Text over 10 characters is replaced by StringUtils.truncate's result and a toast is
        // shown. setText runs this watcher again with the new text.
        if (s.length()>10) {
        	activity. searchInput.setText(StringUtils.truncate(s.toString()));
        	ToastMessages.showResource(activity. context, R.string.account_text_hint_toolong);
        }
    }
}
