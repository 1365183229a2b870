/*
 * Lists invoices that already carry a relation microtime, either as reimbursements (style extra
 * true, the default) or as loan repayments (style false), optionally limited to one account book.
 * On each onResume a background task fetches candidate rows and looks up the invoice named by the
 * first microtime in each row's relation. It keeps a row only when that invoice's subtype fits the
 * mode: 1 for reimbursement, 3 for loan. applyResults then fills invoices, and refreshTotals draws
 * the list and the header totals. Header taps open TallyActivity with a style code and this
 * screen's account book.
 */
package com.ixrirel.guanjia.ui.reimbursement;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixrirel.guanjia.R;
import com.ixrirel.guanjia.database.InvoiceSync;
import com.ixrirel.guanjia.entity.InvoiceEntity;
import com.ixrirel.guanjia.ui.TallyActivity;
import com.ixrirel.guanjia.ui.adapter.ReimbursementedAdapter;
import com.ixrirel.guanjia.ui.entry.AnalysisActivity;
import com.ixrirel.guanjia.util.StringUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_reimbursemented)
public class ReimbursementedActivity extends AnalysisActivity implements View.OnClickListener {

    private static final String TAG = ReimbursementedActivity.class.getSimpleName();
    Context context;
    
    @ViewInject(R.id.iv_back)
    private ImageView backImage;
    @ViewInject(R.id.tv_title)
    private TextView titleText;
    
    @ViewInject(R.id.tv_reimbursement_ed)
    private TextView reimbursedText;
    @ViewInject(R.id.ll_repayment_outed)
    private TextView outedText;
    @ViewInject(R.id.ll_repayment_ined)
    private TextView inedText;
    
    @ViewInject(R.id.lv_detail)
    private ListView listView;
    private ReimbursementedAdapter adapter;
    
    @ViewInject(R.id.ll_repayment)
    private LinearLayout repaymentLayout;
    
    @ViewInject(R.id.et_search)
    EditText searchEdit;
    @ViewInject(R.id.iv_search_clear)
    private ImageView searchClear;
    @ViewInject(R.id.tv_search_cancel)
    TextView searchCancel; 
    
    @ViewInject(R.id.progressbar)
    private ProgressBar progressBar;
    @ViewInject(R.id.iv_nodata)
    private ImageView noDataImage;
    
    /**
     * Replaced on each loadInvoices and filled by applyResults once the background query finishes.
     */
    List<InvoiceEntity> invoices;
    
    private boolean isReimbursement = true;  //默认是报销
    private int accountBookId = -1;
    private String queryString = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        
        ViewUtils.inject(this);
        
        // The keys are "style" (boolean) and "accountBookId", matching what
        // ReimbursementJieDaiActivity sends when it opens this screen in loan mode.
        isReimbursement = getIntent().getBooleanExtra("style", true);
        accountBookId = getIntent().getIntExtra("accountBookId", -1);
        
        backImage.setOnClickListener(this);
        searchClear.setOnClickListener(this);
        searchCancel.setOnClickListener(this);
        outedText.setOnClickListener(this);
        inedText.setOnClickListener(this);
        
        // Reimbursement mode shows one clickable reimbursed total. Loan mode hides that text and
        // shows the repayment layout with separate out and in totals.
        if(isReimbursement) {   //报销账户
            titleText.setText(context.getResources().getString(R.string.reimbursement_account));
            
            reimbursedText.setOnClickListener(this);
        } else {    //借款账户
            titleText.setText(context.getResources().getString(R.string.repayment_account));
            
            repaymentLayout.setVisibility(View.VISIBLE);
            reimbursedText.setVisibility(View.GONE);
        }        
        
