/*
 * Binds a list of InvoiceEntity objects into item_relevance rows for ReimbursementJieDaiActivity.
 * getView reuses rows through a ViewHolder kept in the view tag. It then fills the waiting icon,
 * the check icon, an account-book name or the first tag, the date, the title and a labelled
 * amount. Each bind attaches a new JieDaiCheckListener that reaches context and activity through
 * their package-private fields. setInvoices swaps the list and asks the view to rebind.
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
import com.ixrirel.guanjia.ui.reimbursement.ReimbursementJieDaiActivity;
import com.ixrirel.guanjia.util.AccountIconUtil;
import com.ixrirel.guanjia.util.DateUtil;
import com.ixrirel.guanjia.util.StringUtils;

import java.util.List;

public class JieDaiRelevanceAdapter extends BaseAdapter {
	
	/**
	 * May be null. getCount then reports 0 rows, so no row is asked for.
	 */
	private List<InvoiceEntity> invoices;
	Context context;
	ReimbursementJieDaiActivity activity;
	private boolean showAccountBook = false;
	
	
	public JieDaiRelevanceAdapter(Context context, ReimbursementJieDaiActivity activity, List<InvoiceEntity> invoices, boolean showAccountBook) {
		super();
		this.context = context;
		this.invoices = invoices;
		this.activity = activity;
		this.showAccountBook = showAccountBook;
	}
	
	@Override
	public int getCount() {
		return (invoices != null  && !invoices.isEmpty()) ? invoices.size() : 0;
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
		
		ViewHolder viewHolder = null;
		
		// Fetched first so that both the new-row path and the recycled-row path bind the same
		// entity. The position comes from the list view and is below getCount.
		final InvoiceEntity entity = invoices.get(position);
		
		if (convertView == null) {
			LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflate.inflate(R.layout.item_relevance, null);
			viewHolder = new ViewHolder();
			viewHolder.ivWait = (ImageView) convertView.findViewById(R.id.iv_relevance_wait);
			viewHolder.ivCheck = (ImageView) convertView.findViewById(R.id.iv_relevance);
			viewHolder.tvAmount = (TextView) convertView.findViewById(R.id.tv_relevance_amount);
			viewHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_relevance_content);
			viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_relevance_time);
			viewHolder.tvAccount = (TextView) convertView.findViewById(R.id.tv_relevance_account);
			convertView.setTag(viewHolder);
		} else {
			// A recycled row still shows the previous invoice, so every field below is rewritten
			// on each call, not only on inflation.
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		//设置待报销的图标
		if (entity.getProcessStatus() == 0) {
			// Processing status 0 shows the waiting icon. Any other value makes it INVISIBLE,
			// which keeps its space so the row layout does not shift.
			viewHolder.ivWait.setVisibility(View.VISIBLE);
		} else {
			viewHolder.ivWait.setVisibility(View.INVISIBLE);
		}
		//设置图标选中效果
		if (entity.isChecked()) {
			viewHolder.ivCheck.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_relevance_selected));
		} else {
			viewHolder.ivCheck.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_relevance_unselect));
		}
		
		//设置选中切换图标
		viewHolder.ivCheck.setOnClickListener(new JieDaiCheckListener(this, entity, viewHolder));
		
		//显示的为全部
		if (showAccountBook) {
			// When showAccountBook is set, the account book name looked up by id is shown instead
			// of any tags.
			viewHolder.tvAccount.setText(AccountIconUtil.getAccountName(context, entity.getAccountBookId()));
		} else if (! StringUtils.isEmpty(entity.getTags())){//显示的为单个账簿
			// A non-empty tag string is split with splitList. Two or more entries show only the
			// first plus "...", so entries a and b show "a...". A single entry shows as is.
			if (StringUtils.splitList(entity.getTags()).size() > 1) {
				viewHolder.tvAccount.setText(StringUtils.splitList(entity.getTags()).get(0) + "...");
			} else {
				viewHolder.tvAccount.setText(StringUtils.splitList(entity.getTags()).get(0));
			}
		} else {
			// Cleared explicitly so a recycled row drops the previous invoice's text.
			viewHolder.tvAccount.setText("");
		}
		
		viewHolder.tvTime.setText(DateUtil.formatDate(entity.getRTime()));
		viewHolder.tvContent.setText(entity.getTitle());
		//显示金额
		if (1 == entity.getMainType()) {//支出
			// An amount exactly equal to 0.00 gets the literal "0.00" instead of formatAmount.
			// mainType 1 uses the pay label and jacinth colour; any other value uses the income
			// label and green.
			if (0.00 == entity.getAmount()) {
				viewHolder.tvAmount.setText(context.getResources().getString(R.string.relevance_pay) + "0.00");
			} else {
				viewHolder.tvAmount.setText(context.getResources().getString(R.string.relevance_pay) + StringUtils.formatAmount(entity.getAmount()));
			}
			viewHolder.tvAmount.setTextColor(context.getResources().getColor(R.color.text_jacinth));
		} else {//收入
			if (0.00 == entity.getAmount()) {
				viewHolder.tvAmount.setText(context.getResources().getString(R.string.relevance_income) + "0.00");
			} else {
				viewHolder.tvAmount.setText(context.getResources().getString(R.string.relevance_income) + StringUtils.formatAmount(entity.getAmount()));
			}
			viewHolder.tvAmount.setTextColor(context.getResources().getColor(R.color.text_green));
		}
		
		return convertView;
	}
	
	static class ViewHolder {
		TextView tvAmount;
		TextView tvContent;
		TextView tvTime;
		ImageView ivCheck;
		ImageView ivWait;
		TextView tvAccount;
	}
	
	public void setInvoices(List<InvoiceEntity> invoices) {
		this.invoices = invoices;
		// Makes the list view call getCount and getView again for the new list.
		notifyDataSetChanged();
	}
}
