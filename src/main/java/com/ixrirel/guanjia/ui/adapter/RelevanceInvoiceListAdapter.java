/*
 * Binds invoices to selectable rows, each showing a pending marker, a check icon, the account book
 * name, the date, the title and a labelled amount. getView reads the processing status and the
 * checked flag from the entity each time a row is bound, and attaches to the check icon a listener
 * that receives this adapter, the entity and the holder. The income flag, fixed at construction,
 * sets the label and color for every row. setInvoices replaces the list and triggers a rebind.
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
import com.ixrirel.guanjia.ui.ReimbursementRelevanceActivity;
import com.ixrirel.guanjia.util.AccountIconUtil;
import com.ixrirel.guanjia.util.DateUtil;
import com.ixrirel.guanjia.util.StringUtils;

import java.util.List;

public class RelevanceInvoiceListAdapter extends BaseAdapter{
	Context context;
	private List<InvoiceEntity> invoices;
	/**
	 * True shows all rows as income in green; false shows them as payments in jacinth, except that
	 * zero amounts still use the income label.
	 */
	private boolean income;
	ReimbursementRelevanceActivity activity;
	
	public RelevanceInvoiceListAdapter(Context context, ReimbursementRelevanceActivity activity, List<InvoiceEntity> invoices, boolean income) {
		this.context = context;
		this.invoices = invoices;
		this.income = income;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		// Returns zero for a null or empty list, so getView is never reached for those cases.
		return invoices == null || invoices.isEmpty() ? 0 : invoices.size();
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
		// Declared final so the listener created below can hold on to this entity.
		final InvoiceEntity invoiceEntity = invoices.get(position);
		InvoiceListHolder holder = null;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.item_relevance, null);
			holder = new InvoiceListHolder();
			holder.waitIcon = (ImageView) convertView.findViewById(R.id.iv_relevance_wait);
			holder.checkIcon = (ImageView) convertView.findViewById(R.id.iv_relevance);
			holder.amountText = (TextView) convertView.findViewById(R.id.tv_relevance_amount);
			holder.contentText = (TextView) convertView.findViewById(R.id.tv_relevance_content);
			holder.timeText = (TextView) convertView.findViewById(R.id.tv_relevance_time);
			holder.accountText = (TextView) convertView.findViewById(R.id.tv_relevance_account);
			convertView.setTag(holder);
		} else {
			holder = (InvoiceListHolder) convertView.getTag();
		}

		// A processing status of 0 shows the wait marker; INVISIBLE rather than GONE keeps its
		// space, so the other views in the row stay aligned.
		if (invoiceEntity.getProcessStatus() == 0) {
			holder.waitIcon.setVisibility(View.VISIBLE);
		} else {
			holder.waitIcon.setVisibility(View.INVISIBLE);
		}
		
		// The icon is set on every bind because a recycled row still shows the checked state of
		// the invoice it held before.
		if (invoiceEntity.isChecked() == true) {
			holder.checkIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_relevance_selected));
		} else {
			holder.checkIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_relevance_unselect));
		}
		
		// A new listener replaces the previous one on each bind, so a click on a recycled row acts
		// on the invoice it currently shows.
		holder.checkIcon.setOnClickListener(new InvoiceListClickListener(this, invoiceEntity, holder));
		
		holder.accountText.setText(AccountIconUtil.getAccountName(context, invoiceEntity.getAccountBookId()));
		holder.timeText.setText(DateUtil.formatDate(invoiceEntity.getRTime()));
		holder.contentText.setText(invoiceEntity.getTitle());
		// With income set, the row uses the income label and green; otherwise it uses the
		// pay label and jacinth. An amount of exactly zero always gets the income label with a
		// literal "0.00".
		if (income) {
			// This is an exact double comparison: only an amount of exactly 0.0 matches, while
			// 0.001 goes through formatAmount.
			if (0.00 == invoiceEntity.getAmount()) {
				holder.amountText.setText(context.getResources().getString(R.string.relevance_income) + "0.00");
			} else {
				holder.amountText.setText(context.getResources().getString(R.string.relevance_income) + StringUtils.formatAmount(invoiceEntity.getAmount()));
			}
			holder.amountText.setTextColor(context.getResources().getColor(R.color.text_green));
		} else {
			// In pay mode a zero amount takes the income text but keeps the jacinth color set
			// below.
			if (0.00 == invoiceEntity.getAmount()) {
				holder.amountText.setText(context.getResources().getString(R.string.relevance_income) + "0.00");
			} else {
				holder.amountText.setText(context.getResources().getString(R.string.relevance_pay) + StringUtils.formatAmount(invoiceEntity.getAmount()));
			}
			holder.amountText.setTextColor(context.getResources().getColor(R.color.text_jacinth));
		}
		return convertView;
	}

	/**
	 * Stores the list reference as given and rebinds the visible rows, so checked flags set on the
	 * entities show up straight away.
	 */
	public void setInvoices(List<InvoiceEntity> invoices) {
		this.invoices = invoices;
		this.notifyDataSetChanged();
	}
	
	/**
	 * Static, so a holder keeps no reference to the adapter; one holder is stored per inflated row
	 * view.
	 */
	static class InvoiceListHolder{
		ImageView waitIcon;
		ImageView checkIcon;
		TextView amountText;
		TextView contentText;
		TextView timeText;
		TextView accountText;
	}
}
