/*
 * Change-password screen: it shows the login name, and its back and save taps are handled by
 * separate listener classes that are given this activity. onChangePwResult closes the screen only
 * when the server's flag is 1.
 */
package com.ixrirel.guanjia.ui.mine;

import android.content.Context;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrirel.guanjia.R;
import com.ixrirel.guanjia.entity.BaseEntity;
import com.ixrirel.guanjia.ui.entry.AnalysisActivity;
import com.ixrirel.guanjia.util.PrefsHelper;
import com.ixrirel.guanjia.util.StringUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_change_pw)
public class ChangePWActivity extends AnalysisActivity {
	private static final String TAG = ChangePWActivity.class.getSimpleName();
	private Context context;
	@ViewInject(R.id.iv_back)
	private ImageView ivBack;
	@ViewInject(R.id.tv_save)
	private TextView tvSave;
	@ViewInject(R.id.tv_name)
	private TextView tvName;

	/**
	 * Package-visible so the listener classes in this package can read both entered passwords.
	 */
	@ViewInject(R.id.et_pw)
	EditText etPw;
	@ViewInject(R.id.et_pw_again)
	EditText etPwAgain;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		ViewUtils.inject(this);

		ivBack.setOnClickListener(new ChangePWBackListener(ChangePWActivity.this));
		tvSave.setOnClickListener(new ChangePWSubmitListener(ChangePWActivity.this));

		String loginName = PrefsHelper.getUsername(context);
		// 如果登录名不为空
		if (!StringUtils.isBlank(loginName)) {
			String title = String.format(getResources().getString(R.string.account_name), loginName);
			tvName.setText(title);
		}
	}

	public void onChangePwResult(BaseEntity result) {
		// A flag of 1 closes the screen; any other value keeps it open with the input as it was.
		if (1 == result.getFlag()) {
			ChangePWActivity.this.finish();
		}
	}

	@Override
	public String getPageName() {
		return TAG;
	}
}
