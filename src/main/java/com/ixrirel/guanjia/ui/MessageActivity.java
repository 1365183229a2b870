/*
 * Lists stored messages, all of them or only those flagged new, depending on the "new" intent
 * extra. An AsyncTask loads the rows, newest update first, into the shared messages list. On the
 * UI thread it then builds the adapter, marks every row read and shows or hides the empty image.
 * clearMessages saves the highest message id to preferences, deletes every row and closes the
 * screen. onConfirm removes a single message by its list position.
 */
package com.ixrirel.guanjia.ui;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrirel.guanjia.R;
import com.ixrirel.guanjia.entity.MessageEntity;
import com.ixrirel.guanjia.ui.adapter.MessageListAdapter;
import com.ixrirel.guanjia.ui.entry.AnalysisActivity;
import com.ixrirel.guanjia.util.InputCallback;
import com.ixrirel.guanjia.util.PrefsHelper;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class MessageActivity extends AnalysisActivity implements InputCallback {
	private static final String tag = MessageActivity.class.getSimpleName();

	Context context;
	private ImageView backButton;
	private ListView listView;
	private ImageView moreButton;
	RelativeLayout popupView;
	private TextView clearButton;
	private TextView cancelButton;
	private ImageView emptyView;

	ArrayList<MessageEntity> messages;
	MessageEntity selectedMessage;
	/**
	 * Read once in onCreate. It selects the query, hides the overflow button and turns
	 * clearMessages into a no-op.
	 */
	boolean newOnly;

	private MessageListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_message);

		Intent intent = getIntent();
		if (intent != null) {
			newOnly = intent.getBooleanExtra("new", false);
		}
		initViews();
	}

	private void initViews() {
		backButton = (ImageView) findViewById(R.id.ivBack);
		listView = (ListView) findViewById(R.id.lvList);
		moreButton = (ImageView) findViewById(R.id.ivMore);
		popupView = (RelativeLayout) findViewById(R.id.rlMessagePop);
		clearButton = (TextView) findViewById(R.id.tvMessagePopClear);
		cancelButton = (TextView) findViewById(R.id.tvMessagePopCancel);
		emptyView = (ImageView) findViewById(R.id.ivNodata);

		backButton.setOnClickListener(new MessageCloseClickListener(this));

		moreButton.setOnClickListener(new MessageRevealClickListener(this));

		popupView.setOnClickListener(new MessageHideClickListener(this));

		clearButton.setOnClickListener(new MessageClearClickListener(this));

		cancelButton.setOnClickListener(new MessageDismissClickListener(this));

		// Must exist before the load task starts, because loadMessages appends to it from the
		// background thread.
		messages = new ArrayList<MessageEntity>();

		listView.setOnItemClickListener(new MessageItemClickListener(this));
		listView.setOnItemLongClickListener(new MessageItemLongClickListener(this));

		new MessageLoadTask().execute();
	}

	final void clearMessages() {
		if (!newOnly) {
			messages.clear();
			if (adapter != null) {
				adapter.setMessages(messages);
			}

			// Keeps the highest msgId among stored rows. For ids 3, 7 and -1, 7 is saved; if no id
			// is above 0, nothing is saved.
			int messageId = -1;
			List<MessageEntity> storedMessages = DataSupport
					.findAll(MessageEntity.class);
			for (MessageEntity dto : storedMessages) {
				if (dto.getMsgId() > messageId) {
					messageId = dto.getMsgId();
				}
			}

			if (messageId > 0) {
				PrefsHelper.setMessageId(this, messageId);
			}

			// Runs only after the highest id is saved, so that id is kept even though every row is
			// gone.
			DataSupport.deleteAll(MessageEntity.class);

			if (popupView.getVisibility() == View.VISIBLE) {
				popupView.setVisibility(View.GONE);
			}
			finish();
		}
	}

	private class MessageLoadTask extends
			AsyncTask<String, Integer, ArrayList<MessageEntity>> {

		@Override
		protected ArrayList<MessageEntity> doInBackground(String... params) {
			return loadMessages(params);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(ArrayList<MessageEntity> dataResult) {
			showMessages(dataResult);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		protected ArrayList<MessageEntity> loadMessages(String... params) {
			ArrayList<MessageEntity> messages = new ArrayList<MessageEntity>();
			try {
				// If the query throws, the trace is printed and the list stays empty, so the empty
				// image is shown.
				if (newOnly) {
					messages = (ArrayList<MessageEntity>) DataSupport
							.where("isnew = ?", "1")
							.order("updatetime desc")
							.find(MessageEntity.class);
				} else {
					messages = (ArrayList<MessageEntity>) DataSupport.order(
							"updatetime desc").find(MessageEntity.class);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Appends to the activity's own list and returns that same object, so the adapter
			// shares the list that onConfirm and clearMessages later change.
			MessageActivity.this.messages.addAll(messages);

			return MessageActivity.this.messages;
		}

		protected void showMessages(ArrayList<MessageEntity> dataResult) {

			// The adapter is created only when at least one message loaded.
			if (dataResult.size() > 0) {
				adapter = new MessageListAdapter(MessageActivity.this);
				listView.setAdapter(adapter);
				adapter.setMessages(dataResult);
				// Rows already shown keep their old isnew values in memory; only stored rows
				// change.
				markAllRead();
				emptyView.setVisibility(View.GONE);
			} else {
				emptyView.setVisibility(View.VISIBLE);
			}

			if (newOnly) {
				moreButton.setVisibility(View.INVISIBLE);
			} else {
				moreButton.setVisibility(View.VISIBLE);
			}
		}

	}

	private void markAllRead() {
		ContentValues values = new ContentValues();
		// Applies to every stored row, not only the ones displayed.
		values.put("isnew", false);
		DataSupport.updateAll(MessageEntity.class, values);
	}

	@Override
	public void onBackPressed() {
		// Back closes the popup first and leaves the screen only when the popup is hidden.
		if (popupView.getVisibility() == View.VISIBLE) {
			popupView.setVisibility(View.GONE);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public String getPageName() {
		return tag;
	}

	@Override
	public void onConfirm(String dialog) {
		// Deletes the selected row by its id (local messages all share msgId -1). The dialog
		// string carries the list position to remove.
		int ret = DataSupport.delete(MessageEntity.class, selectedMessage.getId());
		if (ret > 0) {
			// parseInt yields an int, so the index overload of remove is used. For example, "2"
			// removes the third item.
			messages.remove(Integer.parseInt(dialog));
			adapter.setMessages(messages);
			if (messages.size() == 0) {
				emptyView.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onCancel() {
	}
}
