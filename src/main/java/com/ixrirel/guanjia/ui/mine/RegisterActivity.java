/*
 * Runs account registration in two steps: a phone step that checks the number and the agreement
 * box and requests a code, then a form step that checks name, password and the code or an email
 * before calling UserApi.register. Email mode skips the phone step and reuses numInput for the
 * address. The three has* flags gate the submit button, while isPhoneStep and isMobileMode pick
 * the branch that onClick and onBackPressed take. handler with countdownRunnable drives the resend
 * countdown. After registering, handleRegisterResult stores the account in PrefsHelper and asks
 * SyncManager for sync state, and the SyncCallback methods then close the screen or open
 * LoginActivity.
 */
package com.ixrirel.guanjia.ui.mine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixrirel.guanjia.R;
import com.ixrirel.guanjia.api.UserApi;
import com.ixrirel.guanjia.app.ApiUrls;
import com.ixrirel.guanjia.entity.RegisterEntity;
import com.ixrirel.guanjia.entity.SyncEntity;
import com.ixrirel.guanjia.entity.SyncStatusEntity;
import com.ixrirel.guanjia.http.BaseRequestListener;
import com.ixrirel.guanjia.service.SyncCallback;
import com.ixrirel.guanjia.service.SyncManager;
import com.ixrirel.guanjia.tips.ToastMessages;
import com.ixrirel.guanjia.tips.ToastUtil;
import com.ixrirel.guanjia.ui.entry.AnalysisActivity;
import com.ixrirel.guanjia.util.PrefsHelper;
import com.ixrirel.guanjia.util.StringUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_register)
@SuppressLint("SetJavaScriptEnabled")
public class RegisterActivity extends AnalysisActivity implements
        View.OnClickListener, SyncCallback {
    /**
     * tag.
     */
    private static final String TAG = RegisterActivity.class.getSimpleName();
    /**
     * Set to this in onCreate; package-visible because CodeCountdownTask reads resources through
     * it.
     */
    Context context;

    @ViewInject(R.id.iv_back)
    private ImageView ivBack;
    @ViewInject(R.id.tv_title)
    private TextView tvTitle;
    @ViewInject(R.id.et_phone)
    private EditText phoneInput;
    @ViewInject(R.id.tv_next_step)
    TextView nextStepButton;
    @ViewInject(R.id.cb_agree)
    CheckBox agreeCheckBox;
    @ViewInject(R.id.tv_policy)
    private TextView policyText;
    @ViewInject(R.id.tv_email)
    private TextView emailText;
    @ViewInject(R.id.ll_phone_register)
    private LinearLayout phoneRegisterLayout;
    @ViewInject(R.id.tv_code_show)
    private TextView codeHintText;
    @ViewInject(R.id.tv_send_verification)
    TextView sendCodeButton;

    @ViewInject(R.id.et_num)
    private EditText numInput; // verification code, or email in email mode
    @ViewInject(R.id.et_name)
    private EditText nameInput;
    @ViewInject(R.id.et_password)
    private EditText passwordInput;
    @ViewInject(R.id.ll_toanother)
    private LinearLayout toAnotherLayout;

    @ViewInject(R.id.wv_private)
    private WebView privateWebView;
    /**
     * Shown and hidden by RegisterWebViewClient while the policy page loads, and hidden again by
     * onBackPressed.
     */
    @ViewInject(R.id.tv_loading)
    TextView loadingText;
    @ViewInject(R.id.progressbar)
    private ProgressBar progressBar;

    /**
     * Built lazily by the resend button and replaced by each phone-step submit.
     */
    private UserApi registerRequest;
    private SyncManager syncService;
    /**
     * True while the phone page is shown; the email button and showVerificationStep clear it, and
     * onBackPressed sets it again.
     */
    private boolean isPhoneStep = true;
    private boolean isMobileMode = true; // mobile or email different display modes
    boolean hasPhone = false; // check if enabled to submit

    /**
     * Read together with hasPhone and hasPassword by updateSubmitButton and by the form-step
     * submit; registration goes on only when all three are true.
     */
    boolean hasName = false;
    boolean hasPassword = false;
    /**
     * Seconds left before another code may be requested; CodeCountdownTask decrements it and
     * resets it to 60.
     */
    int countdownSeconds = 60;
    /**
     * Created while the activity is constructed, so it posts to that thread's looper, where the
     * countdown may touch views.
     */
    Handler handler = new Handler();

    /**
     * One shared instance, so the removeCallbacks calls in CodeCountdownTask and onDestroy cancel
     * exactly what was posted.
     */
    Runnable countdownRunnable = new CodeCountdownTask(this);

    /**
     * life circle of registration.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // The @ViewInject fields are null until this call, so it must come before any listener is
        // set.
        ViewUtils.inject(this);
        ivBack.setOnClickListener(this);
        policyText.setOnClickListener(this);
        emailText.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
        agreeCheckBox.setOnCheckedChangeListener(new RegisterAgreementListener(this));
        phoneInput.addTextChangedListener(new RegisterTextWatcher(this));
        numInput.addTextChangedListener(new NumTextWatcher(this));
        nameInput.addTextChangedListener(new NameTextWatcher(this));
        passwordInput.addTextChangedListener(new PasswordTextWatcher(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_back:
            onBackPressed();
            break;

        case R.id.tv_send_verification:
            // The same instance may already have been set by a phone-step submit.
            if (registerRequest == null) {
                registerRequest = new UserApi();
            }
            // Uses the phone field's text even in the form step, where showVerificationStep has
            // hidden the field.
            registerRequest.sendRegisterCode(this, phoneInput.getText()
                    .toString());
            sendCodeButton
                    .setBackgroundResource(R.drawable.bt_send_code);
            sendCodeButton.setTextColor(context.getResources().getColor(
                    R.color.white));
            // Tapping is blocked before the first tick is posted; CodeCountdownTask re-enables it
            // when the count reaches zero.
            sendCodeButton.setClickable(false);
            handler.postDelayed(countdownRunnable, 1000);
            break;

        case R.id.tv_next_step:
            // Phone step checks run in order: number format, then agreement. The first failure
            // shows a toast and returns before any request is made.
            if (isPhoneStep) {
                String phone = phoneInput.getText().toString();
                if (!StringUtils.isPhoneNumber(phone)) {
                    ToastUtil.showToastResource(R.string.register_wrong_phonenum_tips);
                    return;
                }

                if (!agreeCheckBox.isChecked()) {
                    ToastUtil.showToastResource(R.string.register_agree_license_tips);
                    return;
                }
                registerRequest = new UserApi();
                registerRequest.sendRegisterCode(this, phone);

            } else {
                // Does nothing unless all three flags are set, the same condition
                // updateSubmitButton uses to attach the listener.
                if (hasPhone && hasName && hasPassword) {
                    // This local UserApi is separate from the registerRequest field, which this
                    // branch leaves unchanged.
                    UserApi registerRequest = new UserApi();
                    String name = nameInput.getText().toString();
                    String password = passwordInput.getText().toString();
                    String phoneEmail = phoneInput.getText().toString();
                    // numInput holds the verification code in mobile mode and the email address in
                    // email mode.
                    String numEmail = numInput.getText().toString();

                    // Stays "mobile" unless email mode passes the email check below.
                    String mode = "mobile";
                    if (!isMobileMode) { // email mode
                        if (!StringUtils.isEmail(numEmail)) {
                            ToastUtil.showToastResource(R.string.register_wrong_email_tips);
                            return;
                        }
                        mode = "email";
                    }
                    // Lengths 2 to 10 inclusive pass: a 2-character name is accepted, while 1 or
                    // 11 characters are rejected.
                    if (name.length() < 2 || name.length() > 10) {
                        ToastUtil.showToastResource(R.string.register_wrong_account_length_tips);
                        return;
                    }
                    // A name that StringUtils.isNumeric accepts is refused, and the next check
                    // refuses any name containing "@".
                    if (StringUtils.isNumeric(name)) {
                        ToastUtil.showToastResource(R.string.register_wrong_account_num_tips);
                        return;
                    }
                    if (name.contains("@")) {
                        ToastUtil.showToastResource(R.string.register_wrong_account_at_tips);
                        return;
                    }
                    if (!StringUtils.isValidPassword(password)) {
                        ToastUtil.showToastResource(R.string.register_wrong_format_pwd_tips);
                        return;
                    }
                    // Checked again here because email mode never passes the phone-step agreement
                    // check.
                    if (!agreeCheckBox.isChecked()) {
                        ToastUtil.showToastResource(R.string.register_agree_license_tips);
                        return;
                    }
                    // numInput's text is sent in both of the last two argument positions.
                    registerRequest.register(this, mode, name, password,
                            phoneEmail, numEmail, numEmail);
                }
            }
            break;

        case R.id.tv_email: {
            // Email mode clears the phone number, goes straight to the form step and hides the
            // code controls; isPhoneStep stays false until onBackPressed sets it again.
            phoneInput.setText("");
            isMobileMode = false;
            isPhoneStep = false;
            phoneInput.setVisibility(View.GONE);
            codeHintText.setVisibility(View.GONE);
            sendCodeButton.setVisibility(View.GONE);
            phoneRegisterLayout.setVisibility(View.VISIBLE);
            numInput.setHint(context.getResources().getString(R.string.register_input_email));
            tvTitle.setText(context.getResources().getString(R.string.register_email_title));
            nextStepButton.setText(context.getResources().getString(R.string.register));
            toAnotherLayout.setVisibility(View.GONE);
            break;
        }
        case R.id.tv_policy: {
            showPrivacyPolicy();
            break;
        }
        }
    }

    /**
     * Show privacy policy.
     **/
    private void showPrivacyPolicy() {
        // Sets up the WebView on every call before loading ApiUrls.USER_PRIVATE; the class-level
        // SuppressLint covers the JavaScript setting.
        WebSettings settings = privateWebView.getSettings();
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setJavaScriptEnabled(true);
        // The client toggles loadingText during the load and writes any load failure into it.
        privateWebView.setWebViewClient(new RegisterWebViewClient(this));
        // The app name stays as the title while the page is open; onBackPressed restores the
        // register or email title.
        tvTitle.setText(context.getResources().getString(R.string.app_name));
        privateWebView.setVisibility(View.VISIBLE);
        privateWebView.loadUrl(ApiUrls.USER_PRIVATE);
    }

    /**
     * on destroy.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes any pending tick so CodeCountdownTask does not touch views after the activity is
        // gone.
        handler.removeCallbacks(countdownRunnable);
    }

    /**
     * handle after registration.
     */
    public void handleRegisterResult(RegisterEntity entity) {

        // The login name comes from the form field, not from the response entity.
        PrefsHelper.setLoginName(context, nameInput.getText().toString());
        ToastMessages.showResource(context, R.string.register_success);

        // Only the contact kind used for this registration is stored: the mobile number and its
        // status, or the email and its status.
        if (isMobileMode) {
            PrefsHelper.setMobileNum(context, entity.getData()
                    .getMobileNumber());
            PrefsHelper.setMobileStatus(context, entity.getData()
                    .getMobileVerifyStatus());
        } else {
            PrefsHelper.setEmail(context, entity.getData().getEmail());
            PrefsHelper.setEmailStatus(context, entity.getData()
                    .getEmailVerifyStatus());
        }

        PrefsHelper.setUsername(context, entity.getData().getUserName());
        PrefsHelper.setProtectStatus(context, entity.getData().getIsProtect());

        // Stays visible until one of the SyncCallback methods below hides it or the screen
        // finishes.
        progressBar.setVisibility(View.VISIBLE);

        if (syncService == null) {
            syncService = new SyncManager(context);
        }
        // Passes this activity as the SyncCallback, so the reply comes back through the methods
        // below.
        syncService.fetchSyncState(this);
    }

    /**
     * Attaches or removes nextStepButton's click listener instead of disabling it, and swaps the
     * background to match; if any flag is false, taps do nothing.
     */
    final void updateSubmitButton() {
        if (hasPhone && hasName && hasPassword) {
            nextStepButton.setOnClickListener(this);
            nextStepButton.setBackgroundResource(R.drawable.bt_submit);
        } else {
            nextStepButton.setOnClickListener(null);
            nextStepButton.setBackgroundResource(R.drawable.bt_login_normal);
        }
    }

    /**
     * whether to show verification code step
     **/
    public void showVerificationStep(String phone, boolean isKnown) {
        // Acts only when isKnown is true and the form is still hidden, so a repeat call while the
        // form is shown does not start a second countdown. It switches to the mobile form step and
        // starts the same countdown the resend button starts.
        if (isKnown && phoneRegisterLayout.getVisibility() == View.GONE) {
            isMobileMode = true;
            isPhoneStep = false;
            phoneRegisterLayout.setVisibility(View.VISIBLE);
            // The phone argument fills the register_send_hint format string shown above the code
            // field.
            String str = String.format(getResources().getString(
                    R.string.register_send_hint), phone);
            codeHintText.setText(str);
            codeHintText.setVisibility(View.VISIBLE);
            phoneInput.setVisibility(View.GONE);
            tvTitle.setText(context.getResources().getString(
                    R.string.register_title));
            numInput.setHint(context.getResources().getString(
                    R.string.reset_input_verification));
            sendCodeButton.setVisibility(View.VISIBLE);
            nextStepButton.setText(context.getResources().getString(
                    R.string.register));
            nextStepButton.setBackgroundResource(R.drawable.bt_login_normal);
            toAnotherLayout.setVisibility(View.GONE);
            sendCodeButton.setBackgroundResource(R.drawable.bt_send_code);
            sendCodeButton.setTextColor(context.getResources().getColor(
                    R.color.white));
            sendCodeButton.setClickable(false);
            handler.postDelayed(countdownRunnable, 1000);
        }
    }

    /**
     * on back.
     */
    @Override
    public void onBackPressed() {
        // Back works in three levels: first close the policy page, then leave the form step for
        // the phone step, and only then finish.
        if (privateWebView.getVisibility() == View.VISIBLE) {
            privateWebView.setVisibility(View.GONE);
            loadingText.setVisibility(View.GONE);
            if (isMobileMode) {
                tvTitle.setText(context.getResources().getString(
                        R.string.register_title));
            } else {
                tvTitle.setText(context.getResources().getString(
                        R.string.register_email_title));
            }

        } else if (!isPhoneStep) {
            // Going back from the form step clears name, password and code or email, but keeps the
            // phone number.
            phoneInput.setVisibility(View.VISIBLE);
            nextStepButton.setText(context.getResources().getString(
                    R.string.reset_nextstep));
            nextStepButton.setBackgroundResource(R.drawable.bt_submit);
            nextStepButton.setOnClickListener(RegisterActivity.this);
            phoneRegisterLayout.setVisibility(View.GONE);
            tvTitle.setText(context.getResources().getString(
                    R.string.register_title));
            isPhoneStep = true;
            nameInput.setText("");
            passwordInput.setText("");
            numInput.setText("");
            // If a phone number is still typed, the next button is armed and focused again so it
            // can be submitted at once.
            if (!phoneInput.getText().toString().isEmpty()) {
                nextStepButton.setOnClickListener(RegisterActivity.this);
                nextStepButton.setBackgroundResource(R.drawable.bt_submit);
                nextStepButton.requestFocus();
                nextStepButton.setEnabled(true);

            }

        } else {
            finish();
        }
    }

    /**
     * callback for synchronization.
     */
    public void saveSyncStyleAndFinish(boolean isSyncAll) {
        // Stores protect status 1 for sync-all and 0 otherwise before closing.
        PrefsHelper.setProtectStatus(RegisterActivity.this,
                isSyncAll ? 1 : 0);
        finish();
    }

    /**
     * Registration ignores this callback, just as it ignores onSyncFinished and onSyncIdle.
     */
    @Override
    public void onSyncEntity(SyncEntity syncData) {
    }

    @Override
    public void onCountUpdated(int counts) {
        // SESSION_EXPIRED_CODE opens LoginActivity without closing this screen. Any other value
        // closes it.
        // onProgress and onError behave the same way.
        progressBar.setVisibility(View.GONE);
        if (BaseRequestListener.SESSION_EXPIRED_CODE == counts) {
            Intent intent = new Intent();
            intent.setClass(this, LoginActivity.class);
            startActivity(intent);
        } else {
            finish();
        }
    }

    @Override
    public void onSyncFinished(boolean isSuccess) {
    }

    @Override
    public void onProgress(int progress) {
        progressBar.setVisibility(View.GONE);
        if (BaseRequestListener.SESSION_EXPIRED_CODE == progress) {
            Intent intent = new Intent();
            intent.setClass(this, LoginActivity.class);
            startActivity(intent);
        } else {
            finish();
        }
    }

    /**
     * Also reached directly from onSyncStatus when the status is null.
     */
    @Override
    public void onSyncCompleted() {
        finish();
    }

    @Override
    public void onSyncStatus(SyncStatusEntity syncStatus) {
        // A non-null status is passed to SyncManager with this activity as the callback; the
        // manager is created here if handleRegisterResult did not create it.
        if (syncStatus != null) {
            if (syncService == null) {
                syncService = new SyncManager(context);
            }
            syncService.applySyncStatus(syncStatus, this);
        } else {
            onSyncCompleted();
        }
    }

    @Override
    public void onError(int code) {

        progressBar.setVisibility(View.GONE);
        if (BaseRequestListener.SESSION_EXPIRED_CODE == code) {
            Intent intent = new Intent();
            intent.setClass(this, LoginActivity.class);
            startActivity(intent);
        } else {
            finish();
        }
    }

    public void onSyncIdle() {
    }

    @Override
    public String getPageName() {
        // Supplies the simple class name as this screen's page name.
        return TAG;
    }
}
