/*
 * Hosts the main tab screen and drives background sync. onCreate builds one tab per
 * EntryBasicInfo.fragmentClasses entry and registers itself for navigation, so onNavigate can
 * switch tabs. It then installs the database, starts the message scheduler and, when
 * SyncManager.canSync allows, starts a sync and fetches login info. As SyncCallback it chains the
 * steps: a successful finish starts another round, a failed one fetches sync state, a non-null
 * status goes to applySyncStatus, and completion broadcasts "toRefreshUi".
 */
package com.ixrirel.guanjia.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TabHost;

import com.ixrirel.guanjia.R;
import com.ixrirel.guanjia.api.UserApi;
import com.ixrirel.guanjia.database.DatabaseCopier;
import com.ixrirel.guanjia.entity.SyncEntity;
import com.ixrirel.guanjia.entity.SyncStatusEntity;
import com.ixrirel.guanjia.http.BaseRequestListener;
import com.ixrirel.guanjia.service.MarkerListener;
import com.ixrirel.guanjia.service.MessageScheduler;
import com.ixrirel.guanjia.service.SyncCallback;
import com.ixrirel.guanjia.service.SyncManager;
import com.ixrirel.guanjia.tips.CrashLogger;
import com.ixrirel.guanjia.tips.ToastMessages;
import com.ixrirel.guanjia.ui.entry.AnalysisFragmentActivity;
import com.ixrirel.guanjia.ui.entry.ButtonItemView;
import com.ixrirel.guanjia.ui.entry.EntryBasicInfo;
import com.ixrirel.guanjia.ui.entry.EntryNavigationListener;
import com.ixrirel.guanjia.ui.entry.NavigationListenerHolder;
import com.ixrirel.guanjia.ui.mine.LoginActivity;
import com.ixrirel.guanjia.util.PrefsHelper;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.Map;

@ContentView(R.layout.activity_main)
public class MainActivity extends AnalysisFragmentActivity implements SyncCallback, MarkerListener, EntryNavigationListener, TabHost.OnTabChangeListener {

	private final static String tag = MainActivity.class.getSimpleName();
	@ViewInject(R.id.tabHost)
	private FragmentTabHost tabHost;

	private Context context;
	/**
	 * Time in ms of the last back press that showed the exit toast. Starting at 0 makes the first
	 * press always show the toast.
	 */
	private long lastBackPressTime = 0L;

	private DatabaseCopier dataHelper;
	private SyncManager syncManager;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to run before the content view is set, which ViewUtils.inject
		// does through the @ContentView annotation.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		context = this;
		// Must run before setupTabs, because tabHost is only filled by @ViewInject here.
		ViewUtils.inject(this);
		setupTabs();

		NavigationListenerHolder.setListener(this);


		if (dataHelper == null)
			dataHelper = new DatabaseCopier(context);
		// Runs on every onCreate. Only the helper creation is guarded.
		dataHelper.installDatabase();

		MessageScheduler.getInstance().start(context, "message");
		// On first launch the init flag is set to 1 and the first-launch flag is cleared, so this
		// block runs once. onSyncEntity later sets init back to 0.
		if (PrefsHelper.getIsFirst(context)) {
			PrefsHelper.setInit(context, 1);
			PrefsHelper.clearIsFirst(context);
		}

		if (SyncManager.canSync(context)) {
			startSyncListening();
			new UserApi().fetchLoginInfo(this);
		}
	}

	private void startSyncListening() {
		startSync();
	}

	private void startSync() {
		// Created lazily. The same instance is reused by startSync, fetchSyncState, onSyncEntity
		// and onSyncStatus.
		if (syncManager == null)
			syncManager = new SyncManager(context);
		syncManager.startSync(this);
	}

	private void fetchSyncState() {
		if (syncManager == null)
			syncManager = new SyncManager(context);
		syncManager.fetchSyncState(this);
	}

	private void setupTabs() {
		tabHost.setup(this, getSupportFragmentManager(), R.id.tabContent);
		tabHost.getTabWidget().setDividerDrawable(null);

		// The tab count comes from fragmentClasses; titles and iconResIds must have at least as
		// many entries.
		int tabsSize = EntryBasicInfo.fragmentClasses.length;

		// Tab order follows fragmentClasses, which is what lets onNavigate use an enum ordinal as
		// the tab index.
		for (int index = 0; index < tabsSize; index++) {
			TabHost.TabSpec tabSpec = tabHost.newTabSpec(getString(EntryBasicInfo.titles[index].getStringId()));
			tabSpec.setIndicator(createTabIndicator(index));

			tabHost.addTab(tabSpec, EntryBasicInfo.fragmentClasses[index], null);
		}

		tabHost.setOnTabChangedListener(this);
	}

	private View createTabIndicator(int index) {
		ButtonItemView view = new ButtonItemView(context);
		view.setButtonIcon(EntryBasicInfo.iconResIds[index]);
		view.setButtonTitle(EntryBasicInfo.titles[index].getStringId());
		return view;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onTabChanged(String tabId) {
		CrashLogger.info(tag, "onTabChanged tabId = " + tabId);
	}

	@Override
	public void onNavigate(EntryBasicInfo.TitleEnum titleId, Map<?, ?> param) {
		// The TitleEnum ordinal is used directly as the tab index, so the enum order must match
		// the tab order. param is ignored.
		tabHost.setCurrentTab(titleId.ordinal());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitOnDoubleBack();
		}
		return false;
	}

	public void exitOnDoubleBack() {
		// A second press within 2000 ms of the toast finishes the activity. Pressing again at
		// t+1500 exits; at t+2500 the toast shows again and the timer restarts.
		if (System.currentTimeMillis() - lastBackPressTime > 2000) {
			ToastMessages.showResource(context, R.string.again_exit);
			lastBackPressTime = System.currentTimeMillis();
		} else {
			finish();
		}
	}

	@Override
	public void onSyncEntity(SyncEntity entity) {
		PrefsHelper.setInit(context, 0);
		if (syncManager == null)
			syncManager = new SyncManager(context);
		syncManager.collectLocalChanges(entity);
	}

	@Override
	public void onCountUpdated(int count) {
		// SESSION_EXPIRED_CODE in count, code or percent opens the login screen.
		if (BaseRequestListener.SESSION_EXPIRED_CODE == count) {
			openLoginActivity();
		}
	}

	@Override
	public void onSyncStatus(SyncStatusEntity status) {
		if (status != null) {
			if (syncManager == null)
				syncManager = new SyncManager(context);
			// A non-null status is handed to SyncManager together with this callback.
			syncManager.applySyncStatus(status, this);
		} else {
			// A null status counts as done, so the UI refresh is broadcast without applying
			// anything.
			onSyncCompleted();
		}
	}

	@Override
	public void onError(int code) {
		if (BaseRequestListener.SESSION_EXPIRED_CODE == code) {
			openLoginActivity();
		}
	}

	@Override
	public void onSyncFinished(boolean success) {
		// Each successful finish starts a new round; a failed one falls back to fetching sync
		// state.
		if (success) {
			startSync();
		} else {
			fetchSyncState();
		}
	}

	@Override
	public void onProgress(int percent) {
		if (BaseRequestListener.SESSION_EXPIRED_CODE == percent) {
			openLoginActivity();
		}
	}

	@Override
	public void onSyncCompleted() {
		// A null permission means any receiver registered for this action gets it.
		sendBroadcast(new Intent("toRefreshUi"), null);
	}

	public void openLoginActivity() {
		Intent intent = new Intent();
		intent.setClass(context, LoginActivity.class);
		startActivity(intent);
	}
}