        searchEdit.setOnEditorActionListener(new ReimbursedSearchListener(this));
        listView.setOnItemClickListener(new ReimbursedItemClickListener(this));
    }
    
    final void showInvoices(final List<InvoiceEntity> invoices) {
        if(invoices.size() == 0) {  //显示没有更多的数据
            listView.setVisibility(View.GONE);
            noDataImage.setVisibility(View.VISIBLE);
        } else {
            noDataImage.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
        
        // Unlike the loan selection screen, the adapter is created even for an empty list, so
        // later calls only swap its data.
        if(adapter == null) {
            adapter = new ReimbursementedAdapter(context, invoices, accountBookId);
            listView.setAdapter(adapter);
        } else {
            adapter.setInvoices(invoices);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        
        // Reloading on every resume means changes made on other screens appear when the user
        // returns.
        loadInvoices();
    }
    
    //加载账单
    private void loadInvoices() {
        // A fresh list keeps applyResults' addAll from stacking rows from an earlier load.
        invoices = new ArrayList<InvoiceEntity>();
        
        // Both modes need a non-empty RelationMicrotime and status 1, newest first; reimbursement
        // mode also limits rows to maintype 2.
        if(isReimbursement) {   //报销
            if(accountBookId != -1) {
                queryString = "select * from invoiceentity where accountbookid = " + accountBookId + " and maintype = 2 and RelationMicrotime != '' and status = 1 order by RTime desc";
            } else {
                queryString = "select * from invoiceentity where maintype = 2 and RelationMicrotime != '' and status = 1 order by RTime desc";
            }
        } else {    //借款
            if(accountBookId != -1) {
                queryString = "select * from invoiceentity where accountbookid = " + accountBookId + " and RelationMicrotime != '' and status = 1 order by RTime desc";
            } else {
                queryString = "select * from invoiceentity where RelationMicrotime != '' and status = 1 order by RTime desc";
            }
        }
        
        new ReimbursementedQueryTask().execute(queryString);
    }
    
    private class ReimbursementedQueryTask extends AsyncTask<String, Void, List<InvoiceEntity>> {
        
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
        }
        
        @Override
        protected List<InvoiceEntity> doInBackground(String... query) {
            return runQuery(query);
        }

        protected void onPostExecute(List<InvoiceEntity> result) {
            applyResults(result);
        }

        protected void onCancelled() {
            progressBar.setVisibility(View.GONE);
        }
        
        protected List<InvoiceEntity> runQuery(String... query) {
            // Runs on a worker thread. The local invoices holds the raw candidates and shadows the
            // activity field of the same name.
            List<InvoiceEntity> matches = new ArrayList<InvoiceEntity>();
            List<InvoiceEntity> invoices = InvoiceSync.queryInvoices(query[0]);
            for(InvoiceEntity entity : invoices) {
                // Each candidate costs one extra query, and only the first entry from splitList is
                // looked up. If that linked invoice has subtype 3, the row is kept only in loan
                // mode; rows with an empty relation or no linked match are dropped.
                List<String> microtimes = StringUtils.splitList(entity.getRelationMicrotime());
                if(microtimes != null && microtimes.size() > 0) {
                    // 单引号转义，避免拼接出错误的SQL
                    String queryStr = "select * from invoiceentity where microtime = '" + String.valueOf(microtimes.get(0)).replace("'", "''") + "'";
                    List<InvoiceEntity> list = InvoiceSync.queryInvoices(queryStr);
                    if(list != null && list.size() > 0) {
                        InvoiceEntity related = list.get(0);
                        int subType = related.getSubType();
                        if(subType == 1 && isReimbursement) {
                            matches.add(entity);
                        }
                        if(subType == 3 && !isReimbursement) {
                            matches.add(entity);
                        }
                    }
                }
            }
            return matches;
        }
        
        protected void applyResults(List<InvoiceEntity> invoices) {
            // The parameter shadows the field, which is why the activity's list is reached through
            // ReimbursementedActivity.this.
            if(invoices.size() != 0) {  //还有数据
                ReimbursementedActivity.this.invoices.addAll(invoices);
            }
            // Runs even when nothing matched, so the no-data image replaces the list.
            refreshTotals();
            progressBar.setVisibility(View.GONE);
        }
    }   
    
    @Override
    public void onClick(View v) {
        Intent intent;
        switch(v.getId()) {
        case R.id.iv_back:  //返回
            finish();
            break;
        case R.id.tv_search_cancel: //取消搜索
            // Cancelling a search reloads from the database instead of restoring a cached list.
            loadInvoices();
            searchEdit.setText("");
            searchCancel.setVisibility(View.GONE);
            break;
        case R.id.iv_search_clear:  //清除输入框内容
            searchEdit.setText("");
            break;
        case R.id.tv_reimbursement_ed:  //报销已报销
            intent = new Intent();
            intent.setClass(context, TallyActivity.class);
            intent.putExtra("accountbookid", accountBookId);
            // TallyActivity receives style 0 here, 2 for loan-out and 1 for loan-in, always with
            // this screen's account book (-1 when unfiltered).
            intent.putExtra("style", 0);    //已报销
            startActivity(intent);
            break;
        case R.id.ll_repayment_outed:   //借款已支出
            intent = new Intent();
            intent.setClass(context, TallyActivity.class);
            intent.putExtra("accountbookid", accountBookId);
            intent.putExtra("style", 2);    //借款已支出
            startActivity(intent);            
            break;
        case R.id.ll_repayment_ined:    //借款已收入
            intent = new Intent();
            intent.setClass(context, TallyActivity.class);
            intent.putExtra("accountbookid", accountBookId);
            intent.putExtra("style", 1);    //借款已收入
            startActivity(intent);
            break;
        default:
            break;
        }
    }
    
    //处理返回的账单
    private void refreshTotals() {
        // Header totals are written only when rows exist; with no rows the headers keep their
        // previous text.
        if(invoices.size() == 0) {  //没有账单
            listView.setVisibility(View.GONE);
            noDataImage.setVisibility(View.VISIBLE);
        } else {
            noDataImage.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            
            showInvoices(invoices);
            
            if(isReimbursement) {   //报销
                double reimbursedTotal = 0.0;
                // Every row is summed regardless of main type, since the reimbursement query
                // already limits rows to maintype 2.
                for(int i = 0; i < invoices.size(); i++) {
                    reimbursedTotal += invoices.get(i).getAmount();                    
                }
                reimbursedText.setText(context.getResources().getString(R.string.reimbursement_ed) + " " + StringUtils.formatAmount(reimbursedTotal));
            } else {    //借款
                double outedTotal = 0.0, inedTotal = 0.0;
                // mainType 1 goes to the out total and any other type to the in total; for
                // example, 200 (type 1) and 80 (type 2) show out 200 and in 80.
                for(int i = 0; i < invoices.size(); i++) {
                    if(invoices.get(i).getMainType() == 1) {  // 支出
                        outedTotal += invoices.get(i).getAmount();
                    } else {    // 收入
                        inedTotal += invoices.get(i).getAmount();
                    }                    
                }
                outedText.setText(context.getResources().getString(R.string.repayment_outed) + " " + StringUtils.formatAmount(outedTotal));
                inedText.setText(context.getResources().getString(R.string.repayment_ined) + " " + StringUtils.formatAmount(inedTotal));
            }
        }
    }
    
    @Override
    public String getPageName() {
        return TAG;
    }
}
