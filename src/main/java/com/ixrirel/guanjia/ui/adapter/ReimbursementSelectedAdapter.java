/*
 * Binds InvoiceEntity objects into item_relevance rows for ReimbursementActivity and reports check
 * clicks to it through ReimbursementCheckListener. getView reuses rows through a ViewHolder stored
 * in the view tag and rewrites each field on every bind, because a recycled row still shows the
 * last invoice. Every amount is shown with the pay label in jacinth, whatever the invoice's
 * mainType, and the layout's spacer view is always hidden. setInvoices swaps the list and asks the
 * view to rebind.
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
import com.ixrirel.guanjia.ui.reimbursement.ReimbursementActivity;
import com.ixrirel.guanjia.util.AccountIconUtil;
import com.ixrirel.guanjia.util.DateUtil;
import com.ixrirel.guanjia.util.StringUtils;

import java.util.List;

public class ReimbursementSelectedAdapter extends BaseAdapter {
	
	/**
	 * May be null. getCount then reports 0 rows, so no row is asked for.
	 */
	private List<InvoiceEntity> invoices;
	Context context;
	/**
	 * Package-private so that ReimbursementCheckListener can call updateSelection on it.
	 */
	ReimbursementActivity activity;
	private boolean showAccountBook = false;
	
	
	public ReimbursementSelectedAdapter(Context context, ReimbursementActivity activity, List<InvoiceEntity> invoices, boolean showAccountBook) {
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
		
		// The position comes from the list view and is below getCount.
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
			// Looked up once per inflated row and set to GONE on every bind.
			viewHolder.viewSpace = convertView.findViewById(R.id.view_space);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		//设置待报销的图标
		if (entity.getProcessStatus() == 0) {
			// Processing status 0 shows the waiting icon. Other values make it INVISIBLE, which
			// keeps its space.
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
		viewHolder.ivCheck.setOnClickListener(new ReimbursementCheckListener(this, entity, viewHolder, position));
		
		//显示的为全部
		if (showAccountBook) {
			// When showAccountBook is set, the account book name looked up by id is shown instead
			// of tags.
			viewHolder.tvAccount.setText(AccountIconUtil.getAccountName(context, entity.getAccountBookId()));
		} else if (! StringUtils.isEmpty(entity.getTags())){//显示的为单个账簿
			// A non-empty tag string is split with splitList. Three entries x, y and z show
			// "x...", and a single entry shows as is.
			if (StringUtils.splitList(entity.getTags()).size() > 1) {
				viewHolder.tvAccount.setText(StringUtils.splitList(entity.getTags()).get(0) + "...");
			} else {
				viewHolder.tvAccount.setText(StringUtils.splitList(entity.getTags()).get(0));
			}
		} else {
			// Empty tags clear the text left over from a recycled row.
			viewHolder.tvAccount.setText("");
		}
		
		viewHolder.tvTime.setText(DateUtil.formatDate(entity.getRTime()));
		viewHolder.tvContent.setText(entity.getTitle());
		//显示金额  只有支出
		if (0.00 == entity.getAmount()) {
			// An amount of exactly 0.00 is written as the literal "0.00"; any other amount goes
			// through formatAmount.
			viewHolder.tvAmount.setText(context.getResources().getString(R.string.relevance_pay) + "0.00");
		} else {
			viewHolder.tvAmount.setText(context.getResources().getString(R.string.relevance_pay) + StringUtils.formatAmount(entity.getAmount()));
		}
		viewHolder.tvAmount.setTextColor(context.getResources().getColor(R.color.text_jacinth));
		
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

	public void setInvoices(List<InvoiceEntity> invoices) {
		this.invoices = invoices;
		// Makes the list view call getCount and getView again for the new list.
		notifyDataSetChanged();
	}
}
