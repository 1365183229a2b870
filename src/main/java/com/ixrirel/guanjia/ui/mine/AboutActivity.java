/*
 * Shows the app's version and support details, checks for updates, and opens articles, links and
 * the user agreement inside this same screen. onCreate wires the taps, fills in the version text,
 * sets up the WebView and starts a version check. The check's answer comes back through
 * onVersionChecked and is kept in versionEntity for the update dialog. The WebView and the article
 * list stack over the main view, and onBackPressed closes them one at a time before leaving the
 * activity.
 */
package com.ixrirel.guanjia.ui.mine;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrirel.guanjia.R;
import com.ixrirel.guanjia.api.MineApi;
import com.ixrirel.guanjia.api.VersionApi;
import com.ixrirel.guanjia.app.ApiUrls;
import com.ixrirel.guanjia.entity.QuestionListEntity.Article;
import com.ixrirel.guanjia.entity.VersionEntity;
import com.ixrirel.guanjia.service.VersionCallback;
import com.ixrirel.guanjia.tips.ToastMessages;
import com.ixrirel.guanjia.ui.adapter.QuestionListAdapter;
import com.ixrirel.guanjia.ui.entry.AnalysisActivity;
import com.ixrirel.guanjia.util.BuildProperties;
import com.ixrirel.guanjia.util.DialogUtils;
import com.ixrirel.guanjia.util.InputCallback;
import com.ixrirel.guanjia.util.StringUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

@SuppressLint("SetJavaScriptEnabled")
@ContentView(R.layout.activity_about)
public class AboutActivity extends AnalysisActivity implements OnClickListener, VersionCallback {
	private static final String TAG = AboutActivity.class.getSimpleName();
	Context context;
	@ViewInject(R.id.iv_back)
	private ImageView ivBack;
	@ViewInject(R.id.tv_title)
	private TextView tvTitle;
	@ViewInject(R.id.tv_version)
	private TextView tvVersion;
	@ViewInject(R.id.tv_log)
	private TextView tvLog;
	@ViewInject(R.id.rl_http)
	private RelativeLayout rlHttp;
	@ViewInject(R.id.rl_phone)
	private RelativeLayout rlPhone;
	@ViewInject(R.id.tv_agreement)
	private TextView tvAgreement;
	@ViewInject(R.id.lv_updatedetail)
	private ListView lvUpdateDetail;
	@ViewInject(R.id.wb_vaecn)
	WebView webView;
	@ViewInject(R.id.tv_loading)
	private TextView tvLoading;
	@ViewInject(R.id.tv_http)
	private TextView tvHttp;
	@ViewInject(R.id.tv_tel)
	TextView tvTel;
	@ViewInject(R.id.progressbar)
	private ProgressBar progressBar;
	private QuestionListAdapter adapter;
	List<Article> articles;
	@ViewInject(R.id.ll_check_update)
	private LinearLayout llCheckUpdate;
	@ViewInject(R.id.tv_check_version)
	private TextView tvCheckVersion;

	private VersionApi versionChecker;
	private VersionEntity versionEntity;

	/**
	 * Shown version name; it falls back to this default whenever reading the installed version
	 * throws.
	 */
	private String appVersion = "1.0.0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		ViewUtils.inject(this);

		ivBack.setOnClickListener(this);
		tvLog.setOnClickListener(this);
		rlHttp.setOnClickListener(this);
		rlPhone.setOnClickListener(this);
		tvAgreement.setOnClickListener(this);
		llCheckUpdate.setOnClickListener(this);

		try {
			// The version read here goes into the about_version format string below and is also
			// sent with the update check.
			appVersion = BuildProperties.getVersionName(context);
		} catch (Exception e) {
			appVersion = "1.0.0";
			e.printStackTrace();
		}

		String title = String.format(getResources().getString(R.string.about_version), appVersion);
		tvVersion.setText(title);

		WebSettings settings = webView.getSettings();
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setJavaScriptEnabled(true);
		// These two names are dropped from the WebView's JavaScript bridge before any page is
		// loaded, since JavaScript is enabled just above.
		webView.removeJavascriptInterface("accessibility");
		webView.removeJavascriptInterface("accessibilityTraversal");

