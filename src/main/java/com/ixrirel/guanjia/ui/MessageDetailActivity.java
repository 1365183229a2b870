/*
 * Shows one message passed in the serializable extra "messageentity". A msgId of -1 fills the
 * title, content, time and sender text views. Any other id loads ApiUrls.ARTICLE_DETAIL with
 * mtype=1 and that id into the WebView, with JavaScript, wide viewport and zoom enabled.
 * showConfirmDialog builds a cancelable two-button dialog whose listeners hold this activity.
 */
package com.ixrirel.guanjia.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrirel.guanjia.R;
import com.ixrirel.guanjia.app.ApiUrls;
import com.ixrirel.guanjia.entity.MessageEntity;
import com.ixrirel.guanjia.ui.entry.AnalysisActivity;

public class MessageDetailActivity extends AnalysisActivity {
	private static final String tag = MessageDetailActivity.class
			.getSimpleName();

	Context context;
	int messageId;

	private ImageView backButton;
	private TextView titleView;
	private TextView contentView;
	private TextView timeView;
	private TextView senderView;
	private WebView webView;
	TextView loadingView;

	private MessageEntity message;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_message_detail);

		Intent intent = getIntent();
		if (intent != null) {
			message = (MessageEntity) intent.getSerializableExtra("messageentity");
		}
		// message stays null when the intent lacks the extra. The back button and views are still
		// bound but left empty.
		bindMessage(message);

	}

	@SuppressLint("SetJavaScriptEnabled")
	private void bindMessage(MessageEntity message) {
		backButton = (ImageView) findViewById(R.id.ivBack);
		backButton.setOnClickListener(new MessageDetailCloseListener(this));
		// 显示内容

		titleView = (TextView) findViewById(R.id.tvMsgTitle);
		contentView = (TextView) findViewById(R.id.tvMsgContent);
		timeView = (TextView) findViewById(R.id.tvMsgTime);
		senderView = (TextView) findViewById(R.id.tvMsgSender);
		webView = (WebView) findViewById(R.id.wb_detail);
		loadingView = (TextView) findViewById(R.id.tv_loading);

		if (message != null) {
			messageId = message.getMsgId();
			WebSettings webSettings = webView.getSettings();
			webSettings.setUseWideViewPort(true);// 将图片调整到适合webview的大小
			webSettings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
			webSettings.setJavaScriptEnabled(true);

			webSettings.setBuiltInZoomControls(true);
			webSettings.setSupportZoom(true);
			webView.setWebViewClient(new MessageDetailWebViewClient(this));

			String title = message.getTitle();
			if (message.getMsgId() == -1) { // 通知正文内容
				String content = message.getContent();
				titleView.setText(title);
				contentView.setText(content);
				timeView.setText(message.getUpdateTime());
				senderView.setText(message.getSender());
			} else { // 文章详情
				webView.setVisibility(View.VISIBLE);
				// For example, id 42 loads ARTICLE_DETAIL + "?mtype=1&id=42". The text views stay
				// empty on this path.
				webView.loadUrl(ApiUrls.ARTICLE_DETAIL + "?mtype=1&id=" + message.getMsgId());
			}
		}
	}

	/**
	 * 显示带标题和内容的确认dialog
	 */
	final void showConfirmDialog(String title, String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(MessageDetailActivity.this);
		// The dialog can be dismissed without choosing either button.
		builder.setCancelable(true);
		builder.setTitle(title);
		builder.setMessage(msg);
		builder.setPositiveButton(R.string.sy_no_interest_send, new MessageDetailReportListener(this));

		builder.setNegativeButton(R.string.cancel, new MessageDetailCancelListener(this));

		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}

	@Override
	public String getPageName() {
		return tag;
	}
}
