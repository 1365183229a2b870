/*
 * Lists AccountEntity rows with an icon, a name, a state text and a check icon. getView reuses a
 * SearchAccountViewHolder from the row tag and attaches a new AccountCheckClickListener on each
 * bind; that listener flips the entity's checked flag and calls onAccountChecked on the
 * SearchAccountActivity held here. Because the checked state lives on the entities, it survives
 * rebinds and setAccounts calls that pass the same objects.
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
import com.ixrirel.guanjia.entity.AccountEntity;
import com.ixrirel.guanjia.ui.account.SearchAccountActivity;
import com.ixrirel.guanjia.util.AccountIconUtil;

import java.util.List;

/**
 * 关联记一笔查询账户适配器
 * 
 */
public class SearchAccountAdapter extends BaseAdapter {
    /**
     * These two fields are package-private so AccountCheckClickListener can reach them through its
     * owner.
     */
    Context context;
    SearchAccountActivity activity;
    private List<AccountEntity> accounts;

    public SearchAccountAdapter(Context context, SearchAccountActivity activity, List<AccountEntity> accounts) {
        this.context = context;
        this.accounts = accounts;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // A null list and an empty list both give zero rows.
        return null != accounts && !accounts.isEmpty() ? accounts.size() : 0;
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
        // The row is taken directly by position; getItem returns null and getItemId returns 0 for
        // every row.
        AccountEntity entity = accounts.get(position);
        SearchAccountViewHolder holder;
        if (null == convertView) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_account_search, null);
            holder = new SearchAccountViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_item_icon);
            holder.name = (TextView) convertView.findViewById(R.id.tv_item_name);
            holder.state = (TextView) convertView.findViewById(R.id.tv_item_state);
            holder.relevanceIcon = (ImageView) convertView.findViewById(R.id.iv_relevance);
            convertView.setTag(holder);
        } else {
            holder = (SearchAccountViewHolder) convertView.getTag();
        }
        holder.icon.setImageDrawable(AccountIconUtil.getAccountIcon(context, entity.getBookName()));
        holder.name.setText(entity.getBookName());
        // The state text shows only when useCount > 0 and status is not 1. For example, useCount 2
        // with status 0 shows it, while status 1 or useCount 0 hides it.
        if (entity.getUseCount() > 0 && entity.getStatus() != 1) {
            holder.state.setVisibility(View.VISIBLE);
        } else {
            holder.state.setVisibility(View.GONE);
        }
        // The icon is redrawn from the entity on every bind, because a recycled row may still show
        // the previous account's state.
        if (entity.isChecked()) {
            // 选中状态
            holder.relevanceIcon.setImageDrawable(context.getResources()
                    .getDrawable(R.drawable.icon_relevance_selected));
        } else {
            // 未选中状态
            holder.relevanceIcon.setImageDrawable(context.getResources()
                    .getDrawable(R.drawable.icon_relevance_unselect));
        }
        // This replaces any listener left from the row's previous entity, so a tap acts on this
        // entity and position.
        holder.relevanceIcon.setOnClickListener(new AccountCheckClickListener(this, entity, holder, position));
        return convertView;
    }

    /**
     * AccountCheckClickListener refers to this holder as
     * SearchAccountAdapter.SearchAccountViewHolder to swap relevanceIcon.
     */
    class SearchAccountViewHolder {
        ImageView icon;
        TextView name;
        TextView state;
        ImageView relevanceIcon;
    }

    /**
     * Stores the given list and triggers a redraw; passing null makes getCount report zero rows.
     */
    public void setAccounts(List<AccountEntity> accounts) {
        this.accounts = accounts;
        notifyDataSetChanged();
    }
}
