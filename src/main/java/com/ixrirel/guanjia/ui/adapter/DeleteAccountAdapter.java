package com.ixrirel.guanjia.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrirel.guanjia.R;
import com.ixrirel.guanjia.entity.AccountEntity;
import com.ixrirel.guanjia.ui.account.DeleteAccountDataAcitivity;
import com.ixrirel.guanjia.util.AccountIconUtil;

import java.util.List;

/**
 * Lists account books to pick for deletion, one checkbox per row. The activity and accounts fields
 * are package-visible so the check listener can report selections to the activity and keep each
 * book's checked flag.
 */
public class DeleteAccountAdapter extends BaseAdapter{
	
	DeleteAccountDataAcitivity activity;
	
	private Context context;
	List<AccountEntity> accounts;
	
	public DeleteAccountAdapter(Context context,DeleteAccountDataAcitivity activity,List<AccountEntity> accounts){
		this.context = context;
		this.accounts = accounts;
		this.activity = activity;
	}
	
	@Override
	public int getCount() {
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
		if(null==convertView){
			LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.item_deletedata, null);
			holder = new ViewHolder();
			holder.icon = (ImageView)convertView.findViewById(R.id.iv_item_icon);
			holder.name = (TextView)convertView.findViewById(R.id.tv_item_name);
			holder.hide = (TextView)convertView.findViewById(R.id.tv_item_hide);
			holder.checkBox = (CheckBox)convertView.findViewById(R.id.iv_item_state);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		holder.icon.setImageDrawable(AccountIconUtil.getAccountIcon(context,entity.getBookName()));
		holder.name.setText(entity.getBookName());
		// The hide label shows only for books with a use count above 0 whose status is not 1.
		if(entity.getUseCount()>0&&entity.getStatus()!=1){
			holder.hide.setVisibility(View.VISIBLE);
		}else{
			holder.hide.setVisibility(View.GONE);
		}
		// A fresh listener is set on each bind so it carries this row's current position and
		// holder. A recycled checkbox then reports the position it now shows, not an earlier one.
		// The box first takes this book's checked flag with no listener, so nothing is reported.
		holder.checkBox.setOnCheckedChangeListener(null);
		holder.checkBox.setChecked(entity.isChecked());
		holder.checkBox.setBackgroundResource(entity.isChecked() ? R.drawable.icon_relevance_selected : R.drawable.icon_relevance_unselect);
		holder.checkBox.setOnCheckedChangeListener(new DeleteAccountCheckListener(this, holder, position));
		return convertView;
	}
	
	public void setAccounts(List<AccountEntity> accounts){
		this.accounts = accounts;
		this.notifyDataSetChanged();
	}

	class ViewHolder{
		ImageView icon;
		TextView name;
		TextView hide;
		CheckBox checkBox;
	}
	
}
