/*
 * Account settings screen: it shows the login name and the phone and email binding states, lets
 * the user bind, unbind, change password, switch protection, and log out with or without syncing
 * first. Binding state and the switch are read from PrefsHelper in onResume, so they are current
 * again after BindPhoneActivity returns. Popups for unbinding and logout are plain layout views
 * shown and hidden by onClick. Network results come back through the public methods and the
 * SyncCallback methods, which update prefs, redraw the switch, open LoginActivity when the session
 * has expired, or call logout. clearLocalData wipes the stored account data and closes the screen.
 */
package com.ixrirel.guanjia.ui.mine;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrirel.guanjia.R;
import com.ixrirel.guanjia.api.MineApi;
import com.ixrirel.guanjia.api.UserApi;
import com.ixrirel.guanjia.database.InvoiceSync;
import com.ixrirel.guanjia.entity.AccountEntity;
import com.ixrirel.guanjia.entity.InvoiceEntity;
import com.ixrirel.guanjia.entity.InvoiceMemberEntity;
import com.ixrirel.guanjia.entity.InvoiceTagEntity;
import com.ixrirel.guanjia.entity.MessageEntity;
import com.ixrirel.guanjia.entity.ReInvoiceMemberEntity;
import com.ixrirel.guanjia.entity.ReInvoiceTagEntity;
import com.ixrirel.guanjia.entity.SyncEntity;
import com.ixrirel.guanjia.entity.SyncStatusEntity;
import com.ixrirel.guanjia.http.BaseRequestListener;
import com.ixrirel.guanjia.service.SyncCallback;
import com.ixrirel.guanjia.service.SyncManager;
import com.ixrirel.guanjia.tips.ToastMessages;
import com.ixrirel.guanjia.ui.entry.AnalysisActivity;
import com.ixrirel.guanjia.util.BuildProperties;
import com.ixrirel.guanjia.util.DateUtil;
import com.ixrirel.guanjia.util.DialogUtils;
import com.ixrirel.guanjia.util.InputCallback;
import com.ixrirel.guanjia.util.PrefsHelper;
import com.ixrirel.guanjia.util.StringUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.litepal.crud.DataSupport;

@ContentView(R.layout.activity_account_set)
public class AccountSetActivity extends AnalysisActivity implements OnClickListener, SyncCallback {
	private static final String TAG = AccountSetActivity.class.getSimpleName();
	private Context context;
	@ViewInject(R.id.iv_back)
	private ImageView ivBack;
	@ViewInject(R.id.tv_name)
	private TextView tvName;
	@ViewInject(R.id.tv_change_pw)
	private TextView tvChangePw;
	@ViewInject(R.id.rl_phone)
	private RelativeLayout rlPhone;
	@ViewInject(R.id.tv_phone)
	private TextView tvPhone;
	@ViewInject(R.id.rl_email)
	private RelativeLayout rlEmail;
	@ViewInject(R.id.tv_status)
	private TextView tvStatus;
	@ViewInject(R.id.cb_switch)
	private TextView cbSwitch;
	@ViewInject(R.id.tv_submit)
	private TextView tvSubmit;
	@ViewInject(R.id.rl_pop)
	private RelativeLayout rlPop;
	@ViewInject(R.id.tv_pop_cancelbind)
	private TextView tvPopCancelBind;
	@ViewInject(R.id.tv_pop_cancel)
	private TextView tvPopCancel;
	@ViewInject(R.id.progressbar)
	private ProgressBar progressBar;
	@ViewInject(R.id.rl_logout_pop)
	private RelativeLayout rlLogoutPop;
	@ViewInject(R.id.iv_pop_close)
	private ImageView ivPopClose;
	@ViewInject(R.id.tv_logout_sync)
	private TextView tvLogoutSync;
	@ViewInject(R.id.tv_logout_nosync)
	private TextView tvLogoutNoSync;

	private SyncManager syncService;

