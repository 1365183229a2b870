/*
 * Supplies AccountEntity rows to an AdapterView. Each row shows the book's icon and name, a state
 * text and icon, and divider lines whose form depends on whether the next account has the same
 * capital character. getView reuses rows through an AccountViewHolder kept in the view tag.
 * setAccounts swaps the list and asks for a redraw.
 */
package com.ixrirel.guanjia.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrirel.guanjia.R;
import com.ixrirel.guanjia.entity.AccountEntity;
import com.ixrirel.guanjia.util.AccountIconUtil;

import java.util.List;

/**
 * 账户管理
 * 
 */
public class AccountAdapter extends BaseAdapter {
	private Context context;
	private List<AccountEntity> accounts;

	public AccountAdapter(Context context, List<AccountEntity> accounts) {
		this.context = context;
		this.accounts = accounts;
	}

	@Override
	public int getCount() {
		// A null list and an empty list both count as zero rows, so getView is not called until
		// setAccounts supplies data.
		return null != accounts && !accounts.isEmpty() ? accounts.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// getItem returns null and getItemId returns 0 for every row, so callers must read
		// accounts by position themselves.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		AccountEntity entity = accounts.get(position);
		AccountViewHolder holder;
		if (null == convertView) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.item_account_all, null);
			holder = new AccountViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.iv_item_icon);
			holder.name = (TextView) convertView.findViewById(R.id.tv_item_name);
			holder.state = (TextView) convertView.findViewById(R.id.tv_item_state);
			holder.stateIcon = (ImageView) convertView.findViewById(R.id.iv_item_state);
			holder.line = convertView.findViewById(R.id.line_grey_bottom);
			holder.marginLine = convertView.findViewById(R.id.line_grey_botton_margin);
			convertView.setTag(holder);
		} else {
			holder = (AccountViewHolder) convertView.getTag();
		}
		holder.icon.setImageDrawable(AccountIconUtil.getAccountIcon(
				context, entity.getBookName()));
		holder.name.setText(entity.getBookName());
		// The state icon is first chosen from useCount alone; the check below can then overwrite
		// it with the selected icon.
		if (entity.getUseCount() > 0) {
			holder.stateIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_account_select));
		}else{
			holder.stateIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_account_unselect));
		}
		// The state text shows only when useCount > 0 and status is not 1. For example, useCount 3
		// with status 1 gives the selected icon and hidden text, and useCount 0 gives the
		// unselected icon and hidden text.
		if(!(entity.getUseCount() > 0 && entity.getStatus() != 1)){
		    holder.state.setVisibility(View.GONE);
		}else {
			holder.state.setVisibility(View.VISIBLE);
			holder.stateIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_account_select));
		}
		// The divider is always 1 pixel high. Margins are added below only when the next row is in
		// the same group.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
		// The full line shows between rows with the same capital character and under the last row,
		// and is hidden where the group changes. For "A", "A", "B" it shows on rows 0 and 2 only.
		if(position < accounts.size() - 1){
			if (accounts.get(position+1).getCaptitalChar().equals(entity.getCaptitalChar())) {
				holder.line.setVisibility(View.VISIBLE);
			}else {
				holder.line.setVisibility(View.GONE);
			}
		} else {
			holder.line.setVisibility(View.VISIBLE);
		}
		// The same test drives marginLine. Inside a group, the line is indented 20 pixels on each
		// side and marginLine is hidden. At a group change, marginLine shows instead. After the
		// last row, marginLine is hidden.
		if (position + 1 < accounts.size()) {
			if (accounts.get(position+1).getCaptitalChar().equals(entity.getCaptitalChar())) {
				params.setMargins(20, 0, 20, 0);
				holder.marginLine.setVisibility(View.GONE);
			} else {
				holder.marginLine.setVisibility(View.VISIBLE);
			}
		} else {
			holder.marginLine.setVisibility(View.GONE);
		}
		
		// New params are applied on every bind, so a recycled row that was indented loses its
		// margins when it is bound to a row at a group boundary.
		holder.line.setLayoutParams(params);
		return convertView;
	}

	/**
	 * Caches a row's child views in the row tag, so findViewById runs only once per inflated row.
	 */
	class AccountViewHolder {
		ImageView icon;
		TextView name;
		TextView state;
		ImageView stateIcon;
		View line;
		View marginLine;
	}

	/**
	 * Stores the given list itself and triggers a redraw. Passing null makes getCount report zero
	 * rows.
	 */
	public void setAccounts(List<AccountEntity> accounts) {
		this.accounts = accounts;
		notifyDataSetChanged();
	}
}
