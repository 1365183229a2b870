/*
 * Checks the two password fields of the change-password screen on submit, shows one toast for the
 * first problem found, and sends the new password through UserApi once all checks pass.
 */
package com.ixrirel.guanjia.ui.mine;

import android.view.View;

import com.ixrirel.guanjia.R;
import com.ixrirel.guanjia.api.UserApi;
import com.ixrirel.guanjia.tips.ToastUtil;
import com.ixrirel.guanjia.util.StringUtils;

/**
 * 修改密码界面逻辑
 *
 */

class ChangePWSubmitListener implements View.OnClickListener {
    final ChangePWActivity activity;

    ChangePWSubmitListener(ChangePWActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String pw = activity.etPw.getText().toString();
        String pwAgain = activity.etPwAgain.getText().toString();

        // The checks run in a fixed order and stop at the first failure: empty first field, empty
        // second field, bad format of the first, then mismatch, so an empty second field is
        // reported even when the first is badly formed.
        if (StringUtils.isEmpty(pw)) {
            ToastUtil.showToastResource(R.string.changepw_pw_tips);
        } else if (StringUtils.isEmpty(pwAgain)) {
            ToastUtil.showToastResource(R.string.changepw_pw_again_tips);
        } else if (!StringUtils.isValidPassword(pw)) {
            ToastUtil.showToastResource(R.string.register_wrong_format_pwd_tips);
        } else if (!pw.equals(pwAgain)) {
            ToastUtil.showToastResource(R.string.changepw_pw_different_tips);
        } else {
            UserApi api = new UserApi();
            // Only pw is sent, because at this point it equals pwAgain.
            api.changePassword(activity, pw);
        }
    }
}
