/*
 * Lists invoices with a selection icon for a ReimbursementActivity. Each bind shows a pending
 * icon, the checked state, an amount, a title, a time, and either the account book name or the
 * first tag. It also attaches a RelevanceCheckListener that passes taps on the check icon to the
 * activity's selectInvoice. The context and activity fields are package-visible because that
 * listener reads them.
 */
package com.ixrirel.guanjia.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrirel.guanjia.R;
import com.ixrirel.guanjia.entity.InvoiceEntity;
import com.ixrirel.guanjia.ui.reimbursement.ReimbursementActivity;
import com.ixrirel.guanjia.util.AccountIconUtil;
import com.ixrirel.guanjia.util.DateUtil;
import com.ixrirel.guanjia.util.StringUtils;

import java.util.List;

public class RelevanceAdapter extends BaseAdapter {

    Context context;
    ReimbursementActivity activity;
    private List<InvoiceEntity> entities;
    /**
     * Set once in the constructor: true shows the account book name in the last text view, false
     * shows tags there.
     */
    private boolean showAccountBook = false;

    public RelevanceAdapter(Context context, ReimbursementActivity activity,
                            List<InvoiceEntity> entities, boolean showAccountBook) {
        this.context = context;
        this.entities = entities;
        this.activity = activity;
        this.showAccountBook = showAccountBook;
    }

    @Override
    public int getCount() {
        return ((entities == null || entities.isEmpty()) ? 0 : entities.size());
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        final InvoiceEntity entity = entities.get(position);

        RelevanceViewHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_relevance, null);
            holder = new RelevanceViewHolder();
            holder.waitIcon = (ImageView) convertView.findViewById(R.id.iv_relevance_wait);
            holder.checkIcon = (ImageView) convertView.findViewById(R.id.iv_relevance);
            holder.amountText = (TextView) convertView.findViewById(R.id.tv_relevance_amount);
            holder.contentText = (TextView) convertView.findViewById(R.id.tv_relevance_content);
            holder.timeText = (TextView) convertView.findViewById(R.id.tv_relevance_time);
            holder.accountText = (TextView) convertView.findViewById(R.id.tv_relevance_account);
            convertView.setTag(holder);
        } else {
            holder = (RelevanceViewHolder) convertView.getTag();
        }

        // Process status 0 shows the waiting icon; other values make it INVISIBLE, which keeps its
        // space so the row layout stays the same.
        if (entity.getProcessStatus() == 0) {
            holder.waitIcon.setVisibility(View.VISIBLE);
        } else {
            holder.waitIcon.setVisibility(View.INVISIBLE);
        }

        // The icon is set from the entity on each bind, so a reused row takes this invoice's
        // selection state.
        if (entity.isChecked()) {
            holder.checkIcon.setImageDrawable(context.getResources().getDrawable(
                    R.drawable.icon_relevance_selected));
        } else {
            holder.checkIcon.setImageDrawable(context.getResources().getDrawable(
                    R.drawable.icon_relevance_unselect));
        }

        // A new listener on each bind ties the icon to this row's current entity and holder,
        // replacing the listener from the view's earlier use.
        holder.checkIcon.setOnClickListener(new RelevanceCheckListener(this, entity, holder));

        if (showAccountBook) {
            holder.accountText.setText(AccountIconUtil.getAccountName(context,
                    entity.getAccountBookId()));
        } else {
            // Shows only the first tag, followed by "..." when there are more. Example: tags that
            // split into three items show the first item and "...". Empty tags clear the field.
            if (!StringUtils.isEmpty(entity.getTags())) {
                if (StringUtils.splitList(entity.getTags()).size() > 1) {
                    holder.accountText.setText(StringUtils.splitList(
                            entity.getTags()).get(0) + "...");
                } else {
                    holder.accountText.setText(StringUtils.splitList(
                            entity.getTags()).get(0));
                }
            } else {
                holder.accountText.setText("");
            }
        }
        holder.timeText.setText(DateUtil.formatRTime(entity.getRTime()));
        holder.contentText.setText(entity.getTitle());

        // An amount of exactly 0 shows the pay prefix followed by "0.00"; any other amount goes
        // through formatAmount.
        if (0 == entity.getAmount()) {
            holder.amountText.setText(context.getResources().getString(
                    R.string.relevance_pay)
                    + "0.00");
        } else {
            holder.amountText.setText(context.getResources().getString(
                    R.string.relevance_pay)
                    + StringUtils.formatAmount(entity.getAmount()));
        }
        holder.amountText.setTextColor(context.getResources().getColor(
                R.color.text_jacinth));

        return convertView;
    }

    public void setEntities(List<InvoiceEntity> entities) {
        // The list is kept by reference, and the refresh makes the list view rebind its visible
        // rows.
        this.entities = entities;
        notifyDataSetChanged();
    }

    /**
     * Caches the six views found when a row is inflated; RelevanceCheckListener keeps one so it
     * can change the check icon.
     */
    static class RelevanceViewHolder {
        ImageView waitIcon;
        ImageView checkIcon;
        TextView amountText;
        TextView contentText;
        TextView timeText;
        TextView accountText;
    }
}
