/*
 * Binds account books to rows that show an icon, the book name and a balance. The balance is
 * parsed from the book's stored value and formatted for display. The divider under a row is hidden
 * on the final row only. A ViewHolder kept in each view's tag lets recycled rows skip their view
 * lookups, and setAccounts replaces the list and triggers a redraw.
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
import com.ixrirel.guanjia.util.AccountIconUtil;
import com.ixrirel.guanjia.util.StringUtils;

import java.util.List;

/**
 * Lists account books in use with their balance. The icon comes from getAccountSmallIcon, not from
 * the icon used by the other account lists.
 */
public class AccountUsedAdapter extends BaseAdapter{
	
	private Context context;
	private List<AccountEntity> accounts;
	
	public AccountUsedAdapter(Context context,List<AccountEntity> accounts){
		this.context = context;
		this.accounts = accounts;
	}
	
	@Override
	public int getCount() {
		// A null list yields zero rows, just as an empty one does.
		return (accounts==null||accounts.isEmpty())?0:accounts.size();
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
		AccountEntity entity = accounts.get(position);
		ViewHolder holder = null;
		// Only a newly inflated row looks up its children; a recycled row reuses the holder from
		// its tag.
		if(null==convertView){
			LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.item_fragment_account_used, null);
			holder = new ViewHolder();
			holder.icon = (ImageView)convertView.findViewById(R.id.iv_item_icon);
			holder.name = (TextView)convertView.findViewById(R.id.tv_item_name);
			holder.amount = (TextView)convertView.findViewById(R.id.tv_item_amount);
			holder.lineBottom = convertView.findViewById(R.id.view_line_bottom);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		holder.icon.setImageDrawable(AccountIconUtil.getAccountSmallIcon(context,entity.getBookName()));
		
		holder.name.setText(entity.getBookName());
		
		// A parsed balance of exactly 0 is written as the literal "0.00" and skips formatAmount;
		// any other value goes through formatAmount.
		double balance = StringUtils.parseBalance(entity.getBalance());
		if(balance ==0){
			holder.amount.setText("0.00");
		}else{
			holder.amount.setText(StringUtils.formatAmount(balance));
		}
		// With three books, position 2 hides the divider so nothing is drawn below the list's
		// final row. The other rows set it visible again, because a recycled view may have been
		// the last row before.
		if(position==accounts.size()-1){
			holder.lineBottom.setVisibility(View.GONE);
		}else{
			holder.lineBottom.setVisibility(View.VISIBLE);
		}
		
		return convertView;
	}
	
	/**
	 * The given list replaces the current one, and notifyDataSetChanged makes the list call
	 * getCount and getView again.
	 */
	public void setAccounts(List<AccountEntity> accounts){
		this.accounts = accounts;
		this.notifyDataSetChanged();
	}
	
	class ViewHolder{
		ImageView icon;
		TextView name;
		TextView amount;
		View lineBottom;
	}
	
}