	/**
	 * Cached copies of the prefs values, where 1 means bound or switched on; refreshBindStatus
	 * reloads them.
	 */
	private int emailBindStatus = 0;
	private int phoneBindStatus = 0;
	/**
	 * Records whether the open unbind popup is for the phone (true) or the email (false), so the
	 * confirm tap unbinds the right one.
	 */
	private boolean bindingPhone = true;
	private int syncSwitch = 0;

	/**
	 * Receives the answer to the "nothing to submit" dialog shown from the logout button.
	 */
	private InputCallback dialogListener = new AccountSetConfirmListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		ViewUtils.inject(this);

		ivBack.setOnClickListener(this);
		tvChangePw.setOnClickListener(this);
		rlPhone.setOnClickListener(this);
		rlEmail.setOnClickListener(this);
		tvSubmit.setOnClickListener(this);
		rlPop.setOnClickListener(this);
		tvPopCancelBind.setOnClickListener(this);
		tvPopCancel.setOnClickListener(this);
		ivPopClose.setOnClickListener(this);
		tvLogoutSync.setOnClickListener(this);
		tvLogoutNoSync.setOnClickListener(this);
		cbSwitch.setOnClickListener(this);

		String loginName = PrefsHelper.getUsername(context);
		// 如果登录名不为空
		if (!StringUtils.isBlank(loginName)) {
			String title = String.format(getResources().getString(R.string.account_name), loginName);
			tvName.setText(title);
		}
	}

	/**
	 * Redraws the labels from prefs: a bound item shows its stored number or address, an unbound
	 * one shows the account_bind_status text.
	 */
	private void refreshBindStatus() {
		emailBindStatus = PrefsHelper.getEmailStatus(context);
		phoneBindStatus = PrefsHelper.getMobileStatus(context);
		syncSwitch = PrefsHelper.getProtectStatus(context);
		String mobileNum = PrefsHelper.getMobileNum(context);
		String email = PrefsHelper.getEmail(context);
		// Only sets the open icon, and only when the switch is 1 and a mobile number is stored;
		// otherwise the switch background is left as it is.
		if ( 1 == syncSwitch && !mobileNum.isEmpty()) {
			cbSwitch.setBackgroundResource(R.drawable.icon_switch_open);
		}
		tvPhone.setText(1 != phoneBindStatus ? getString(R.string.account_bind_status) : mobileNum);
		tvStatus.setText(1 == emailBindStatus ? email : getString(R.string.account_bind_status));
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.iv_back:
			this.finish();
			break;
		case R.id.rl_phone:
			// A bound phone opens the unbind popup; an unbound one opens BindPhoneActivity with
			// "style" true for phone mode.
			if (1 == phoneBindStatus) {
				tvPopCancelBind.setText(context.getResources().getString(R.string.account_cancel_phonebind));
				rlPop.setVisibility(View.VISIBLE);
				bindingPhone = true;
			} else {
				intent = new Intent();
				intent.setClass(context, BindPhoneActivity.class);
				intent.putExtra("style", true);
				startActivity(intent);
			}
			break;
		case R.id.iv_pop_close:
			rlLogoutPop.setVisibility(View.GONE);
			break;
		case R.id.tv_change_pw:
			intent = new Intent();
			intent.setClass(context, ChangePWActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_email:
			if (1 == emailBindStatus) {
				tvPopCancelBind.setText(context.getResources().getString(R.string.account_cancel_emailbind));
				rlPop.setVisibility(View.VISIBLE);
				bindingPhone = false;
			} else {
				intent = new Intent();
				intent.setClass(context, BindPhoneActivity.class);
				// Same screen as the phone binding, but "style" false switches it to email mode.
				intent.putExtra("style", false);
				startActivity(intent);
			}
			break;
		case R.id.cb_switch:
			MineApi api = new MineApi();
			// Requests the opposite of the cached state; syncSwitch itself is not changed here,
			// setSyncSwitch stores and redraws it.
			if (1 == syncSwitch) {
				api.setProtect(AccountSetActivity.this, false);
			} else {
				api.setProtect(AccountSetActivity.this, true);
			}
			break;
		case R.id.tv_submit:
			String loginName = PrefsHelper.getUsername(context);
			if (!StringUtils.isBlank(loginName)) {
				// Copies the current username into the separate login-name setting before any
				// logout path starts.
				PrefsHelper.setLoginName(context, loginName);
			}
			// When InvoiceSync.buildSyncData returns null, a confirm dialog is shown; otherwise
			// the popup offering logout with or without sync appears.
			if (InvoiceSync.buildSyncData() == null) {
				DialogUtils.showConfirmDialog(context, context.getResources().getString(R.string.warm_hint),
						context.getResources().getString(R.string.account_logout_nosubmit), R.string.ok, R.string.cancel, "", dialogListener);
			} else {
				rlLogoutPop.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.rl_pop:
			rlPop.setVisibility(View.GONE);
			break;
		case R.id.tv_pop_cancelbind:
			// Uses the bindingPhone flag set when the popup was opened to pick phone or email.
			new MineApi().changeAccountType(this, bindingPhone);
			break;
		case R.id.tv_pop_cancel:
			rlPop.setVisibility(View.GONE);
			break;
		case R.id.tv_logout_sync:
			// Without a network only a toast is shown and the logout popup stays open; with one,
			// the SyncManager is made once and reused, and the sync state fetch reports back
			// through the SyncCallback methods.
			if (BuildProperties.isNetworkAvailable(context)) {
				progressBar.setVisibility(View.VISIBLE);
				if (syncService == null) {
					syncService = new SyncManager(context);
				}
				syncService.fetchSyncState(this);
			} else {
				ToastMessages.showResource(context, R.string.net_error_nonet);
			}

			break;
		case R.id.tv_logout_nosync:
			logout();
			break;

		default:
			break;
		}
	}

	/**
	 * Package-visible so the listener classes in this package can start logout too.
	 */
	final void logout() {
		new UserApi().logout(AccountSetActivity.this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on each return to this screen, so changes made in BindPhoneActivity show up without
		// restarting it.
		refreshBindStatus();
	}

	/**
	 * A phone unbind also turns the protection switch off and stores that; an email unbind only
	 * resets the email status. Both close the popup and redraw.
	 */
	public void onUnbindResult(boolean isMobile) {
		if (isMobile) {
			PrefsHelper.setMobileStatus(context, 0);
			setSyncSwitch(false);
		} else {
			PrefsHelper.setEmailStatus(context, 0);
		}
		rlPop.setVisibility(View.GONE);
		refreshBindStatus();
	}

	/**
	 * Stores 1 or 0, then reads the value back and draws the icon from what prefs returned.
	 */
	public void setSyncSwitch(boolean set) {
		int status = 0;
		if (set) {
			status = 1;
		}
		PrefsHelper.setProtectStatus(AccountSetActivity.this, status);
		syncSwitch = PrefsHelper.getProtectStatus(AccountSetActivity.this);
		if (syncSwitch == 1) {
			cbSwitch.setBackgroundResource(R.drawable.icon_switch_open);
		} else {
			cbSwitch.setBackgroundResource(R.drawable.icon_switch_close);
		}
	}

	/**
	 * Draws the icon from the cached syncSwitch field, not from prefs.
	 */
	public void updateSwitchView(boolean set) {
		if (syncSwitch == 1) {
			cbSwitch.setBackgroundResource(R.drawable.icon_switch_open);
		} else {
			cbSwitch.setBackgroundResource(R.drawable.icon_switch_close);
		}
	}

	@Override
	public void onSyncEntity(SyncEntity entity) {

	}

	@Override
	public void onCountUpdated(int count) {
		progressBar.setVisibility(View.GONE);
		rlLogoutPop.setVisibility(View.GONE);
		// SESSION_EXPIRED_CODE sends the user to LoginActivity. Any other value only hides the progress
		// bar and the popup.
		if (BaseRequestListener.SESSION_EXPIRED_CODE == count) {
			Intent intent = new Intent();
			intent.setClass(AccountSetActivity.this, LoginActivity.class);
			startActivity(intent);
		}
	}

	@Override
	public void onSyncFinished(boolean success) {

	}

	/**
	 * Handled the same way as onCountUpdated: the progress bar and logout popup are hidden, and
	 * the session-expired code opens LoginActivity.
	 */
	@Override
	public void onProgress(int progress) {
		progressBar.setVisibility(View.GONE);
		rlLogoutPop.setVisibility(View.GONE);
		if (BaseRequestListener.SESSION_EXPIRED_CODE == progress) {
			Intent intent = new Intent();
			intent.setClass(AccountSetActivity.this, LoginActivity.class);
			startActivity(intent);
		}
	}

	@Override
	public void onSyncCompleted() {

	}

	@Override
	public void onSyncStatus(SyncStatusEntity entity) {
		logout();
	}

	@Override
	public void onError(int error) {
		progressBar.setVisibility(View.GONE);
		rlLogoutPop.setVisibility(View.GONE);
		if (BaseRequestListener.SESSION_EXPIRED_CODE == error) {
			Intent intent = new Intent();
			intent.setClass(AccountSetActivity.this, LoginActivity.class);
			startActivity(intent);
		}
	}

	@Override
	public String getPageName() {
		return TAG;
	}

	/**
	 * Resets the stored user fields, deletes invoices, messages, tags, members and their links,
	 * zeroes every AccountEntity row, then saves one default member and closes the screen.
	 */
	public void clearLocalData() {
		PrefsHelper.setStyle(AccountSetActivity.this, true);
		PrefsHelper.setUsername(AccountSetActivity.this, "");
		PrefsHelper.setInit(AccountSetActivity.this, 1);
		PrefsHelper.setEmail(AccountSetActivity.this, "");
		PrefsHelper.setEmailStatus(AccountSetActivity.this, 0);
		PrefsHelper.setMobileNum(AccountSetActivity.this, "");
		PrefsHelper.setMobileStatus(AccountSetActivity.this, 0);
		// Deletion comes before the default member is saved below, so that new member is not wiped
		// along with the rest.
		DataSupport.deleteAll(InvoiceEntity.class);
		DataSupport.deleteAll(MessageEntity.class);

		DataSupport.deleteAll(InvoiceTagEntity.class);
		DataSupport.deleteAll(InvoiceMemberEntity.class);
		DataSupport.deleteAll(ReInvoiceMemberEntity.class);
		DataSupport.deleteAll(ReInvoiceTagEntity.class);
		ContentValues values = new ContentValues();
		values.put("usecount", 0);
		values.put("syncstatus", 0);
		values.put("updatetime",DateUtil.getCurrentTime());

		values.put("balance", 0);
		values.put("status", 1);
		// With no conditions given, updateAll applies these values to every AccountEntity row.
		DataSupport.updateAll(AccountEntity.class, values);

		// Recreates one member with id 1, named with label_myself and marked synced, so the member
		// list is never empty after logout.
		InvoiceMemberEntity member = new InvoiceMemberEntity();
		member.setSyncStatus(1);
		member.setMicroTime("1");
		member.setUpdateTime(0);
		member.setStatus(1);
		member.setUseCount(0);
		member.setMemberName(context.getString(R.string.label_myself));
		member.setInvoiceMemberID(1L);
		member.save();
		// -1 resets the stored message id.
		PrefsHelper.setMessageId(AccountSetActivity.this, -1);
		progressBar.setVisibility(View.GONE);
		rlLogoutPop.setVisibility(View.GONE);
		AccountSetActivity.this.finish();
	}

}
