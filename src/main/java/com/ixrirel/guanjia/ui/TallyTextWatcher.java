/*
 * Passes the amount field's whole text to TallyActivity.formatAmountInput after every edit. The
 * other two TextWatcher callbacks do nothing.
 */
package com.ixrirel.guanjia.ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 记一笔金额输入监听器
 * 
 */
class TallyTextWatcher implements TextWatcher {
    final TallyActivity activity;

    TallyTextWatcher(TallyActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        
    }
    
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
        
    }
    
    @Override
    public void afterTextChanged(Editable s) {
        // The activity receives the complete current text as a String, not the changed range, so
        // its handling always sees the full value.
        activity.formatAmountInput(s.toString());
    }
}
