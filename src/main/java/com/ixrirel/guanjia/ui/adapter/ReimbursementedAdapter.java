/*
 * Fills a list of invoice rows, each showing its amount, title and a date line, followed by a
 * nested block listing the invoices related to it. getView takes the invoice at a position, fills
 * a recycled ViewHolder, then looks up each related invoice by microtime through LitePal queries,
 * rebuilds that invoice's tag string from the link and tag tables, and inflates one child row per
 * match into the holder's moreLayout. The mode field decides whether every date line ends with an
 * account book name or with the first tag. setInvoices swaps in a new list and triggers a rebind
 * of the visible rows.
 */
package com.ixrirel.guanjia.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrirel.guanjia.R;
import com.ixrirel.guanjia.entity.InvoiceEntity;
import com.ixrirel.guanjia.entity.InvoiceTagEntity;
import com.ixrirel.guanjia.entity.ReInvoiceTagEntity;
import com.ixrirel.guanjia.util.AccountIconUtil;
import com.ixrirel.guanjia.util.DateUtil;
import com.ixrirel.guanjia.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class ReimbursementedAdapter extends BaseAdapter {
	private Context context;
	private List<InvoiceEntity> invoices;
	/**
	 * A mode of -1 makes date lines, for both parent and child rows, end with the account book
	 * name; any other value makes them end with the first tag instead.
	 */
	private int mode;

	public ReimbursementedAdapter(Context context, List<InvoiceEntity> invoices, int mode) {
		this.context = context;
		this.invoices = invoices;
		this.mode = mode;
	}

	@Override
	public int getCount() {
		// A null or empty list gives zero rows, so getView is never called for either case.
		return invoices == null || invoices.isEmpty() ? 0 : invoices.size();
	}

	@Override
	public Object getItem(int position) {
		// Every position gives null here and 0 from getItemId, so callers cannot get entities or
		// ids through the adapter and must use their own copy of the list.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		InvoiceEntity invoiceEntity = invoices.get(position);
		ViewHolder holder = null;
		// The holder is built once per inflated row and kept as the view's tag, so a recycled row
		// skips the findViewById lookups.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.item_reimbursemented, null);
			holder = new ViewHolder();
			holder.amountText = (TextView) convertView.findViewById(R.id.tv_amount);
			holder.detailText = (TextView) convertView.findViewById(R.id.tv_detail);
			holder.timeText = (TextView) convertView.findViewById(R.id.tv_time_style);
			holder.relevanceText = (TextView) convertView.findViewById(R.id.tv_relevance);
			holder.moreLayout = (LinearLayout) convertView.findViewById(R.id.ll_more_relevance);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			// A recycled row still holds the child rows added for its previous invoice; without
			// this clear, children from earlier bindings would pile up under the new one.
			holder.moreLayout.removeAllViews();
		}

		// Main type 1 shows the invoice as a payment in jacinth and its related invoices as income
		// in green; any other main type swaps both the labels and the colors.
		if (invoiceEntity.getMainType() == 1) {
			holder.amountText.setText(context.getResources().getString(R.string.relevance_pay) + StringUtils.formatAmount(invoiceEntity.getAmount()));
			holder.amountText.setTextColor(context.getResources().getColor(R.color.text_jacinth));
			holder.detailText.setText(invoiceEntity.getTitle());
			if (-1 == mode) {
				holder.timeText.setText(DateUtil.formatDate(invoiceEntity.getRTime()) + " " + AccountIconUtil.getAccountName(context, invoiceEntity.getAccountBookId()));
			} else {
				// When the split list holds two entries such as "food" and "taxi", the line reads
				// date + " food..."; with only "food" it reads date + " food"; with no entries it
				// shows the date alone.
				ArrayList<String> tagList = StringUtils.splitList(StringUtils.normalizeList(invoiceEntity.getTags()));
				if (tagList.size() != 0) {
					if (tagList.size() == 1) {
						holder.timeText.setText(DateUtil.formatDate(invoiceEntity.getRTime()) + " " + tagList.get(0));
					} else {
						holder.timeText.setText(DateUtil.formatDate(invoiceEntity.getRTime()) + " " + tagList.get(0) + "...");
					}
				} else {
					holder.timeText.setText(DateUtil.formatDate(invoiceEntity.getRTime()));
				}
			}
			// Load the related invoices and rebuild their tag strings from the tag tables
			List<String> invoiceMicrotimes = StringUtils.splitList(invoiceEntity.getRelationMicrotime());
			List<InvoiceEntity> invoiceEntities = new ArrayList<InvoiceEntity>();
			// Each stored microtime costs one invoice query, one query for its tag links and one
			// more per link. An id with no matching invoice is skipped, so three ids of which one
			// no longer exists give two child rows and a hint count of 2.
			for (int i = 0; i < invoiceMicrotimes.size(); i++) {
				List<InvoiceEntity> matches = DataSupport.where("microtime = ?", invoiceMicrotimes.get(i)).find(InvoiceEntity.class);
				if (matches.size() > 0) {
					// Only the first invoice found for a microtime is used, and its own microtime
					// is the key into the link table.
					List<ReInvoiceTagEntity> reInvoiceTagEntities = DataSupport.where("invoicemicrotime = ?", matches.get(0).getMicroTime()).find(ReInvoiceTagEntity.class);
					String tagName = "";
					// Each tag name is appended with a trailing comma, e.g. "a,b,", before
					// normalizeList. Link rows whose tag no longer exists are dropped.
					for (int j = 0; j < reInvoiceTagEntities.size(); j++) {
						List<InvoiceTagEntity> invoiceTagEntities = DataSupport.where("microtime = ?", reInvoiceTagEntities.get(j).getTagMicrotime()).find(InvoiceTagEntity.class);
						if (invoiceTagEntities.size() > 0) {
							tagName += invoiceTagEntities.get(0).getTagName() + ",";
						}
					}
					// No save call follows, so the rebuilt tag string exists only on this loaded
					// entity and is read again below to build the child's date line.
					matches.get(0).setTags(StringUtils.normalizeList(tagName));
					invoiceEntities.add(matches.get(0));
				}
			}
			// reimbursement_hint is a format string that receives the number of related invoices
			// actually found, not the number of stored ids.
			holder.relevanceText.setText(String.format(context.getResources().getString(R.string.reimbursement_hint), invoiceEntities.size()));
			LayoutInflater inflaterChild = LayoutInflater.from(context);
			for (int i = 0; i < invoiceEntities.size(); i++) {
				// Child rows are inflated without a parent and added to moreLayout one at a time,
				// in the order the microtimes were stored.
				LinearLayout layout = (LinearLayout) inflaterChild.inflate(R.layout.item_reimbursemented_child, null);
				TextView childAmount = (TextView) layout.findViewById(R.id.tv_amount);
				TextView childDetail = (TextView) layout.findViewById(R.id.tv_detail);
				TextView childTime = (TextView) layout.findViewById(R.id.tv_time_style);
				View view_line = layout.findViewById(R.id.view_line);
				// Child labels put a space between the label and the amount, while the parent
				// label on the row above has none.
				childAmount.setText(context.getResources().getString(R.string.relevance_income) + " " + StringUtils.formatAmount(invoiceEntities.get(i).getAmount()));
				childAmount.setTextColor(context.getResources().getColor(R.color.text_green));
				childDetail.setText(invoiceEntities.get(i).getTitle());
				if (-1 == mode) {
					childTime.setText(DateUtil.formatDate(invoiceEntities.get(i).getRTime()) + " " + AccountIconUtil.getAccountName(context, invoiceEntities.get(i).getAccountBookId()));
				}else {
					ArrayList<String> tagList = StringUtils.splitList(StringUtils.normalizeList(invoiceEntities.get(i).getTags()));
					if (tagList.size() != 0) {
						if (tagList.size() == 1) {
							childTime.setText(DateUtil.formatDate(invoiceEntities.get(i).getRTime()) + " " + tagList.get(0));
						} else {
							childTime.setText(DateUtil.formatDate(invoiceEntities.get(i).getRTime()) + " " + tagList.get(0) + "...");
						}
					} else {
						childTime.setText(DateUtil.formatDate(invoiceEntities.get(i).getRTime()));
					}
				}

				// Only the last child hides its divider, so no line trails the block; children
				// before it keep the divider from the layout.
				if (i == invoiceEntities.size() - 1) {
					view_line.setVisibility(View.GONE);
				}
				holder.moreLayout.addView(layout);
			}
		} else {
			// The non-payment branch repeats the steps above with the labels and colors reversed:
			// the parent is income in green and its related invoices are payments in jacinth.
			holder.amountText.setText(context.getResources().getString(R.string.relevance_income) + StringUtils.formatAmount(invoiceEntity.getAmount()));
			holder.amountText.setTextColor(context.getResources().getColor(R.color.text_green));
			holder.detailText.setText(invoiceEntity.getTitle());
			if (-1 == mode) {
				holder.timeText.setText(DateUtil.formatDate(invoiceEntity.getRTime()) + " " + AccountIconUtil.getAccountName(context, invoiceEntity.getAccountBookId()));
			} else {
				ArrayList<String> tagList = StringUtils.splitList(StringUtils.normalizeList(invoiceEntity.getTags()));
				if (tagList.size() != 0) {
					if (tagList.size() == 1) {
						holder.timeText.setText(DateUtil.formatDate(invoiceEntity.getRTime()) + " " + tagList.get(0));
					} else {
						holder.timeText.setText(DateUtil.formatDate(invoiceEntity.getRTime()) + " " + tagList.get(0) + "...");
					}
				} else {
					holder.timeText.setText(DateUtil.formatDate(invoiceEntity.getRTime()));
				}
			}
			// Load the related invoices and rebuild their tag strings from the tag tables
			List<String> invoiceMicrotimes = StringUtils.splitList(invoiceEntity.getRelationMicrotime());
			List<InvoiceEntity> invoiceEntities = new ArrayList<InvoiceEntity>();
			for (int i = 0; i < invoiceMicrotimes.size(); i++) {
				List<InvoiceEntity> matches = DataSupport.where("microtime = ?", invoiceMicrotimes.get(i)).find(InvoiceEntity.class);
				if (matches.size() > 0) {
					List<ReInvoiceTagEntity> reInvoiceTagEntities = DataSupport.where("invoicemicrotime = ?", matches.get(0).getMicroTime()).find(ReInvoiceTagEntity.class);
					String tagName = "";
					for (int j = 0; j < reInvoiceTagEntities.size(); j++) {
						List<InvoiceTagEntity> invoiceTagEntities = DataSupport.where("microtime = ?", reInvoiceTagEntities.get(j).getTagMicrotime()).find(InvoiceTagEntity.class);
						if (invoiceTagEntities.size() > 0) {
							tagName += invoiceTagEntities.get(0).getTagName() + ",";
						}
					}
					matches.get(0).setTags(StringUtils.normalizeList(tagName));
					invoiceEntities.add(matches.get(0));
				}
			}
			holder.relevanceText.setText(String.format(context.getResources().getString(R.string.reimbursement_hint), invoiceEntities.size()));
			LayoutInflater inflaterChild = LayoutInflater.from(context);
			for (int i = 0; i < invoiceEntities.size(); i++) {
				LinearLayout layout = (LinearLayout) inflaterChild.inflate(R.layout.item_reimbursemented_child, null);
				TextView childAmount = (TextView) layout.findViewById(R.id.tv_amount);
				TextView childDetail = (TextView) layout.findViewById(R.id.tv_detail);
				TextView childTime = (TextView) layout.findViewById(R.id.tv_time_style);
				View view_line = layout.findViewById(R.id.view_line);
				childAmount.setText(context.getResources().getString(R.string.relevance_pay) + " " + StringUtils.formatAmount(invoiceEntities.get(i).getAmount()));
				childAmount.setTextColor(context.getResources().getColor(R.color.text_jacinth));
				childDetail.setText(invoiceEntities.get(i).getTitle());
				if (-1 == mode) {
					childTime.setText(DateUtil.formatDate(invoiceEntities.get(i).getRTime()) + " " + AccountIconUtil.getAccountName(context, invoiceEntities.get(i).getAccountBookId()));
				} else {
					ArrayList<String> tagList = StringUtils.splitList(StringUtils.normalizeList(invoiceEntities.get(i).getTags()));
					if (tagList.size() != 0) {
						if (tagList.size() == 1) {
							childTime.setText(DateUtil.formatDate(invoiceEntities.get(i).getRTime()) + " " + tagList.get(0));
						} else {
							childTime.setText(DateUtil.formatDate(invoiceEntities.get(i).getRTime()) + " " + tagList.get(0) + "...");
						}
					} else {
						childTime.setText(DateUtil.formatDate(invoiceEntities.get(i).getRTime()));
					}
				}
				// The divider rule matches the payment branch, so only the last child row has no
				// line below it.
				if (i == invoiceEntities.size() - 1) {
					view_line.setVisibility(View.GONE);
				}
				holder.moreLayout.addView(layout);
			}
		}

		// The same view is returned whether it was inflated or recycled; its content has been
		// fully reset by the steps above.
		return convertView;
	}

	/**
	 * The list reference is stored as given and notifyDataSetChanged makes every visible row
	 * rebind, which runs the database lookups again for each of them.
	 */
	public void setInvoices(List<InvoiceEntity> invoices) {
		this.invoices = invoices;
		this.notifyDataSetChanged();
	}

	/**
	 * Holds the row's views so recycled rows can be refilled without looking them up again;
	 * moreLayout is the container the child rows are added to.
	 */
	class ViewHolder {
		TextView amountText;
		TextView detailText;
		TextView timeText;
		TextView relevanceText;
		LinearLayout moreLayout;
	}
}
