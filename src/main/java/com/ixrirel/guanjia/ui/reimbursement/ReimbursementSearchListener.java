/*
 * Runs an in-memory search over ReimbursementActivity's loaded invoices when the keyboard's search
 * or Enter key is pressed, then shows the matches through that activity's showInvoices and reveals
 * its cancel control.
 */
package com.ixrirel.guanjia.ui.reimbursement;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.ixrirel.guanjia.entity.InvoiceEntity;
import com.ixrirel.guanjia.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

class ReimbursementSearchListener implements TextView.OnEditorActionListener {
    
    /**
     * The listener reads context, searchInput, invoices and searchCancel and calls showInvoices
     * directly, so those members must stay reachable from this package.
     */
    final ReimbursementActivity activity;

    ReimbursementSearchListener(ReimbursementActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The search-key branch and the Enter branch below run identical code.
        if(actionId == EditorInfo.IME_ACTION_SEARCH) {  //点击软键盘上的"搜索"按钮，隐藏键盘
            StringUtils.hideKeyboard(activity.context);
            
            String searchKey = activity.searchInput.getText().toString();
            // Empty input does nothing and leaves the current list as it is.
            if(StringUtils.isEmpty(searchKey)) {
                
            } else {
                List<InvoiceEntity> tempInvoices = new ArrayList<InvoiceEntity>();
                // Input that StringUtils.isNumeric accepts is matched as an exact amount: "12"
                // parses to 12.0 and matches 12.0 but not 12.5. Any other input keeps rows whose
                // title contains it as a case-sensitive substring.
                if(StringUtils.isNumeric(searchKey)) {   //搜索数字
                    for(int i = 0; i < activity.invoices.size(); i++) {
                        if(Double.parseDouble(searchKey) == activity.invoices.get(i).getAmount()) {
                            tempInvoices.add(activity.invoices.get(i));
                        }
                    }
                } else {    //搜索字符串
                    for(int i = 0; i < activity.invoices.size(); i++) {
                        if(activity.invoices.get(i).getTitle().contains(searchKey)) {
                            tempInvoices.add(activity.invoices.get(i));
                        }
                    }
                }
                activity.showInvoices(tempInvoices);
                
                activity.searchCancel.setVisibility(View.VISIBLE);
            }
        } else if(actionId == EditorInfo.IME_NULL) {  //点击键盘上的回车按钮，隐藏键盘
            StringUtils.hideKeyboard(activity.context);
            
            String searchKey = activity.searchInput.getText().toString();
            if(StringUtils.isEmpty(searchKey)) {
                
            } else {
                List<InvoiceEntity> tempInvoices = new ArrayList<InvoiceEntity>();
                if(StringUtils.isNumeric(searchKey)) {   //搜索数字
                    for(int i = 0; i < activity.invoices.size(); i++) {
                        if(Double.parseDouble(searchKey) == activity.invoices.get(i).getAmount()) {
                            tempInvoices.add(activity.invoices.get(i));
                        }
                    }
                } else {    //搜索字符串
                    for(int i = 0; i < activity.invoices.size(); i++) {
                        if(activity.invoices.get(i).getTitle().contains(searchKey)) {
                            tempInvoices.add(activity.invoices.get(i));
                        }
                    }
                }
                activity.showInvoices(tempInvoices);
                
                activity.searchCancel.setVisibility(View.VISIBLE);
            }
        }
        // Returning false does not consume the action, so the field's default handling still runs.
        return false;
    }
}
