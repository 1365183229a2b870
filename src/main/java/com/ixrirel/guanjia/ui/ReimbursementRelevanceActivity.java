/*
 * Lets the user choose reimbursement (subtype 1) or loan (subtype 3) records to link with the
 * current record, and returns the chosen records' microtime keys as one comma-separated string. On
 * create it reads the intent extras, seeds selectedMicroTimes from the remicrotimes extra and runs
 * two queries in a row through InvoiceLoadTask, ProcessStatus 0 then ProcessStatus 1, both
 * appending to allInvoices. After the second, saved keys check the matching rows and the count,
 * amount and list are shown. The public updateSelectedInvoice and updateSelectedEntry keep
 * selectedCount, totalAmount, selectedMicroTimes and selectedInvoices in step; selectedInvoices is
 * also the list handed to the pop-up adapter.
 */
package com.ixrirel.guanjia.ui;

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
import com.ixrirel.guanjia.ui.adapter.RelevanceInvoiceListAdapter;
import com.ixrirel.guanjia.ui.adapter.ReimbursementRelevanceAdapter;
import com.ixrirel.guanjia.ui.entry.AnalysisActivity;
import com.ixrirel.guanjia.util.NoScrollListView;
import com.ixrirel.guanjia.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ReimbursementRelevanceActivity extends AnalysisActivity implements View.OnClickListener {
	/**
	 * Simple class name, returned by getPageName as this page's name.
	 */
	private static final String TAG = ReimbursementRelevanceActivity.class.getSimpleName();
	/** 返回键 */
	private ImageView backButton;
	/**搜索输入框*/
	EditText searchEditText;
	/** 搜索删除按钮 */
	private ImageView searchClearButton;
	/**搜索取消*/
	TextView searchCancelText;
	/**列表*/
	private NoScrollListView invoiceListView;
	/**选中数量栏*/
	private RelativeLayout countLayout;
	
	/**选中条目底部布局*/
	private LinearLayout selectedPopLayout;
	/** 弹出列表的遮罩 */
	private View popOverlay;
	/** 弹出列表关闭按钮 */
	private ImageView popCloseButton;
	/**关联列表*/
	private ListView popListView;
	/**没有数据*/
	private ImageView noDataImage;
	
	/** 标题 */
	private TextView titleText;
	/** 标题detail */
	private TextView detailTitleText;
	/**选中总数和金额*/
	private TextView totalCountText, totalAmountText;
	/**关联按钮*/
	private Button submitButton;

	/**发票列表*/
	List<InvoiceEntity> allInvoices;
	/**选中的发票*/
	private List<InvoiceEntity> selectedInvoices;
	/**当前选中条目总数量*/
	private int selectedCount = 0;
	/**当前选中总金额*/
	private double totalAmount = 0;
	/**当前主账本类型*/
	private int mainType;
	/**bxorjd这个参数表示是报销或是借贷*/
	private boolean isReimbursement;
	/** zhiorshou 参数：true 时主账本类型为 2 */
	private boolean isReceiveMode;
	/** Activity context */
	Context context;
	/**当前条目的时间戳*/
	private String currentMicroTime = null;
	/**相关报销或借贷条目的时间戳*/
	private String relevanceMicroTimes;
	/**选中的条目ID*/
	private ArrayList<String> selectedMicroTimes;
	/**列表加载圈*/
	private ProgressBar progressBar;
	/** 关联列表适配器 */
	private RelevanceInvoiceListAdapter relevanceAdapter;
	/** 选中列表适配器 */
	private ReimbursementRelevanceAdapter popAdapter;

	/** 最近一次查询语句 */
	private String lastQuery = "";
	/**第一次加载*/
	private boolean firstLoad = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_relevance);

		// A missing extra counts as true, giving mainType 2 and green amount text; false gives
		// mainType 1. mainType is concatenated into both queries.
		isReceiveMode = getIntent().getBooleanExtra("zhiorshou", true);
		if (isReceiveMode) {
			mainType = 2;
		} else {
			mainType = 1;
		}
		// May be null; onPostExecute filters out the current record only when this is non-null and
		// non-empty.
		currentMicroTime = getIntent().getStringExtra("microtime");
		// A missing extra counts as reimbursement, which picks subtype 1, the reimbursement title
		// and the reimbursement result code; false gives subtype 3 and the loan variants.
		isReimbursement = getIntent().getBooleanExtra("bxorjd", true);
		// Kept as given so the back button can compare the earlier links with the current
		// selection.
		relevanceMicroTimes = getIntent().getStringExtra("remicrotimes");
		// 将关联的条目填入已选中
		selectedMicroTimes = StringUtils.splitList(relevanceMicroTimes);
		// Must run before loadInvoices, because loading sets the title and the task's callbacks
		// use the views and selectedInvoices created here.
		initViews();
		// 开始加载条目
		loadInvoices();
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		backButton = (ImageView) findViewById(R.id.iv_back);
		titleText = (TextView) findViewById(R.id.tv_title);
		searchEditText = (EditText) findViewById(R.id.et_search);
		invoiceListView = (NoScrollListView) findViewById(R.id.lv_relevance);
		totalCountText = (TextView) findViewById(R.id.tv_relevance_total);
		totalAmountText = (TextView) findViewById(R.id.tv_relevance_amount);
		submitButton = (Button) findViewById(R.id.bt_relevance_submit);
		countLayout = (RelativeLayout) findViewById(R.id.rl_relevance_count);
		searchCancelText =  (TextView) findViewById(R.id.tv_search_cancel);
		searchClearButton = (ImageView) findViewById(R.id.iv_search_clear);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		selectedPopLayout = (LinearLayout) findViewById(R.id.ll_selected_list_pop);
		popOverlay = findViewById(R.id.view_pop);
		popCloseButton = (ImageView) findViewById(R.id.iv_pop);
		popListView = (ListView) findViewById(R.id.lv_pop);
		noDataImage = (ImageView) findViewById(R.id.iv_nodata);
		detailTitleText = (TextView) findViewById(R.id.tv_detail_title);
		
		// Set click listeners for views
		popOverlay.setOnClickListener(this);
		popCloseButton.setOnClickListener(this);
		searchClearButton.setOnClickListener(this);
		searchCancelText.setOnClickListener(this);
		backButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		// Tapping the count bar toggles the pop-up list of selected records.
		countLayout.setOnClickListener(this);
		// 侦听输入内容
		searchEditText.setOnEditorActionListener(new SearchEditorListener(this));
		
		// 数字栏初始default数值
		totalCountText.setText("0");
		// Same text updateTotalAmount writes for a zero total.
		totalAmountText.setText("￥0.00");
		if (isReceiveMode) {
			// Receive mode shows the amount in green; otherwise the layout's colour stays.
			totalAmountText.setTextColor(context.getResources().getColor(R.color.text_green));
		}
		// Created before any load, since updateSelectedInvoice appends to it while the selection
		// is restored.
		selectedInvoices = new ArrayList<InvoiceEntity>();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Runs on every focus change; the list's bottom padding is set to countLayout's current
		// height so the list leaves room for that bar, and is 0 if the bar has no height yet.
		super.onWindowFocusChanged(hasFocus);
		// 设定底部选择座空间
		invoiceListView.setPadding(0, 0, 0, countLayout.getHeight());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			// A result is returned only when the links went from none to some or from some to
			// none; e.g. earlier "a" and now "b" just finishes with no result, so swapping one
			// link for another is returned only through the submit button.
			if (relevanceMicroTimes.isEmpty() && !selectedMicroTimes.isEmpty()) {
				// 以前没有关联，本次新增关联
				returnResult();
			} else if (!relevanceMicroTimes.isEmpty() && selectedMicroTimes.isEmpty()) {
				// 以前有关联，本次解除关联
				returnResult();
			} else {
				finish();
			}
			break;
		// Cancel search zeroes the counters, empties selectedInvoices and reruns both query steps
		// with firstLoad set; selectedMicroTimes is kept, so restoreSelectionAndShow re-checks and
		// re-counts those records.
		case R.id.tv_search_cancel:
			//清空总数和金额
			selectedCount = 0;
			totalAmount = 0;
			updateTotalAmount();
			firstLoad = true;
			if (null != selectedInvoices) {
				selectedInvoices.clear();
			}
			loadInvoices();
			searchEditText.setText("");
			searchCancelText.setVisibility(View.GONE);
			break;
		// Clears the text only; the list and selection stay as they are.
		case R.id.iv_search_clear:
			searchEditText.setText("");
			break;
		// 关闭选中列表
		case R.id.view_pop:
			// Unchecked rows leave selectedInvoices when the pop-up closes, not at the moment they
			// are unticked.
			removeUncheckedInvoices();
			selectedPopLayout.setVisibility(View.GONE);
			break;
		case R.id.iv_pop:
			removeUncheckedInvoices();
			selectedPopLayout.setVisibility(View.GONE);
			break;
		case R.id.rl_relevance_count:
			// With nothing selected the pop-up is only hidden.
			if (selectedInvoices.size() != 0) {
				if (selectedPopLayout.getVisibility() == View.VISIBLE) {
					removeUncheckedInvoices();
					selectedPopLayout.setVisibility(View.GONE);
				} else {
					selectedPopLayout.setVisibility(View.VISIBLE);
					// Before showing, unchecked entries are pruned the same way
					// removeUncheckedInvoices does.
					List<InvoiceEntity> needRemoved = new ArrayList<InvoiceEntity>();
					for (int i = 0; i < selectedInvoices.size(); i++) {
						if (!selectedInvoices.get(i).isChecked()) {
							needRemoved.add(selectedInvoices.get(i));
						}
					}
					selectedInvoices.removeAll(needRemoved);
					// The pop-up adapter is built once on the live selectedInvoices list; later
					// opens hand it the list again, or hide the pop-up if pruning left it empty.
					if (null == popAdapter) {
						popAdapter = new ReimbursementRelevanceAdapter(context, this, selectedInvoices, isReceiveMode);
						popListView.setAdapter(popAdapter);
					} else {
						if (selectedInvoices.size() == 0) {
							selectedPopLayout.setVisibility(View.GONE);
						} else {
							popAdapter.setInvoices(selectedInvoices);
						}
					}
				}
			} else {
				selectedPopLayout.setVisibility(View.GONE);
			}
			break;
		// 提交关联单据关系
		case R.id.bt_relevance_submit:
			// Submit returns a result even when the links are unchanged; while the count is 0 the
			// update methods unbind this listener from the button.
			returnResult();
			break;
		}
	}
	
	/**
	 * 从选中列表中移除未勾选的发票
	 * */
	private void removeUncheckedInvoices() {
		// Matches are collected first and removed afterwards, so the list is not changed while it
		// is being indexed.
		List<InvoiceEntity> needRemoved = new ArrayList<InvoiceEntity>();
		for (int i = 0; i < selectedInvoices.size(); i++) {
			if (!selectedInvoices.get(i).isChecked()) {
				needRemoved.add(selectedInvoices.get(i));
			}
		}
		// removeAll drops every element that equals a collected one.
		selectedInvoices.removeAll(needRemoved);
	}
	
	private void returnResult() {
		// Joins keys in selection order with commas and no spaces: ["a","b","c"] gives "a,b,c",
		// and an empty selection gives "".
		String microtimes = "";
		for (int i = 0; i < selectedMicroTimes.size(); i++) {
			if (i == 0) {
				microtimes += selectedMicroTimes.get(i);
			} else {
				microtimes += "," + selectedMicroTimes.get(i);
			}
		}
		Intent intent = new Intent();
		intent.putExtra("relationmicrotime", microtimes);
		// The result code tells the caller which kind was linked; the keys go under
		// relationmicrotime in both cases.
		if (isReimbursement) {
			this.setResult(IxriRelApplication.RESULT_REIMBURSEMENT_RELEVANCE, intent);
		} else {
			this.setResult(IxriRelApplication.RESULT_LOAN_RELEVANCE, intent);
		}
		this.finish();
	}

	/**
	 * 查询未处理的报销或借贷条目
	 */
	private void loadInvoices() {
		if (isReimbursement) {
			titleText.setText(context.getResources().getString(R.string.relevance_baoxiao_title));
		} else {
			titleText.setText(context.getResources().getString(R.string.relevance_jiedai_title));
		}
		// A fresh list on every load, so a reload drops earlier rows; both query steps append to
		// this list.
		allInvoices = new ArrayList<InvoiceEntity>();
		// Only rows with status 1 for the chosen mainType and subtype are fetched, newest RTime
		// first; this step takes ProcessStatus 0 and the task's second step takes ProcessStatus 1.
		if (isReimbursement) {
			// 查询状态为未处理的报销单
			lastQuery = "select * from invoiceentity where subtype = 1 and maintype = " + mainType
					+ " and ProcessStatus = 0 and status = 1 order by RTime desc";
		} else {
			// 查询状态为未处理的借贷单
			lastQuery = "select * from invoiceentity where subtype = 3 and maintype = " + mainType
					+ " and ProcessStatus = 0 and status = 1 order by RTime desc";
		}
		// 开始查询
		new InvoiceLoadTask().execute(lastQuery);
	}

	/**
	 * 恢复关联之前的记录
	 * */
	private void restoreSelectionAndShow() {
		// An empty result swaps the list, detail title and count bar for the no-data image and
		// skips the restore.
		if (allInvoices.size() == 0) {
			invoiceListView.setVisibility(View.GONE);
			detailTitleText.setVisibility(View.GONE);
			countLayout.setVisibility(View.GONE);
			noDataImage.setVisibility(View.VISIBLE);
		} else {
			invoiceListView.setVisibility(View.VISIBLE);
			detailTitleText.setVisibility(View.VISIBLE);
			countLayout.setVisibility(View.VISIBLE);
			noDataImage.setVisibility(View.GONE);
			// Each saved key is matched against every loaded row, and each match is checked and
			// counted through updateSelectedInvoice, which also adds its amount; e.g. keys [a, b]
			// with rows a at 12.5 and b at 7.5 give count 2 and totalAmount 20.0. A key with no
			// loaded row stays in selectedMicroTimes but adds nothing.
			for (String s : selectedMicroTimes) {
				for (int i = 0; i < allInvoices.size(); i++) {
					if (s.equals(allInvoices.get(i).getMicroTime())) {
						allInvoices.get(i).setChecked(true);
						updateSelectedInvoice(1, allInvoices.get(i));
					}
				}
			}
			updateTotalAmount();
			// Repeats the visibility switch and creates or refreshes the list adapter.
			showInvoices(allInvoices);
		}
	}
	
	/**
	 * 更新列表状态
	 * */
	private void updateSelectionState() {
		// An empty list hides only the list view here, leaving the title and count bar as they
		// are.
		if (allInvoices.size() == 0) {
			invoiceListView.setVisibility(View.GONE);
		} else {
			invoiceListView.setVisibility(View.VISIBLE);
			// Only re-checks rows from the saved keys, without counting, because its caller has
			// already changed selectedCount and totalAmount.
			for (String s : selectedMicroTimes) {
				for (int i = 0; i < allInvoices.size(); i++) {
					if (s.equals(allInvoices.get(i).getMicroTime())) {
						allInvoices.get(i).setChecked(true);
					}
				}
			}
			updateTotalAmount();
			showInvoices(allInvoices);
		}
	}
	
	/**
	 * 更新选中条目的总金额
	 * */
	private void updateTotalAmount() {
		// An exact zero prints a fixed ￥0.00; any other value, negative included, goes through
		// StringUtils.formatAmount.
		if (totalAmount == 0) {
			totalAmountText.setText("￥0.00");
		} else {
			totalAmountText.setText("￥" + StringUtils.formatAmount(totalAmount));
		}
	}
	
	/**
	 * Creates the list adapter on the first non-empty call and afterwards passes the list to
	 * setInvoices, so the adapter is built only once.
	 */
	final void showInvoices(List<InvoiceEntity> invoices) {
		if (invoices.size() == 0) {
			invoiceListView.setVisibility(View.GONE);
			detailTitleText.setVisibility(View.GONE);
			countLayout.setVisibility(View.GONE);
			noDataImage.setVisibility(View.VISIBLE);
		} else {
			invoiceListView.setVisibility(View.VISIBLE);
			detailTitleText.setVisibility(View.VISIBLE);
			countLayout.setVisibility(View.VISIBLE);
			noDataImage.setVisibility(View.GONE);
			if (null == relevanceAdapter) {
				relevanceAdapter = new RelevanceInvoiceListAdapter(context, this, invoices, isReceiveMode);
				invoiceListView.setAdapter(relevanceAdapter);
			} else {
				relevanceAdapter.setInvoices(invoices);
			}
		}
	}

	/**
	 * flag is added to selectedCount as is, so 1 selects and -1 deselects; any positive flag takes
	 * the select branch and any other the deselect branch. At count 0 the submit button loses its
	 * listener and takes the bt_send_code background.
	 */
	public void updateSelectedInvoice(int flag, InvoiceEntity invoice) {
		selectedCount += flag;
		totalCountText.setText("" + selectedCount);
		if (selectedCount == 0) {
			submitButton.setOnClickListener(null);
			submitButton.setBackgroundResource(R.drawable.bt_send_code);
		} else {
			submitButton.setOnClickListener(this);
			submitButton.setBackgroundResource(R.drawable.bt_relevance);
		}
		if (flag > 0) {
			if (0 != invoice.getAmount()) {
				totalAmount += invoice.getAmount();
			}
			invoice.setChecked(true);
			String mt = invoice.getMicroTime();
			// The contains check keeps each key once in selectedMicroTimes, which matters when
			// restoreSelectionAndShow re-selects keys that are already saved.
			if (!selectedMicroTimes.contains(mt)) {
				selectedMicroTimes.add(mt);
			}
			selectedInvoices.add(invoice);
		} else {
			if (0 != invoice.getAmount()) {
				totalAmount = totalAmount - invoice.getAmount();
			}
			// Every matching key is removed and the invoice is unchecked and dropped from
			// selectedInvoices; a null microtime removes nothing, though the count and amount have
			// already changed.
			for (int i = 0; i < selectedMicroTimes.size(); i++) {
				if (null != invoice.getMicroTime()) {
					if (selectedMicroTimes.get(i).equals(invoice.getMicroTime())) { 
						invoice.setChecked(false);
						selectedMicroTimes.remove(i);
						selectedInvoices.remove(invoice);
					}
				}
			}
			
		}
		updateTotalAmount();
	}
	
	/**
	 * 更新在弹出列表中勾选的条目
	 * @param flag 状态
	 * @param position 在pop里的坐标
	 * @param microTime 选中条目的时间戳
	 * @param amount 选中条目的金额
	 * */
	public void updateSelectedEntry(int flag, int position, final String microTime, double amount) {
		// Pop-up counterpart of updateSelectedInvoice: the record is found by microtime in
		// allInvoices and by position in selectedInvoices, and the amount comes from the caller
		// rather than the entity.
		selectedCount += flag;
		totalCountText.setText("" + selectedCount);
		if (selectedCount == 0) {
			submitButton.setOnClickListener(null);
			submitButton.setBackgroundResource(R.drawable.bt_send_code);
		} else {
			submitButton.setOnClickListener(this);
			submitButton.setBackgroundResource(R.drawable.bt_relevance);
		}
		if (flag > 0) {
			totalAmount += amount;
			// Every row with this key is checked and its key appended, without the duplicate check
			// that updateSelectedInvoice makes.
			for (int i = 0; i < allInvoices.size(); i++) {
				if (allInvoices.get(i).getMicroTime().equals(microTime)) {
					allInvoices.get(i).setChecked(true);
					selectedMicroTimes.add(allInvoices.get(i).getMicroTime());
				}
			}
			// position indexes selectedInvoices, which keeps unchecked rows until the pop-up
			// closes, so positions stay valid while it is open.
			selectedInvoices.get(position).setChecked(true);
		} else {
			totalAmount = totalAmount - amount;
			// Deselecting removes one occurrence of the key, and the loop unchecks every row in
			// allInvoices, not only the matching one; updateSelectionState then re-checks each row
			// whose key is still selected.
			for (int i = 0; i < allInvoices.size(); i++) {
				if (allInvoices.get(i).getMicroTime().equals(microTime)) {
					selectedMicroTimes.remove(microTime);
				}
				allInvoices.get(i).setChecked(false);
			}
			selectedInvoices.get(position).setChecked(false);
		}
		updateSelectionState();
	}
	
	/**条目查询加载Task*/
	private class InvoiceLoadTask extends AsyncTask<String, Void, List<InvoiceEntity>> {

		@Override
		protected List<InvoiceEntity> doInBackground(String... params) {
			// Runs the SQL string through InvoiceSync off the main thread; only params[0] is used.
			return InvoiceSync.queryInvoices(params[0]);
		}

		@Override
		protected void onPostExecute(List<InvoiceEntity> invoices) {
			// Rows append to the list that loadInvoices reset; an empty result adds nothing but
			// still moves on to the next step.
			if (invoices.size() != 0) {
				if (null != currentMicroTime && !currentMicroTime.isEmpty()) {
					// 将当前操作条目排除在表以外
					for (InvoiceEntity invoice : invoices) {
						// Matching by microtime keeps the record being edited out of its own link
						// list.
						if (!invoice.getMicroTime().equals(currentMicroTime)) {
							allInvoices.add(invoice);
						}
					}
				} else {
					allInvoices.addAll(invoices);
				}
			}
			// Two-step chain: the first result starts the ProcessStatus 1 query in a new task, and
			// only the second result restores the selection and shows the list, so unprocessed
			// rows come before processed ones. firstLoad is cleared below after the follow-up task
			// starts, and that task's result arrives later on the main thread, so it sees false.
			if (firstLoad) {
				// 第一次加载后再查询已处理的条目
				if (isReimbursement) {
					lastQuery = "select * from invoiceentity where subtype = 1 and maintype = " + mainType
							+ " and  ProcessStatus = 1 and status = 1 order by RTime desc";
				} else {
					lastQuery = "select * from invoiceentity where subtype = 3 and maintype = " + mainType
							+ " and  ProcessStatus = 1 and status = 1 order by RTime desc";
				}
				new InvoiceLoadTask().execute(lastQuery);
			} else {
				// 加载数据完成后，初始化选中条目
				restoreSelectionAndShow();
			}
			// 为了不重复查询第二次，修改第一次初始值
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
	public String getPageName() {
		// Page name is the simple class name.
		return TAG;
	}
	
}
