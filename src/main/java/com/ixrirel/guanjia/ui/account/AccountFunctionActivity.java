/*
 * Shows one account book's entries for a single month, or all books when no accountid is given,
 * together with expense, income and balance totals, and opens the tally, management and
 * reimbursement screens. Each onResume or month change resets the totals and calls loadInvoices,
 * which builds the month's SQL and runs it on an InvoiceLoadTask. The task's result replaces
 * invoices, calculateTotals fills the totals and the per-day sums, and updateViews shows them. Row
 * taps, the detail popup and the more popup all read invoices, which changes only when a load
 * finishes.
 */
package com.ixrirel.guanjia.ui.account;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrirel.guanjia.R;
import com.ixrirel.guanjia.app.IxriRelApplication;
import com.ixrirel.guanjia.database.InvoiceSync;
import com.ixrirel.guanjia.entity.InvoiceEntity;
import com.ixrirel.guanjia.entity.ReInvoiceMemberEntity;
import com.ixrirel.guanjia.ui.TallyActivity;
import com.ixrirel.guanjia.ui.adapter.InvoiceAdapter;
import com.ixrirel.guanjia.ui.entry.AnalysisActivity;
import com.ixrirel.guanjia.ui.fragment.view.DragTopLayout;
import com.ixrirel.guanjia.ui.reimbursement.ReimbursementActivity;
import com.ixrirel.guanjia.ui.reimbursement.ReimbursementJieDaiActivity;
import com.ixrirel.guanjia.util.AccountIconUtil;
import com.ixrirel.guanjia.util.StringUtils;
import com.ixrirel.guanjia.util.DateUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 类说明：         账本功能选择
 */
