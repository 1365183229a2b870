/*
 * Signs a user in, handles the login-protection step with a verification code, and then syncs
 * data. A login tap calls UserApi.loginWithDeviceNo. onLoginResult then shows an error, opens the
 * code popup, or goes on with loginWithPassword. onLoginSuccess stores the login name and starts
 * SyncManager. The sync callbacks below chain through one lazily built SyncManager until
 * onSyncCompleted posts LoginSuccessTask. The progress bar shown on submit is hidden again on the
 * error paths handled here. Password recovery and registration open other activities.
 */
package com.ixrirel.guanjia.ui.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrirel.guanjia.R;
import com.ixrirel.guanjia.api.UserApi;
import com.ixrirel.guanjia.entity.LoginEntity;
import com.ixrirel.guanjia.entity.SyncEntity;
import com.ixrirel.guanjia.entity.SyncStatusEntity;
import com.ixrirel.guanjia.http.BaseRequestListener;
import com.ixrirel.guanjia.service.MarkerListener;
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

/**
 * @类说明：登陆
 */
@ContentView(R.layout.activity_login)
public class LoginActivity extends AnalysisActivity implements
        View.OnClickListener, SyncCallback, MarkerListener {
    private static final String TAG = LoginActivity.class.getSimpleName();
    Context                     context;
    @ViewInject(R.id.iv_back)
    private ImageView           backButton;

    @ViewInject(R.id.iv_clear)
    private ImageView           clearButton;

    @ViewInject(R.id.et_name)
    private EditText            nameEdit;

    @ViewInject(R.id.tv_forgetpw)
    private TextView            forgetPwView;                        // 忘记密码

    @ViewInject(R.id.et_pw)
    private EditText            passwordEdit;

    @ViewInject(R.id.tv_login)
    private TextView            loginButton;                        // 登陆按钮

    @ViewInject(R.id.tv_register)
    private TextView            registerButton;                      // 注册按钮

    @ViewInject(R.id.rl_pop)
    private RelativeLayout      popup;                               // 忘记密码选择框

    @ViewInject(R.id.tv_email_pw)
    private TextView            emailPwButton;                       // 通过邮箱找回密码

    @ViewInject(R.id.tv_phone_pw)
    private TextView            phonePwButton;                       // 通过手机号找回密码

    @ViewInject(R.id.tv_pop_cancel)
    private TextView            popCancelButton;                     // 取消选择框

    @ViewInject(R.id.progressbar)
    ProgressBar                 progressBar;

    @ViewInject(R.id.rl_security_pop)
    private RelativeLayout      securityPopup;                       // 登录保护弹窗

    @ViewInject(R.id.tv_login_confirm)
    private TextView            loginConfirmButton;                  // 登录保护 --- 提交验证码

    @ViewInject(R.id.tv_fetch_code)
    TextView                    fetchCodeButton;                     // 获取验证码
    @ViewInject(R.id.et_verify_code)
    private EditText            verifyCodeEdit;                      // 输入验证码

    @ViewInject(R.id.iv_pop_close)
    private ImageView           popCloseButton;                      // 登录保护 --- 关闭

    // 按钮状态
    boolean                     nameEmpty            = true;
    boolean                     passwordEmpty        = true;
    /**
     * Starting value for the verification-code countdown run by countdownTask on handler. The task
     * is first posted one second after the protection popup appears, and it is removed when that
     * popup is closed by its close button or by the back key.
     */
    int                         countdown            = 60;
    Handler                     handler              = new Handler();
    Runnable                    countdownTask                     = new LoginCountdownTask(
                                                                            this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        ViewUtils.inject(this);
        initListeners();
        initDatas();
    }

    /**
     * 初始化监听器
     */
    private void initListeners() {
        backButton.setOnClickListener(this);
        forgetPwView.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        popup.setOnClickListener(this);
        emailPwButton.setOnClickListener(this);
        phonePwButton.setOnClickListener(this);
        popCancelButton.setOnClickListener(this);
        securityPopup.setOnClickListener(this);
        loginConfirmButton.setOnClickListener(this);
        fetchCodeButton.setOnClickListener(this);
        popCloseButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        nameEdit.addTextChangedListener(new LoginNameWatcher(this));
        passwordEdit
                .addTextChangedListener(new LoginPasswordWatcher(this));
        // Starts clickable. A code request turns it off, and onLoginResult turns it back on.
        fetchCodeButton.setClickable(true);

    }

    /**
     * 初始化数据
     */
    private void initDatas() {
        String loginName = PrefsHelper.getLoginName(context);
        if (!StringUtils.isEmpty(loginName)) {
            nameEdit.setText(loginName);
        }
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
        case R.id.iv_back:
            finish();
            break;
        case R.id.iv_pop_close:
            // 关闭登录保护弹窗
            securityPopup.setVisibility(View.GONE);
            // Removing the task stops the countdown so it does not keep running behind the hidden
            // popup.
            handler.removeCallbacks(countdownTask);
            break;
        case R.id.rl_pop: // 关闭忘记密码弹出框
            popup.setVisibility(View.GONE);
            break;
        case R.id.tv_pop_cancel: // 取消重置密码弹出框
            popup.setVisibility(View.GONE);
            break;
        case R.id.iv_clear: // 清空帐号历史
            nameEdit.setText("");
            break;
        case R.id.tv_forgetpw: // 忘记密码
            popup.setVisibility(View.VISIBLE);
            break;
        case R.id.tv_login:
            // 显示登陆提示框
            String name = nameEdit.getText().toString();
            String password = passwordEdit.getText().toString();
            // Empty fields do nothing at all, and no progress bar is shown for an account rejected
            // by isInvalidAccount.
            if (!StringUtils.isEmpty(name) && !StringUtils.isEmpty(password)) {
                if (!StringUtils.isInvalidAccount(name)) {
                    progressBar.setVisibility(View.VISIBLE);
                    UserApi request = new UserApi();
                    request.loginWithDeviceNo(LoginActivity.this,
                            name, password,
                            StringUtils.getDeviceNo(LoginActivity.this));
                } else {
                    ToastUtil.showToast(getString(R.string.login_account_error));
                }
            }
            break;
        case R.id.tv_register: // 注册帐号
            intent = new Intent();
            intent.setClass(context, RegisterActivity.class);
            startActivity(intent);
            break;
        case R.id.tv_email_pw: // 通过邮箱找回密码
            popup.setVisibility(View.GONE);
            intent = new Intent();
            intent.setClass(context, ResetPWActivity.class);
            // The boolean extra tells ResetPWActivity which recovery route was chosen: true for
            // email, false for phone.
            intent.putExtra("style", true);
            startActivity(intent);
            break;
        case R.id.tv_phone_pw: // 通过手机号找回密码
            popup.setVisibility(View.GONE);
            intent = new Intent();
            intent.setClass(context, ResetPWActivity.class);
            intent.putExtra("style", false);
            startActivity(intent);
            break;
        case R.id.rl_security_pop:
            securityPopup.setVisibility(View.GONE);
            break;
        case R.id.tv_fetch_code:
            // Asking for a code sends the same device login as the login button, so a -101 result
            // in onLoginResult shows the popup and posts the countdown again.
            UserApi request = new UserApi();
            if (!StringUtils.isEmpty(nameEdit.getText().toString())) {
                // 获取登录信息
                String nameStr = nameEdit.getText().toString();
                String passStr = passwordEdit.getText().toString();
                if (!StringUtils.isEmpty(nameStr)
                        && !StringUtils.isEmpty(passStr)) {
                    // Set before the request so repeated taps send nothing until onLoginResult runs.
                    fetchCodeButton.setClickable(false);
                    // 登录验证
                    request.loginWithDeviceNo(LoginActivity.this,
                            nameStr, passStr, StringUtils.getDeviceNo(LoginActivity.this));
                }
            }
            break;
        case R.id.tv_login_confirm:
            // Shown before the code is checked, so submitVerifyCode must hide it again when the
            // code is empty.
            progressBar.setVisibility(View.VISIBLE);
            // 提交数据
            submitVerifyCode();
            break;
        }
    }

    /**
     * 提交验证码
     */
    private void submitVerifyCode() {
        // Trimmed, so a code made only of spaces counts as empty.
        String code = verifyCodeEdit.getEditableText().toString().trim();
        String userName = nameEdit.getText().toString();
        String password = passwordEdit.getText().toString();
        if (code == null || code.isEmpty()) {
            ToastUtil.showToast(getString(R.string.bind_code_null_tips));
            progressBar.setVisibility(View.GONE);
        } else {
            UserApi api = new UserApi();
            // Sends the typed name and password again, together with the code.
            api.loginWithCode(LoginActivity.this, userName, password,
                    code);
        }
    }

    /**
     * Set only by onLoginSuccess. onSyncCompleted does nothing until it is non-null, so sync
     * callbacks that arrive without a successful login never post LoginSuccessTask.
     */
    LoginEntity loginEntity;

    /**
     * 登录成功后保存用户名并开始同步
     * 
     * @param vo
     */
    public void onLoginSuccess(LoginEntity vo) {
        this.loginEntity = vo;
        // Prefers the user name in the login result and falls back to the typed name when that is
        // empty. initDatas fills the name field from this value the next time the page opens.
        PrefsHelper.setLoginName(context,
                StringUtils.isEmpty(vo.getData().getUserName()) ? nameEdit
                        .getText().toString() : vo.getData().getUserName());
        ToastMessages.showText(
                context,
                context.getResources().getString(
                        R.string.sync_ing));
        startSync();
    }

    /**
     * 开始同步
     */
    private void startSync() {
        // syncManager is created on first use, either here or in any of the sync callbacks, and
        // then shared, so every step of one sync runs through the same instance.
        if (syncManager == null) {
            syncManager = new SyncManager(context);
        }
        // Passes this activity as the callback that receives the sync results handled below.
        syncManager.startSync(LoginActivity.this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (popup.getVisibility() == View.VISIBLE) {
                popup.setVisibility(View.GONE);
            } else if (securityPopup.getVisibility() == View.VISIBLE) {
                securityPopup.setVisibility(View.GONE);
                handler.removeCallbacks(countdownTask);
            } else {
                finish();
            }
        }
        // Returns false for every key, including the back key after it has been handled above.
        return false;
    }

    final void updateLoginButton() {
        // With no listener, taps on the disabled button are ignored, and the normal background
        // marks it as inactive.
        if (nameEmpty || passwordEmpty) {
            loginButton.setOnClickListener(null);
            loginButton
                    .setBackgroundResource(R.drawable.bt_login_normal);
        } else {
            loginButton.setOnClickListener(this);
            loginButton.setBackgroundResource(R.drawable.bt_submit);
        }
    }

    /**
     * 登录之后的特殊处理
     * 
     * @param userName
     * @param password
     * @param errorCode
     * @param message
     */
    public void onLoginResult(String userName, String password, int errorCode, String message) {
        // Re-enabled first on every result, so a code request can be retried whatever the outcome.
        fetchCodeButton.setClickable(true);
        // Result codes: -1 shows the message and stops, -101 requires the verification-code step,
        // and any other value falls through to loginWithPassword with the same credentials.
        if (errorCode == -1) {
            progressBar.setVisibility(View.GONE);  
            ToastUtil.showToast(message);
        } else if (errorCode == -101) { // 需要登录保护验证
            progressBar.setVisibility(View.GONE);
            // 提醒用户
            securityPopup.setVisibility(View.VISIBLE);
            verifyCodeEdit.requestFocus();
            // 验证码延时操作
            handler.postDelayed(countdownTask, 1000L);
        } else {
            UserApi requestUtil = new UserApi();
            requestUtil.loginWithPassword(LoginActivity.this,
                    userName, password);
        }
    }

    SyncManager syncManager;

    @Override
    public void onSyncEntity(SyncEntity response) {
        if (syncManager == null) {
            syncManager = new SyncManager(context);
        }
        // Hands the received SyncEntity to the manager, then resets the stored init value to 0.
        syncManager.collectLocalChanges(response);
        PrefsHelper.setInit(context, 0);

    }

    @Override
    public void onCountUpdated(int newCount) {
        // SESSION_EXPIRED_CODE only hides the progress bar. Every other value is treated as sync
        // finished. onProgress and onError follow the same rule.
        if (BaseRequestListener.SESSION_EXPIRED_CODE != newCount) {
            onSyncCompleted();
        } else {
            progressBar.setVisibility(View.GONE);
        }

    }

    @Override
    public void onSyncFinished(boolean needSync) {
        // When needSync is true, another round starts through startSync. When it is false, the
        // flow moves on to cancelSync, which asks the manager for the sync state.
        if (needSync) {
            startSync();
        } else {
            cancelSync();
        }
    }

    @Override
    public void onProgress(int total) {
        if (BaseRequestListener.SESSION_EXPIRED_CODE != total) {
            onSyncCompleted();
        } else {
            progressBar.setVisibility(View.GONE);
        }

    }

    @Override
    public void onSyncCompleted() {
        if (loginEntity != null) {
            // Posted through handler rather than run directly, so the step runs on the thread the
            // handler was created on, which is the activity's main thread.
            handler.post(new LoginSuccessTask(this));
        }
    }

    @Override
    public void onSyncStatus(SyncStatusEntity response) {
        // A non-null status goes back to the manager with this activity as the callback. A null
        // status means there is nothing more to apply, so the user is told the sync ended and
        // completion runs.
        if (response != null) {
            if (syncManager == null) {
                syncManager = new SyncManager(context);
            }
            syncManager.applySyncStatus(response, this);
        } else {
            ToastMessages.showResource(context, R.string.sync_end);
            onSyncCompleted();
        }

    }

    @Override
    public void onError(int errNo) {
        if (BaseRequestListener.SESSION_EXPIRED_CODE != errNo) {
            onSyncCompleted();
        } else {
            progressBar.setVisibility(View.GONE);
        }

    }

    /**
     * 查询同步状态
     */
    private void cancelSync() {
        // Asks the manager for the current sync state. It is reached when onSyncFinished reports
        // that no further sync is needed.
        if (syncManager == null) {
            syncManager = new SyncManager(context);
        }
        syncManager.fetchSyncState(this);
    }

    /**
     * Public, so code outside this class that holds the activity can hide the progress bar.
     */
    public void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public String getPageName() {
        return TAG;
    }
}
