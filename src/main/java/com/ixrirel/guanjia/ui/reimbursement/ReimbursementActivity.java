/*
 * Shows invoices matching subtype 1, maintype 1 and status 1, optionally limited to the account
 * book id passed as the "accountid" extra, and lets the user check some and send them on to
 * TallyActivity. onResume resets the counters and calls loadInvoices, which runs two chained
 * background queries, processstatus 0 and then processstatus 1, before refreshView draws the list.
 * The list adapters call back into selectInvoice and updateSelection, which keep checkedCount,
 * totalAmount, selectedInvoices and selectedMicroTimes in step and enable the submit button only
 * while something is checked. The submit button turns selectedMicroTimes into one comma-joined
 * extra for TallyActivity.
 */
package com.ixrirel.guanjia.ui.reimbursement;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrirel.guanjia.R;
import com.ixrirel.guanjia.app.IxriRelApplication;
import com.ixrirel.guanjia.database.InvoiceSync;
import com.ixrirel.guanjia.entity.InvoiceEntity;
import com.ixrirel.guanjia.ui.TallyActivity;
import com.ixrirel.guanjia.ui.adapter.RelevanceAdapter;
import com.ixrirel.guanjia.ui.adapter.ReimbursementSelectedAdapter;
import com.ixrirel.guanjia.ui.entry.AnalysisActivity;
import com.ixrirel.guanjia.util.NoScrollListView;
import com.ixrirel.guanjia.util.StringUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_reimbursement)
public class ReimbursementActivity extends AnalysisActivity implements
		View.OnClickListener {

	@ViewInject(R.id.tv_toreimbursement)
	private TextView toReimbursement;
	@ViewInject(R.id.iv_back)
	private ImageView backIcon;
	@ViewInject(R.id.tv_save)
	private TextView saveText;
	@ViewInject(R.id.lv_list)
	private NoScrollListView invoiceList;// 发票列表页面
	@ViewInject(R.id.tv_total)
	private TextView totalText;// 选中条目
	@ViewInject(R.id.bt_submit)
	private Button submitButton;// 提交按钮
	@ViewInject(R.id.tv_amount)
	private TextView amountText;// 金额
	@ViewInject(R.id.progressbar)
	private ProgressBar progressBar;// 进度条
	@ViewInject(R.id.iv_nodata)
	private ImageView noDataIcon;// 无数据展示页面
	@ViewInject(R.id.rl_pop)
	private RelativeLayout popLayout;// 展开右下角弹出列表
	@ViewInject(R.id.ll_selected_list_pop)
	private LinearLayout selectedListPop;// 右下角弹出列表
	@ViewInject(R.id.view_pop)
	private View popBackground;
	@ViewInject(R.id.iv_pop)
	private ImageView popIcon;
	@ViewInject(R.id.lv_pop)
	private ListView popList;// 弹出列表页面
	@ViewInject(R.id.et_search)
	EditText searchInput;
	@ViewInject(R.id.tv_search_cancel)
	TextView searchCancel;
	@ViewInject(R.id.iv_search_clear)
	ImageView searchClear;

	private static final String TAG = ReimbursementActivity.class
			.getSimpleName();
	Context context;
	/**
	 * -1 means no account book was given, so the queries span all books and the adapters get their
	 * flag set to true.
	 */
	private int accountId = -1;
	// 单据
	List<InvoiceEntity> invoices;
	/** 已选择 */
	private List<InvoiceEntity> selectedInvoices;
	/**
	 * Survives reloads: loadInvoices replaces invoices and selectedInvoices but not this list, so
	 * refreshView can re-check the same entries after the data is fetched again.
	 */
	private ArrayList<String> selectedMicroTimes;// 已选择条目的唯一标识号
	private RelevanceAdapter invoiceAdapter;// 待选择条目列表Adapter
	private ReimbursementSelectedAdapter selectedAdapter;// 已选择条目列表Adapter
	/**
	 * Shared by loadInvoices and handleResult, which overwrites it with the second-phase query.
	 */
	private String query = "";
	/**
	 * True while the processstatus 0 results are arriving; handleResult uses it to start the
	 * processstatus 1 query once, then clears it so the next result triggers refreshView.
	 */
	private boolean firstLoad = true;
	private int checkedCount = 0;// 选中条目
	private double totalAmount = 0.00;// 选中条目的总金额

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		ViewUtils.inject(this);

		// Stays -1 when the extra is missing.
		accountId = getIntent().getIntExtra("accountid", -1);
		// 设置数据
		totalText.setText("0");
		amountText.setText("￥" + "0.00");

		backIcon.setOnClickListener(this);
		saveText.setOnClickListener(this);

		toReimbursement.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		popLayout.setOnClickListener(this);
		popBackground.setOnClickListener(this);
		popIcon.setOnClickListener(this);
		searchCancel.setOnClickListener(this);
		searchClear.setOnClickListener(this);
		searchInput.setOnEditorActionListener(new ReimbursementSearchListener(
				this));
		searchInput.addTextChangedListener(new ReimbursementSearchWatcher(this));

		// Created here rather than in loadInvoices because onResume, which runs after onCreate,
		// reaches refreshView, and that iterates selectedMicroTimes.
		selectedInvoices = new ArrayList<InvoiceEntity>();
		selectedMicroTimes = new ArrayList<String>();
	}

	/**
	 * 获取待报销数据
	 */
	private void loadInvoices() {
		// Fresh lists each time, so results from a previous load are not appended twice.
		invoices = new ArrayList<InvoiceEntity>();
		selectedInvoices = new ArrayList<InvoiceEntity>();
		if (accountId != -1) {
			query = "select * from invoiceentity where subtype = 1 and accountbookid = "
					+ accountId + " and maintype = 1 and processstatus = 0 and status = 1 order by rtime desc";
		} else {
			query = "select * from invoiceentity where subtype = 1 and maintype = 1"
					+ " and processstatus = 0 and status = 1 order by rtime desc";
		}
		// The first phase only; handleResult starts the second.
		new LoadInvoicesTask().execute(new String[] { query });
	}

	/**
	 * Raw AsyncTask: doInBackground runs the database query off the main thread and onPostExecute
	 * hands the list back on the main thread, where views may be touched.
	 */
	private class LoadInvoicesTask extends AsyncTask {

		@Override
		protected Object doInBackground(Object... params) {
			return queryInvoices((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			handleResult((List<InvoiceEntity>) result);
		}

		protected List<InvoiceEntity> queryInvoices(String... query) {
			return InvoiceSync.queryInvoices(query[0]);
		}

		protected void handleResult(List<InvoiceEntity> invoices) {
			// Results are appended, so after both phases the processstatus 0 rows come before the
			// processstatus 1 rows, each group ordered by rtime descending.
			if (invoices.size() != 0) {
				ReimbursementActivity.this.invoices.addAll(invoices);
			}
			boolean finished = true;
			// On the first result the second query is queued and refreshView is skipped. The
			// second result finds firstLoad false and draws the combined list.
			if (firstLoad) {
				if (accountId != -1) {
					query = "select * from invoiceentity where subtype = 1 and accountbookid = "
							+ accountId + " and maintype = 1 and processstatus = 1 and status = 1 order by rtime desc";
				} else {
					query = "select * from invoiceentity where subtype = 1 and maintype = 1"
							+ " and  processstatus = 1 and status = 1 order by rtime desc";
				}
				new LoadInvoicesTask().execute(new String[] { query });
				finished = false;
			}
			if (finished) {
				refreshView();
			}
			firstLoad = false;
			progressBar.setVisibility(View.GONE);
		}

		@Override
		protected void onPreExecute() {
			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected void onCancelled() {
			progressBar.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_search_cancel:
			// 取消搜索,重新加载数据
			firstLoad = true;
			checkedCount = 0;
			totalAmount = 0.00;
			totalText.setText("0");
			updateAmountText();
			loadInvoices();
			searchInput.setText("");
			searchCancel.setVisibility(View.GONE);
			break;
		case R.id.iv_search_clear:
			searchInput.setText("");
			break;
		case R.id.tv_save:
			// 跳转已报销页面
			Intent alreadyReimbursement = new Intent();
			alreadyReimbursement.setClass(context, ReimbursementedActivity.class);
			alreadyReimbursement.putExtra("accountBookId", accountId);
			startActivity(alreadyReimbursement);
			break;
		case R.id.tv_toreimbursement:
			// 跳转添加报销页面
			Intent tally = new Intent();
			tally.setClass(context, TallyActivity.class);
			tally.putExtra("accountbookid", accountId);
			startActivity(tally);
			break;
		case R.id.bt_submit:
			// Guarded because the button can still be tapped between a reload and the first
			// selectInvoice call.
			if (selectedInvoices.size() != 0) {
				// 跳转记一笔并且关联页面
				Intent relevanceTally = new Intent();
				relevanceTally.setClass(context, TallyActivity.class);
				// Every id is followed by a comma, so ids "a" and "b" give "a,b," with a trailing
				// comma.
				String relationMicroTime = "";
				for (int i = 0; i < selectedMicroTimes.size(); i++) {
					relationMicroTime += selectedMicroTimes.get(i) + ",";
				}
				relevanceTally.putExtra("relationmicrotime", relationMicroTime);
				relevanceTally.putExtra("style", 0);
				relevanceTally.putExtra("isreibursement", true);
				// The account book is taken from the first selected invoice only.
				relevanceTally.putExtra("accountbookid",
						selectedInvoices.get(0).getAccountBookId());
				startActivityForResult(relevanceTally,
						IxriRelApplication.CODE_RELEVANCE);
			}
			break;
		case R.id.rl_pop:
			// 右下角弹出列表
			if (selectedInvoices.size() != 0) {
				// The tap toggles the popup. Hiding it drops entries the user unchecked inside it,
				// and showing it drops any left unchecked by the main list first.
				if (selectedListPop.getVisibility() == View.VISIBLE) {
					// 未点击操作确定结果
					clearUnchecked();
					selectedListPop.setVisibility(View.GONE);
				} else {
					selectedListPop.setVisibility(View.VISIBLE);
					// adapter把取消选中项删除
					List<InvoiceEntity> removeList = new ArrayList<InvoiceEntity>();
					for (int i = 0; i < selectedInvoices.size(); i++) {
						if (!selectedInvoices.get(i).isChecked()) {
							removeList.add(selectedInvoices.get(i));
						}
					}
					selectedInvoices.removeAll(removeList);
					// The adapter is built once and reused with setInvoices later. If nothing is
					// left after pruning, the popup closes again.
					if (selectedAdapter == null) {
						if (accountId == -1) {
							selectedAdapter = new ReimbursementSelectedAdapter(
									context, ReimbursementActivity.this, selectedInvoices,
									true);
						} else {
							selectedAdapter = new ReimbursementSelectedAdapter(
									context, ReimbursementActivity.this, selectedInvoices,
									false);
						}
						popList.setAdapter(selectedAdapter);
					} else {
						if (selectedInvoices.size() == 0) {
							selectedListPop.setVisibility(View.GONE);
						} else {
							selectedAdapter.setInvoices(selectedInvoices);
						}
					}
				}
			} else {
				selectedListPop.setVisibility(View.GONE);
			}
			break;
		case R.id.view_pop:
			clearUnchecked();
			selectedListPop.setVisibility(View.GONE);
			break;
		case R.id.iv_pop:
			clearUnchecked();
			selectedListPop.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	/**
	 * 将未勾选的单据移除
	 */
	private void clearUnchecked() {
		// Matches are collected first and removed together, so indices do not shift while the list
		// is being scanned.
		List<InvoiceEntity> removeList = new ArrayList<InvoiceEntity>();
		for (int i = 0; i < selectedInvoices.size(); i++) {
			if (!selectedInvoices.get(i).isChecked()) {
				removeList.add(selectedInvoices.get(i));
			}
		}
		selectedInvoices.removeAll(removeList);
	}

	private void refreshView() {
		if (invoices.size() == 0) {// 没数据,展示无数据图标
			invoiceList.setVisibility(View.GONE);
			noDataIcon.setVisibility(View.VISIBLE);
			popLayout.setVisibility(View.GONE);
		} else {
			noDataIcon.setVisibility(View.GONE);
			invoiceList.setVisibility(View.VISIBLE);
			popLayout.setVisibility(View.VISIBLE);
			// 设置选中条目为已经勾选状态
			for (String microTime : selectedMicroTimes) {
				for (int i = 0; i < invoices.size(); i++) {
					if (microTime.equals(invoices.get(i).getMicroTime())) {
						invoices.get(i).setChecked(true);
						selectInvoice(1, invoices.get(i));
					}
				}
			}
			// 计算未报销单据总额
			double total = 0.0;
			for (int i = 0; i < invoices.size(); i++) {
				if (invoices.get(i).getProcessStatus() == 0) {
					total += invoices.get(i).getAmount();
				}
			}
			// 显示未报销单据总额
			toReimbursement.setText(context.getResources().getString(
					R.string.reimbursement_ing)
					+ " " + StringUtils.formatAmount(total));
			// 更新选中金额
			updateAmountText();
			// 展示发票列表
			showInvoices(invoices);
		}
	}

	/**
	 * 操作勾选或取消勾选在待选择列表中
	 *
	 * @param count 1or-1
	 * @param invoice 单据
	 */
	public void selectInvoice(int count, InvoiceEntity invoice) {

		// count is +1 for a check and -1 for an uncheck, sent by the list adapter. At zero the
		// click listener is removed, so the submit button does nothing until something is checked
		// again.
		checkedCount += count;
		totalText.setText("" + checkedCount);
		if (checkedCount == 0) {
			submitButton.setOnClickListener(null);
			submitButton.setBackgroundResource(R.drawable.bt_send_code);// 下一步按钮不可点击
		} else {
			submitButton.setOnClickListener(this);
			submitButton.setBackgroundResource(R.drawable.bt_relevance);// 下一步按钮可点击
		}
		if (count > 0) {
			if (0.00 != invoice.getAmount()) {
				totalAmount += invoice.getAmount();
			}
			invoice.setChecked(true);
			String microtime = invoice.getMicroTime();
			// The id list is kept free of duplicates, but selectedInvoices is appended without a
			// check.
			if (!selectedMicroTimes.contains(microtime)) {
				selectedMicroTimes.add(microtime);
			}
			selectedInvoices.add(invoice);
		} else {
			if (0.00 != invoice.getAmount()) {
				totalAmount -= invoice.getAmount();
			}
			// Matching is by microtime; an invoice with a null microtime never matches, so its
			// checked flag and list entries stay as they were.
			for (int i = 0; i < selectedMicroTimes.size(); i++) {
				if (null != invoice.getMicroTime()
						&& selectedMicroTimes.get(i).equals(
						invoice.getMicroTime())) {
					invoice.setChecked(false);
					selectedMicroTimes.remove(i);
					selectedInvoices.remove(invoice);
				}
			}
		}
		updateAmountText();
	}

	/**
	 * 操作勾选或取消勾选在已选择列表中
	 *
	 * @param count 1or-1
	 * @param position 单据位置
	 * @param microtime 单据唯一标识
	 * @param amount 单据金额
	 */
	public void updateSelection(int count, int position, String microtime,
								double amount) {
		// Mirrors selectInvoice for taps in the selected popup, where position indexes
		// selectedInvoices and microtime locates the same entry in invoices.
		checkedCount += count;
		totalText.setText("" + checkedCount);
		if (checkedCount == 0) {
			submitButton.setOnClickListener(null);
			submitButton.setBackgroundResource(R.drawable.bt_send_code);// 下一步按钮不可点击
		} else {
			submitButton.setOnClickListener(this);
			submitButton.setBackgroundResource(R.drawable.bt_relevance);// 下一步按钮可点击
		}
		// Here the amount comes from the caller, and every invoices entry is expected to have a
		// non-null microtime.
		if (count > 0) {
			totalAmount += amount;

			// 待选择条目选中状态修改
			for (int j = 0; j < invoices.size(); j++) {
				if (invoices.get(j).getMicroTime().equals(microtime)) {
					invoices.get(j).setChecked(true);
					selectedMicroTimes.add(invoices.get(j).getMicroTime());
				}
			}
			// 已选择条目选中状态修改
			selectedInvoices.get(position).setChecked(true);
		} else {
			totalAmount -= amount;

			// 待选择条目选中状态修改
			for (int j = 0; j < invoices.size(); j++) {
				if (invoices.get(j).getMicroTime().equals(microtime)) {
					selectedMicroTimes.remove(microtime);
				}
				invoices.get(j).setChecked(false);
			}
			// 已选择条目选中状态修改
			selectedInvoices.get(position).setChecked(false);
		}
		// Redraws the main list without recomputing the toReimbursement total.
		refreshInvoiceList();
	}

	/**
	 * 刷新待选择列表
	 */
	private void refreshInvoiceList() {
		if (invoices.size() == 0) {//没数据隐藏列表
			invoiceList.setVisibility(View.GONE);
		} else {
			invoiceList.setVisibility(View.VISIBLE);
			//设置选中条目为已经勾选状态
			for (String microTime : selectedMicroTimes) {
				for (int i = 0; i < invoices.size(); i++) {
					if (microTime.equals(invoices.get(i).getMicroTime())) {
						invoices.get(i).setChecked(true);
					}
				}
			}
			// 更新选中金额
			updateAmountText();
			// 展示发票列表
			showInvoices(invoices);
		}
	}

	/**
	 * 更新选中总金额
	 */
	private void updateAmountText() {
		// A zero total shows a fixed "0.00" instead of going through StringUtils.formatAmount.
		if (totalAmount == 0.00) {
			amountText.setText("￥" + "0.00");
		} else {
			amountText.setText("￥" + StringUtils.formatAmount(totalAmount));
		}

	}

	/**
	 * The RelevanceAdapter is created once, with true when no account book was given. Later calls
	 * pass the list through setEntities.
	 */
	final void showInvoices(final List<InvoiceEntity> invoices) {
		if (invoices.size() == 0) {//没数据
			invoiceList.setVisibility(View.GONE);
			noDataIcon.setVisibility(View.VISIBLE);// 显示无数据图标
			popLayout.setVisibility(View.GONE);
		} else {
			noDataIcon.setVisibility(View.GONE);
			invoiceList.setVisibility(View.VISIBLE);
			popLayout.setVisibility(View.VISIBLE);
			if (invoiceAdapter == null) {
				if (accountId == -1) {
					invoiceAdapter = new RelevanceAdapter(context,
							ReimbursementActivity.this, invoices,
							true);
				} else {
					invoiceAdapter = new RelevanceAdapter(context,
							ReimbursementActivity.this, invoices,
							false);
				}
				invoiceList.setAdapter(invoiceAdapter);
			} else {
				invoiceAdapter.setEntities(invoices);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on first show and again on every return, including from TallyActivity, so the list
		// and the totals are always rebuilt from the database. The submit button starts disabled
		// until refreshView re-checks something.
		firstLoad = true;
		checkedCount = 0;
		totalAmount = 0.00;
		totalText.setText("0");
		updateAmountText();
		submitButton.setOnClickListener(null);
		submitButton.setBackgroundResource(R.drawable.bt_send_code);
		loadInvoices();
	}

	@Override
	public String getPageName() {
		// Returns the simple class name.
		return TAG;
	}
}
