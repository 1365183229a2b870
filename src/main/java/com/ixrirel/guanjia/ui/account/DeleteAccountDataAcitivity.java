/*
 * Lists every account book that has a non-zero use count and lets the user tick several of them
 * for deletion. The adapter reports ticks through onItemSelected, which keeps names, book ids and
 * use counts in three parallel lists, plus a running total. The save button joins the selected
 * names into a confirm dialog whose callback is built on this activity. sendDeleteNotice turns
 * those same lists into one stored message and a broadcast, so it reflects the selection as it is
 * when it is called.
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
import com.ixrirel.guanjia.entity.AccountEntity;
import com.ixrirel.guanjia.entity.MessageEntity;
import com.ixrirel.guanjia.service.MessageService;
import com.ixrirel.guanjia.tips.ToastMessages;
import com.ixrirel.guanjia.ui.adapter.DeleteAccountAdapter;
import com.ixrirel.guanjia.ui.entry.AnalysisActivity;
import com.ixrirel.guanjia.util.DateUtil;
import com.ixrirel.guanjia.util.DialogUtils;
import com.ixrirel.guanjia.util.InputCallback;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

@ContentView(R.layout.activity_deletedata_account)
public class DeleteAccountDataAcitivity extends AnalysisActivity implements View.OnClickListener {

	private static final String TAG = DeleteAccountDataAcitivity.class.getSimpleName();
	private Context context;
	@ViewInject(R.id.iv_back)
	private ImageView backButton;
	@ViewInject(R.id.tv_save)
	private TextView saveView;
	@ViewInject(R.id.lv_del_data)
	private ListView listView;
	@ViewInject(R.id.tv_del_title)
	private TextView titleView;
	@ViewInject(R.id.iv_nodata)
	private ImageView emptyView;
	
	private DeleteAccountAdapter adapter;
	/**
	 * Holds only books with a use count above zero after loadAccounts; positions from the adapter
	 * index this list.
	 */
	private List<AccountEntity> accountList = new ArrayList<AccountEntity>();
	/**
	 * The three selection lists stay index-aligned: entry i in each describes the same ticked
	 * book.
	 */
	private ArrayList<String> selectedNames = new ArrayList<String>();
	ArrayList<Integer> selectedBookIds = new ArrayList<Integer>();
	private ArrayList<Integer> selectedUseCounts = new ArrayList<Integer>();
	/**
	 * Sum of the use counts of the ticked books; shown in the dialog detail.
	 */
	private int totalUseCount = 0;
	/**
	 * Built with this activity at construction; handed to every confirm dialog raised from the
	 * save button.
	 */
	private InputCallback confirmListener = new DeleteAccountDataCallback(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		ViewUtils.inject(this);
		
		loadAccounts();
		
		backButton.setOnClickListener(this);
		saveView.setOnClickListener(this);
	}
	
	private void loadAccounts(){
		// All records are loaded regardless of status, then filtered in memory instead of by
		// query.
		accountList = DataSupport.findAll(AccountEntity.class);
		List<AccountEntity> unusedAccounts = new ArrayList<AccountEntity>();
		// 移除所有useCount为0的账本
		for (int index=0; index < accountList.size(); index++){
			if (accountList.get(index).getUseCount() == 0){
				unusedAccounts.add(accountList.get(index));
			}
		}
		// Removing after the loop avoids shifting indexes while scanning; for use counts 2, 0 and
		// 5 the list keeps the first and third books.
		accountList.removeAll(unusedAccounts);
		if (accountList.size() > 0){
			listView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
			
			// The adapter is created once and later only given the new list, so the ListView keeps
			// the same adapter.
			if (adapter == null){
				adapter = new DeleteAccountAdapter(context, this, accountList);
				listView.setAdapter(adapter);
			} else {
				adapter.setAccounts(accountList);
			}
			
		} else {
			listView.setVisibility(View.GONE);
			listView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.iv_back:
				finish();
				break;
			case R.id.tv_save:
				// Nothing ticked means there is nothing to confirm, so the dialog is skipped.
				if (selectedNames.size() == 0){
					ToastMessages.showResource(context, R.string.deletedata_warm_noselect);
					return;
				}
				String bookNames = "";
				// Names are joined with "、" and no separator after the last one, so "A" and "B"
				// give "A、B".
				for (int index=0; index < selectedNames.size(); index++){
					if (index == selectedNames.size()-1){
						bookNames += selectedNames.get(index);
					} else {
						bookNames += selectedNames.get(index)+"、";
					}
				}
				// The detail pairs the joined names with the running total, for example "A、B" with
				// 3 + 4 = 7.
				String detail = String.format(getResources().getString(R.string.deletedata_dialog_detail),
						bookNames, totalUseCount);
				// Same dialog call as the single-book path, with tag "0" and this screen's
				// callback.
				DialogUtils.showConfirmDialog(context, context.getResources().getString(R.string.warm_hint),
					detail, R.string.continued, R.string.cancel, "0", confirmListener);
				break;
			default:
				break;
		}
	}
	
	/**
	 * position indexes accountList, the filtered list given to the adapter. Deselecting removes
	 * the entries of the book with the same id and subtracts the book's use count once.
	 */
	public void onItemSelected(int position, boolean isSelected){
		// Selecting appends one entry to each parallel list and adds the book's use count to the
		// total.
		if (isSelected){
			selectedNames.add(accountList.get(position).getBookName());
			totalUseCount += accountList.get(position).getUseCount();
			selectedUseCounts.add(accountList.get(position).getUseCount());
			selectedBookIds.add(accountList.get(position).getAccountBookId());
		} else {
			// The match uses the book id, not the position, so the entry is found wherever it sits
			// in the selection order.
			for (int index=0; index < selectedNames.size(); index++){
				if (accountList.get(position).getAccountBookId() == selectedBookIds.get(index)){
					selectedNames.remove(index);
					selectedBookIds.remove(index);
					selectedUseCounts.remove(index);
				}
			}
			totalUseCount -= accountList.get(position).getUseCount();
		}
	}

	/***
	 * 发送消息
	 */
	final void sendDeleteNotice(){
		// Both lists must be non-empty; with no ticked book, no message is built.
		if (accountList != null 
				&& accountList.size() != 0
				&& selectedNames != null 
				&& selectedNames.size() != 0){
			long sysTime = System.currentTimeMillis();
			
			// Title and opening sentence carry the number of ticked books, for example 2 for "A"
			// and "B".
			final String noticeTitle = context.getString(R.string.message_clear_invoice,
					selectedNames.size());
			String content = "";
			//基本的语句
			content = context.getString(R.string.message_clear_content, 
					DateUtil.formatDate(sysTime), selectedNames.size());
			//添加项目名称和数量
			for (int index = 0; index < selectedNames.size(); index++){
				// Each ticked book adds one item with its name and the use count stored at the
				// same index.
				String item = context.getString(R.string.message_clear_item, 
						selectedNames.get(index), selectedUseCounts.get(index));
				content += item;
				// A "," goes between items only, so two books give item A, a comma, then item B.
				if (index != selectedNames.size() - 1){
					content += ",";
				}
			}
			
			MessageEntity msg = new MessageEntity();
			// -1 marks a message created on the device rather than one with a server id.
			msg.setMsgId(-1);
			msg.setTitle(noticeTitle);
			msg.setContent(content);
			msg.setSender(context.getString(R.string.message_native));
			msg.setMsgType(context.getString(R.string.message_remind));
			msg.setUpdateTime(DateUtil.formatTimestamp(sysTime));
			msg.setNew(true);
			// Saved before the broadcast so that listeners for ACTION_NATIVE_MSG find it stored.
			msg.save();
			Intent intent = new Intent(MessageService.ACTION_NATIVE_MSG);
			context.sendBroadcast(intent, null);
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
