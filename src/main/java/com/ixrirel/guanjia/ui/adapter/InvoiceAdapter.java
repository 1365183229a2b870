/*
 * Binds bill entries to rows grouped under date headers. A header appears only where a row's date
 * differs from the row above. Each row shows a difference line, its date with weekday, its time,
 * the title, and an amount whose prefix and color follow the main type. Entries of sub type 2 also
 * show an AA area that, on click, asks the activity for a detail popup through
 * InvoiceClickListener, and their AA type can change the amount shown. The label line shows the
 * tags, or the account book's name when showAccountBook is set.
 */
package com.ixrirel.guanjia.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrirel.guanjia.R;
import com.ixrirel.guanjia.entity.InvoiceEntity;
import com.ixrirel.guanjia.ui.account.AccountFunctionActivity;
import com.ixrirel.guanjia.util.AccountIconUtil;
import com.ixrirel.guanjia.util.DateUtil;
import com.ixrirel.guanjia.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class InvoiceAdapter extends BaseAdapter{
	
	/**
	 * Package-visible so InvoiceClickListener can reach this activity and call showDetailPopup on
	 * it.
	 */
	AccountFunctionActivity activity;
	private List<InvoiceEntity> invoices;
	private Context context;
	/**
	 * When true, the label line shows the entry's account book name in place of its tags.
	 */
	private boolean showAccountBook = false;
	
	
	public InvoiceAdapter(Context context,AccountFunctionActivity activity,List<InvoiceEntity> invoices,boolean showAccountBook){
		this.context = context;
		this.invoices = invoices;
		this.showAccountBook = showAccountBook;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return (invoices==null||invoices.isEmpty())?0:invoices.size();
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
		final InvoiceEntity entity = invoices.get(position);
		ViewHolder holder = null;
		if(null==convertView){
			LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Passing the parent with attachToRoot false lets the layout's own params apply
			// without adding the row to the parent here.
			convertView = inflater.inflate(R.layout.item_account_function, parent, false);
			holder = new ViewHolder();
			holder.rlAccountTitle = (RelativeLayout)convertView.findViewById(R.id.rl_account_title);
			holder.tvAccountDate = (TextView)convertView.findViewById(R.id.tv_account_date);
			holder.tvPaymentPoor = (TextView)convertView.findViewById(R.id.tv_payment_poor);
			holder.tvAccountTime = (TextView)convertView.findViewById(R.id.tv_account_time);
			holder.tvAmount = (TextView)convertView.findViewById(R.id.tv_amount);
			holder.tvContent = (TextView)convertView.findViewById(R.id.tv_content);
			holder.tvLabels = (TextView)convertView.findViewById(R.id.tv_labels);
			holder.llAa = (LinearLayout)convertView.findViewById(R.id.ll_aa);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		// Dates d1, d1, d2 show headers at positions 0 and 2 only. Entries with the same date must
		// sit next to each other to share one header.
		if(position>0){
			if(invoices.get(position-1).getRDate().equals(entity.getRDate())){
				holder.rlAccountTitle.setVisibility(View.GONE);
			}else{
				holder.rlAccountTitle.setVisibility(View.VISIBLE);
			}
		}else{
			holder.rlAccountTitle.setVisibility(View.VISIBLE);
		}
		holder.tvPaymentPoor.setText(context.getResources().getString(R.string.account_function_payment_poor)+StringUtils.formatAmount(entity.getPaymentPoor()));
		// The weekday name comes from the same date string as the text before it.
		holder.tvAccountDate.setText(entity.getRDate()+" "+DateUtil.getWeekdayName(entity.getRDate()));
		holder.tvAccountTime.setText(DateUtil.formatTime(entity.getRTime()));
		// Main type 1 shows the pay prefix in jacinth; any other main type shows the income prefix
		// in green.
		if(entity.getMainType()==1){
			holder.tvAmount.setText(context.getResources().getString(R.string.relevance_pay)+StringUtils.formatAmount(entity.getAmount()));
			holder.tvAmount.setTextColor(context.getResources().getColor(R.color.text_jacinth));
		}else{
			holder.tvAmount.setText(context.getResources().getString(R.string.relevance_income)+StringUtils.formatAmount(entity.getAmount()));
			holder.tvAmount.setTextColor(context.getResources().getColor(R.color.text_green));
		}
		holder.tvContent.setText(entity.getTitle());
		
		// A new listener is set on every bind, so a recycled AA area reports the position and
		// entry it now shows.
		if(2==entity.getSubType()){
			holder.llAa.setVisibility(View.VISIBLE);
			holder.llAa.setOnClickListener(new InvoiceClickListener(this, position, entity));
			// AA type 3 overwrites the amount set above with a zero amount, keeping the same
			// prefix and color rule.
			if(3==entity.getAAType()){
				if(entity.getMainType()==1){
					holder.tvAmount.setText(context.getResources().getString(R.string.relevance_pay)+"0.00");
					holder.tvAmount.setTextColor(context.getResources().getColor(R.color.text_jacinth));
				}else{
					holder.tvAmount.setText(context.getResources().getString(R.string.relevance_income)+"0.00");
					holder.tvAmount.setTextColor(context.getResources().getColor(R.color.text_green));
				}
			}else if(2==entity.getAAType()){
				int memberCount = StringUtils.splitList(entity.getMembers()).size();
				if(entity.getMainType()==1){
					holder.tvAmount.setText(context.getResources().getString(R.string.relevance_pay)+StringUtils.formatAmount(entity.getAmount()/memberCount));
					holder.tvAmount.setTextColor(context.getResources().getColor(R.color.text_jacinth));
				}else{
					holder.tvAmount.setText(context.getResources().getString(R.string.relevance_income)+StringUtils.formatAmount(entity.getAmount()/memberCount));
					holder.tvAmount.setTextColor(context.getResources().getColor(R.color.text_green));
				}
			}
		}else{
			holder.llAa.setVisibility(View.GONE);
		}
		// Empty tags hide the label. With two tags, "food" and "taxi", it shows "food..."; with a
		// single tag it shows that tag alone.
		if(StringUtils.isEmpty(entity.getTags())){
			holder.tvLabels.setVisibility(View.GONE);
		}else{
			holder.tvLabels.setVisibility(View.VISIBLE);
			ArrayList<String> tags = StringUtils.splitList(entity.getTags());
			if(tags.size()>1){
				holder.tvLabels.setText(tags.get(0)+"...");
			}else{
				holder.tvLabels.setText(tags.get(0));
			}
		}
		// Runs after the tag step, so it overwrites the tag text and shows the label even when the
		// entry has no tags.
		if(showAccountBook){
			holder.tvLabels.setVisibility(View.VISIBLE);
			holder.tvLabels.setText(AccountIconUtil.getAccountName(context, entity.getAccountBookId()));
		}
		return convertView;
	}
	
	/**
	 * Swaps in the new list and notifies, so rows and date headers are worked out again from the
	 * new order.
	 */
	public void setInvoices(List<InvoiceEntity> invoices){
		this.invoices = invoices;
		this.notifyDataSetChanged();
	}

	class ViewHolder{
		RelativeLayout rlAccountTitle;
		TextView tvAccountDate;
		TextView tvAccountTime;
		TextView tvAmount;
		TextView tvContent;
		TextView tvLabels;
		TextView tvPaymentPoor;
		LinearLayout llAa;
	}
	
	
}
