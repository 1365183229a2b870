/*
 * Shows the saved bookkeeping reminders as a list and opens CreatClockActivity to add one. Each
 * time the page resumes, every ClockEntity row is read from the LitePal database, sorted by
 * microtime descending, and handed to a single ClockAdapter. Item taps and long presses go to
 * listener objects built with this activity, and the menu and delete-confirm callbacks held in
 * fields are built with it as well.
 */
package com.ixrirel.guanjia.ui.mine;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrirel.guanjia.R;
import com.ixrirel.guanjia.entity.ClockEntity;
import com.ixrirel.guanjia.ui.adapter.ClockAdapter;
import com.ixrirel.guanjia.ui.entry.AnalysisActivity;
import com.ixrirel.guanjia.util.DialogUtils;
import com.ixrirel.guanjia.util.InputCallback;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * @类说明：记账提醒列表
 */
@ContentView(R.layout.activity_clock)
public class ClockActivity extends AnalysisActivity implements
        View.OnClickListener {

    private static final String         TAG                  = ClockActivity.class.getSimpleName();
    Context                             context;

    @ViewInject(R.id.iv_back)
    private ImageView                   backButton;

    @ViewInject(R.id.tv_save)
    private TextView                    saveButton;

    @ViewInject(R.id.lv_clock)
    private ListView                    clockList;

    private ClockAdapter                adapter;

    /**
     * Left package-private, like clocks, listener and observer, so classes in the same package
     * that hold this activity can reach them.
     */
    Dialog                              dialog;
    List<ClockEntity>                   clocks               = new ArrayList<ClockEntity>();
    // 弹出选项
    DialogUtils.OnItemChosenListener    listener             = new ClockMenuSelectListener(
                                                                     this);
    // 确认弹出框
    InputCallback                       observer             = new ClockDeleteConfirmListener(
                                                                     this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        ViewUtils.inject(this);
        initListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here rather than in onCreate makes the list pick up reminders added or edited
        // on CreatClockActivity when the user comes back.
        refreshData();
    }

    /**
     * 绑定监听器
     */
    private void initListeners() {
        backButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        clockList.setOnItemClickListener(new ClockItemClickListener(this));
        clockList.setOnItemLongClickListener(new ClockItemLongClickListener(this));
    }

    /**
     * 初始化数据
     */
    private void refreshData() {
       loadClock();
    }

    /**
     * 读取提醒
     */
    private void loadClock() {
        // Each load replaces the clocks reference with a fresh list, which is why refreshList must
        // hand the new list to the adapter again.
        clocks = DataSupport.order("microtime desc").find(ClockEntity.class);
        refreshList();
    }

    final void refreshList() {
        // The adapter is created and attached only on the first load; later loads give the new
        // list to the same adapter through setClocks instead of resetting the ListView.
        if (adapter == null) {
            adapter = new ClockAdapter(context, clocks);
            clockList.setAdapter(adapter);
        } else {
            adapter.setClocks(clocks);
        }
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
        case R.id.iv_back:
            finish();
            break;
        case R.id.tv_save:
            intent = new Intent();
            intent.setClass(context, CreatClockActivity.class);
            startActivity(intent);
            break;
        }
    }

    @Override
    public String getPageName() {
        return TAG;
    }
}