		// Runs on every start, so the check-update row already shows its state before the user
		// taps it.
		checkVersion();
	}

	/**
	 * Without a network connection it only hides the progress bar. The result arrives later
	 * through onVersionChecked.
	 */
	private void checkVersion() {
		if (BuildProperties.isNetworkAvailable(context)) {
			if (versionChecker == null) {
				versionChecker = new VersionApi();
			}
			try {
				// The installed version is read again here rather than taken from appVersion, and
				// a failure is only printed, so the progress bar stays as it was.
				versionChecker.checkVersion(context, BuildProperties.getVersionName(context), this);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			progressBar.setVisibility(View.GONE);
		}

	}

	private void showUpdateDialog(int updateType, String changeLog, String downloadUrl) {
		Builder builder = new Builder(context);
		builder.setTitle(context.getString(R.string.app_update));
		builder.setMessage(StringUtils.formatChangeLog(changeLog));
		// Only type 1 gets a Cancel button; any other type leaves OK as the only button, and
		// setCancelable(false) stops Back or an outside tap from closing it.
		if (updateType == 1) {
			builder.setNegativeButton(context.getString(R.string.cancel), null);
		}
		builder.setPositiveButton(context.getString(R.string.ok), new UrlDialogListener(AboutActivity.this, downloadUrl, updateType));

		AlertDialog alert = builder.create();
		alert.setCancelable(false);

		alert.show();
	}

	/**
	 * Receives the user's answer to the call-confirmation dialog opened by the rl_phone tap.
	 */
	private InputCallback confirmListener = new AboutCallListener(this);

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			onBackPressed();
			break;
		case R.id.ll_check_update:
			// The row's own text tells which state the last check left: if it reads the no-update
			// string, a new check runs with the progress bar showing; any other text offers the
			// update dialog.
			if (tvCheckVersion.getText().toString().equals(context.getResources().getString(R.string.about_check_version_no))) {
				progressBar.setVisibility(View.VISIBLE);
				checkVersion();
			} else {
				// Always passes type 1 here, so a dialog opened from this row can be cancelled
				// even if the stored result had another type.
				showUpdateDialog(1, versionEntity.getData().getChangeLog(), versionEntity.getData().getDownLoadUrl());
			}
			break;
		case R.id.tv_log:
			showArticleList();
			break;
		case R.id.rl_http:
			webView.setVisibility(View.VISIBLE);
			// The site address is taken from the label on screen and prefixed with the scheme.
			webView.loadUrl("http://" + tvHttp.getText().toString());
			break;
		case R.id.rl_phone:
			DialogUtils.showConfirmDialog(context, context.getResources().getString(R.string.warm_hint),
					context.getResources().getString(R.string.about_call_hint), R.string.ok, R.string.cancel, "", confirmListener);
			break;
		case R.id.tv_agreement:
			tvTitle.setText(getString(R.string.app_name));
			webView.setVisibility(View.VISIBLE);
			webView.loadUrl(ApiUrls.USER_PRIVATE);
			break;

		default:
			break;
		}
	}

	private void showArticleList() {
		lvUpdateDetail.setVisibility(View.VISIBLE);
		lvUpdateDetail.setOnItemClickListener(new AboutArticleClickListener(this));
		tvTitle.setText(getString(R.string.about_log));
		// The list has no adapter until onArticlesLoaded supplies one, so it stays empty while the
		// request runs.
		new MineApi().loadQuestionList(AboutActivity.this, 6, 1, 100);
	}

	@Override
	public void onBackPressed() {
		// Each Back press closes only the top layer: the WebView first, then the article list, and
		// the activity finishes only when neither is showing.
		if (webView.getVisibility() == View.VISIBLE) {
			webView.setVisibility(View.GONE);
			// Loading a blank page stops and clears the old page, so it does not flash the next
			// time the WebView is shown.
			webView.loadUrl("about:blank");
			tvLoading.setVisibility(View.GONE);
			tvTitle.setText(getString(R.string.about_title));
		} else if (lvUpdateDetail.getVisibility() == View.VISIBLE) {
			lvUpdateDetail.setVisibility(View.GONE);
			tvTitle.setText(getString(R.string.about_title));
		} else {
			this.finish();
			super.onBackPressed();
		}
	}

	/**
	 * Replaces any earlier adapter with a new one built over the given list.
	 */
	public void onArticlesLoaded(List<Article> result) {
		articles = result;
		adapter = new QuestionListAdapter(context, articles);
		lvUpdateDetail.setAdapter(adapter);
	}

	@Override
	public void onVersionChecked(VersionEntity entity) {
		versionEntity = entity;
		// Update type 0 means the no-update text is shown; any other value shows the update hint,
		// which the row's tap handler then treats as "update available".
		if (entity.getData().getUpdateType() == 0) {
			tvCheckVersion.setText(context.getResources().getString(R.string.about_check_version_no));
			// The toast appears only while the progress bar is visible, as after a tap on the
			// check-update row.
			if (progressBar.getVisibility() == View.VISIBLE) {
				ToastMessages.showResource(context, R.string.about_check_version_no);
			}
		} else {
			tvCheckVersion.setText(context.getResources().getString(R.string.about_check_version_hint));
		}
		progressBar.setVisibility(View.GONE);
	}
	@Override
	public String getPageName() {
		return TAG;
	}

}
