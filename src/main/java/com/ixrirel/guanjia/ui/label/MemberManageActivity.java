/*
 * Lists the stored members with status 1 and lets the user add new ones through an input dialog.
 * loadMembers reads the records and shows either the list or an empty view. Unlike the tag screen,
 * the save button stays visible when there are no members. Both the save button and the build
 * button open the same dialog, whose text goes to MemberAddCallback. Long presses on rows go to
 * MemberLongClickListener. loadMembers can be run again: it replaces members and reuses the
 * adapter once one exists.
 */
package com.ixrirel.guanjia.ui.label;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrirel.guanjia.R;
import com.ixrirel.guanjia.entity.InvoiceMemberEntity;
import com.ixrirel.guanjia.ui.entry.AnalysisActivity;
import com.ixrirel.guanjia.util.Callbacks;
import com.ixrirel.guanjia.util.DialogUtils;
import com.ixrirel.guanjia.util.InputCallback;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

@ContentView(R.layout.activity_member_manage)
public class MemberManageActivity extends AnalysisActivity implements View.OnClickListener {

	private static final String TAG = MemberManageActivity.class.getSimpleName();
	Context context;

	public int count;
	/**
	 * These views are bound by ViewUtils.inject in onCreate and are null before it runs.
	 */
	@ViewInject(R.id.iv_back) private ImageView backButton;
	@ViewInject(R.id.tv_save) private TextView saveButton;
	@ViewInject(R.id.lv_list) private ListView listView;
	
	private MemberListAdapter adapter;
	@ViewInject(R.id.ll_nodata) private LinearLayout emptyLayout;
	@ViewInject(R.id.tv_build) private TextView buildButton;

	List<InvoiceMemberEntity> members = new ArrayList<InvoiceMemberEntity>();
	/**
	 * Both callbacks are built with this activity when it is constructed, before onCreate.
	 */
	InputCallback callback = new MemberDeleteCallback(this);
	private Callbacks.TextResultListener inputCallback = new MemberAddCallback(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// inject must run before loadMembers, which uses the injected views.
		ViewUtils.inject(this);

		loadMembers();
		backButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
	}

	private void showList() {
		emptyLayout.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
		// The adapter is created on the first load; later loads pass it the new list.
		if (adapter == null) {
			adapter = new MemberListAdapter(context, members);
			listView.setAdapter(adapter);
		} else {
			adapter.setMembers(members);
		}
		// The long-press listener is replaced with a new one on every load.
		listView.setOnItemLongClickListener(new MemberLongClickListener(this));
	}

	private void showEmpty() {
		emptyLayout.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
		buildButton.setOnClickListener(this);
	}

	final void loadMembers() {
		members = new ArrayList<InvoiceMemberEntity>();
		members = DataSupport.where("status = ?", "1").find(InvoiceMemberEntity.class);
		// An empty result shows the empty view, whose build button then opens the add dialog.
		if (members.size() == 0) {
			showEmpty();
		} else {
			showList();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_save:
			// Both buttons open the same new-member dialog with an empty initial text, passing
			// false where the tag screen passes true.
			DialogUtils.showInputDialog(context, "", context.getResources().getString(R.string.new_member), false, inputCallback);
			break;
		case R.id.tv_build:
			DialogUtils.showInputDialog(context, "", context.getResources().getString(R.string.new_member), false, inputCallback);
			break;
		default:
			break;
		}
	}

	@Override
	public String getPageName() {
		return TAG;
	}
}
