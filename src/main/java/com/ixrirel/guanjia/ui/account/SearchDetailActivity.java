/*
 * Searches invoices by typed text, within one book or across all books when "accountid" is absent
 * or -1. Input handling is delegated to listeners built on this activity; the field reads them by
 * package access. LoadInvoicesTask runs queryInvoices in the background and then replaces invoices
 * and redraws through showResults on the main thread. The same task runs again when a screen
 * started with REQUEST_SEARCH_TALLY returns RESULT_TALLY_CHANGED, so edits made there show in the
 * list.
 */
package com.ixrirel.guanjia.ui.account;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixrirel.guanjia.R;
import com.ixrirel.guanjia.app.IxriRelApplication;
import com.ixrirel.guanjia.database.InvoiceSync;
import com.ixrirel.guanjia.entity.InvoiceEntity;
import com.ixrirel.guanjia.ui.adapter.InvoiceSearchAdapter;
import com.ixrirel.guanjia.ui.entry.AnalysisActivity;
import com.ixrirel.guanjia.util.StringUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_account_manage_search)
public class SearchDetailActivity extends AnalysisActivity implements View.OnClickListener {

	private static final String TAG = SearchDetailActivity.class.getSimpleName();
	Context context;
	@ViewInject(R.id.et_search)
	EditText searchInput;
	@ViewInject(R.id.iv_search_clear)
	ImageView clearButton;
	@ViewInject(R.id.tv_search_cancel)
	private TextView cancelView;
	@ViewInject(R.id.tv_result_hint)
	private TextView resultHint;
	@ViewInject(R.id.lv_search_detail)
	private ListView resultList;
	@ViewInject(R.id.progressbar)
	private ProgressBar progressBar;
	@ViewInject(R.id.iv_nodata)
	private ImageView emptyView;
	
	private InvoiceSearchAdapter adapter;
	/**
	 * -1 widens the query to all books and makes the adapter show book information; any other
	 * value filters by accountbookid.
	 */
	private int accountId;
	/**
	 * Replaced wholesale by each finished LoadInvoicesTask; showResults and onResume read it.
	 */
	List<InvoiceEntity> invoices = new ArrayList<InvoiceEntity>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		ViewUtils.inject(this);
		
		accountId = this.getIntent().getIntExtra("accountid", -1);//-1：全局
		
		clearButton.setOnClickListener(this);
		cancelView.setOnClickListener(this);
		searchInput.addTextChangedListener(new SearchTextWatcher(SearchDetailActivity.this));
		searchInput.setOnEditorActionListener(new SearchEditorActionListener(SearchDetailActivity.this));
		resultList.setOnItemClickListener(new SearchDetailItemClickListener(SearchDetailActivity.this));
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Set on each resume so that the keyboard resizes the layout rather than covering the
		// list.
		StringUtils.setInputMethodModeResizeAdjust(context);
		
