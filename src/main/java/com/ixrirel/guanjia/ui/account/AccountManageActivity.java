/*
 * Shows the management menu for one account book, or for all books when the "accountid" extra is
 * absent or -1, and sends each tap to a search, label, member or delete screen. The delete entry
 * has two paths. For all books it sums every record's use count and opens
 * DeleteAccountDataAcitivity for a result, then passes RESULT_ACCOUNT_DATA_CHANGED on to its own
 * caller. For one book it loads the active record into selectedAccount and useCount and shows a
 * confirm dialog whose callback is built on this activity. sendClearNotice reads that saved
 * record, so it does something only after a delete tap found the book.
 */
package com.ixrirel.guanjia.ui.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrirel.guanjia.R;
import com.ixrirel.guanjia.app.IxriRelApplication;
import com.ixrirel.guanjia.entity.AccountEntity;
import com.ixrirel.guanjia.entity.MessageEntity;
import com.ixrirel.guanjia.service.MessageService;
import com.ixrirel.guanjia.tips.ToastUtil;
import com.ixrirel.guanjia.ui.entry.AnalysisActivity;
import com.ixrirel.guanjia.ui.label.LabelManageActivity;
import com.ixrirel.guanjia.ui.label.MemberManageActivity;
import com.ixrirel.guanjia.util.AccountIconUtil;
import com.ixrirel.guanjia.util.DateUtil;
import com.ixrirel.guanjia.util.DialogUtils;
import com.ixrirel.guanjia.util.InputCallback;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

import org.litepal.crud.DataSupport;

@ContentView(R.layout.activity_account_manage)
public class AccountManageActivity extends AnalysisActivity implements View.OnClickListener {

	private static final String TAG = AccountManageActivity.class.getSimpleName();
	/**
	 * Set to this activity in onCreate; used for intents, resources and the broadcast.
	 */
	private Context context;
	
	@ViewInject(R.id.iv_back)
	private ImageView backButton;
	@ViewInject(R.id.tv_title)
	private TextView titleView;
	@ViewInject(R.id.ll_account_search)
	private LinearLayout searchLayout;
	@ViewInject(R.id.tv_am_search)
	private TextView searchView;
	@ViewInject(R.id.tv_am_label)
	private TextView labelView;
	@ViewInject(R.id.tv_am_member)
	private TextView memberView;
	@ViewInject(R.id.tv_am_delete)
	private TextView deleteView;
	
