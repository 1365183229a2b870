/*
 * Shows the loan invoices (subtype 3, status 1) for one account book, or for every book when no
 * "accountid" extra is given, and lets the user tick some of them and open TallyActivity to record
 * a linked repayment. Each onResume resets the counters and runs two chained background queries,
 * processstatus 0 first and processstatus 1 second. Their rows are appended to allInvoices, and
 * only then does refreshSummary draw the header totals and the list. Ticks go through
 * toggleInvoice or toggleMicroTime, which keep checkedCount, totalAmount, selectedInvoices and
 * selectedMicroTimes in step and then decide which of the in/out buttons is live.
 * selectedMicroTimes is never rebuilt by a reload, so ticks made before leaving the screen are
 * reapplied to the fresh rows on return.
 */
package com.ixrirel.guanjia.ui.reimbursement;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrirel.guanjia.R;
import com.ixrirel.guanjia.database.InvoiceSync;
import com.ixrirel.guanjia.entity.InvoiceEntity;
import com.ixrirel.guanjia.ui.TallyActivity;
import com.ixrirel.guanjia.ui.adapter.JieDaiRelevanceAdapter;
import com.ixrirel.guanjia.ui.adapter.JieDaiSpacedRelevanceAdapter;
import com.ixrirel.guanjia.ui.entry.AnalysisActivity;
import com.ixrirel.guanjia.util.NoScrollListView;
import com.ixrirel.guanjia.util.StringUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_reimbursement_jiedai)
public class ReimbursementJieDaiActivity extends AnalysisActivity implements View.OnClickListener {
    
    private static final String TAG = ReimbursementJieDaiActivity.class.getSimpleName();
    Context context;
    
    @ViewInject(R.id.iv_back)
    private ImageView backImage;
    @ViewInject(R.id.tv_save)
    private TextView saveText;
    
    @ViewInject(R.id.et_search)
    EditText searchEdit;
    @ViewInject(R.id.tv_search_cancel)
    TextView searchCancel;
    @ViewInject(R.id.iv_search_clear)
    ImageView searchClear;
    
    @ViewInject(R.id.tv_borrowout)
    private TextView borrowOutText;
    @ViewInject(R.id.tv_borrowin)
    private TextView borrowInText;
    @ViewInject(R.id.lv_list)
    private NoScrollListView listView;
    
    @ViewInject(R.id.tv_total)
    private TextView totalText;
    @ViewInject(R.id.bt_in)
    private Button inButton;
    @ViewInject(R.id.bt_out)
    private Button outButton;
    @ViewInject(R.id.tv_amount)
    private TextView amountText;
    
    @ViewInject(R.id.progressbar)
    private ProgressBar progressBar;
    @ViewInject(R.id.iv_nodata)
    private ImageView noDataImage;
    
    @ViewInject(R.id.rl_pop)
    private RelativeLayout popLayout;
    @ViewInject(R.id.ll_selected_list_pop)
    private LinearLayout popListLayout;
    @ViewInject(R.id.view_pop)
    private View popView;
    @ViewInject(R.id.iv_pop)
    private ImageView popImage;
    @ViewInject(R.id.lv_pop)
    private ListView popListView;
    
    private JieDaiRelevanceAdapter listAdapter;
    /**
     * Holds the rows from both queries, unprocessed ones first. It is replaced on every
     * loadInvoices and is also the list handed to the main adapter.
     */
    List<InvoiceEntity> allInvoices;
    /**
     * Holds the ticked rows in tick order. A row can stay here with its checked flag cleared
     * (toggleMicroTime does this) until removeUnchecked or the popup handler prunes it.
     */
    private List<InvoiceEntity> selectedInvoices;
    private JieDaiSpacedRelevanceAdapter popAdapter;
    
    /**
     * -1 means no account book filter. It also picks the last adapter constructor argument, which
     * is true only when the value is -1.
     */
    private int accountBookId = -1;
    private String queryString = "";
    
