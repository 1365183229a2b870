/*
 * Binds a list of account books to list rows, each showing an icon chosen from the book name, the
 * name and a state label. Each row keeps its child views in a ViewHolder stored as the view's tag,
 * so recycled rows skip the lookups. Books that share a capital letter are joined by an indented
 * divider. A separate margin line appears where the letter changes. setAccounts swaps in a new
 * list and makes the list bind its rows again.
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

public class AccountAllAdapter extends BaseAdapter{
	
	private Context context;
	private List<AccountEntity> accounts;
	
	public AccountAllAdapter(Context context,List<AccountEntity> accounts){
		this.context = context;
		this.accounts = accounts;
	}
	
	@Override
	public int getCount() {
		// A null list counts as zero rows, the same as an empty one, so the list asks for no views
		// before data arrives.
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
		// Child views are looked up only when a row is first inflated; a recycled row takes its
		// holder back from the tag.
		if(null==convertView){
			LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.item_fragment_account_all, null);
			holder = new ViewHolder();
			holder.icon = (ImageView)convertView.findViewById(R.id.iv_item_icon);
			holder.name = (TextView)convertView.findViewById(R.id.tv_item_name);
			holder.state = (TextView)convertView.findViewById(R.id.tv_item_state);
			holder.lineGreyBottom = convertView.findViewById(R.id.line_grey_bottom);
			holder.lineGreyBottomMargin = convertView.findViewById(R.id.line_grey_botton_margin);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		holder.icon.setImageDrawable(AccountIconUtil.getAccountIcon(context,entity.getBookName()));
		holder.name.setText(entity.getBookName());
		// The state label shows only when status is 2 and the use count is above zero; status 2
		// with use count 0, or any other status, hides it.
		if(entity.getStatus()==2&&entity.getUseCount()>0){
			holder.state.setVisibility(View.VISIBLE);
		}else{
			holder.state.setVisibility(View.GONE);
		}
		
		// Indent the divider when the next item shares the same initial letter
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
		// The last row skips this check. Its divider keeps the fresh full-width params with no
		// margin and a height of 1 pixel, and its margin line is hidden.
		if((position+1)<accounts.size()){
			// Books "A…" then "B…" differ, so the margin line shows and the divider stays full
			// width. equals is called on the next book's capital char.
			if(!(accounts.get(position+1).getCaptitalChar().equals(entity.getCaptitalChar()))){
				holder.lineGreyBottomMargin.setVisibility(View.VISIBLE);
			}else{
				// setMargins takes pixels, so the divider is inset 20 pixels on each side,
				// whatever the screen density.
				params.setMargins(20, 0, 20, 0);
				holder.lineGreyBottomMargin.setVisibility(View.GONE);
			}
		}else{
			holder.lineGreyBottomMargin.setVisibility(View.GONE);
		}
		// New params are set on every bind, so a recycled row does not keep the margins set for
		// the position it showed before.
		holder.lineGreyBottom.setLayoutParams(params);
		return convertView;
	}
	
	/**
	 * Keeps the given list itself and calls notifyDataSetChanged, so getCount and getView run
	 * again against it.
	 */
	public void setAccounts(List<AccountEntity> accounts){
		this.accounts = accounts;
		this.notifyDataSetChanged();
	}
	
	class ViewHolder{
		ImageView icon;
		TextView name;
		TextView state;
		View lineGreyBottom;
		View lineGreyBottomMargin;
	}
	
}
