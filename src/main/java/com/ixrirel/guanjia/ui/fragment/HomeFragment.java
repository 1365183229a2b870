/*
 * Home screen showing spending and income totals for today, yesterday and the current week in a
 * three-page header pager, with that period's invoices listed below. createContent inflates the
 * layout, and initViews builds the pages and indicator dots. initDates computes the date strings
 * and registers the message receiver. loadInvoices builds a query from currentStatus and runs
 * InvoiceLoadTask; its result reaches refreshSummary, which fills the list and that page's totals.
 * onResume and the "toRefreshUi" broadcast also call syncLastMessageId, which asks the server for
 * messages from a known id. A server version check may end in an update dialog, and onDestroyView
 * unregisters both receivers.
 */
package com.ixrirel.guanjia.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.format.DateUtils;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrirel.guanjia.R;
import com.ixrirel.guanjia.api.VersionApi;
import com.ixrirel.guanjia.app.ApiUrls;
import com.ixrirel.guanjia.database.InvoiceSync;
import com.ixrirel.guanjia.entity.InvoiceEntity;
import com.ixrirel.guanjia.entity.MessageEntity;
import com.ixrirel.guanjia.entity.MessageListEntity;
import com.ixrirel.guanjia.entity.VersionEntity;
import com.ixrirel.guanjia.service.MessageService;
import com.ixrirel.guanjia.service.VersionCallback;
import com.ixrirel.guanjia.tips.LogWrapper;
import com.ixrirel.guanjia.ui.MessageActivity;
import com.ixrirel.guanjia.ui.TallyActivity;
import com.ixrirel.guanjia.ui.adapter.InvoiceListAdapter;
import com.ixrirel.guanjia.ui.adapter.PagerPageAdapter;
import com.ixrirel.guanjia.ui.fragment.view.ArcProgress;
import com.ixrirel.guanjia.ui.fragment.view.DragTopLayout;
import com.ixrirel.guanjia.util.BuildProperties;
import com.ixrirel.guanjia.util.DateUtil;
import com.ixrirel.guanjia.util.DensityUtil;
import com.ixrirel.guanjia.util.PrefsHelper;
import com.ixrirel.guanjia.util.StringUtils;
import com.duomai.common.http.RequestManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.litepal.crud.DataSupport;

