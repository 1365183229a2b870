package com.ixrirel.guanjia.ui.account;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.ixrirel.guanjia.util.StringUtils;

class SearchEditorActionListener implements OnEditorActionListener {
    final SearchDetailActivity activity;

    SearchEditorActionListener(SearchDetailActivity activity) {
        this.activity = activity;
    }
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
    	// Both the IME search action and IME_NULL start a search. Each time uses a new LoadInvoicesTask,
    	// since an AsyncTask instance can execute only once. Returning false leaves the event to
    	// default handling.
    	if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            StringUtils.hideKeyboard(activity.context);
            activity.new LoadInvoicesTask().execute(new String[0]);
        }else if (actionId == EditorInfo.IME_NULL) {
            StringUtils.hideKeyboard(activity.context);
            activity.new LoadInvoicesTask().execute(new String[0]);
        } 
    	return false;
    }
}
