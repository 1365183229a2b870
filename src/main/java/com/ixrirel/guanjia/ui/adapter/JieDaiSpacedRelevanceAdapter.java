/*
 * Binds InvoiceEntity objects into item_relevance rows for ReimbursementJieDaiActivity, much like
 * JieDaiRelevanceAdapter. The differences are that the layout's spacer view is always hidden, tags
 * are shown without an empty-string check, and the JieDaiSpacedCheckListener also carries the row
 * position. getView reuses rows through a ViewHolder stored in the view tag and rewrites every
 * field on each bind, since a recycled row still holds the last invoice's values. The listener
 * reaches context and activity through package-private fields. setInvoices swaps the list and asks
 * the view to rebind.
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

public class JieDaiSpacedRelevanceAdapter extends BaseAdapter {
	
	/**
	 * May be null or empty; getCount then reports 0 rows.
	 */
	private List<InvoiceEntity> invoices;
	Context context;
	ReimbursementJieDaiActivity activity;
	private boolean showAccountBook = false;
	
	
	public JieDaiSpacedRelevanceAdapter(Context context, ReimbursementJieDaiActivity activity, List<InvoiceEntity> invoices, boolean showAccountBook) {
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
		// Null for every position; rows are bound by index straight from invoices.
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
		
		// The position comes from the list view and stays below getCount.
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
			// Fetched once per inflated row. getView sets it to GONE on every bind, so it takes no
			// space in this list.
			viewHolder.viewSpace = convertView.findViewById(R.id.view_space);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		//设置待报销的图标
		if (entity.getProcessStatus() == 0) {
			// Processing status 0 shows the waiting icon. Other values use INVISIBLE, which keeps
			// the icon's space.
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
		viewHolder.ivCheck.setOnClickListener(new JieDaiSpacedCheckListener(this, entity, viewHolder, position));
		
		//显示的为全部
		if (showAccountBook) {
			// When showAccountBook is set, the account book name looked up by id is shown instead
			// of tags.
			viewHolder.tvAccount.setText(AccountIconUtil.getAccountName(context, entity.getAccountBookId()));
		} else {//显示的为单个账簿
			// There is no empty-string guard here. Zero tags clear the account text, one tag is
			// shown as is, and more show the first followed by "...".
			List<String> tags = StringUtils.splitList(entity.getTags());
			if (tags.size() > 1) {
				// For tags that split into three entries x, y and z, this shows "x...".
				viewHolder.tvAccount.setText(StringUtils.splitList(entity.getTags()).get(0) + "...");
			} else if (tags.size() == 1){
				viewHolder.tvAccount.setText(StringUtils.splitList(entity.getTags()).get(0));
			} else {
				viewHolder.tvAccount.setText("");
			}
		}
		
		
		viewHolder.tvTime.setText(DateUtil.formatDate(entity.getRTime()));
		viewHolder.tvContent.setText(entity.getTitle());
		//显示金额
		if (1 == entity.getMainType()) {//支出
			// An amount exactly equal to 0.00 is written as the literal "0.00"; other amounts go
			// through formatAmount.
			if (0.00 == entity.getAmount()) {
				viewHolder.tvAmount.setText(context.getResources().getString(R.string.relevance_pay) + "0.00");
			} else {
				viewHolder.tvAmount.setText(context.getResources().getString(R.string.relevance_pay) + StringUtils.formatAmount(entity.getAmount()));
			}
			// mainType 1 uses the pay label and jacinth colour; any other mainType uses the income
			// label and green.
			viewHolder.tvAmount.setTextColor(context.getResources().getColor(R.color.text_jacinth));
		} else {//收入
			if (0.00 == entity.getAmount()) {
				viewHolder.tvAmount.setText(context.getResources().getString(R.string.relevance_income) + "0.00");
			} else {
				viewHolder.tvAmount.setText(context.getResources().getString(R.string.relevance_income) + StringUtils.formatAmount(entity.getAmount()));
			}
			viewHolder.tvAmount.setTextColor(context.getResources().getColor(R.color.text_green));
		}
		
		//隐藏空白视图
		viewHolder.viewSpace.setVisibility(View.GONE);
		
		return convertView;
	}
	
	static class ViewHolder {
		TextView tvAmount;
		TextView tvContent;
		TextView tvTime;
		ImageView ivCheck;
		ImageView ivWait;
		TextView tvAccount;
		View viewSpace;
	}

	/**
	 * Replaces the list and calls notifyDataSetChanged so the visible rows are rebound from it.
	 */
	public void setInvoices(List<InvoiceEntity> invoices) {
		this.invoices = invoices;
		notifyDataSetChanged();
	}
}
