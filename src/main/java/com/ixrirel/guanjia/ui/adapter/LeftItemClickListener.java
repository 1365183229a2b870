/*
 * Reports the invoice in a left-column row. Position p maps to invoice p - 1, so row 1 maps to
 * index 0; the adapter's listener and list are read when tapped, and nothing is sent while either
 * is unset or the list is empty.
 */
package com.ixrirel.guanjia.ui.adapter;

import android.view.View;

class LeftItemClickListener implements View.OnClickListener {
    final InvoiceListAdapter adapter;
    final int position;

    LeftItemClickListener(InvoiceListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        if (this.adapter.listener != null && this.adapter.invoices != null && this.adapter.invoices.size() > 0) {
            this.adapter.listener.onInvoiceClick(this.adapter.invoices.get(this.position - 1));
        }
    }
}