@ContentView(R.layout.activity_account_function)
public class AccountFunctionActivity extends AnalysisActivity implements View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
    private static final String TAG = AccountFunctionActivity.class.getSimpleName();
    @ViewInject(R.id.iv_back)
    private ImageView backButton;
    @ViewInject(R.id.tv_title)
    private TextView titleView;
    @ViewInject(R.id.iv_more)
    private ImageView moreButton;//更多按钮
    @ViewInject(R.id.iv_lastmonth)
    private ImageView lastMonthButton;
    @ViewInject(R.id.iv_nextmonth)
    private ImageView nextMonthButton;
    @ViewInject(R.id.tv_date)
    private TextView dateView;
    @ViewInject(R.id.bt_tally)
    private Button tallyButton;

    @ViewInject(R.id.tv_balance)
    private TextView balanceView;
    @ViewInject(R.id.tv_income)
    private TextView incomeView;
    @ViewInject(R.id.tv_experd)
    private TextView expenseView;

    @ViewInject(R.id.lv_account)
    private ListView invoiceListView;
    @ViewInject(R.id.progressbar)
    private ProgressBar progressBar;

    @ViewInject(R.id.rl_account_pop)
    private RelativeLayout accountPopLayout;//账本更多弹出框
    @ViewInject(R.id.view_account_pop)
    private View accountPopMask;//账本更多弹出框半透明背景
    @ViewInject(R.id.tv_account_pop_management)
    private TextView managementButton;//账本管理
    @ViewInject(R.id.tv_account_pop_daibaoxiao)
    private TextView reimbursementButton;//代报销
    @ViewInject(R.id.tv_account_pop_daihuankuan)
    private TextView loanButton;//代还款
    @ViewInject(R.id.tv_account_pop_cancel)
    private TextView cancelButton;//取消

    @ViewInject(R.id.sv_account_function)
    private DragTopLayout dragTopLayout;//账本功能界面
    private InvoiceAdapter invoiceAdapter;//账单条目adapter
    @ViewInject(R.id.iv_nodata)
    private ImageView noDataView;//无数据

    @ViewInject(R.id.rl_aa_pop_detail)
    private RelativeLayout detailPopLayout;//账单详情弹出框
    @ViewInject(R.id.iv_pop_close)
    private ImageView detailCloseButton;//关闭
    @ViewInject(R.id.iv_pop_amount_icon)
    private ImageView amountIcon;
    @ViewInject(R.id.tv_pop_amount)
    private TextView amountView;//总金额

    @ViewInject(R.id.iv_pop_percapita_icon)
    private ImageView percapitaIcon;
    @ViewInject(R.id.tv_pop_percapita)
    private TextView percapitaView;//人均
    @ViewInject(R.id.iv_pop_nc_icon)
    private ImageView ncIcon;
    @ViewInject(R.id.tv_pop_nc)
    private TextView ncView;
    @ViewInject(R.id.tv_pop_labels)
    private TextView labelsView;//标签
    @ViewInject(R.id.tv_pop_detail)
    private TextView detailView;//详情

    private Context context;
    /**
     * Holds the SQL of the most recent load.
     */
    private String sqlQuery;//账本查询字符串SQL语句
    /**
     * Starts empty so that size checks work before the first load finishes.
     */
    private List<InvoiceEntity> invoices = new ArrayList<>();//账单条目数据
    /**
     * Holds a negative sum, because calculateTotals subtracts the amounts of mainType 1 rows. Both
     * totals are added to rather than reassigned, so every caller sets them to 0 before a load.
     */
    private double totalExpense = 0.0;//总支出
    private double totalIncome = 0.0;//总收入
    /**
     * -1 stands for all books; it is also the value used when the intent has no accountid extra.
     */
    private int accountId = -1;//账本id
    private boolean isGlobal = false;//是否为全部账本
    /**
     * Set by showDetailPopup and read when the popup's detail button opens the tally screen.
     */
    private int selectedPosition;//当前选择的账单条目弹出框
    /**
     * Kept so the next loadInvoices can cancel this task if it is still running.
     */
    private InvoiceLoadTask invoiceLoadTask;//最近一次的加载任务

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // Fills every @ViewInject field; it must run before any of those views is touched below.
        ViewUtils.inject(this);

        accountId = getIntent().getIntExtra("accountid", -1);
        if (-1 == accountId) {
            isGlobal = true;//判断全部账本
        } else {
            // Only a single book gets a title from its id; for all books the layout's title text
            // stays.
            titleView.setText(AccountIconUtil.getAccountName(context, accountId));
        }

        backButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        tallyButton.setOnClickListener(this);
        lastMonthButton.setOnClickListener(this);
        nextMonthButton.setOnClickListener(this);

        detailCloseButton.setOnClickListener(this);
        accountPopMask.setOnClickListener(this);
        managementButton.setOnClickListener(this);
        reimbursementButton.setOnClickListener(this);
        loanButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        // dateView's text is the only record of the shown month. onResume and the month buttons
        // read it back, so it has to be set here, before the first onResume.
        dateView.setText(DateUtil.getCurrentMonth());

        invoiceListView.setOnItemClickListener(this);
        detailView.setOnClickListener(this);

        // Scroll events feed onScroll, which keeps dragTopLayout told whether the list is at its
        // top.
        invoiceListView.setOnScrollListener(this);
    }

    /**
     * 从数据库加载账本功能信息
     */
    private class InvoiceLoadTask extends AsyncTask {
        @Override
        protected Object doInBackground(Object[] params) {
            return queryInvoices((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            // Runs on the UI thread, so the views and fields can be updated safely from here.
            onInvoicesLoaded((List<InvoiceEntity>) result);
        }

        protected List<InvoiceEntity> queryInvoices(String... sql) {
            return InvoiceSync.queryInvoices(sql[0]);
        }

        protected void onInvoicesLoaded(List<InvoiceEntity> invoiceList) {
            // Only the last load gets here (loadInvoices cancels the one before), and the rows
            // shown and tapped change only now, together with the totals.
            invoices = invoiceList;
            calculateTotals(invoices);
            updateViews();
            progressBar.setVisibility(View.GONE);
        }

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onCancelled() {
            // A cancelled task ends here instead of in onPostExecute, so its rows are never shown.
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * 加载账本功能信息
     *
     * @param time 时间字符串
     */
    private void loadInvoices(String time) {
        // RDate is compared as a string between time + "-01" and time + "-31", so time must be the
        // year-month prefix of RDate. With an accountId of -1 there is no book filter.
        if (-1 == accountId) {
            sqlQuery = "select * from invoiceentity where Status = 1 and RDate between '" + time + "-01' and '" + time + "-31' order by RTime desc";
        } else {
            sqlQuery = "select * from invoiceentity where accountbookid = " + accountId + " and Status = 1 and RDate between '" + time + "-01' and '" + time + "-31' order by RTime desc";
        }
        // A load still running is for a month or a visit left behind: its rows and totals are dropped.
        if (null != invoiceLoadTask) {
            // With cancel(false) the running query is not interrupted, but its result is delivered
            // to onCancelled instead of onInvoicesLoaded.
            invoiceLoadTask.cancel(false);
        }
        invoiceLoadTask = new InvoiceLoadTask();
        invoiceLoadTask.execute(new String[]{sqlQuery});
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back://返回按钮
                finish();
                break;
            case R.id.iv_more://更多按钮
                com.umeng.analytics.MobclickAgent.onEvent(context, getString(R.string.statistics_more));
                accountPopLayout.setVisibility(View.VISIBLE);//显示账本更多弹出框
                break;
            case R.id.iv_lastmonth://上月
                // Totals are reset first, then the shown month moves by one and is converted into
                // the query form loadInvoices expects.
                totalExpense = 0;//还原总支出为0
                totalIncome = 0;//还原总收入为0
                dateView.setText(DateUtil.addMonths(dateView.getText().toString(), -1));
                loadInvoices(DateUtil.toQueryMonth(dateView.getText().toString()));
                break;
            case R.id.iv_nextmonth://下月
                totalExpense = 0;//还原总支出为0
                totalIncome = 0;//还原总收入为0
                dateView.setText(DateUtil.addMonths(dateView.getText().toString(), 1));
                loadInvoices(DateUtil.toQueryMonth(dateView.getText().toString()));
                break;
            case R.id.bt_tally:
                com.umeng.analytics.MobclickAgent.onEvent(context, getString(R.string.statistics_xqjyb));
                Intent intent = new Intent();
                intent.setClass(context, TallyActivity.class);
                // Passed even when it is -1, that is, when all books are shown.
                intent.putExtra("accountbookid", accountId);
                startActivityForResult(intent, IxriRelApplication.REQUEST_TALLY);
                break;
            case R.id.iv_pop_close:
                detailPopLayout.setVisibility(View.GONE);
                break;
            case R.id.tv_pop_detail:
                detailPopLayout.setVisibility(View.GONE);
                Intent detailIntent = new Intent();
                detailIntent.setClass(context, TallyActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putBoolean("returnrefresh", true);
                // Uses the row last opened by showDetailPopup, which indexes the same invoices
                // list.
                mBundle.putSerializable("tallydetail", invoices.get(selectedPosition));
                detailIntent.putExtras(mBundle);
                startActivityForResult(detailIntent, IxriRelApplication.REQUEST_TALLY);
                break;
            // A tap on the translucent mask closes the more popup, just like the cancel button
            // does.
            case R.id.view_account_pop:
                accountPopLayout.setVisibility(View.GONE);//隐藏账本更多弹出框
                break;
            case R.id.tv_account_pop_management://账本管理
                com.umeng.analytics.MobclickAgent.onEvent(context, getString(R.string.statistics_zbgl));
                accountPopLayout.setVisibility(View.GONE);
                Intent manageIntent = new Intent();
                manageIntent.setClass(context, AccountManageActivity.class);
                manageIntent.putExtra("accountid", accountId);
                // A RESULT_ACCOUNT_DATA_CHANGED result from management is passed on in onActivityResult,
                // which also closes this screen.
                startActivityForResult(manageIntent, IxriRelApplication.REQUEST_ACCOUNT_DATA);
                break;
            case R.id.tv_account_pop_daibaoxiao://代报销
                com.umeng.analytics.MobclickAgent.onEvent(context, getString(R.string.statistics_dbx));
                accountPopLayout.setVisibility(View.GONE);
                Intent intentBx = new Intent();
                intentBx.setClass(context, ReimbursementActivity.class);
                intentBx.putExtra("accountid", accountId);
                startActivity(intentBx);
                break;
            case R.id.tv_account_pop_daihuankuan://代还款
                com.umeng.analytics.MobclickAgent.onEvent(context, getString(R.string.statistics_dhk));
                accountPopLayout.setVisibility(View.GONE);
                Intent intentKuan = new Intent();
                intentKuan.setClass(context, ReimbursementJieDaiActivity.class);
                intentKuan.putExtra("accountid", accountId);
                startActivity(intentKuan);
                break;
            case R.id.tv_account_pop_cancel://取消更多弹出框
                accountPopLayout.setVisibility(View.GONE);//隐藏账本更多弹出框
                break;
        }
    }

    /**
     * 数据更新操作
     */
    private void updateViews() {
        // When a month has no rows, only the no-data image shows; the adapter and total texts keep
        // their old content and stay hidden.
        if (invoices.size() == 0) {
            noDataView.setVisibility(View.VISIBLE);
            dragTopLayout.setVisibility(View.GONE);
        } else {
            dragTopLayout.setVisibility(View.VISIBLE);
            noDataView.setVisibility(View.GONE);

            // The adapter is built on the first non-empty load, and later loads pass it the new
            // list.
            if (null == invoiceAdapter) {
                invoiceAdapter = new InvoiceAdapter(context, this, invoices, isGlobal);
                invoiceListView.setAdapter(invoiceAdapter);
            } else {
                invoiceAdapter.setInvoices(invoices);
            }

            // totalExpense is negative, so its absolute value is shown, while the balance is the
            // plain sum. For example, -120 and 200 show as expense 120.00, income 200.00 and
            // balance 80.00.
            expenseView.setText(StringUtils.formatAmount(Math.abs(totalExpense)));//总支出
            incomeView.setText(StringUtils.formatAmount(totalIncome));//总收入
            balanceView.setText(StringUtils.formatAmount(totalExpense + totalIncome));//结余
        }
    }

    /**
     * 复核条目信息，获取总的支出收入
     *
     * @param invoices 账本集合
     */
    public void calculateTotals(List<InvoiceEntity> invoices) {
        // An empty list leaves the totals unchanged and sets no per-day sums.
        if (invoices.size() != 0) {
            List<InvoiceEntity> invoiceList = new ArrayList<>();
            // The copy is a new list that holds the same entity objects, so setPaymentPoor below
            // changes the rows that invoices and the adapter hold.
            invoiceList.addAll(invoices);
            // First pass: the rows arrive ordered by RTime desc, and each run of consecutive rows
            // with the same RDate forms a group. The net amount of the group is stored on the
            // group's first row through setPaymentPoor. For example, rows A (day 5, mainType 1,
            // 30), B (day 5, other, 100) and C (day 4, mainType 1, 20) give A 70 and C -20.
            String dateString = invoiceList.get(0).getRDate();
            double totalDate = 0;
            int idBegin = 0;
            for (int i = 0; i < invoiceList.size(); i++) {
                // When the date changes, the finished group's sum is stored on its first row and a
                // new group starts at i, before row i is added in.
                if (!dateString.equals(invoiceList.get(i).getRDate())) {
                    invoiceList.get(idBegin).setPaymentPoor(Double.parseDouble(StringUtils.formatAmount(totalDate)));
                    totalDate = 0;
                    idBegin = i;
                }
                // mainType 1 rows are subtracted and all other rows are added. For subType 2,
                // aaType 2 counts only one member's share of the amount, aaType 3 counts nothing,
                // and any other aaType counts the full amount.
                if (1 == invoiceList.get(i).getMainType()) {
                    if (invoiceList.get(i).getSubType() == 2) {
                        if (invoiceList.get(i).getAAType() == 2) {
                            // The member count comes from splitting the members string.
                            int number = StringUtils.splitList(invoiceList.get(i).getMembers()).size();
                            totalDate -= invoiceList.get(i).getAmount() / number;
                        } else if (invoiceList.get(i).getAAType() != 3) {
                            totalDate -= invoiceList.get(i).getAmount();
                        }
                    } else {
                        totalDate -= invoiceList.get(i).getAmount();
                    }
                } else {
                    if (invoiceList.get(i).getSubType() == 2) {
                        if (invoiceList.get(i).getAAType() == 2) {
                            int number = StringUtils.splitList(invoiceList.get(i).getMembers()).size();
                            totalDate += invoiceList.get(i).getAmount() / number;
                        } else if (invoiceList.get(i).getAAType() != 3) {
                            totalDate += invoiceList.get(i).getAmount();
                        }
                    } else {
                        totalDate += invoiceList.get(i).getAmount();
                    }
                }
                // The last row closes the final group, even when that group has only this one row.
                if (i == invoiceList.size() - 1) {
                    invoiceList.get(idBegin).setPaymentPoor(Double.parseDouble(StringUtils.formatAmount(totalDate)));
                } else {
                    // dateString advances here, after the check at the top of the loop, so the
                    // next row is compared with this row's date.
                    if (!dateString.equals(invoiceList.get(i).getRDate())) {
                        dateString = invoiceList.get(i).getRDate();
                    }
                }
            }
            // Second pass: the month totals. This pass runs a database query for each row, from
            // the UI thread through onPostExecute.
            for (int i = 0; i < invoiceList.size(); i++) {
                List<ReInvoiceMemberEntity> memberLinks = DataSupport.where("invoiceMicrotime = ? and status = ?", invoiceList.get(i).getMicroTime(), "1").find(ReInvoiceMemberEntity.class);
                // Here the share size is the number of member links with status "1" for this row's
                // microTime, not the length of the members string.
                int number = memberLinks.size();
                // For subType 2, aaType 0 and 1 count the full amount, aaType 2 counts one share,
                // and any other aaType is left out. All other subTypes count in full.
                if (invoiceList.get(i).getMainType() == 1) {
                    if (2 == invoiceList.get(i).getSubType()) {
                        if (invoiceList.get(i).getAAType() == 0) {
                            totalExpense -= invoiceList.get(i).getAmount();
                        } else if (invoiceList.get(i).getAAType() == 1) {
                            totalExpense -= invoiceList.get(i).getAmount();
                        } else if (invoiceList.get(i).getAAType() == 2) {
                            totalExpense -= invoiceList.get(i).getAmount() / number;
                        }
                    } else {
                        totalExpense -= invoiceList.get(i).getAmount();
                    }
                } else {
                    if (2 == invoiceList.get(i).getSubType()) {
                        if (invoiceList.get(i).getAAType() == 0) {
                            totalIncome += invoiceList.get(i).getAmount();
                        } else if (invoiceList.get(i).getAAType() == 1) {
                            totalIncome += invoiceList.get(i).getAmount();
                        } else if (invoiceList.get(i).getAAType() == 2) {
                            totalIncome += invoiceList.get(i).getAmount() / number;
                        }
                    } else {
                        totalIncome += invoiceList.get(i).getAmount();
                    }
                }
            }
        }
    }

    /**
     * 显示弹出框
     *
     * @param position 选择条目
     * @param aaType   账本类型
     */
    public void showDetailPopup(int position, int aaType) {
        // Remembered so the popup's detail button opens this same row.
        selectedPosition = position;
        // The per-capita figure is the amount divided by this member count.
        int number = StringUtils.splitList(invoices.get(position).getMembers()).size();//成员人数
        amountView.setText(context.getResources().getString(R.string.account_pop_amount) + StringUtils.formatAmount(invoices.get(position).getAmount()));
        percapitaView.setText(context.getResources().getString(R.string.account_pop_percapita) + StringUtils.formatAmount(invoices.get(position).getAmount() / number));
        // This value is always shown as 0.00.
        ncView.setText(context.getResources().getString(R.string.account_pop_nc) + "0.00");
        labelsView.setText(invoices.get(position).getMembers());

        // aaType picks which one of the three icons is marked as selected: 1 marks the amount, 2
        // marks the per-capita figure, and any other value marks the third icon.
        if (1 == aaType) {
            amountIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_account_popview_selected));
            percapitaIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_account_popview_unselect));
            ncIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_account_popview_unselect));
        } else if (2 == aaType) {
            amountIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_account_popview_unselect));
            percapitaIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_account_popview_selected));
            ncIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_account_popview_unselect));
        } else {
            amountIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_account_popview_unselect));
            percapitaIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_account_popview_unselect));
            ncIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_account_popview_selected));
        }
        detailPopLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 点击退出操作
     *
     * @param keyCode 按键代号
     * @param event   按键事件
     * @return 是否已处理
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // Back first closes the detail popup, then the more popup, and only then the screen.
        // Repeated key events go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (detailPopLayout.getVisibility() == View.VISIBLE) {//隐藏账单详情
                detailPopLayout.setVisibility(View.GONE);
            } else if (accountPopLayout.getVisibility() == View.VISIBLE) {//隐藏账本更多弹出框
                accountPopLayout.setVisibility(View.GONE);
            } else {
                finish();
            }
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intentTally = new Intent();
        intentTally.setClass(context, TallyActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putBoolean("returnrefresh", true);
        // position indexes invoices, which the adapter shows as well, so the tapped row and the
        // sent entry match.
        mBundle.putSerializable("tallydetail", invoices.get(position));
        intentTally.putExtras(mBundle);
        startActivityForResult(intentTally, IxriRelApplication.REQUEST_TALLY);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on the first show and on every return, for example after the tally screen closes,
        // so the list and totals are reloaded for the month currently shown.
        totalExpense = 0;//还原总支出为0
        totalIncome = 0;//还原总收入为0
        loadInvoices(DateUtil.toQueryMonth(dateView.getText().toString()));
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * intent回调
     *
     * @param requestCode 请求
     * @param resultCode  回应
     * @param data        数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a data-changed result from management is passed up, and this screen then closes;
        // other results just rely on the reload in onResume.
        if (requestCode == IxriRelApplication.REQUEST_ACCOUNT_DATA && resultCode == IxriRelApplication.RESULT_ACCOUNT_DATA_CHANGED) {
            setResult(IxriRelApplication.RESULT_ACCOUNT_DATA_CHANGED);
            finish();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Called on every scroll, so the drag layout always knows the list's current position.
        dragTopLayout.setContentAtTop(isListAtTop(view));
    }

    /**
     * The list counts as being at its top when there is no view, when it has no children, or when
     * the first child's top is not above the list's top.
     */
    private boolean isListAtTop(AbsListView view) {
        return view == null
                || view.getChildCount() <= 0
                || view.getChildAt(0).getTop() >= 0;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public String getPageName() {
        return TAG;
    }
}