    /**
     * Stays true until the first of the two chained queries returns; applyResults uses it to
     * decide whether to start the second query.
     */
    private boolean firstLoad = true;   //默认是第一次查询
    private int checkedCount = 0;   // 选中数量
    private double totalAmount = 0.00;  // 总金额
    
    /**
     * Unlike selectedInvoices, this list is not replaced by loadInvoices, so remembered ticks
     * survive a reload and refreshSummary re-ticks the matching rows.
     */
    private ArrayList<String> selectedMicroTimes;   //选中发票的microtime列表
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        
        ViewUtils.inject(this);
        
        // Absent extra gives -1, meaning rows from all account books are listed.
        accountBookId = getIntent().getIntExtra("accountid", -1);
        
        totalText.setText("0");
        amountText.setText("￥0.00");
        
        backImage.setOnClickListener(this);
        saveText.setOnClickListener(this);
        
        borrowOutText.setOnClickListener(this);
        borrowInText.setOnClickListener(this);
        
        // These two listeners are removed again by disableButtons in onResume; updateButtons
        // re-attaches one when the current ticks allow it.
        inButton.setOnClickListener(this);
        outButton.setOnClickListener(this);
        
        popLayout.setOnClickListener(this);
        popView.setOnClickListener(this);
        popImage.setOnClickListener(this);
        searchCancel.setOnClickListener(this); 
        searchClear.setOnClickListener(this);
        
        searchEdit.setOnEditorActionListener(new JieDaiSearchListener(this));
        searchEdit.addTextChangedListener(new JieDaiSearchWatcher(this));
        
        selectedMicroTimes = new ArrayList<String>();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        
        // Counters restart at zero because refreshSummary rebuilds them by calling toggleInvoice
        // for each remembered microtime. Without this reset the count and total would be added
        // twice.
        firstLoad = true;
        checkedCount = 0;
        totalAmount = 0;
        totalText.setText("0");
        
