/*
 * Runs an invoice search from intent extras and shows the matches in a list. onCreate reads the
 * book id and the book, tag and member filter strings. Each onResume rebuilds an SQL query from
 * the amount and date extras and starts LoadInvoicesTask, which runs that query off the main
 * thread. Its result is stored in invoices, and FilterInvoicesTask then narrows those rows by
 * book, tag and member and updates the hint, the empty image and the adapter. sqlQuery and
 * invoices are shared by the two tasks, so the query must exist before loading, and loading must
 * finish before filtering.
 */
package com.ixrirel.guanjia.ui.account;

import android.content.Context;
import android.database.DatabaseUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixrirel.guanjia.R;
import com.ixrirel.guanjia.database.InvoiceSync;
import com.ixrirel.guanjia.entity.InvoiceEntity;
import com.ixrirel.guanjia.entity.InvoiceMemberEntity;
import com.ixrirel.guanjia.entity.InvoiceTagEntity;
import com.ixrirel.guanjia.entity.ReInvoiceMemberEntity;
import com.ixrirel.guanjia.entity.ReInvoiceTagEntity;
import com.ixrirel.guanjia.ui.adapter.InvoiceSearchAdapter;
import com.ixrirel.guanjia.ui.entry.AnalysisActivity;
import com.ixrirel.guanjia.util.StringUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.litepal.crud.DataSupport;

@ContentView(R.layout.activity_search_result)
public class SearchResultActivity extends AnalysisActivity {
    /**
     * Returned by getPageName.
     */
    private static final String TAG = SearchResultActivity.class.getSimpleName();

    @ViewInject(R.id.iv_back)
    private ImageView backButton;
    @ViewInject(R.id.tv_result_hint)
    private  TextView resultHint;
    @ViewInject(R.id.lv_search_result)
    private ListView resultListView;
    @ViewInject(R.id.progressbar)
    private ProgressBar progressBar;
    @ViewInject(R.id.iv_nodata)
    private ImageView noDataImage;

    /**
     * -1 when the intent carries no accountid; the query then spans all books, and the adapter is
     * built with true.
     */
    private int accountId;
    /**
     * Filter strings split by StringUtils.splitList in filterInvoices; when all three are empty,
     * filtering is skipped.
     */
    private String books = "";
    private String label = "";
    private String member = "";

    /**
     * Written by buildQuery on the main thread and read by LoadInvoicesTask on its worker thread.
     */
    private String sqlQuery;
    /**
     * Holds the raw query rows first, then is replaced by the filtered list in showResults.
     */
    List<InvoiceEntity>  invoices; 
    Context context;
    private InvoiceSearchAdapter adapter;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	context = this;
        ViewUtils.inject(this);

    	// -1 marks a search over all books; the three filter strings are read as sent by the
    	// condition screen.
    	accountId = getIntent().getIntExtra("accountid", -1);
    	books = getIntent().getStringExtra("books");
		label = getIntent().getStringExtra("label");
		member = getIntent().getStringExtra("member");