public class HomeFragment extends AnalyticsFragment
		implements
			ViewPager.OnPageChangeListener,
			View.OnClickListener,
			AbsListView.OnScrollListener,
			VersionCallback {
	
	/**
	 * Runs the SQL string given by loadInvoices off the main thread, then passes the rows to
	 * refreshSummary on the UI thread; each loadInvoices call starts a fresh instance.
	 */
	private class InvoiceLoadTask extends AsyncTask<String, Integer, ArrayList<InvoiceEntity>> {

		// The page the load is for, so its totals reach that page even after a swipe.
		private final String status = currentStatus;

		@Override
		protected ArrayList<InvoiceEntity> doInBackground(String... params) {
			return queryInvoices(params);
		}
		
		protected ArrayList<InvoiceEntity> queryInvoices(String... params) {
			// params[0] is the query built by loadInvoices; the result is cast to ArrayList so it
			// can replace the invoices field.
			return (ArrayList<InvoiceEntity>)InvoiceSync.queryInvoices(params[0]);
		}

		@Override
		protected void onPostExecute(ArrayList<InvoiceEntity> result) {
			onInvoicesLoaded(result);
		}
		
		protected void onInvoicesLoaded(ArrayList<InvoiceEntity> result) {
			// The list shown is that of whichever load finishes last, while the totals go to the
			// page captured in status.
			invoices = result;
			refreshSummary(status);
		}

		@Override
		protected void onPreExecute() {
		}
		
		@Override
		protected void onCancelled() {
		}
	};
	
	/**
	 * Page keys compared by loadInvoices and refreshSummary and passed to the list adapter as its
	 * filter.
	 */
	public static final String STATUS_TODAY = "status_today";
	public static final String STATUS_YESTERDAY = "status_yesterday";
	public static final String STATUS_WEEK = "status_week";
	private static final int TAB_COUNT = 3;
	private static final String TAG = HomeFragment.class.getSimpleName();

	/**
	 * Package-visible so the listener classes can start activities and log events through it; set
	 * in createContent, so it is null before content is first built.
	 */
	Context context;
	private ViewPager headerPager;
	private LinearLayout indicatorLayout;
	private List<View> indicatorDots;
	private TextView headerMessageView;
	private ListView detailList;
	private PagerPageAdapter pagerAdapter;
	private InvoiceListAdapter detailAdapter;
	private RelativeLayout headerLayout;
	private RelativeLayout todayPage;
	private TextView todayDateView;
	private TextView todaySpendingView;
	private TextView todayIncomeView;
	private TextView todayRecordButton;
	private ArcProgress todayProgress;
	private RelativeLayout yesterdayPage;
	private TextView yesterdayDateView;
	private TextView yesterdaySpendingView;
	private TextView yesterdayIncomeView;
	private TextView yesterdayRecordButton;
	private ArcProgress yesterdayProgress;
	private RelativeLayout weekPage;
	private TextView weekDateView;
	private TextView weekSpendingView;
	private TextView weekIncomeView;
	private TextView weekRecordButton;
	private ArcProgress weekProgress;
	/**
	 * Created with the fragment, so the same instance is registered each time content is built and
	 * unregistered in onDestroyView.
	 */
	private BroadcastReceiver refreshReceiver = new RefreshReceiver(this);
	/**
	 * Shared by loadInvoices, which empties it, and InvoiceLoadTask, which replaces it with its
	 * result.
	 */
	private ArrayList<InvoiceEntity> invoices = new ArrayList<InvoiceEntity>();
	/**
	 * These date strings serve both as header labels and as literal values inside the invoice
	 * queries.
	 */
	private String todayDate;
	private String yesterdayDate;
	private String weekStart;
	private String weekEnd;
	/**
	 * Selected header page; picks the query and the adapter filter, and initDates resets it to
	 * today to match the pager's first page.
	 */
	private String currentStatus = STATUS_TODAY;
	private ImageView messageButton;
	private NativeMsgReceiver nativeMsgReceiver;
	private DragTopLayout dragLayout;
	Handler handler = new Handler();
	/**
	 * Created lazily once and kept across content rebuilds.
	 */
	private VersionApi versionChecker;
	private VersionEntity versionInfo;
	private DisplayMetrics metrics;
	private TextView titleView;
	private ImageView emptyView;

	@Override
	public View createContent(LayoutInflater inflater, ViewGroup container) {
		// Dates, pages and both broadcast receivers are set up here, so they are rebuilt whenever
		// released content is created again; onDestroyView() unregisters the receivers.
		context = getActivity();
		LogWrapper.setEnabled(true);
		// Screen metrics feed the pager height set in initViews.
		metrics = new DisplayMetrics();
		Activity activity = (Activity) context;
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		View view = inflater.inflate(R.layout.activity_homepage, container,false);
		dragLayout = (DragTopLayout) view.findViewById(R.id.dtp_sy_layout);
		dragLayout.setContext(context);
		headerLayout = (RelativeLayout) view.findViewById(R.id.ll_sy_header);
		detailList = (ListView) view.findViewById(R.id.lv_sy_detail);
		emptyView = (ImageView) view.findViewById(R.id.iv_sy_none);
		titleView = (TextView)view.findViewById(R.id.tv_sy_title);
		messageButton = (ImageView) view.findViewById(R.id.iv_sy_message);
		messageButton.setOnClickListener(new MessageButtonListener(this));
		initViews(inflater);
		// Paired with the unregister in onDestroyView.
		registerRefreshReceiver();
		// The check runs only with a network; any exception is printed and swallowed so the view
		// is still returned, and the answer arrives through onVersionChecked.
		if (BuildProperties.isNetworkAvailable(context)) {
			if (versionChecker == null) {
				versionChecker = new VersionApi();
			}
			try {
				versionChecker.checkVersion(context,
						BuildProperties.getVersionName(context), this);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return view;
	}
	
	private void registerRefreshReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("toRefreshUi");
		context.registerReceiver(refreshReceiver, filter);
	}

	@SuppressLint("InflateParams")
	private void initViews(LayoutInflater inflater) {
		if (invoices == null) {
			invoices = new ArrayList<InvoiceEntity>();
		} else {
			invoices.clear();
		}
		detailAdapter = new InvoiceListAdapter(context, inflater);
		detailList.setAdapter(detailAdapter);
		detailList.setOnScrollListener(this);
		detailAdapter.setOnInvoiceClickListener(new InvoiceClickListener(this));
		// Row clicks reach InvoiceClickListener through the adapter rather than through the list's
		// item listener.
		detailList.setOnItemClickListener(null);
		detailList.setVisibility(View.VISIBLE);
		// Both start visible; refreshSummary shows just one of them once a load finishes.
		emptyView.setVisibility(View.VISIBLE);
		List<View> pages = new ArrayList<View>();
		// The same layout is inflated three times with no root, since the pager adapter attaches
		// the pages; each copy has the same ids, so every page's views are looked up inside that
		// page.
		todayPage = (RelativeLayout) inflater.inflate(R.layout.homepage_page,
				null);
		yesterdayPage = (RelativeLayout) inflater.inflate(
				R.layout.homepage_page, null);
		weekPage = (RelativeLayout) inflater.inflate(R.layout.homepage_page,
				null);
		pages.add(todayPage);
		pages.add(yesterdayPage);
		pages.add(weekPage);
		pagerAdapter = new PagerPageAdapter(pages);
		headerPager = (ViewPager) headerLayout.findViewById(R.id.vp_pager);
		headerPager.setAdapter(pagerAdapter);
		headerPager.setOnPageChangeListener(this);
		// Height is half the screen height plus 20 dp in pixels; on a 1920-pixel-high screen that
		// is 960 pixels plus the converted 20 dp.
		RelativeLayout.LayoutParams para = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				metrics.heightPixels / 2 + DensityUtil.dp2px(context, 20.0F));
		headerPager.setLayoutParams(para);
		indicatorLayout = (LinearLayout) headerLayout
				.findViewById(R.id.ll_indicator);
		indicatorDots = new ArrayList<View>();
		// One dot per page; TAB_COUNT must equal the three pages added above, since onPageSelected indexes the
		// dots by pager position.
		for (int i = 0; i < TAB_COUNT; i++) {
			ImageView dot = new ImageView(context);
			dot.setImageResource(R.drawable.indicator_dot);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// Margins are raw pixels, not dp.
			params.setMargins(5, 5, 5, 5);
			indicatorLayout.addView(dot, params);
			indicatorDots.add(dot);
		}
		// Marks the first dot to match the pager starting on page 0.
		indicatorDots.get(0).setSelected(true);
		headerMessageView = (TextView) headerLayout
				.findViewById(R.id.tv_header_message);
		headerMessageView.setOnClickListener(new MessageHintListener(this));
		todayDateView = (TextView) todayPage.findViewById(R.id.tv_date);
		todaySpendingView = (TextView) todayPage.findViewById(R.id.tv_spending);
		todayIncomeView = (TextView) todayPage.findViewById(R.id.tv_income);
		todayRecordButton = (TextView) todayPage.findViewById(R.id.tv_record);
		todayProgress = (ArcProgress) todayPage.findViewById(R.id.ap_progress);
		yesterdayDateView = (TextView) yesterdayPage.findViewById(R.id.tv_date);
		yesterdaySpendingView = (TextView) yesterdayPage
				.findViewById(R.id.tv_spending);
		yesterdayIncomeView = (TextView) yesterdayPage
				.findViewById(R.id.tv_income);
		yesterdayRecordButton = (TextView) yesterdayPage
				.findViewById(R.id.tv_record);
		yesterdayProgress = (ArcProgress) yesterdayPage
				.findViewById(R.id.ap_progress);
		weekDateView = (TextView) weekPage.findViewById(R.id.tv_date);
		weekSpendingView = (TextView) weekPage.findViewById(R.id.tv_spending);
		weekIncomeView = (TextView) weekPage.findViewById(R.id.tv_income);
		weekRecordButton = (TextView) weekPage.findViewById(R.id.tv_record);
		weekProgress = (ArcProgress) weekPage.findViewById(R.id.ap_progress);
		// All three record buttons share onClick, which routes by their common id tv_record.
		todayRecordButton.setOnClickListener(this);
		yesterdayRecordButton.setOnClickListener(this);
		weekRecordButton.setOnClickListener(this);
		// Must follow the view lookups because it writes the date labels; it also registers
		// nativeMsgReceiver, so each content build registers a new one.
		initDates();
	}

	private void initDates() {
		todayDate = DateUtil.formatDate(DateUtil.formatTimestamp(System
				.currentTimeMillis()));
		todayDateView.setText(DateUtil.formatDisplayDate(todayDate) + " "
				+ DateUtil.getWeekdayName(todayDate));
		yesterdayDate = DateUtil.shiftDate(todayDate, 0, 0, -1);
		yesterdayDateView.setText(DateUtil.formatDisplayDate(yesterdayDate)
				+ " " + DateUtil.getWeekdayName(yesterdayDate));
		weekStart = DateUtil.getWeekStart();
		weekEnd = DateUtil.getWeekEnd();
		weekDateView.setText(DateUtil.formatDisplayDate(weekStart) + "-"
				+ DateUtil.formatDisplayDate(weekEnd));
		currentStatus = STATUS_TODAY;
		// Only the latest receiver is held in the field, and that is the one onDestroyView
		// unregisters.
		nativeMsgReceiver = new NativeMsgReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(MessageService.ACTION_NATIVE_MSG);
		context.registerReceiver(nativeMsgReceiver, filter);
	}

	final void loadInvoices() {
		// Only rows with Status 1 are selected; any status other than today or yesterday falls to
		// the week branch, where SQL BETWEEN includes both weekStart and weekEnd. Each query is
		// newest first by RTime.
		String sql = null;
		if (currentStatus.equals(STATUS_TODAY)) {
			sql = "select * from invoiceentity where Status = 1 and RDate = '"
					+ todayDate + "' order by RTime desc";
		} else if (currentStatus.equals(STATUS_YESTERDAY)) {
			sql = "select * from invoiceentity where Status = 1 and RDate = '"
					+ yesterdayDate + "' order by RTime desc";
		} else {
			sql = "select * from invoiceentity where Status = 1 and RDate between '"
					+ weekStart
					+ "' and '"
					+ weekEnd
					+ "' order by RTime desc";
		}
		// Emptied before the load starts; the task later replaces the field with its own result.
		if (invoices == null) {
			invoices = new ArrayList<InvoiceEntity>();
		} else {
			invoices.clear();
		}
		if (detailAdapter != null) {
			// The adapter filter is set before the load so it already matches when the rows
			// arrive.
			detailAdapter.setStatusFilter(currentStatus);
		}
		// An AsyncTask can run only once, so each load creates a new task; execute must be called
		// on the UI thread.
		new InvoiceLoadTask().execute(sql);
	}

	@Override
	public void onClick(View v) {
		// Only the record buttons are handled; clicks on any other view do nothing.
		switch (v.getId()) {
			case R.id.tv_record :
				openTallyPage();
				break;
		}

	}

	private void openTallyPage() {
		Intent intent = new Intent();
		intent.setClass(context, TallyActivity.class);
		startActivity(intent);
		com.umeng.analytics.MobclickAgent.onEvent(context,
				getString(R.string.statistics_jyb));
	}

	void openMessageList(boolean isNew) {
		Intent intent = new Intent();
		intent.setClass(context, MessageActivity.class);
		// "new" is true when opened from the header hint and false from the message icon.
		intent.putExtra("new", isNew);
		startActivity(intent);
	}

	@Override
	public String getPageName() {
		return TAG;
	}

	@Override
	public void releaseContent() {
	}

	@Override
	public void onResume() {
		// Loading and syncing happen before super.onResume, which then marks the fragment visible
		// and starts the analytics page.
		loadInvoices();
		syncLastMessageId();
		super.onResume();
	}

	@Override
	public void onDestroyView() {
		// Both receivers are unregistered before super.onDestroyView() releases the views; context is null
		// only when content was never built, and then nothing was registered.
		if (nativeMsgReceiver != null && context != null) {
			context.unregisterReceiver(nativeMsgReceiver);
		}
		if (refreshReceiver != null && context != null) {
			context.unregisterReceiver(refreshReceiver);
		}
		super.onDestroyView();
	}

	final void syncLastMessageId() {
		// A stored id of zero or more is used as is; otherwise the highest msgId among local
		// messages is used, or 0 when there are none or none is above 0. Local ids -1, 5 and 3
		// give 5.
		int lastMsgId = PrefsHelper.getMessageId(context);
		Log.e("", "-- lastId " + lastMsgId);
		if (lastMsgId >= 0) {
			fetchMessages(lastMsgId);
		} else {
			List<MessageEntity> messages = DataSupport
					.findAll(MessageEntity.class);
			if (messages == null || messages.isEmpty()) {
				fetchMessages(0);
			} else {
				int msgId = 0;
				for (MessageEntity message : messages) {
					msgId = (message.getMsgId() > msgId)
							? message.getMsgId()
							: msgId;
				}
				if (msgId <= 0) {
					fetchMessages(0);
				} else {
					fetchMessages(msgId);
				}
			}
		}
	}

	private void fetchMessages(int msgId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("message_id", String.valueOf(msgId));
		params.put("page", "1");
		// Asks for page 1 with Integer.MAX_VALUE as page size, so one request covers every message
		// from msgId; MessageSyncCallback handles the reply.
		params.put("pagesize", String.valueOf(Integer.MAX_VALUE));
		params.put("DeviceNo", StringUtils.getDeviceNo(context));
		RequestManager.getRequest(context).startRequest(ApiUrls.MESSAGE_LIST,
				params, new MessageSyncCallback(this, context,
						MessageListEntity.class, false));
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	public void updateMessageHint() {
		// Counts messages flagged new, newest first; server messages always count, those with
		// msgId -1 are filtered below, and any exception leaves the hint as it was.
		try {
			List<MessageEntity> messages = DataSupport.where("isnew = ?", "1")
					.order("updatetime desc").find(MessageEntity.class);
			List<MessageEntity> msgs = new ArrayList<MessageEntity>();
			for (MessageEntity message : messages) {
				if (message.getMsgId() == -1) {
					// Local reminder messages only count while their invoice still has a reminder.
					if (message.getMicrotime() == null
							|| message.getMicrotime().isEmpty()) {
						msgs.add(message);
					} else {
						List<InvoiceEntity> invos = DataSupport.where(
								"status = ? AND microtime = ?", "1",
								message.getMicrotime()).find(InvoiceEntity.class);
						if (invos != null && invos.size() > 0) {
							// Only the first active invoice with that microtime is checked; it
							// must be of sub-type 1 or 3 and have a first or last reminder set.
							if (invos.get(0).getSubType() == 1
									|| invos.get(0).getSubType() == 3) {
								if (!invos.get(0).getFirstRemind().isEmpty() || !invos.get(0).getLastRemind().isEmpty()) {
									msgs.add(message);
								}
							}
						}
					}
				} else {
					msgs.add(message);
				}
			}
			if (msgs == null || msgs.isEmpty()) {
				headerMessageView.setVisibility(View.INVISIBLE);
			} else {
				headerMessageView.setVisibility(View.VISIBLE);
				// The count is prefixed to the localized suffix, giving text such as 3 followed by
				// that string.
				headerMessageView.setText(msgs.size()
						+ getString(R.string.sy_new_message));
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		com.umeng.analytics.MobclickAgent.onEvent(context, getString(R.string.statistics_syhdcz));
		// Clears every dot before selecting the new one, so exactly one dot is selected
		// afterwards.
		for (int i = 0; i < TAB_COUNT; i++) {
			indicatorDots.get(i).setSelected(false);
		}
		indicatorDots.get(position).setSelected(true);
		// Each page sets its title and status and then reloads, so swiping re-queries the invoices
		// every time.
		if (position == 0) {
			titleView.setText(R.string.sy_title_today);
			currentStatus = STATUS_TODAY;
			loadInvoices();
		}
		if (position == 1) {
			titleView.setText(R.string.sy_title_yesterday);
			currentStatus = STATUS_YESTERDAY;
			loadInvoices();
		}
		if (position == 2) {
			titleView.setText(R.string.sy_title_weekly);
			currentStatus = STATUS_WEEK;
			loadInvoices();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// On each scroll the drag layout learns whether the list is at its top.
		dragLayout.setContentAtTop(isListAtTop(view));
	}

	/**
	 * Counts as at the top when the list is null, has no children, or its first visible child
	 * starts at or below the top edge.
	 */
	private boolean isListAtTop(AbsListView listView) {
		if (listView == null) {
			return true;
		}
		if (listView.getChildCount() > 0) {
			if (listView.getChildAt(0).getTop() >= 0) {
				return true;
			} else {
				return false;
			}
		} else {
			return true;
		}
	}

	/**
	 * Re-syncs messages whenever the message service broadcasts its native-message action.
	 */
	private class NativeMsgReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(MessageService.ACTION_NATIVE_MSG)) {
				syncLastMessageId();
			}
		}

	}

	private void refreshSummary(String status) {
		// An empty or null result hides the list and shows the empty image.
		if (invoices == null || invoices.isEmpty()) {
			detailList.setVisibility(View.INVISIBLE);
			emptyView.setVisibility(View.VISIBLE);
		} else {
			detailList.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.INVISIBLE);
		}
		if (detailAdapter != null) {
			// The adapter receives the same list reference the totals are summed from.
			detailAdapter.setInvoices(invoices);
		}
		double spending = 0;
		double income = 0;
		// Shared (AA) entries split evenly count only one member's share.
		for (InvoiceEntity invoice : invoices) {
			double amount;
			// Main type 1 adds to spending and 2 to income; other types are skipped. For sub-type
			// 2, AA types 0 and 1 add the full amount, AA type 2 adds amount divided by the member
			// count (90 among three members adds 30), and other AA types add nothing.
			if (invoice.getMainType() == 1) {
				amount = invoice.getAmount();
				if (invoice.getSubType() == 2) {
					if (invoice.getAAType() == 0 || invoice.getAAType() == 1) {
						spending += invoice.getAmount();
					} else if (invoice.getAAType() == 2) {
						spending += invoice.getAmount() / StringUtils
								.splitList(invoice.getMembers()).size();
					}
				} else {
					spending += amount;
				}
			} else if (invoice.getMainType() == 2) {
				amount = invoice.getAmount();
				if (invoice.getSubType() == 2) {
					if (invoice.getAAType() == 0 || invoice.getAAType() == 1) {
						income += invoice.getAmount();
					} else if (invoice.getAAType() == 2) {
						income += invoice.getAmount() / StringUtils
								.splitList(invoice.getMembers()).size();
					}
				} else {
					income += amount;
				}
			}
		}
		// incomeRate is income's share of the total, truncated: income 30 and spending 70 give
		// 30. A zero total gives 0 instead of dividing by zero.
		double total = income + spending;
		int incomeRate = 0;
		if (total != 0) {
			incomeRate = (int) (income / total * 100);
		} else {
			incomeRate = 0;
		}
		// Totals go to the page whose load this is.
		if (status.equals(STATUS_TODAY)) {
			todaySpendingView.setText(StringUtils.formatAmount(spending));
			todayIncomeView.setText(StringUtils.formatAmount(income));
			todayProgress.animateProgress(incomeRate);
		} else if (status.equals(STATUS_YESTERDAY)) {
			yesterdaySpendingView.setText(StringUtils.formatAmount(spending));
			yesterdayIncomeView.setText(StringUtils.formatAmount(income));
			yesterdayProgress.animateProgress(incomeRate);
		} else {
			weekSpendingView.setText(StringUtils.formatAmount(spending));
			weekIncomeView.setText(StringUtils.formatAmount(income));
			weekProgress.animateProgress(incomeRate);
		}
	}

	@Override
	public void onVersionChecked(VersionEntity model) {
		// The result is kept for checkForUpdate; update type 0 shows no dialog.
		versionInfo = model;
		if (versionInfo.getData().getUpdateType() != 0) {
			checkForUpdate();
		}
	}

	private void checkForUpdate() {
		// Type 1 shows the dialog only if more than a week has passed since the time stored in
		// preferences: a stored time 8 days ago shows it, 6 days ago does not. Type 2 shows it
		// every time, and any other type shows nothing.
		if (1 == versionInfo.getData().getUpdateType()) {
			long savedTimestamp = PrefsHelper.getVersionDate(context);
			if (System.currentTimeMillis()
					- savedTimestamp > DateUtils.WEEK_IN_MILLIS) {
				showUpdateDialog(1, versionInfo.getData().getChangeLog(),
						versionInfo.getData().getDownLoadUrl());
			}
		} else if (2 == versionInfo.getData().getUpdateType()) {
			showUpdateDialog(2, versionInfo.getData().getChangeLog(),
					versionInfo.getData().getDownLoadUrl());
		}
	}

	/**
	 * Only type 1 gets a cancel button; the dialog cannot be dismissed by back or by tapping
	 * outside, so type 2 leaves only the positive button, which opens url with the type given.
	 */
	private void showUpdateDialog(int type, String log, final String url) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(context.getString(R.string.app_update));
		builder.setMessage(StringUtils.formatChangeLog(log));
		if (type == 1) {
			builder.setNegativeButton(context.getString(R.string.cancel),
					new CancelClickListener(this));
		}
		builder.setPositiveButton(context.getString(R.string.ok),
				new OpenUrlClickListener(this, url, type));
		AlertDialog dialog = builder.create();
		dialog.setCancelable(false);
		dialog.show();
	}
}
