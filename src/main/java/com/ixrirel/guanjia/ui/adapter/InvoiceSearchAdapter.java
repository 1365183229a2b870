/*
 * Binds InvoiceEntity rows showing a labelled amount, the title, and a date line. mainType 1 gets
 * the pay label and the text_jacinth colour; any other type gets the income label and text_green.
 * With showAccount set, the date is followed by the account name; otherwise by the first tag, plus
 * "..." when there are more tags. Rows reuse an InvoiceSearchViewHolder from the view tag, and
 * setInvoices replaces the data and redraws.
 */
package com.ixrirel.guanjia.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixrirel.guanjia.R;
import com.ixrirel.guanjia.entity.InvoiceEntity;
import com.ixrirel.guanjia.util.AccountIconUtil;
import com.ixrirel.guanjia.util.DateUtil;
import com.ixrirel.guanjia.util.StringUtils;

import java.util.List;

/**
 * 单据搜索查询适配器
 * 
 */
public class InvoiceSearchAdapter extends BaseAdapter {
    private Context context;
    private List<InvoiceEntity> invoices;
    /**
     * The default is always overwritten by the constructor argument. It decides, for every row,
     * whether the date line carries the account name or the tags.
     */
    private boolean showAccount = true;

    public InvoiceSearchAdapter(Context context,
            List<InvoiceEntity> invoices, boolean showAccount) {
        this.context = context;
        this.invoices = invoices;
        this.showAccount = showAccount;
    }

    @Override
    public int getCount() {
        // A null list and an empty list both give zero rows.
        return null != invoices && !invoices.isEmpty() ? invoices.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        InvoiceEntity entity = invoices.get(position);
        InvoiceSearchViewHolder holder;
        if (null == convertView) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_search, null);
            holder = new InvoiceSearchViewHolder();
            holder.amount = (TextView) convertView
                    .findViewById(R.id.tv_amount);
            holder.detail = (TextView) convertView
                    .findViewById(R.id.tv_detail);
            holder.timeStyle = (TextView) convertView
                    .findViewById(R.id.tv_time_style);
            convertView.setTag(holder);
        } else {
            holder = (InvoiceSearchViewHolder) convertView.getTag();
        }
        // The double is appended by plain string concatenation, so 12.5 shows as "12.5" and 10 as
        // "10.0", with no fixed two decimals.
        double amount = entity.getAmount();
        // Only mainType 1 counts as pay; 0, 2 or any other value falls to the income label.
        if (1 == entity.getMainType()) {
            // 支出
            holder.amount.setText(context.getResources().getString(
                    R.string.relevance_pay)
                    + amount);
            holder.amount.setTextColor(context.getResources().getColor(
                    R.color.text_jacinth));
        } else {
            // 收入
            holder.amount.setText(context.getResources().getString(
                    R.string.relevance_income)
                    + amount);
            holder.amount.setTextColor(context.getResources().getColor(
                    R.color.text_green));
        }
        holder.detail.setText(entity.getTitle());
        // The account name is looked up from accountBookId through AccountIconUtil and joined to
        // the date by one space.
        if (showAccount) {
            holder.timeStyle.setText(DateUtil.formatDate(entity.getRTime())
                    + " "
                    + AccountIconUtil.getAccountName(context,
                            entity.getAccountBookId()));
        } else {
            // When the tags are empty, only the date is shown.
            if (StringUtils.isEmpty(entity.getTags())) {
                holder.timeStyle.setText(DateUtil.formatDate(entity.getRTime()));
            } else {
                // The tags are normalized before the comma test. A normalized value containing a
                // comma shows the first element from splitList followed by "..."; otherwise that
                // single element is shown alone.
                String tags = StringUtils.normalizeList(entity.getTags());
                if (tags.contains(",")) {
                    holder.timeStyle.setText(DateUtil.formatDate(entity
                            .getRTime())
                            + " "
                            + StringUtils.splitList(tags).get(0)
                            + "...");
                } else {
                    holder.timeStyle.setText(DateUtil.formatDate(entity
                            .getRTime())
                            + " "
                            + StringUtils.splitList(tags).get(0));
                }
            }

        }
        return convertView;
    }

    /**
     * Swaps the list and notifies observers so the view redraws with the new rows; null shows
     * none.
     */
    public void setInvoices(List<InvoiceEntity> invoices) {
        this.invoices = invoices;
        notifyDataSetChanged();
    }

    /**
     * Static holder kept in each row's tag, so the three TextViews are looked up only when a row
     * is first inflated.
     */
    static class InvoiceSearchViewHolder {
        TextView amount;
        TextView detail;
        TextView timeStyle;
    }
}
