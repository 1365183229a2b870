/*
 * Binds a phone number or an email address to the account. The "style" extra picks the mode (true
 * or missing means phone), and the mode sets the labels, which format check applies and which
 * MineApi calls are made. Sending a code locks the send button and posts a countdown task, and
 * onDestroy removes that task. Results come back through onBindResult and onCancelResult, which
 * update prefs and close the screen.
 */
package com.ixrirel.guanjia.ui.mine;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrirel.guanjia.R;
import com.ixrirel.guanjia.api.MineApi;
import com.ixrirel.guanjia.tips.ToastMessages;
import com.ixrirel.guanjia.tips.ToastUtil;
import com.ixrirel.guanjia.ui.entry.AnalysisActivity;
import com.ixrirel.guanjia.util.PrefsHelper;
import com.ixrirel.guanjia.util.StringUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_bind_phone)
public class BindPhoneActivity extends AnalysisActivity implements OnClickListener{
	private static final String TAG = BindPhoneActivity.class.getSimpleName();
	Context context;
	@ViewInject(R.id.iv_back)
	private ImageView ivBack;
	@ViewInject(R.id.tv_bind_title)
	private TextView tvBindTitle;
	@ViewInject(R.id.tv_save)
	private TextView tvSave;
	@ViewInject(R.id.et_num)
	private EditText etNum;
	@ViewInject(R.id.tv_send_verification)
	TextView tvSendVerification;
	@ViewInject(R.id.et_verification)
	private EditText etVerification;

	/**
	 * True for phone mode and false for email, fixed in onCreate from the "style" extra.
	 */
	private boolean isPhone;
	/**
	 * Created on first use by either the save or the send tap and reused after that.
	 */
	private MineApi bindService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		ViewUtils.inject(this);
		
		isPhone = getIntent().getBooleanExtra("style", true);

		// The layout's default labels are for phone, so only email mode replaces them.
		if (!isPhone) {
			tvBindTitle.setText(context.getResources().getString(R.string.bind_email));
			etNum.setHint(context.getResources().getString(R.string.bind_email_num));
			etVerification.setHint(context.getResources().getString(R.string.bind_email_code));
		}

		ivBack.setOnClickListener(this);
		tvSave.setOnClickListener(this);
		tvSendVerification.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			this.finish();
			break;
		case R.id.tv_save:
			// Checks run in order and stop at the first failure: empty input, then phone or email
			// format, then an empty code; only after all of them pass is the bind request sent.
			if(StringUtils.isBlank(etNum.getText().toString())){
				if (isPhone) {
					ToastMessages.showResource(context, R.string.bind_phone_null_tips);
				}else{
					ToastMessages.showResource(context, R.string.bind_email_null_tips);
				}
				return;
			}else if (isPhone) {
				if (!StringUtils.isPhoneNumber(etNum.getText().toString())) {
					ToastUtil.showToastResource(R.string.bind_phone_wrong_tips);
					return;
				}
			}else{
				if (!StringUtils.isEmail(etNum.getText().toString())) {
					ToastUtil.showToastResource(R.string.bind_email_wrong_tips);
					return;
				}
			}
			if(StringUtils.isBlank(etVerification.getText().toString())){
				ToastMessages.showResource(context, R.string.bind_code_null_tips);
				return;
			}
			if(null==bindService){
				bindService = new MineApi();
			}
			if (isPhone) {
				bindService.bindMobile(BindPhoneActivity.this, etNum.getText().toString(), etVerification.getText().toString());
			}else{
				bindService.bindEmail(BindPhoneActivity.this, etNum.getText().toString(), etVerification.getText().toString());
			}
			break;
		case R.id.tv_send_verification:
			String etNumValue = etNum.getText().toString();
			// The format check runs before the blank check, so an empty field fails here first and
			// shows the wrong-format toast.
			if (isPhone) {
				if (!StringUtils.isPhoneNumber(etNumValue)) {
					ToastUtil.showToastResource(R.string.bind_phone_wrong_tips);
					return;
				}
			}else {
				if (!StringUtils.isEmail(etNumValue)) {
					ToastUtil.showToastResource(R.string.bind_email_wrong_tips);
					return;
				}
			}
			if(StringUtils.isBlank(etNumValue)){
				if (isPhone) {
					ToastMessages.showResource(context, R.string.bind_phone_null_tips);
				}else{
					ToastMessages.showResource(context, R.string.bind_email_null_tips);
				}
				return;
			}else{
				if(null==bindService){
					bindService = new MineApi();
				}
				if (isPhone) {
					bindService.sendMobileCode(BindPhoneActivity.this, etNumValue);
				}else {
					bindService.sendEmailCode(BindPhoneActivity.this, etNumValue);
				}
				// The button is made unclickable, and countdownTask is posted one second later
				// with this activity passed to it.
				tvSendVerification.setBackgroundResource(R.drawable.bt_send_code);
				tvSendVerification.setTextColor(context.getResources().getColor(R.color.white));
				tvSendVerification.setClickable(false);
				handler.postDelayed(countdownTask, 1000);
			}

			break;
		default:
			break;
		}
		
	}
	
	/**
	 * Starts at 60 and is package-visible, as are handler and countdownTask.
	 */
	int countdown=60;
	Handler handler = new Handler();
	Runnable countdownTask = new BindPhoneCountdownTask(BindPhoneActivity.this);
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes any countdown still queued so it cannot run on this activity after it is
		// destroyed.
		handler.removeCallbacks(countdownTask);
	}

	public void onBindResult(boolean isMobile) {
		// A phone bind also stores protection as on and asks the server to enable it, and this
		// branch does not close the screen; an email bind only stores its status and closes it.
		if(isMobile){
			PrefsHelper.setMobileStatus(context, 1);
			PrefsHelper.setProtectStatus(BindPhoneActivity.this, 1);
			if(null==bindService){
				bindService = new MineApi();
			}
			bindService.setProtect(BindPhoneActivity.this, true);
		}else{
			PrefsHelper.setEmailStatus(context, 1);
			BindPhoneActivity.this.finish();
		}
	}

	public void onCancelResult(boolean success) {
		BindPhoneActivity.this.finish();
	}
	
	@Override
	public String getPageName() {
		return TAG;
	}

}