	private AccountEntity selectedAccount;
	/**
	 * -1 stands for all books and selects the global branches in onClick; any other value is
	 * matched against the accountbookid column.
	 */
	int accountId = -1;
	/**
	 * Use count of the book found on the last delete click that found one; the confirm dialog's
	 * callback reads it.
	 */
	int useCount = 0;
	/**
	 * Created with this activity at construction, before onCreate, so the same callback object
	 * serves every confirm dialog this screen shows.
	 */
	private InputCallback confirmListener = new ClearAccountDataCallback(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		ViewUtils.inject(this);
		
		// A missing extra falls back to -1, so a caller that passes no book gets the all-books
		// behaviour.
		accountId = getIntent().getIntExtra("accountid", -1);
		
		// The title is the book name followed by the account_manage string, so a book named "Home"
		// reads "Home" plus that suffix.
		String title = AccountIconUtil.getAccountName(context, accountId);
		titleView.setText(title + context.getResources().getString(R.string.account_manage));
		
		backButton.setOnClickListener(this);
		searchLayout.setOnClickListener(this);
		searchView.setOnClickListener(this);
		labelView.setOnClickListener(this);
		memberView.setOnClickListener(this);
		deleteView.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		int count = 0;
		
		switch(v.getId()){
			case R.id.iv_back:
				finish();
				break;
			case R.id.ll_account_search:
				intent.setClass(context, SearchDetailActivity.class);
				intent.putExtra("accountid", accountId);
				startActivity(intent);
				break;
			case R.id.tv_am_search:
				intent.setClass(context, SearchWithConditionActivity.class);
				intent.putExtra("accountid", accountId);
				startActivity(intent);
				break;
			case R.id.tv_am_label:
				intent.setClass(context, LabelManageActivity.class);
				startActivity(intent);
				break;
			case R.id.tv_am_member:
				intent.setClass(context, MemberManageActivity.class);
				startActivity(intent);
				break;
			case R.id.tv_am_delete:
				// All-books delete: a total use count of zero means nothing is recorded, so a
				// toast replaces the delete screen.
				if (accountId == -1){
					// Every record is read here, whatever its status; for example use counts 3, 0
					// and 4 give count 7 and the delete screen opens.
					List<AccountEntity> accounts = DataSupport.findAll(AccountEntity.class);
					for (AccountEntity account : accounts){
						count += account.getUseCount();
					}
					if (count > 0){
						intent.setClass(context, DeleteAccountDataAcitivity.class);
						startActivityForResult(intent, IxriRelApplication.REQUEST_ACCOUNT_DATA);
					} else {
						ToastUtil.showToastResource(R.string.account_manage_delete_null);
					}
				}else{
					// Only records with status 1 count for a single book; an empty result leaves
					// count at 0 and ends in the toast.
					List<AccountEntity> account = DataSupport.where("accountbookid = ? and status = ?", 
							accountId+"", "1").find(AccountEntity.class);
					// selectedAccount and useCount change only when a record is found, so a miss
					// keeps whatever an earlier tap stored.
					if(account.size() != 0){
						selectedAccount = account.get(0);
						count = account.get(0).getUseCount();
						useCount = count;
					}
					// Reaching the dialog requires count > 0, which in turn requires a found
					// record, so account.get(0) below always has an element.
					if (count > 0){
						// With a book named "Home" used 5 times, the detail string is formatted
						// with "Home" and 5.
						String detail = String.format(getResources().getString(R.string.deletedata_dialog_detail), 
								AccountIconUtil.getAccountName(context,account.get(0).getAccountBookId()), useCount);
						// The tag "0" and confirmListener are handed to the dialog; what happens
						// on confirm is decided by that callback.
						DialogUtils.showConfirmDialog(context, context.getResources().getString(R.string.warm_hint),
								detail, R.string.continued, R.string.cancel,
								"0", confirmListener);
					} else {
						ToastUtil.showToastResource(R.string.account_manage_delete_null);
					}
				}
				break;
			default:
				break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if (requestCode == IxriRelApplication.REQUEST_ACCOUNT_DATA){
			// Passes RESULT_ACCOUNT_DATA_CHANGED up and closes, so this screen's caller gets the same
			// result the delete screen gave.
			if (resultCode == IxriRelApplication.RESULT_ACCOUNT_DATA_CHANGED){
				setResult(IxriRelApplication.RESULT_ACCOUNT_DATA_CHANGED);
				finish();
			}
		}
	}
	
	/***
	 * 发送消息
	 */
	final void sendClearNotice(){
		// Without a record from a delete tap there is nothing to describe, so no message is saved
		// or broadcast.
		if (selectedAccount != null) {
			long sysTime = System.currentTimeMillis();
			
			// Title and content are formatted with a count of 1 because this screen clears exactly
			// one book.
			final String noticeTitle = context.getString(R.string.message_clear_invoice,1);
			String content = "";
			//基本的语句
			content = context.getString(R.string.message_clear_content, 
					DateUtil.formatDate(sysTime), 1);
			//添加项目名称和数量
			String item = context.getString(R.string.message_clear_item, 
					selectedAccount.getBookName(), selectedAccount.getUseCount());
			content += item;
			
			MessageEntity msg = new MessageEntity();
			// -1 is stored as the id of a message created on the device.
			msg.setMsgId(-1);
			msg.setTitle(noticeTitle);
			msg.setContent(content);
			msg.setSender(context.getString(R.string.message_native));
			msg.setMsgType(context.getString(R.string.message_remind));
			msg.setUpdateTime(DateUtil.formatTimestamp(sysTime));
			msg.setNew(true);
			// The message is persisted before the broadcast, so a receiver of ACTION_NATIVE_MSG
			// can already read it from the store.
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
