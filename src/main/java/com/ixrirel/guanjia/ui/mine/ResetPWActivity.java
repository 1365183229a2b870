/*
 * Resets a password in two steps on one screen. First the user enters a phone number or email and
 * a code, which MineApi.verifyResetCode checks. Then a new password typed twice goes to
 * UserApi.resetPassword. isEmailMode, read once from the intent, picks the hints, titles and
 * validators, and isInputStep decides which half of tv_save's handling runs and what the back icon
 * does. The account and code are saved when verification is requested and reused for the reset
 * request. onCodeVerified moves to the password step and closeActivity finishes the screen.
 */
package com.ixrirel.guanjia.ui.mine;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrirel.guanjia.R;
import com.ixrirel.guanjia.api.MineApi;
import com.ixrirel.guanjia.api.UserApi;
import com.ixrirel.guanjia.tips.ToastMessages;
import com.ixrirel.guanjia.tips.ToastUtil;
import com.ixrirel.guanjia.ui.entry.AnalysisActivity;
import com.ixrirel.guanjia.util.StringUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_reset_pw)
public class ResetPWActivity extends AnalysisActivity implements
        View.OnClickListener{
    /**
     * tag.
     */
    private static final String TAG = ResetPWActivity.class.getSimpleName();
    Context context;

    @ViewInject(R.id.iv_back)
    private ImageView backIcon;
    @ViewInject(R.id.tv_title)
    private TextView titleText;
    @ViewInject(R.id.tv_save)
    private TextView saveButton;
    // verification step
    @ViewInject(R.id.et_num)
    private EditText accountInput;
    @ViewInject(R.id.tv_send_verification)
    TextView sendCodeButton;
    @ViewInject(R.id.et_verification)
    private EditText verificationInput;
    @ViewInject(R.id.llCheckCode)
    private LinearLayout checkCodeLayout;
    // password step
    @ViewInject(R.id.llNewPassword)
    private LinearLayout newPasswordLayout;
    @ViewInject(R.id.etPassword)
    private EditText newPasswordInput;
    @ViewInject(R.id.etPasswordAgain)
    private EditText newPasswordAgainInput;
    // other fields
    private boolean isEmailMode;
    /**
     * Filled from the fields when tv_save is pressed in the code step; the password step sends
     * these saved values, not what the fields hold later.
     */
    private String account;
    private String verificationCode;
    private boolean isInputStep = true;// verification step shown
    /**
     * Seconds for the resend countdown, starting at 60.
     */
    int countdownSeconds = 60;
    Handler handler = new Handler();
    /**
     * Posted after a code is sent and removed in onDestroy, so both calls must use this same
     * instance.
     */
    Runnable countdownRunnable = new ResetPWCountdownTask(this);

    /**
     * life circle of reset password.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        ViewUtils.inject(this);

        // If the "style" extra is missing, the default of true opens the screen in email mode.
        isEmailMode = getIntent().getBooleanExtra("style", true);
        // Fills in the code-step hints and title before the listeners are attached.
        showCodeStep();
        backIcon.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_back:
            // In the password step, back returns to the code step instead of closing; account and
            // verificationCode keep their values until the next verify.
            if (isInputStep) {
                finish();
            } else {
                showCodeStep();
            }

            break;
        case R.id.tv_save:
            // Checks run in order: account present, account format for the mode, code present. The
            // first failure shows a toast and stops.
            if (isInputStep) {
                account = accountInput.getText().toString();
                if (StringUtils.isEmpty(account)) {
                    if (isEmailMode) {
                        ToastMessages.showResource(context,
                                R.string.reset_email_null_tips);
                    } else {
                        ToastMessages.showResource(context,
                                R.string.reset_phonenum_null_tips);
                    }
                    return;
                }
                if (isEmailMode) {
                    if (!StringUtils.isEmail(account)) {
                        ToastMessages.showResource(context,
                                R.string.reset_email_wrong_tips);
                        return;
                    }
                } else {
                    if (!StringUtils.isPhoneNumber(account)) {
                        ToastMessages.showResource(context,
                                R.string.reset_phonenum_wrong_tips);
                        return;
                    }
                }
                verificationCode = verificationInput.getText().toString();
                if (StringUtils.isEmpty(verificationCode)) {
                    ToastMessages.showResource(context,
                            R.string.reset_code_null_tips);
                    return;
                }
                MineApi mineApi = new MineApi();
                // Does not change the step itself; showNewPasswordStep runs only from
                // onCodeVerified.
                mineApi.verifyResetCode(this, account, verificationCode);

            } else {// new password step
                String newPassword = newPasswordInput.getText().toString();
                String newPasswordAgain = newPasswordAgainInput.getText()
                        .toString();
                // The order decides which message is shown: if both fields are empty, the first is
                // reported; a valid password typed differently the second time is reported as a
                // mismatch only after the format check passes.
                if (StringUtils.isEmpty(newPassword)){
                    ToastUtil.showToastResource(R.string.changepw_pw_tips);
                    return;
                } else if (StringUtils.isEmpty(newPasswordAgain)){
                    ToastUtil.showToastResource(R.string.changepw_pw_again_tips);
                    return;
                } else if (!StringUtils.isValidPassword(newPassword)) {
                    ToastUtil.showToastResource(R.string.register_wrong_format_pwd_tips);
                    return;
                } else if (!newPassword.equals(newPasswordAgain)){
                    ToastUtil.showToastResource(R.string.changepw_pw_different_tips);
                    return;
                }
                UserApi userApi = new UserApi();
                // Sends the account and code saved in the code step.
                userApi.resetPassword(this, account, verificationCode,
                        newPassword);
            }
            break;
        case R.id.tv_send_verification:
            // Repeats the tv_save account checks but reads into a local, so sending a code does
            // not change the saved account.
            String inputAccount = accountInput.getText().toString();
            if (StringUtils.isEmpty(inputAccount)) {
                if (isEmailMode) {
                    ToastMessages.showResource(context,
                            R.string.reset_email_null_tips);
                } else {
                    ToastMessages.showResource(context,
                            R.string.reset_phonenum_null_tips);
                }
                return;
            }
            if (isEmailMode) {
                if (!StringUtils.isEmail(inputAccount)) {
                    ToastMessages.showResource(context,
                            R.string.reset_email_wrong_tips);
                    return;
                }
            } else {
                if (!StringUtils.isPhoneNumber(inputAccount)) {
                    ToastMessages.showResource(context,
                            R.string.reset_phonenum_wrong_tips);
                    return;
                }
            }
            MineApi mineApi = new MineApi();
            mineApi.sendResetCode(this, inputAccount);
            sendCodeButton
                    .setBackgroundResource(R.drawable.bt_send_code);
            sendCodeButton.setTextColor(context.getResources().getColor(
                    R.color.white));
            // Blocked before the countdown's first tick is posted one second later.
            sendCodeButton.setClickable(false);
            handler.postDelayed(countdownRunnable, 1000);
            break;

        default:
            break;
        }

    }

    /**
     * on destroy.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops pending countdown ticks once the activity is destroyed.
        handler.removeCallbacks(countdownRunnable);
    }

    /**
     * called when the verification code is accepted.
     */
    public void onCodeVerified() {
        showNewPasswordStep();
    }

    /**
     * action-reset-complete.
     */
    public void closeActivity() {
        finish();
    }

    /**
     * Returns to the code step without clearing the account or code fields, so text typed earlier
     * stays.
     */
    private void showCodeStep() {
        isInputStep = true;
        checkCodeLayout.setVisibility(View.VISIBLE);
        newPasswordLayout.setVisibility(View.GONE);
        saveButton.setText(R.string.reset_nextstep);
        if (!isEmailMode) {
            titleText.setText(R.string.reset_pw_phone);
            accountInput.setHint(R.string.reset_input_phone);
            verificationInput.setHint(R.string.reset_input_verification);
        } else {
            titleText.setText(R.string.reset_pw_email);
            accountInput.setHint(R.string.reset_input_email);
            verificationInput.setHint(R.string.bind_email_code);
        }
    }

    /**
     * Clears both password fields each time, so entries from an earlier visit to this step are not
     * sent again.
     */
    private void showNewPasswordStep() {
        isInputStep = false;
        checkCodeLayout.setVisibility(View.GONE);
        newPasswordInput.setText(null);
        newPasswordAgainInput.setText(null);
        newPasswordLayout.setVisibility(View.VISIBLE);
        titleText.setText(R.string.reset_newpw_title);
        saveButton.setText(R.string.ok);
    }

    @Override
    public String getPageName() {
        // Supplies the simple class name as this screen's page name.
        return TAG;
    }
}
