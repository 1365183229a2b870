/*
 * Lets the user pick an account book and returns the chosen book's id to the caller. onCreate
 * binds the two lists, fills them from the database and hands them to their adapters, and a tap on
 * either list ends the screen. The first list holds recent books: status 1, used at least once,
 * most used first. The second list holds every book ordered by captitalchar, minus the books
 * already in the first list, matched by accountBookId.
 */
package com.ixrirel.guanjia.ui.account;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrirel.guanjia.R;
import com.ixrirel.guanjia.app.IxriRelApplication;
import com.ixrirel.guanjia.entity.AccountEntity;
import com.ixrirel.guanjia.ui.entry.AnalysisActivity;
import com.ixrirel.guanjia.util.InputCallback;
import com.ixrirel.guanjia.util.NoScrollListView;
import com.ixrirel.guanjia.ui.adapter.AccountAdapter;
import com.ixrirel.guanjia.ui.adapter.RecentAccountAdapter;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 类说明：         账本选择
 */
public class AccountActivity extends AnalysisActivity implements AdapterView.OnItemClickListener {
    /**
     * Returned by getPageName as this screen's page name.
     */
    private static final String TAG = AccountActivity.class.getSimpleName();
    private ImageView backButton;//返回按钮
    private TextView titleView;//正在使用标签
    private NoScrollListView recentAccountListView;//账本列表1
    private RecentAccountAdapter recentAccountAdapter;//账本adapter1
    /**
     * Read by onItemClick at the tapped position, so it must stay the list the recent adapter
     * shows; loadAccounts replaces it.
     */
    List<AccountEntity> recentAccounts;//最近使用账本数据
    private NoScrollListView allAccountListView;//账本列表2
    private AccountAdapter allAccountAdapter;//账本adapter2
    /**
     * Same role as recentAccounts for the second list; it never holds a book that is also in
     * recentAccounts.
     */
    List<AccountEntity> allAccounts;//全部账本数据

    Context context;
    InputCallback recentCallback = new RecentAccountToggleCallback(this);//弹出框回调1
    InputCallback allCallback = new AccountToggleCallback(this);//弹出框回调2

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept so the adapters built in refreshAdapters get this activity as their context.
        context = this;
        setContentView(R.layout.activity_account);
        // Order matters here: initViews must find the list views before refreshAdapters sets
        // adapters on them, and loadAccounts must fill both lists before the adapters are built.
        initViews();
        loadAccounts();
        refreshAdapters();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_back);
        backButton.setOnClickListener(new BackClickListener(this));
        titleView = (TextView) findViewById(R.id.tv_using_title);
        recentAccountListView = (NoScrollListView) findViewById(R.id.account_listview);
        allAccountListView = (NoScrollListView) findViewById(R.id.lv_account);
        // Both lists share this activity's onItemClick, which tells them apart by view id, while
        // each list gets its own long-click listener.
        recentAccountListView.setOnItemClickListener(this);
        allAccountListView.setOnItemClickListener(this);
        recentAccountListView.setOnItemLongClickListener(new HideAccountLongClickListener(this));
        allAccountListView.setOnItemLongClickListener(new OpenAccountLongClickListener(this));
    }

    /**
     * 从数据库中载入账本
     */
    final void loadAccounts() {
        allAccounts = new ArrayList<>();
        recentAccounts = new ArrayList<>();
        // Replaces the empty list made just above with every stored book, sorted by captitalchar.
        allAccounts = DataSupport.order("captitalchar").find(AccountEntity.class);

        // Raw SQL returns a cursor, so each row is copied into a new AccountEntity column by
        // column below.
        Cursor cursor = DataSupport.findBySQL("select * from accountentity where status = 1 and usecount > 0 ORDER BY usecount desc");
        // A null or empty cursor leaves recentAccounts empty, which later hides the title in
        // refreshAdapters.
        if (null != cursor && 0 != cursor.getCount()) {
            while (cursor.moveToNext()) {
                AccountEntity accountEntity = new AccountEntity();
                accountEntity.setAccountBookId(cursor.getInt(cursor.getColumnIndex("accountbookid")));
                accountEntity.setId(cursor.getLong(cursor.getColumnIndex("id")));
                accountEntity.setBalance(cursor.getString(cursor.getColumnIndex("balance")));
                accountEntity.setBookName(cursor.getString(cursor.getColumnIndex("bookname")));
                accountEntity.setCaptitalChar(cursor.getString(cursor.getColumnIndex("captitalchar")));
                accountEntity.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
                accountEntity.setSyncStatus(cursor.getInt(cursor.getColumnIndex("syncstatus")));
                accountEntity.setUseCount(cursor.getInt(cursor.getColumnIndex("usecount")));
                accountEntity.setUpdateTime(cursor.getInt(cursor.getColumnIndex("updatetime")));
                recentAccounts.add(accountEntity);
            }
        }
        if (null != cursor) {
            cursor.close();
        }
        // Matches are collected first and removed afterwards, so allAccounts is not changed while
        // it is being indexed. For example, with all books {1, 2, 3} and recent books {2}, the
        // second list ends as {1, 3}.
        List<AccountEntity> duplicates = new ArrayList<>();
        for (int i = 0; i < allAccounts.size(); i++) {
            for (int j = 0; j < recentAccounts.size(); j++) {
                if (allAccounts.get(i).getAccountBookId() == recentAccounts.get(j).getAccountBookId()) {
                    duplicates.add(allAccounts.get(i));
                }
            }
        }
        // duplicates holds the very objects taken from allAccounts, so each matched book is found
        // and removed.
        allAccounts.removeAll(duplicates);
    }

    /**
     * 初始化adapter，判断账本数量，选择隐藏最近账本标签
     */
    final void refreshAdapters() {
        // The first call creates each adapter and attaches it; later calls hand the new list to
        // the existing adapter.
        if (null == allAccountAdapter) {
            allAccountAdapter = new AccountAdapter(context, allAccounts);
            allAccountListView.setAdapter(allAccountAdapter);
        } else {
            allAccountAdapter.setAccounts(allAccounts);
        }
        if (null == recentAccountAdapter) {
            recentAccountAdapter = new RecentAccountAdapter(context, recentAccounts);
            recentAccountListView.setAdapter(recentAccountAdapter);
        } else {
            recentAccountAdapter.setAccounts(recentAccounts);
        }

        // The title is only ever hidden here; it is not made visible again once the recent list
        // has been empty.
        if (recentAccounts.size() == 0) {
            titleView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        long account = 0;
        // The id of the clicked list decides which data list the position indexes into. The chosen
        // account's id goes back under "account" with result RESULT_ACCOUNT.
        switch (parent.getId()) {
            case R.id.account_listview:
                account = recentAccounts.get(position).getId();
                intent.putExtra("account", account);
                break;
            case R.id.lv_account:
                account = allAccounts.get(position).getId();
                intent.putExtra("account", account);
                break;
        }
        // The result is set even when the view id matches neither case, and then the intent
        // carries no "account" extra.
        setResult(IxriRelApplication.RESULT_ACCOUNT, intent);
        finish();
    }

    @Override
    public String getPageName() {
        return TAG;
    }
}