		String content = searchInput.getText().toString();
		// With no results yet or an empty query, the keyboard is opened for typing; otherwise it
		// is hidden so the results are visible.
		if ((invoices == null || invoices.size() <= 0)
				|| content.isEmpty()) {
			StringUtils.showInputKeyboard(context, searchInput);
			searchInput.requestFocus();
		} else {
			StringUtils.hideKeyboard(context, searchInput);
			searchInput.clearFocus();
		}
	}
	
	/**
	 * Runs from LoadInvoicesTask.doInBackground. An empty key returns invoices unchanged; the
	 * field itself is set on the main thread by showInvoices.
	 */
	private List<InvoiceEntity> queryInvoices() {
		String searchKey = searchInput.getText().toString();
		String sql = "";
		// An empty key builds no SQL and runs no query.
		if (!StringUtils.isEmpty(searchKey)) {
			// Numeric text is matched as an exact amount; with accountId 3 and key "12.5" the
			// query is "... accountbookid = 3 and amount = 12.5".
			if (StringUtils.isNumeric(searchKey)) {
				// 金额搜索
				if (-1 != accountId) {
					sql = "SELECT * FROM invoiceentity WHERE status = 1 and accountbookid = "
							+ accountId
							+ " and amount = "
							+ searchKey;
				} else {
					sql = "SELECT * FROM invoiceentity WHERE status = 1 and amount = "
							+ searchKey;
				}
			} else {
				// 转义单引号，避免破坏SQL字符串
				String escapedKey = searchKey.replace("'", "''");
				// Other text is a substring match on title; doubling quotes turns "O'Neil" into
				// LIKE '%O''Neil%'.
				if (-1 != accountId) {
					sql = "SELECT * FROM invoiceentity WHERE status = 1 and accountbookid = "
							+ accountId
							+ " and title LIKE '%"
							+ escapedKey
							+ "%'";
				} else {
					sql = "SELECT * FROM invoiceentity WHERE status = 1 and title LIKE '%"
							+ escapedKey + "%'";
				}
			}

			// 排序
			sql = sql + " order by RTime desc";

			// Both branches end with the newest RTime first before the query runs.
			return InvoiceSync.queryInvoices(sql);
		}
		return invoices;
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.tv_search_cancel:
				StringUtils.hideKeyboard(context, searchInput);
				finish();
				break;
			case R.id.iv_search_clear:
				// Clearing the text hides the empty-result picture, but the result list is left as
				// it is.
				searchInput.setText("");
				emptyView.setVisibility(View.GONE);
				StringUtils.setInputMethodModeResizeAdjust(context);
				break;
			default:
				break;
		}
	}
	
	private void showResults(){
		// Zero results hide the list and the count hint and show the empty picture instead.
		if (invoices.size() == 0){
			resultList.setVisibility(View.GONE);
			resultHint.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		} else {
			emptyView.setVisibility(View.GONE);
			resultHint.setVisibility(View.VISIBLE);
			String hint = String.format(getResources().getString(R.string.account_search_result), invoices.size());
			resultHint.setText(hint);
			resultList.setVisibility(View.VISIBLE);
			if (adapter == null){
				// The third adapter argument is true only for the all-books search.
				if (-1 == accountId){
					adapter = new InvoiceSearchAdapter(context, invoices, true);
				} else {
					adapter = new InvoiceSearchAdapter(context, invoices, false);
				}
				resultList.setAdapter(adapter);
			} else {
				adapter.setInvoices(invoices);
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Results are reloaded only when a screen started with REQUEST_SEARCH_TALLY returns
		// RESULT_TALLY_CHANGED.
		if (requestCode == IxriRelApplication.REQUEST_SEARCH_TALLY){
			if (resultCode == IxriRelApplication.RESULT_TALLY_CHANGED){
				LoadInvoicesTask task = new LoadInvoicesTask();
				task.execute();
			}
		}
	}
	
	/***
	 * 异步查询账单
	 */
	class LoadInvoicesTask extends AsyncTask<String, Integer, List<InvoiceEntity>>{
		@Override
		protected List<InvoiceEntity> doInBackground(String... params) {
			// The params passed to execute are ignored; the query is built from the current search
			// text.
			return runQuery(params);
		}
		
		@Override
		protected void onPostExecute(List<InvoiceEntity> result) {
			showInvoices(result);
		}
		
		/***
		 * 异常结束
		 */
		@Override
		protected void onCancelled() {
			progressBar.setVisibility(View.GONE);
		}
		
		@Override
		protected void onPreExecute() {
			progressBar.setVisibility(View.VISIBLE);
		}
		
		protected List<InvoiceEntity> runQuery(String... querys) {
			return queryInvoices();
		}
		
		protected void showInvoices(List<InvoiceEntity> results) {
			// Runs on the main thread from onPostExecute, so the field is swapped and the views
			// updated in one place.
			invoices = results;
			showResults();
			progressBar.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 获取页面名称
	 */
	@Override
	public String getPageName() {
		return TAG;
	}

}
