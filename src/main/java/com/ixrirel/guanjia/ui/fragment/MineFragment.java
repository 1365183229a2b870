/*
 * Profile-page fragment that inflates its layout, fills its annotated views with xUtils ViewUtils
 * and registers itself as the click listener for them. onClick builds one Intent and opens the
 * matching screen. The account row and the sync entry first check whether a username is stored,
 * and with none they send the user to LoginActivity. onResume shows the stored username, or the
 * not-logged-in string, so the name updates after returning from login.
 */
package com.ixrirel.guanjia.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrirel.guanjia.R;
import com.ixrirel.guanjia.tips.ToastMessages;
import com.ixrirel.guanjia.ui.mine.AboutActivity;
import com.ixrirel.guanjia.ui.mine.AccountSetActivity;
import com.ixrirel.guanjia.ui.mine.ClockActivity;
import com.ixrirel.guanjia.ui.mine.HelpActivity;
import com.ixrirel.guanjia.ui.mine.LoginActivity;
import com.ixrirel.guanjia.ui.mine.SyncActivity;
import com.ixrirel.guanjia.util.PrefsHelper;
import com.ixrirel.guanjia.util.StringUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class MineFragment extends AnalyticsFragment implements View.OnClickListener{

    private static final String TAG = MineFragment.class.getSimpleName();

    /**
     * Set from getActivity() in createContent; onClick and onResume use it, so they rely on
     * createContent having run first.
     */
    private Context context;

    /**
     * These fields stay null until ViewUtils.inject in createContent binds them to the inflated
     * layout's ids.
     */
    @ViewInject(R.id.iv_back)
    private ImageView backView;
    @ViewInject(R.id.rl_account)
    private RelativeLayout accountLayout;
    @ViewInject(R.id.tv_name)
    private TextView nameText;
    @ViewInject(R.id.tv_clock)
    private TextView clockText;
    @ViewInject(R.id.tv_sync)
    private TextView syncText;
    @ViewInject(R.id.tv_help)
    private TextView helpText;
    @ViewInject(R.id.tv_about)
    private TextView aboutText;

    @Override
    public View createContent(LayoutInflater inflater, ViewGroup container) {

        context = getActivity();

        View view = inflater.inflate(R.layout.activity_mine, container, false);
        // Injection must come before the setOnClickListener calls below, since they dereference
        // the injected fields.
        ViewUtils.inject(this,view);

        backView.setOnClickListener(this);
        accountLayout.setOnClickListener(this);
        clockText.setOnClickListener(this);
        syncText.setOnClickListener(this);
        helpText.setOnClickListener(this);
        aboutText.setOnClickListener(this);

        return view;
    }


    @Override
    public String getPageName() {
        // Reports the simple class name, "MineFragment", as the page name.
        return TAG;
    }

    @Override
    public void releaseContent() {

    }

    @Override
    public void onClick(View view) {
        // A single Intent serves every branch; only its target class is set per case.
        Intent intent = new Intent();
        switch (view.getId())
        {
            // An empty stored username counts as logged out: that case opens LoginActivity, and a
            // non-empty one opens account settings.
            case R.id.rl_account:
                //是否登录
                if (StringUtils.isEmpty(PrefsHelper.getUsername(context))) {
                    intent.setClass(context, LoginActivity.class);
                    startActivity(intent);
                } else {
                    //帐号管理
                    intent.setClass(context, AccountSetActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.tv_clock:
                //准点提醒
                intent.setClass(context, ClockActivity.class);
                startActivity(intent);
                break;
            // Sync is only reachable when logged in; otherwise a toast explains why before
            // LoginActivity opens.
            case R.id.tv_sync:
                //是否登录
                if (!StringUtils.isEmpty(PrefsHelper.getUsername(context))) {
                    intent.setClass(context, SyncActivity.class);
                    startActivity(intent);
                } else {
                    ToastMessages.showResource(context, R.string.mine_nologin);
                    intent.setClass(context, LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.tv_help:
                //帮助与反馈
                intent.setClass(context, HelpActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_about:
                //关于
                intent.setClass(context, AboutActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        //设置用户名显示
        String username = PrefsHelper.getUsername(context);
        if (!StringUtils.isEmpty(username)) {
            nameText.setText(username);
        } else {
            nameText.setText(context.getResources().getString(R.string.mine_nologin));
        }
    }
}
