/*
 * Lists the stored tags with status 1 and lets the user add new ones through an input dialog.
 * loadTags reads the records and switches between the list and an empty view, and it hides the
 * save button when there are no tags. Both the save button and the build button in the empty view
 * open the same dialog, whose text goes to LabelAddCallback. Long presses on rows go to
 * LabelManageLongClickListener. loadTags can be run again: it replaces tags and reuses the adapter
 * once one exists.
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
import com.ixrirel.guanjia.entity.InvoiceTagEntity;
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

@ContentView(R.layout.activity_label_manage)
public class LabelManageActivity extends AnalysisActivity implements View.OnClickListener {

	private static final String TAG = LabelManageActivity.class.getSimpleName();
	Context context;

	public int count;
	
	/**
	 * These views are bound by ViewUtils.inject in onCreate and are null before it runs.
	 */
	@ViewInject(R.id.iv_back) private ImageView backButton;
	@ViewInject(R.id.tv_save) private TextView saveButton;
	@ViewInject(R.id.lv_list) private ListView listView;
	private LabelTagAdapter adapter;

	@ViewInject(R.id.ll_nodata) private LinearLayout emptyLayout;
	@ViewInject(R.id.tv_build) private TextView buildButton;

	List<InvoiceTagEntity> tags = new ArrayList<InvoiceTagEntity>();
	
	/**
	 * Both callbacks are built with this activity when it is constructed, before onCreate.
	 */
	InputCallback callback = new LabelDeleteCallback(this);

	private Callbacks.TextResultListener inputCallback = new LabelAddCallback(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// inject must run before loadTags, which uses the injected views.
		ViewUtils.inject(this);

		loadTags();
		backButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
	}

	private void showList() {
		emptyLayout.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
		// The adapter is created on the first load; later loads pass it the new list instead of
		// replacing it.
		if (adapter == null) {
			adapter = new LabelTagAdapter(context, tags);
			listView.setAdapter(adapter);
		} else {
			adapter.setTags(tags);
		}
		// The long-press listener is replaced with a new one on every load.
		listView.setOnItemLongClickListener(new LabelManageLongClickListener(this));
	}

	private void showEmpty() {
		emptyLayout.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
		buildButton.setOnClickListener(this);
	}

	final void loadTags() {
		this.tags = new ArrayList<InvoiceTagEntity>();
		tags = DataSupport.where("status = ?", "1").find(InvoiceTagEntity.class);
		// When there are no tags, the only way to add one is the build button in the empty view.
		if (tags.size() == 0) {
			showEmpty();
			saveButton.setVisibility(View.GONE);
		} else {
			saveButton.setVisibility(View.VISIBLE);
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
			// Both buttons open the same new-label dialog with an empty initial text.
			DialogUtils.showInputDialog(context, "", context.getResources().getString(R.string.new_label), true, inputCallback);
			break;
		case R.id.tv_build:
			DialogUtils.showInputDialog(context, "", context.getResources().getString(R.string.new_label), true, inputCallback);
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