        disableButtons();
        refreshAmount();
        loadInvoices();  
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch(v.getId()) {
        case R.id.iv_back:  //返回
            finish();
            break;
        case R.id.tv_search_cancel: //取消搜索
            // Cancelling a search reloads from the database with the same reset as onResume,
            // instead of refiltering the cached rows.
            firstLoad = true;
            checkedCount = 0;
            totalAmount = 0;
            totalText.setText("0");
            refreshAmount();
            
            loadInvoices();
            searchEdit.setText("");
            searchCancel.setVisibility(View.GONE);
            break;
        case R.id.iv_search_clear:  //清除输入框内容
            searchEdit.setText("");
            break;
        case R.id.rl_pop:   //选中列表弹窗
            // The popup toggles. An empty selection never opens it, and a tap while it is open
            // prunes unticked rows and hides it.
            if(selectedInvoices.size() == 0) {
                popListLayout.setVisibility(View.GONE);
                break;
            }
            if(popListLayout.getVisibility() == View.VISIBLE) {
                removeUnchecked();
                
                popListLayout.setVisibility(View.GONE);
                break;
            }
            popListLayout.setVisibility(View.VISIBLE);
            
            // The adapter is built once. Later opens prune unticked rows and pass the current list
            // through setInvoices, because loadInvoices replaces selectedInvoices with a new list
            // object.
            if(popAdapter == null) {
                if(accountBookId == -1) {
                    popAdapter = new JieDaiSpacedRelevanceAdapter(context, ReimbursementJieDaiActivity.this, selectedInvoices, true);
                } else {
                    popAdapter = new JieDaiSpacedRelevanceAdapter(context, ReimbursementJieDaiActivity.this, selectedInvoices, false);
                }
                popListView.setAdapter(popAdapter);
            } else {
                List<InvoiceEntity> temp = new ArrayList<InvoiceEntity>();
                for(int i = 0; i < selectedInvoices.size(); i++) {
                    if(!selectedInvoices.get(i).isChecked()) {
                        temp.add(selectedInvoices.get(i));
                    }
                }
                selectedInvoices.removeAll(temp);
                if(selectedInvoices.size() == 0) {
                    popListLayout.setVisibility(View.GONE);
                    break;
                }
                popAdapter.setInvoices(selectedInvoices);
            }
            break;
        case R.id.view_pop: //选中列表弹窗-背景
            removeUnchecked();
            
            popListLayout.setVisibility(View.GONE);
            break;
        case R.id.iv_pop:   //选中列表弹窗-收起关闭
            removeUnchecked();
            
            popListLayout.setVisibility(View.GONE);
            break;
        case R.id.tv_save:  //借款账户
            intent = new Intent();
            // Opens the linked-invoice screen in loan mode. The keys "accountBookId" and "style"
            // (false) are the ones ReimbursementedActivity reads.
            intent.setClass(context, ReimbursementedActivity.class);
            intent.putExtra("accountBookId", accountBookId);
            intent.putExtra("style", false);    //false 借款信息
            startActivity(intent);
            break;
        case R.id.bt_in:
            // This case is reached only while updateButtons has attached the listener. The
            // microtimes are joined with a trailing comma, so ["a","b"] gives "a,b,".
            if(selectedInvoices.size() == 0) {
                break;
            }
            intent = new Intent();
            intent.setClass(context, TallyActivity.class);
            String relationMicroTimes = "";
            for(int i = 0; i < selectedMicroTimes.size(); i++) {
                relationMicroTimes = relationMicroTimes + selectedMicroTimes.get(i) + ",";
            }
            intent.putExtra("relationmicrotime", relationMicroTimes);
            intent.putExtra("style", 1);
            intent.putExtra("isreibursement", true);
            // The account book comes from the first selected invoice, so the entry names a
            // concrete book even when accountBookId is -1.
            intent.putExtra("accountbookid", selectedInvoices.get(0).getAccountBookId());
            startActivity(intent);
            break;
        case R.id.bt_out:
            if(selectedInvoices.size() == 0) {
                break;
            }
            intent = new Intent();
            intent.setClass(context, TallyActivity.class);
            relationMicroTimes = "";
            for(int i = 0; i < selectedMicroTimes.size(); i++) {
                relationMicroTimes = relationMicroTimes + selectedMicroTimes.get(i) + ",";
            }
            intent.putExtra("relationmicrotime", relationMicroTimes);
            // Style 2 for bt_out and 1 for bt_in are the same codes the borrowout and borrowin
            // shortcuts use, but these entries also carry the relation microtimes.
            intent.putExtra("style", 2);
            intent.putExtra("isreibursement", true);
            intent.putExtra("accountbookid", selectedInvoices.get(0).getAccountBookId());
            startActivity(intent);
            break;
        case R.id.tv_borrowout:
            // Starts a fresh loan entry with no linked invoices, using the screen's account book
            // (-1 when unfiltered).
            intent = new Intent();
            intent.setClass(context, TallyActivity.class);
            intent.putExtra("style", 2);
            intent.putExtra("accountbookid", accountBookId);
            startActivity(intent);
            break;
        case R.id.tv_borrowin:
            intent = new Intent();
            intent.setClass(context, TallyActivity.class);
            intent.putExtra("style", 1);
            intent.putExtra("accountbookid", accountBookId);
            startActivity(intent);
        default:
            break;
        }
    }
    
    //加载账单
    private void loadInvoices() {
        // Both lists are replaced rather than cleared; selectedMicroTimes is kept so ticks can be
        // restored after the rows arrive.
        allInvoices = new ArrayList<InvoiceEntity>();
        selectedInvoices = new ArrayList<InvoiceEntity>();
                
        if(accountBookId != -1) {
            // This first query takes processstatus 0; applyResults chains the processstatus 1
            // query. The list therefore shows unprocessed rows first, each group newest first by
            // rtime.
            queryString = "select * from invoiceentity where subtype = 3 and accountbookid = " + accountBookId + " and processstatus = 0 and status = 1 order by rtime desc";
        } else {
            queryString = "select * from invoiceentity where subtype = 3  and processstatus = 0 and status = 1 order by rtime desc";
        }
        new ReimbursementJieDaiQueryTask().execute(queryString);
    }
    
    private class ReimbursementJieDaiQueryTask extends AsyncTask<String, Void, List<InvoiceEntity>> {
        
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
        }
        
        @Override
        protected List<InvoiceEntity> doInBackground(String... query) {
            // Runs on a worker thread, so only the database call is made here; every view change
            // happens in the UI-thread callbacks.
            return runQuery(query);
        }

        protected void onPostExecute(List<InvoiceEntity> result) {
            applyResults(result);
        }

        protected void onCancelled() {
            progressBar.setVisibility(View.GONE);
        }
        
        protected List<InvoiceEntity> runQuery(String... query) {
            return InvoiceSync.queryInvoices(query[0]);
        }
        
        protected void applyResults(List<InvoiceEntity> invoices) {
            // Runs twice per load. The first call appends the processstatus 0 rows and, with
            // firstLoad still true, starts the second query without drawing. The second call
            // appends the processstatus 1 rows and calls refreshSummary.
            boolean flag = true;
            if(invoices.size() != 0) {
                allInvoices.addAll(invoices);
            }
            if(firstLoad) {
                if(accountBookId != -1) {
                    queryString = "select * from invoiceentity where subtype = 3 and accountbookid = " + accountBookId + " and processstatus = 1 and status = 1 order by rtime desc";
                } else {
                    queryString = "select * from invoiceentity where subtype = 3 and  processstatus = 1 and status = 1 order by rtime desc";
                }
                new ReimbursementJieDaiQueryTask().execute(queryString);
                
                flag = false;
            }
            if(flag) {
                refreshSummary();
            }
            // Clearing the flag after the chained task starts is still in time: that task's
            // onPostExecute is posted to this same UI thread and cannot run before this method
            // returns.
            firstLoad = false;
            
            progressBar.setVisibility(View.GONE);
        }
    }   
    
    //界面数据初始化显示
    final void showInvoices(final List<InvoiceEntity> invoices) {
        // An empty list hides the list and the popup trigger. Otherwise the adapter is created on
        // the first non-empty call and only handed new data afterwards.
        if(invoices.size() == 0) {  //显示没有更多的数据
            listView.setVisibility(View.GONE);
            noDataImage.setVisibility(View.VISIBLE);
            
            popLayout.setVisibility(View.GONE);
        } else {
            noDataImage.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            
            popLayout.setVisibility(View.VISIBLE);
            
            if(this.listAdapter == null) {
                if(accountBookId != -1) {
                    this.listAdapter = new JieDaiRelevanceAdapter(context, ReimbursementJieDaiActivity.this, invoices, false);
                } else {
                    this.listAdapter = new JieDaiRelevanceAdapter(context, ReimbursementJieDaiActivity.this, invoices, true);
                }
                this.listView.setAdapter(listAdapter);
            } else {
                listAdapter.setInvoices(invoices);
            }
        }
    }
    
    //处理返回发现的账单
    private void refreshSummary() {
        if(allInvoices.size() == 0) {   //没有账单
            listView.setVisibility(View.GONE);
            noDataImage.setVisibility(View.VISIBLE);
            
            popLayout.setVisibility(View.GONE);
        } else {
            noDataImage.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            popLayout.setVisibility(View.VISIBLE);
            
            // Re-ticks rows whose microtime was remembered. toggleInvoice adds their count and
            // amount again on top of the zeroed counters, and its contains check keeps it from
            // adding to selectedMicroTimes while this loop iterates that list.
            for(String str: selectedMicroTimes) {
                for(int i = 0; i < allInvoices.size(); i++) {
                    if(str.equals(allInvoices.get(i).getMicroTime())) {
                        allInvoices.get(i).setChecked(true);
                        
                        toggleInvoice(1, allInvoices.get(i));
                    }
                }
            }
            
            // Header totals count only processstatus 0 rows: mainType 1 goes to borrow-out and any
            // other type to borrow-in. For example, unsettled 100 (type 1) and 30 (type 2) plus a
            // settled 50 (type 1) show 100 and 30.
            double outTotal = 0, inTotal = 0;
            for(int i = 0; i < allInvoices.size(); i++) {
                if(allInvoices.get(i).getProcessStatus() == 0) {
                    if(allInvoices.get(i).getMainType() == 1) { // 支出
                        outTotal += allInvoices.get(i).getAmount();
                    } else {    // 收入
                        inTotal += allInvoices.get(i).getAmount();
                    }
                }
            }

            borrowOutText.setText(context.getResources().getString(R.string.repayment_borrowout) + " " + StringUtils.formatAmount(outTotal));
            borrowInText.setText(context.getResources().getString(R.string.repayment_borrowin) + " " + StringUtils.formatAmount(inTotal));
            
            refreshAmount();
            
            showInvoices(allInvoices);
        }
    }
    
    //更新总金额
    private void refreshAmount() {
        // An exact zero shows the fixed text. For example, ticking 12.5 and then unticking it
        // brings the total back to 0.
        if(totalAmount == 0) {
            amountText.setText("￥0.00");
        } else {
            amountText.setText("￥" + StringUtils.formatAmount(totalAmount));
        }
    }
    
    //勾选单个发票后刷新按钮和总金额
    public void toggleInvoice(int num, InvoiceEntity invoice) {
        // num is added to checkedCount as given, and its sign chooses between tick (positive) and
        // untick.
        checkedCount = checkedCount + num;
        totalText.setText("" + checkedCount);
        
        if(num > 0) {   //选中
            if(0 != invoice.getAmount()) {
                totalAmount += invoice.getAmount();
            }
            invoice.setChecked(true);
            String microTime = invoice.getMicroTime();
            // The contains check stops the same microtime from being recorded twice when a row is
            // re-ticked.
            if(!selectedMicroTimes.contains(microTime)) {
                selectedMicroTimes.add(microTime);
            }
            selectedInvoices.add(invoice);
        } else {    // 取消选中
            if(0 != invoice.getAmount()) {
                totalAmount -= invoice.getAmount();
            }            
            // Unticking finds the row through its microtime and drops both that microtime and the
            // invoice from the selection lists.
            for(int i = 0; i < selectedMicroTimes.size(); i++) {
                if(null != invoice.getMicroTime() && selectedMicroTimes.get(i).equals(invoice.getMicroTime())) {
                    invoice.setChecked(false);

                    selectedMicroTimes.remove(i);
                    selectedInvoices.remove(invoice);
                }
            }
        }
        updateButtons();
        refreshAmount();
    }
    
    //刷新按钮
    private void updateButtons() {
        // mainType is taken from the last ticked row, and any ticked row of a different type
        // disables both buttons. A selection that is all type 1 enables only "in"; a selection
        // that is all one other type enables only "out". For example, two type 1 ticks make "in"
        // live, while one type 1 plus one type 2 grey out both.
        if(checkedCount == 0) {
            disableButtons();
        } else {
            int mainType = 1;  //默认是支出
            for(int i = 0; i < selectedInvoices.size(); i++) {
                if(selectedInvoices.get(i).isChecked()) {
                    mainType = selectedInvoices.get(i).getMainType();
                }
            }
            
            boolean flag = false;
            for(int i = 0; i < selectedInvoices.size(); i++) {
                if(selectedInvoices.get(i).isChecked()) {
                    if(mainType != selectedInvoices.get(i).getMainType()) {
                        flag = true;
                        break;
                    }
                }
            }
            if(flag) {  // 有选中的借出、收入，按钮都不可以点
                disableButtons();
            } else {//有选中时,全是同样类型的,该同样类型按钮可以点
                if(1 == mainType) {
                    inButton.setOnClickListener(this);
                    inButton.setBackgroundResource(R.drawable.bt_relevance);
                    
                    outButton.setOnClickListener(null);
                    outButton.setBackgroundResource(R.drawable.bt_send_code);
                } else {
                    outButton.setOnClickListener(this);
                    outButton.setBackgroundResource(R.drawable.bt_relevance);
                    
                    inButton.setOnClickListener(null);
                    inButton.setBackgroundResource(R.drawable.bt_send_code);
                }
            }
        }
    }
    
    //按钮灰色
    private void disableButtons() {
        // A button is disabled by removing its click listener and showing the grey bt_send_code
        // background; bt_relevance marks the live one.
        inButton.setOnClickListener(null);
        inButton.setBackgroundResource(R.drawable.bt_send_code);
        
        outButton.setOnClickListener(null);
        outButton.setBackgroundResource(R.drawable.bt_send_code);
    }
    
    //把未被勾选的删除
    private void removeUnchecked() {
        // Rows are collected first and removed afterwards with removeAll, so the indexed loop
        // never walks a list that is shrinking under it.
        List<InvoiceEntity> temp = new ArrayList<InvoiceEntity>();
        for(int i = 0; i < selectedInvoices.size(); i++) {
            if(!selectedInvoices.get(i).isChecked()) {
                temp.add(selectedInvoices.get(i));
            }
        }
        selectedInvoices.removeAll(temp);
    }
    
    //根据microtime选中或取消与之相关的发票
    public void toggleMicroTime(int num, int pos, String microTime, double amount) {
        // pos indexes selectedInvoices, not allInvoices, and amount is added or subtracted exactly
        // as given. A tick flags every row sharing the microtime and records it once per match. An
        // untick drops the microtime and clears the flag on every row, after which refreshList
        // re-ticks the rows whose microtime is still remembered.
        checkedCount = checkedCount + num;
        totalText.setText("" + checkedCount);
        if(num > 0) {
            totalAmount += amount;
            for(int i = 0; i < allInvoices.size(); i++) {
                if(allInvoices.get(i).getMicroTime().equals(microTime)) {
                    allInvoices.get(i).setChecked(true);
                    
                    selectedMicroTimes.add(allInvoices.get(i).getMicroTime());
                }
            }
            selectedInvoices.get(pos).setChecked(true);
        } else {
            totalAmount -= amount;
            for(int i = 0; i < allInvoices.size(); i++) {
                if(allInvoices.get(i).getMicroTime().equals(microTime)) {
                    selectedMicroTimes.remove(microTime);
                }
                allInvoices.get(i).setChecked(false);
            }
            selectedInvoices.get(pos).setChecked(false);
        }
        
        refreshList();
    }
    
    /**
     * Reapplies ticks from selectedMicroTimes, then redraws the amount, buttons and list. Unlike
     * refreshSummary, it leaves checkedCount and the header totals alone.
     */
    private void refreshList() {
        if(allInvoices.size() == 0) {
            listView.setVisibility(View.GONE);
        } else {
            listView.setVisibility(View.VISIBLE);
            for(String str: selectedMicroTimes) {
                for(int i = 0; i < allInvoices.size(); i++) {
                    if(str.equals(allInvoices.get(i).getMicroTime())) {
                        allInvoices.get(i).setChecked(true);
                    }
                }
            }
            refreshAmount();
            updateButtons();
            showInvoices(allInvoices);
        }
    }
    
    @Override
    public String getPageName() {
        return TAG;
    }
}