        backButton.setOnClickListener(new SearchResultCloseListener(this));
        resultListView.setOnItemClickListener(new SearchResultItemClickListener(this));
    }

    @Override
    protected void onResume() {
    	super.onResume();
    	// The query is rebuilt on every resume, so coming back to this screen reruns the same
    	// search from the unchanged intent extras.
    	this.buildQuery(
    		    getIntent().getStringExtra("amountfront"),
    		    getIntent().getStringExtra("amountbehind"),
    			getIntent().getStringExtra("timefront"), 
    			getIntent().getStringExtra("timebehind")
    		);
        // A fresh task is made on each resume because an AsyncTask refuses a second execute.
        LoadInvoicesTask loadInvoicesTask = new LoadInvoicesTask();
        loadInvoicesTask.execute(new String[0]);
    }

    /**
     * Appends conditions to a base query that keeps only rows with status 1. Each user value
     * passes through DatabaseUtils.sqlEscapeString, which wraps it in single quotes. Example:
     * amountfront "10", amountbehind "", no dates and accountId 3 give SELECT * FROM invoiceentity
     * WHERE status = 1 and accountbookid = 3 and amount >= '10' order by RTime desc.
     */
    private void buildQuery(String amountfront, String amountbehind, String timefront, String timebehind) {

    	sqlQuery = "SELECT * FROM invoiceentity WHERE status = 1 ";

    	if (accountId != -1) {
           sqlQuery+="and accountbookid = "+accountId;
    	}

    	if (!StringUtils.isEmpty(timefront)) {
    		// With only a start date, the end falls back to it, so the range covers that single
    		// value.
    		timebehind = StringUtils.isEmpty(timebehind)?timefront:timebehind;
    		sqlQuery+=" and rdate between "+DatabaseUtils.sqlEscapeString(timefront)+" and "+DatabaseUtils.sqlEscapeString(timebehind);
    	} else {
    		// With only an end date, it is used as both bounds.
    		if (!StringUtils.isEmpty(timebehind)) {
    			sqlQuery+=" and rdate between "+DatabaseUtils.sqlEscapeString(timebehind)+" and "+DatabaseUtils.sqlEscapeString(timebehind);
    		}
    	}
        // The ordering clause is appended in both branches, so it always ends the query, after
        // every condition.
        if (StringUtils.isEmpty(amountfront) && StringUtils.isEmpty(amountbehind)) {
            sqlQuery+=" order by RTime desc";
        } else {
            if (!StringUtils.isEmpty(amountfront)) {
                if (StringUtils.isEmpty(amountbehind)) {
                	sqlQuery+=" and amount >= "+DatabaseUtils.sqlEscapeString(amountfront);
                } else {
                	sqlQuery+=" and amount between "+DatabaseUtils.sqlEscapeString(amountfront)+" and "+DatabaseUtils.sqlEscapeString(amountbehind);
                }
            } else {
                if (!StringUtils.isEmpty(amountbehind)) {
                	// With only an upper bound, the lower bound is the quoted '0'.
                	sqlQuery+=" and amount between '0' and "+DatabaseUtils.sqlEscapeString(amountbehind);
                }
            }
            sqlQuery+=" order by RTime desc";
        }
        
    }

    /**
     * A raw AsyncTask: doInBackground casts its params to String[] and returns the query rows, and
     * onPostExecute passes them on from the main thread.
     */
    private class LoadInvoicesTask extends AsyncTask {
        @Override
        protected Object doInBackground(Object[] params) {
            return this.loadFromDatabase((String[]) params);
        }
        @Override
        protected void onPostExecute(Object results) {
            this.onInvoicesLoaded((List<InvoiceEntity>) results);
        }

        protected List<InvoiceEntity> loadFromDatabase(String... params) {
            return InvoiceSync.queryInvoices(sqlQuery);
		}
        /**
         * Runs on the main thread. It stores the rows in the shared field before starting the
         * filter task, which reads that field.
         */
        protected void onInvoicesLoaded(List<InvoiceEntity> invoices) {
            SearchResultActivity.this.invoices = invoices;
            FilterInvoicesTask filterInvoicesTask = new FilterInvoicesTask();
            filterInvoicesTask.execute(new String[0]);
            SearchResultActivity.this.progressBar.setVisibility(View.GONE);
        }
        @Override
        protected void onPreExecute() {
            SearchResultActivity.this.progressBar.setVisibility(View.VISIBLE);
        }
        @Override
        protected void onCancelled() {
            SearchResultActivity.this.progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Second stage: filters the loaded rows off the main thread, then shows them.
     */
    private class FilterInvoicesTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {
            return this.filter((String[]) params);
        }
        
        @Override
        protected void onPostExecute(Object results) {
            this.showResults((List<InvoiceEntity>) results);
        }
        
        protected List<InvoiceEntity> filter(String... params) {
            // A non-empty filter string sends the rows through filterInvoices; with none, the
            // query rows are shown unchanged.
            if (!books.isEmpty() || !label.isEmpty() || !member.isEmpty()) {
                return filterInvoices();
            } else {
                return invoices;
            }
        }

        protected void showResults(List<InvoiceEntity> filteredInvoices) {
            // The shown list replaces the shared field.
            invoices = filteredInvoices;
            // Zero matches hide the list and show the no-data image and a hint formatted with 0.
            if (invoices.size() == 0) {
                resultListView.setVisibility(View.GONE);
                noDataImage.setVisibility(View.VISIBLE);
                resultHint.setVisibility(View.VISIBLE);
                String head = String.format(getResources().getString(R.string.account_search_result), 0);
                resultHint.setText(head);
            } else {
                resultHint.setVisibility(View.VISIBLE);
                String head = String.format(getResources().getString(R.string.account_search_result), invoices.size());
                resultHint.setText(head);
                noDataImage.setVisibility(View.GONE);
                resultListView.setVisibility(View.VISIBLE);
                // The adapter is created once and later fed with setInvoices. Its third argument
                // is true only when accountId is -1.
                if (adapter == null) {
                    if(-1==accountId){
                        adapter = new InvoiceSearchAdapter(context, invoices, true);
                    }else{
                        adapter = new InvoiceSearchAdapter(context, invoices, false);
                    }
                    resultListView.setAdapter(adapter);
                } else {
                    adapter.setInvoices(invoices);
                }
                progressBar.setVisibility(View.GONE);
            }
        }

        @Override
        protected void onPreExecute() {
            SearchResultActivity.this.progressBar.setVisibility(View.VISIBLE);
        }
        @Override
        protected void onCancelled() {
            SearchResultActivity.this.progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Narrows invoices in three stages: books, then tags, then members. Each stage works only on
     * what the previous stage kept. Within a stage, matches for different picked values are
     * joined, so an invoice passes if it matches any of them. Repeats are dropped with
     * List.contains, which relies on InvoiceEntity.equals. A stage that picked values but matched
     * nothing returns an empty list at once.
     */
    private List<InvoiceEntity> filterInvoices() {
        List<InvoiceEntity> memberInvoices = new ArrayList<>();
		List<InvoiceEntity> tagInvoices = new ArrayList<>();
		List<InvoiceEntity> bookInvoices = new ArrayList<>();
        List<InvoiceEntity> result = new ArrayList<>();
        List<InvoiceEntity> filterInvoices = new ArrayList<>();
        List<String> bookIds = StringUtils.splitList(books);
        List<String> tagNames = StringUtils.splitList(label);
        List<String> memberNames = StringUtils.splitList(member);
       
        //按账本筛选
        if (bookIds.size() != 0) {
            for (int i = 0; i < bookIds.size(); i++) {
                for (int j = 0; j < invoices.size(); j++) {
                    // Book ids are compared as strings; a book id of 5 becomes "5" and must equal
                    // the picked text exactly.
                    if ((invoices.get(j).getAccountBookId() + "").equals(bookIds.get(i))) {
                        bookInvoices.add(invoices.get(j));
                    }
                }
            }
            // Repeats come only from the same id being picked twice, since each invoice has one
            // book id.
            for (InvoiceEntity invoice : bookInvoices) {
                 if (!result.contains(invoice)) {
                     result.add(invoice);
                 }
             }
            // If no invoice is in the picked books, the tag and member stages are skipped.
            if (result.isEmpty()) {
            	return result;
			}
            filterInvoices.addAll(result);
        } else {
            filterInvoices.addAll(invoices);
        }
        //按标签筛选
        if (tagNames.size() != 0) {
			for (int i = 0; i < tagNames.size(); i++) {
				// Each tag name is looked up as an active tag (status 1). Its microtime then finds
				// the active ReInvoiceTagEntity links to invoices. A name with no active tag (deleted
				// or renamed since it was picked) matches no invoice.
				List<InvoiceTagEntity> activeTags = DataSupport.where("tagname = ? and status = ?", tagNames.get(i),"1").find(InvoiceTagEntity.class);
				if (activeTags.isEmpty()) {
					continue;
				}
				InvoiceTagEntity invoiceTagEntity =   activeTags.get(0);
				// An invoice that carries two picked tags is added here once per tag and reduced
				// to one entry below.
				List<ReInvoiceTagEntity> reInvoiceTagEntities = DataSupport.where("tagmicrotime = ? and status = ?", invoiceTagEntity.getMicroTime(),"1").find(ReInvoiceTagEntity.class);
				for (int j = 0; j < reInvoiceTagEntities.size(); j++) {
					for (int k = 0; k < filterInvoices.size(); k++) {
						if (reInvoiceTagEntities.get(j).getInvoiceMicrotime().equals(filterInvoices.get(k).getMicroTime())) {
							tagInvoices.add(filterInvoices.get(k));
						}
					}
				}
			}
			// result now holds the tag stage's survivors instead of the book stage's.
			result.clear();
			for (InvoiceEntity invoice : tagInvoices) {
				if (!result.contains(invoice)) {
					result.add(invoice);
				}
			}
			if (result.isEmpty()) {
				return result;
			}
			// The survivors become the input of the member stage.
			filterInvoices.clear();
			filterInvoices.addAll(result);
		} else {
			if (filterInvoices.isEmpty()) {
				filterInvoices.clear();
	            filterInvoices.addAll(invoices);
			}
		}
        //按成员筛选
        if (memberNames.size() != 0) {
			for (int i = 0; i < memberNames.size(); i++) {
				// Members follow the tag scheme: the first active member with that name supplies a
				// microtime, its active links select invoices, and names with no active member are
				// skipped.
				List<InvoiceMemberEntity> activeMembers = DataSupport.where("membername = ? and status = ?", memberNames.get(i),"1").find(InvoiceMemberEntity.class);
				if (activeMembers.isEmpty()) {
					continue;
				}
				InvoiceMemberEntity invoiceMemberEntity =  activeMembers.get(0);
				List<ReInvoiceMemberEntity> reInvoiceMemberEntities = DataSupport.where("membersmicrotime = ? and status = ?", invoiceMemberEntity.getMicroTime(),"1").find(ReInvoiceMemberEntity.class);
				for (int j = 0; j < reInvoiceMemberEntities.size(); j++) {
					for (int k = 0; k < filterInvoices.size(); k++) {
						if (reInvoiceMemberEntities.get(j).getInvoiceMicrotime().equals(filterInvoices.get(k).getMicroTime())) {
							memberInvoices.add(filterInvoices.get(k));
						}
					}
				}
			}
			// result now holds the member stage's survivors.
			result.clear();
			for (InvoiceEntity invoice : memberInvoices) {
				if (!result.contains(invoice)) {
					result.add(invoice);
				}
			}
			if (result.isEmpty()) {
				return result;
			}
		}
        //倒序排列
        Collections.reverse(result);
        // The returned list comes from the last stage that ran: members if any were picked,
        // otherwise tags, otherwise books. Its order was reversed in place just above.
        return  result;
    }

    @Override
    public String getPageName() {
        return TAG;
    }
}
