/*
 * Account screen with two lists built from one load: the used list shows usedAccounts filtered to
 * status 1, and the all list shows allAccounts. onResume calls loadAccounts, which resets both
 * lists and starts an AccountLoadThread; its result is posted through handler, which leads to
 * refreshAdapters and then a MonthlyBalanceThread that updates balances and refreshes again after
 * each page. Long clicks open a hide dialog on the used list and a reopen dialog on the all list;
 * both toggle status and reload.
 */
package com.ixrirel.guanjia.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixrirel.guanjia.R;
import com.ixrirel.guanjia.entity.AccountEntity;
import com.ixrirel.guanjia.ui.account.AccountFunctionActivity;
import com.ixrirel.guanjia.ui.adapter.AccountAllAdapter;
import com.ixrirel.guanjia.ui.adapter.AccountUsedAdapter;
import com.ixrirel.guanjia.util.AccountListener;
import com.ixrirel.guanjia.util.InputCallback;
import com.ixrirel.guanjia.util.NoScrollListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class AccountListFragment extends AnalyticsFragment implements AdapterView.OnItemClickListener {

	private static final String TAG = AccountListFragment.class.getSimpleName();

	@ViewInject(R.id.account_listview)
	private NoScrollListView usedAccountListView;

	private AccountAllAdapter allAccountAdapter;
	private AccountUsedAdapter usedAccountAdapter;

	/**
	 * Rebuilt in refreshAdapters from usedAccounts; its indexes are the used list's row positions,
	 * which onItemClick and the hide dialog rely on.
	 */
	List<AccountEntity> enabledUsedAccounts;
	
	List<AccountEntity> usedAccounts;
	/**
	 * Package-visible so the loader threads and listeners in this package can read or replace it;
	 * filled on a background thread and read on the handler's thread.
	 */
	List<AccountEntity> allAccounts;
	Context context;
	
	@ViewInject(R.id.lv_account)
	private NoScrollListView allAccountListView;
	
	@ViewInject(R.id.tv_accout_title)
	private TextView titleView;
	
	@ViewInject(R.id.progressbar)
	private ProgressBar progressBar;

    /**
     * Created along with the fragment, on the thread that constructs it; the background threads
     * post their UI work through it.
     */
    Handler handler = new Handler();
	
	AccountListener accountActionListener = new AccountToggleListener(this);
	InputCallback confirmListener = new AccountConfirmListener(this);

	@Override
	public View createContent(LayoutInflater inflater, ViewGroup container) {
		context = getActivity();
		View view = inflater.inflate(R.layout.fragment_account, container,
				false);
		ViewUtils.inject(this, view);
		bindListeners();
		return view;
	}

	@Override
	public void releaseContent() {
		// Cleared so that the next refreshAdapters creates new adapters and attaches them to the
		// newly inflated list views.
		allAccountAdapter = null;
		usedAccountAdapter = null;
	}

	@Override
	public String getPageName() {
		return TAG;
	}
	
	private void bindListeners() {
		usedAccountListView.setOnItemClickListener(this);
		allAccountListView.setOnItemClickListener(this);
		usedAccountListView.setOnItemLongClickListener(new HideAccountLongClickListener(this));
		allAccountListView.setOnItemLongClickListener(new ToggleAccountLongClickListener(this));
	}
	
	@Override
	public void onResume() {
		super.onResume();
		loadAccounts();
	}
	
	final void loadAccounts() {
		allAccounts = new ArrayList<AccountEntity>();
		usedAccounts = new ArrayList<AccountEntity>();
		new AccountLoadThread(this).start();
	}
	
	final void refreshMonthlyBalances() {
		new MonthlyBalanceThread(this).start();
	}
	
	final void refreshAdapters() {
		enabledUsedAccounts = new ArrayList<AccountEntity>();
		for (int i = 0; i < usedAccounts.size(); i++) {
			if (1 == usedAccounts.get(i).getStatus()) {
				enabledUsedAccounts.add(usedAccounts.get(i));
			}
		}
		// The first call creates an adapter and attaches it; later calls only swap its data and
		// keep the same adapter on the view.
		if (null == allAccountAdapter) {
			allAccountAdapter = new AccountAllAdapter(context, allAccounts);
			allAccountListView.setAdapter(allAccountAdapter);
		} else {
			allAccountAdapter.setAccounts(allAccounts);
		}
		if (null == usedAccountAdapter) {
			usedAccountAdapter = new AccountUsedAdapter(context, enabledUsedAccounts);
			usedAccountListView.setAdapter(usedAccountAdapter);
		} else {
			usedAccountAdapter.setAccounts(enabledUsedAccounts);
		}
		if (allAccounts.size() == 0) {
			titleView.setVisibility(View.INVISIBLE);
		} else {
			titleView.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		switch (parent.getId()) {
		case R.id.lv_account:
			intent.putExtra("accountid", allAccounts.get(position).getAccountBookId());
			break;
		case R.id.account_listview:
			intent.putExtra("accountid", enabledUsedAccounts.get(position).getAccountBookId());
			break;
		// Any other parent adds no accountid extra; only the two list ids are wired up here.
		default:
			break;
		}
		intent.setClass(context, AccountFunctionActivity.class);
		startActivity(intent);
	}


}
