/*
 * Collects user feedback, sends it through MineApi, and links to the help question list. A stored
 * username hides the contact field and lifts the rule that contact text must be given. A guest has
 * to fill in both the feedback and the contact field before anything is sent.
 */
package com.ixrirel.guanjia.ui.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrirel.guanjia.R;
import com.ixrirel.guanjia.api.MineApi;
import com.ixrirel.guanjia.tips.ToastMessages;
import com.ixrirel.guanjia.ui.entry.AnalysisActivity;
import com.ixrirel.guanjia.util.PrefsHelper;
import com.ixrirel.guanjia.util.StringUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * @类说明：帮助反馈页面
 */
@ContentView(R.layout.activity_help)
public class HelpActivity extends AnalysisActivity implements View.OnClickListener {

    private static final String TAG = HelpActivity.class.getSimpleName();
    private Context          context;

    @ViewInject(R.id.iv_back)
    private ImageView        backButton;

    @ViewInject(R.id.tv_save)
    private TextView         saveButton;

    @ViewInject(R.id.tv_question)
    private TextView         questionButton;

    @ViewInject(R.id.et_phones_emails)
    private EditText         contactEdit;

    @ViewInject(R.id.et_detail)
    private EditText         detailEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        ViewUtils.inject(this);
        initListeners();
        initData();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        if (!StringUtils.isEmpty(PrefsHelper.getUsername(context))) {
            contactEdit.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化监听器
     */
    private void initListeners() {
        backButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        questionButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        Intent intent;
        switch (view.getId()) {
        case R.id.iv_back:
            finish();
            break;
        case R.id.tv_save:
            String detailStr = detailEdit.getText().toString();
            // Empty feedback stops here with a toast, before the contact rule is checked.
            if (StringUtils.isEmpty(detailStr)) {
                ToastMessages.showResource(context,
                        R.string.help_feedback_null);
                return;
            }
            String contactStr = contactEdit.getText().toString();
            // The contact is required only when no username is stored, matching the field being
            // hidden in initData.
            if (StringUtils.isEmpty(PrefsHelper.getUsername(context))
                    && StringUtils.isEmpty(contactStr)) {
                ToastMessages.showResource(context, R.string.help_phonenum);
                return;
            }
            // The page stays open after sending. This activity is passed to submitFeedback, and
            // close is public so code holding the activity can end the page.
            new MineApi().submitFeedback(this, contactStr,
                    detailStr);
            break;
        case R.id.tv_question:
            intent = new Intent();
            intent.setClass(context, QuestionListActivity.class);
            startActivity(intent);
            break;
        }
    }

    public void close() {
        this.finish();
    }

    @Override
    public String getPageName() {
        return TAG;
    }
}
