/*
 * Shows InvoiceEntity rows with a pending icon, a check icon, a labelled amount, the title, the
 * date and the tags. Each bind attaches a new RelevanceClickListener to the check icon; that
 * listener flips the entity's checked flag and reports the change to the
 * ReimbursementRelevanceActivity held here. The income flag chosen at construction sets the label
 * and colour for all rows. Rows reuse a RelevanceViewHolder stored in the view tag, and
 * setInvoices replaces the list and redraws.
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
import com.ixrirel.guanjia.ui.ReimbursementRelevanceActivity;
import com.ixrirel.guanjia.util.DateUtil;
import com.ixrirel.guanjia.util.StringUtils;

import java.util.List;

public class ReimbursementRelevanceAdapter extends BaseAdapter {
    /**
     * These two fields are package-private so RelevanceClickListener can reach the context and the
     * activity through its owner.
     */
    Context context;
    ReimbursementRelevanceActivity activity;
    private List<InvoiceEntity> invoices;

    /**
     * Fixed per adapter, so every row gets the same label and colour whatever the entity itself
     * holds.
     */
    private boolean income;

    public ReimbursementRelevanceAdapter(Context context, ReimbursementRelevanceActivity activity, List<InvoiceEntity> invoices,
            boolean income) {
        this.context = context;
        this.invoices = invoices;
        this.income = income;
        this.activity = activity;
    }

    @Override
    public int getCount() {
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
        // The row is read straight from invoices by position; getItem returns null, so callers
        // cannot use it to fetch an entity.
        InvoiceEntity entity = invoices.get(position);
        RelevanceViewHolder holder;
        if (null == convertView) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_relevance, null);
            holder = new RelevanceViewHolder();
            holder.waitIcon = (ImageView) convertView
                    .findViewById(R.id.iv_relevance_wait);
            holder.checkIcon = (ImageView) convertView
                    .findViewById(R.id.iv_relevance);
            holder.amount = (TextView) convertView
                    .findViewById(R.id.tv_relevance_amount);
            holder.content = (TextView) convertView
                    .findViewById(R.id.tv_relevance_content);
            holder.time = (TextView) convertView
                    .findViewById(R.id.tv_relevance_time);
            holder.account = (TextView) convertView
                    .findViewById(R.id.tv_relevance_account);
            holder.space = convertView.findViewById(R.id.view_space);
            convertView.setTag(holder);
        } else {
            holder = (RelevanceViewHolder) convertView.getTag();
        }
        // 单据状态为0（待处理）时显示等待图标
        if (entity.getProcessStatus() == 0) {
            holder.waitIcon.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the icon's space, so the rest of the row stays
            // aligned whether or not the icon shows.
            holder.waitIcon.setVisibility(View.INVISIBLE);
        }

        if (entity.isChecked()) {
            // 选中状态
            holder.checkIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_relevance_selected));
        } else {
            // 未选中状态
            holder.checkIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_relevance_unselect));
        }
        // A new listener is made on every bind so it carries this row's current entity, holder and
        // position; a recycled row never reports the entity it showed before.
        holder.checkIcon.setOnClickListener(new RelevanceClickListener(this,entity,holder,position));
        // The view held as account is filled with the unchanged tags string.
        holder.account.setText(entity.getTags());
        holder.time.setText(DateUtil.formatDate(entity.getRTime()));
        holder.content.setText(entity.getTitle());

        if (income) {
            // An amount of exactly 0.0 is written as the literal "0.00"; any other amount goes
            // through StringUtils.formatAmount.
            if (0.0 == entity.getAmount()) {
                holder.amount.setText(context.getResources().getString(R.string.relevance_income)+"0.00");
            } else {
                holder.amount.setText(context.getResources().getString(R.string.relevance_income)
                        + StringUtils.formatAmount(entity.getAmount()));
            }
            holder.amount.setTextColor(context.getResources().getColor(R.color.text_green));
        } else {
            if (0.0 == entity.getAmount()) {
                holder.amount.setText(context.getResources().getString(R.string.relevance_pay)+"0.00");
            } else {
                holder.amount.setText(context.getResources().getString(R.string.relevance_pay) + StringUtils.formatAmount(entity.getAmount()));
            }
            holder.amount.setTextColor(context.getResources().getColor(R.color.text_jacinth));
        }
        // space is hidden on every row, whatever its position.
        holder.space.setVisibility(View.GONE);
        return convertView;
    }

    static class RelevanceViewHolder{
        ImageView waitIcon;
        ImageView checkIcon;
        TextView amount;
        TextView content;
        TextView time;
        TextView account;
        View space;
    }

    /**
     * Stores the given list and redraws. The checked flags travel with the entity objects, so they
     * are kept only if the same objects are passed back.
     */
    public void setInvoices(List<InvoiceEntity> invoices) {
        this.invoices = invoices;
        notifyDataSetChanged();
    }
}
