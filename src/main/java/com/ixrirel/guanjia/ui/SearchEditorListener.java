/*
 * Runs an invoice search over activity.allInvoices when the soft keyboard's search action or enter
 * key fires on the search field. Text that StringUtils.isNumeric accepts keeps invoices whose
 * amount equals it exactly; any other text keeps invoices whose title contains it. The matches go
 * to activity.showInvoices and searchCancelText is made visible. An empty field skips the search
 * but still hides the keyboard.
 */
package com.ixrirel.guanjia.ui;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.ixrirel.guanjia.entity.InvoiceEntity;
import com.ixrirel.guanjia.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 报销查询点击事件
 * 
 */
class SearchEditorListener implements TextView.OnEditorActionListener {
    final ReimbursementRelevanceActivity activity;

    SearchEditorListener(ReimbursementRelevanceActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // IME_ACTION_SEARCH comes from the keyboard's search key, and IME_NULL is what an enter
        // key press reports. Both branches run identical steps, so a change to one must be made in
        // the other too.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            // 点击搜索软键盘
            String content = activity.searchEditText.getText().toString();
            if (!StringUtils.isEmpty(content)) {
                List<InvoiceEntity> resultInvoices = new ArrayList<InvoiceEntity>();
                // isNumeric picks exact amount matching over title matching. For example, "12"
                // keeps an invoice whose amount is 12.0 but not one of 120, while "taxi" keeps any
                // invoice whose title contains "taxi".
                if (StringUtils.isNumeric(content)) {
                    // 数字搜索,精确搜索
                    for (int i = 0; i < activity.allInvoices.size(); i++) {
                        // The content is parsed again for every invoice. The == test needs the
                        // stored double to equal the parsed value exactly, so 12.001 does not
                        // match "12".
                        if (Double.parseDouble(content) == activity.allInvoices
                                .get(i).getAmount()) {
                            resultInvoices.add(activity.allInvoices.get(i));
                        }
                    }
                } else {
                    // 中文汉字，模糊搜索
                    for (int i = 0; i < activity.allInvoices.size(); i++) {
                        // contains is a case-sensitive substring test, so "Taxi" does not find a
                        // title holding only "taxi".
                        if (activity.allInvoices.get(i).getTitle().contains(content)) {
                            resultInvoices.add(activity.allInvoices.get(i));
                        }
                    }
                }
                // An empty result list is still passed on, so a search with no hits replaces the
                // shown invoices with none.
                activity.showInvoices(resultInvoices);
                activity.searchCancelText.setVisibility(View.VISIBLE);
            }
            // true consumes the action whether or not a search ran, so the editor does no further
            // handling of it.
            StringUtils.hideKeyboard(activity.context);
            return true;
        } else if(actionId == EditorInfo.IME_NULL){
            // 点击软键盘回车键
            String content = activity.searchEditText.getText().toString();
            if (!StringUtils.isEmpty(content)) {
                List<InvoiceEntity> resultInvoices = new ArrayList<InvoiceEntity>();
                if (StringUtils.isNumeric(content)) {
                    // 数字搜索,精确搜索
                    for (int i = 0; i < activity.allInvoices.size(); i++) {
                        if (Double.parseDouble(content) == activity.allInvoices
                                .get(i).getAmount()) {
                            resultInvoices.add(activity.allInvoices.get(i));
                        }
                    }
                } else {
                    // 中文汉字，模糊搜索
                    for (int i = 0; i < activity.allInvoices.size(); i++) {
                        if (activity.allInvoices.get(i).getTitle().contains(content)) {
                            resultInvoices.add(activity.allInvoices.get(i));
                        }
                    }
                }
                activity.showInvoices(resultInvoices);
                activity.searchCancelText.setVisibility(View.VISIBLE);
            }
            StringUtils.hideKeyboard(activity.context);
            return true;
        }
        // Any other action returns false, leaving it to the default editor handling.
        return false;
    }
}
