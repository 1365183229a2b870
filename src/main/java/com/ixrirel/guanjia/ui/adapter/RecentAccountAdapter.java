/*
 * Binds account books to rows that show an icon from the book name, the name and a fixed selection
 * image. The divider under each row is hidden on the final row. A ViewHolder kept in each view's
 * tag spares recycled rows their view lookups, and setAccounts replaces the list and triggers a
 * redraw.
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

import java.util.List;

public class RecentAccountAdapter extends BaseAdapter{

	private Context context;
	private List<AccountEntity> accounts;
	
	public RecentAccountAdapter(Context context,List<AccountEntity> accounts){
		this.context = context;
		this.accounts = accounts;
	}
	
	@Override
	public int getCount() {
		// Zero rows are reported for a null list as well as an empty one.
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
		// Views are looked up once per inflated row; later binds read the holder back from the
		// tag.
		if(null==convertView){
			LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.item_account_use, null);
			holder = new ViewHolder();
			holder.icon = (ImageView)convertView.findViewById(R.id.iv_item_icon);
			holder.name = (TextView)convertView.findViewById(R.id.tv_item_name);
			holder.state = (ImageView)convertView.findViewById(R.id.iv_item_state);
			holder.lineBottom = convertView.findViewById(R.id.view_line_bottom);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		holder.icon.setImageDrawable(AccountIconUtil.getAccountIcon(context,entity.getBookName()));
		
		holder.name.setText(entity.getBookName());
		// Every row gets the same icon_account_select image; nothing on the book changes which
		// image shows.
		holder.state.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_account_select));
		// With four books, only position 3 hides its divider. Earlier rows set it visible again in
		// case a recycled view was last before.
		if(position==accounts.size()-1){
			holder.lineBottom.setVisibility(View.GONE);
		}else{
			holder.lineBottom.setVisibility(View.VISIBLE);
		}
		return convertView;
	}
	
	/**
	 * The new list replaces the old one, and notifyDataSetChanged makes the list rebind its rows
	 * against it.
	 */
	public void setAccounts(List<AccountEntity> accounts){
		this.accounts = accounts;
		this.notifyDataSetChanged();
	}

	class ViewHolder{
		ImageView icon;
		TextView name;
		ImageView state;
		View lineBottom;
	}
	
}
