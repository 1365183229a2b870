/*
 * Shows the active books that have been used and marks those whose ids appear in the incoming
 * list. bookIds is the single piece of state: onAccountChecked edits it as the adapter reports
 * ticks, and the save button returns it unchanged in form. Leaving with the back button sets no
 * result.
 */
package com.ixrirel.guanjia.ui.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrirel.guanjia.R;
import com.ixrirel.guanjia.app.IxriRelApplication;
import com.ixrirel.guanjia.entity.AccountEntity;
import com.ixrirel.guanjia.ui.adapter.SearchAccountAdapter;
import com.ixrirel.guanjia.ui.entry.AnalysisActivity;
import com.ixrirel.guanjia.util.StringUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * Picks the books a search is limited to; takes comma-separated ids in "books" and returns the
 * edited string in "bookids" with RESULT_SEARCH_ACCOUNTS.
 */
@ContentView(R.layout.activity_search_account)
public class SearchAccountActivity extends AnalysisActivity implements View.OnClickListener {

	private static final String TAG = SearchAccountActivity.class.getSimpleName();
	private Context context;
	@ViewInject(R.id.iv_back)
	private ImageView backButton;
	@ViewInject(R.id.tv_save)
	private TextView saveView;
	@ViewInject(R.id.lv_search_account)
	private ListView listView;
	@ViewInject(R.id.iv_nodata)
	private ImageView emptyView;
	
	private SearchAccountAdapter adapter;
	private List<AccountEntity> accounts = new ArrayList<AccountEntity>();
	/**
	 * Comma-terminated id list such as "3,5,"; each tick appends "id," and each untick rebuilds
	 * it.
	 */
	private String bookIds = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// Read before injection and loading because loadAccounts uses it to pre-mark rows.
		bookIds = this.getIntent().getStringExtra("books");
		ViewUtils.inject(this);
		
		backButton.setOnClickListener(this);
		saveView.setOnClickListener(this);
		
		loadAccounts();
	}
	
	private void loadAccounts(){
		// Only active books (status 1) with a use count above zero are offered.
		accounts = DataSupport.where("status = ? and usecount > ?", "1", "0").find(AccountEntity.class);
		if (accounts.size() > 0){
			emptyView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			
			// 标记已经选中的账本
			ArrayList<String> list = StringUtils.splitList(bookIds);
			// Each book is compared against every id in the incoming list; a match sets its
			// checked flag before the adapter is built.
			for (int index=0; index < accounts.size(); index++){
				for (int j=0; j<list.size(); j++){
					// Ids are parsed as double, so both "3" and "3.0" match book id 3.
					if (accounts.get(index).getAccountBookId() == Double.parseDouble(list.get(j))){
						accounts.get(index).setChecked(true);
					}
				}
			}
			
			// The adapter is built on the first load and afterwards only given the new list.
			if (adapter == null){
				adapter = new SearchAccountAdapter(context, this, accounts);
				listView.setAdapter(adapter);
			} else {
				adapter.setAccounts(accounts);
			}
		} else {
			emptyView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.iv_back:
				finish();
				break;
			case R.id.tv_save:
				Intent intent = new Intent();
				// The current bookIds goes back even if nothing was changed, in the same
				// comma-terminated form.
				intent.putExtra("bookids", bookIds);
				setResult(IxriRelApplication.RESULT_SEARCH_ACCOUNTS, intent);
				finish();
				break;
			default:
				break;
		}
	}
	
	/**
	 * checkedStatus above zero means ticked; zero or below means unticked. position indexes
	 * accounts.
	 */
	public void onAccountChecked(int accountId, int position, int checkedStatus){
		if (checkedStatus > 0){//选中项目
			accounts.get(position).setChecked(true);
			// Ticking appends without checking for an existing entry, so ticking book 3 twice
			// gives "3,3,".
			bookIds = bookIds + accountId + ",";
		} else {
			accounts.get(position).setChecked(false);
			// Only the untick path pushes the list back to the adapter.
			adapter.setAccounts(accounts);
			
			// 移除取消选中的bookId
			ArrayList<String> list = StringUtils.splitList(bookIds);
			// Removes the first element equal to the id's string, so "3,5," with id 3 leaves only
			// "5".
			list.remove(accountId+"");
			// The remaining ids are written back comma-terminated, so the format matches what the
			// tick path appends.
			bookIds = "";
			for (int index=0; index<list.size(); index++){
				bookIds = bookIds + list.get(index) + ",";
			}
		}
	}
	
	/**
	 * 获取页面名称
	 */
	@Override
	public String getPageName() {
		return TAG;
	}

}
