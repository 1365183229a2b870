/*
 * Lets the user pick tags, or members for an AA split, from stored records with status 1, type new
 * names, and return the chosen names to the caller. Intent extras pick the mode: labelOrAA chooses
 * tags or members, and memberlabel chooses plain member selection without a split. loadData marks
 * preselected entries, refreshLabelViews redraws the lower grid from those selected flags, and
 * addSelectedLabel appends chips to the input row and records them in selectedTags or
 * selectedMembers. Saving joins the chip names; in tag and AA mode, saveLabels then stores names
 * not yet present as new records. The AA path first hands two or more members to
 * LabelAAInstallActivity and finishes in onActivityResult.
 */
package com.ixrirel.guanjia.ui.label;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixrirel.guanjia.R;
import com.ixrirel.guanjia.app.IxriRelApplication;
import com.ixrirel.guanjia.entity.InvoiceMemberEntity;
import com.ixrirel.guanjia.entity.InvoiceTagEntity;
import com.ixrirel.guanjia.tips.ToastMessages;
import com.ixrirel.guanjia.ui.FlowLayout;
import com.ixrirel.guanjia.ui.entry.AnalysisActivity;
import com.ixrirel.guanjia.util.DateUtil;
import com.ixrirel.guanjia.util.DensityUtil;
import com.ixrirel.guanjia.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

@SuppressLint("InflateParams")
public class LabelActivity extends AnalysisActivity implements View.OnClickListener {

	private static final String TAG = LabelActivity.class.getSimpleName();
	/**
	 * Set to this activity in onCreate and used for resources and toasts.
	 */
	Context context;

	private TextView titleView, saveView, subtitleView;
	private ImageView backButton;

	private FlowLayout labelLayout;

	/** 输入 **/
	EditText labelEdit;
	/**
	 * Row of selected chips. Chips are inserted at getChildCount() - 1, so its last child always
	 * stays last and the chips are the children before it.
	 */
	FlowLayout labelInputLayout;
	/**
	 * Scroll area around the chip row; adjustScrollHeight keeps its height between 150 and 250 dp.
	 */
	ScrollView flowScroll;
	
	/** 标签数目 **/
	private int labelCount;
	
	/**
	 * Chips in the order they were inserted into labelInputLayout. onKeyDown looks up a chip here
	 * by its child index, so the two must stay in step.
	 */
	ArrayList<CheckBox> checkBoxes;
	/**
	 * Non-empty names committed through addLabel, in the order they were entered.
	 */
	ArrayList<String> newLabels;

	/**
	 * Total to split, read from the amount extra only in AA mode and forwarded to
	 * LabelAAInstallActivity.
	 */
	private double amount;
	/**
	 * Stays -1 when there is no style extra, and then no style is forwarded.
	 */
	private int style;

	/**
	 * Only the list for the active mode is filled by loadData; the other stays empty. The selected
	 * flags in the active list drive the grid.
	 */
	List<InvoiceTagEntity> tags = new ArrayList<InvoiceTagEntity>();
	List<InvoiceMemberEntity> members = new ArrayList<InvoiceMemberEntity>();

	/**
	 * Refreshed on every key that is not handled as a chip delete, from whether the box is empty
	 * at that moment. A delete reaches the chips only when this is already true.
	 */
	private boolean emptyInput = true;

	/**
	 * Built by addSelectedLabel for each chip, with the chip's position stored in the ID field;
	 * onKeyDown matches on that ID when it removes one, and saving joins their names.
	 */
	ArrayList<InvoiceTagEntity> selectedTags = new ArrayList<InvoiceTagEntity>();
	ArrayList<InvoiceMemberEntity> selectedMembers = new ArrayList<InvoiceMemberEntity>();

	/**
	 * Position and chip of the last chip marked by a first delete press; -1 and null until then.
	 */
	int selectedTagId = -1;
	CheckBox selectedBox = null;

	/**
	 * Names passed in the label extra; loadData splits them with StringUtils.splitList to
	 * preselect entries.
	 */
	private String labelText = "";
	// labelOrAA = true 为标签 否则为AA
	boolean isTagMode = true;
	/**
	 * Plain member selection: returns the names directly, stores nothing, and does not preselect
	 * the myself entry.
	 */
	private boolean isMemberLabel = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_label);
		
		// The mode flags are read before initViews, which picks the title, hint and button text
		// from them.
		isTagMode = getIntent().getBooleanExtra("labelOrAA", true);
		isMemberLabel = getIntent().getBooleanExtra("memberlabel", false);
		this.style = getIntent().getIntExtra("style", -1);

		if (getIntent().getExtras() != null) {
			labelText = getIntent().getExtras().getString("label");
		}

		// Only the AA split needs an amount; parseDouble throws if the amount extra is missing or
		// is not a number.
		if (!this.isTagMode && !this.isMemberLabel) {
			this.amount = Double.parseDouble(getIntent().getExtras().getString("amount"));
		}
		initViews();

		// With noadd, the edit box is hidden, and initViews also leaves the chip row without a
		// click listener.
		if (getIntent().getExtras() != null && getIntent().getBooleanExtra("noadd", false)) {
			this.labelEdit.setVisibility(View.GONE);
		}

		if (this.isMemberLabel) {
			this.titleView.setText(context.getResources().getString(R.string.label_member_title));
			this.subtitleView.setText(context.getResources().getString(R.string.label_all_member));
		}
		
		// loadData must run after initViews, because it inflates check boxes into the views found
		// there.
		loadData();
	}

	private void initViews() {

		titleView = (TextView) findViewById(R.id.tv_title);
		flowScroll = (ScrollView) findViewById(R.id.sv_fl);

		backButton = (ImageView) findViewById(R.id.iv_back);
		saveView = (TextView) findViewById(R.id.tv_save);

		labelInputLayout = (FlowLayout) findViewById(R.id.ll_label_input);

		labelLayout = (FlowLayout) findViewById(R.id.ll_label);

		labelEdit = (EditText) findViewById(R.id.et_label);

		this.subtitleView = (TextView) findViewById(R.id.tv_subhead);

		// The AA split, unlike plain member selection, gets its own title and hint and a next-step
		// button instead of save.
		if (!isTagMode && !this.isMemberLabel) {
			titleView.setText(context.getResources().getString(R.string.label_title_aa));
			labelEdit.setHint(context.getResources().getString(R.string.label_input_aa));
			saveView.setText(context.getResources().getString(R.string.label_next_step));
		}

		backButton.setOnClickListener(this);
		saveView.setOnClickListener(this);
		// When the box loses focus, the typed text is committed as a label.
		labelEdit.setOnFocusChangeListener(new EditFocusListener(this));

		labelEdit.addTextChangedListener(new LabelTextWatcher(this));

		labelEdit.setOnEditorActionListener(new LabelEditorActionListener(this));

		if (!getIntent().getBooleanExtra("noadd", false)) {
			labelInputLayout.setOnClickListener(this);
		}
	}

	/**
	 * Commits a typed name. A name that already has a chip is refused with a toast for the current
	 * mode. Otherwise any stored entry with that name is marked selected, the grid is redrawn, and
	 * a non-empty name gets a new chip. Example: with 3 stored tags, the first typed name gets
	 * position 4 and the next gets 5, so these positions never collide with list indexes.
	 */
	void addLabel(String newLabel) {
		for (int i = 0; i < checkBoxes.size(); i++) {
			if (newLabel.equals(checkBoxes.get(i).getText())) {
				if (isTagMode) {
					ToastMessages.showResource(context, R.string.label_text_hint);
				} else {
					ToastMessages.showResource(context, R.string.label_text_hint_member);
				}
				return;
			}
		}

		// Checking both lists is harmless, because only the list for the active mode holds
		// entries.
		for (int i = 0; i < tags.size(); i++) {
			if (newLabel.equals(tags.get(i).getTagName())) {
				tags.get(i).setSelected(true);
			}
		}

		for (int i = 0; i < members.size(); i++) {
			if (newLabel.equals(members.get(i).getMemberName())) {
				members.get(i).setSelected(true);
			}
		}

		// The grid is rebuilt from the selected flags just set, so a matching stored entry shows
		// as selected.
		refreshLabelViews();
		if (newLabel.length() > 0) {
			this.labelCount++;

			addSelectedLabel(newLabel, this.labelCount);
			newLabels.add(newLabel);
		}
		// Clearing the box readies it for the next name; calls with an empty name only do this and
		// the redraw.
		this.labelEdit.setText("");
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// The chip row's height is known only after layout, so the scroll area is sized when
		// window focus changes.
		this.adjustScrollHeight(this.labelInputLayout.getHeight());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// LabelAAInstallActivity reports its settings here. The chosen member names are joined as
		// "A,B" and sent back with the style that activity returned.
		if (requestCode == IxriRelApplication.REQUEST_AA_SETTING && resultCode == IxriRelApplication.RESULT_AA_SETTING) {

			String memberLabel = "";
			for (int i = 0; i < selectedMembers.size(); i++) {
				if (StringUtils.isEmpty(memberLabel)) {
					memberLabel = memberLabel + selectedMembers.get(i).getMemberName();
				} else {
					memberLabel = memberLabel + "," + selectedMembers.get(i).getMemberName();
				}
			}

			Intent intent = new Intent();
			// data must carry extras, because getExtras() is dereferenced here.
			intent.putExtra("style", data.getExtras().getInt("style"));
			intent.putExtra("label", memberLabel);
			if (!StringUtils.isEmpty(memberLabel)) {
				setResult(IxriRelApplication.RESULT_TAGS, intent);
				intent.putExtra("checkstatus", true);
			} else {
				intent.putExtra("checkstatus", false);
			}

			// This second setResult sets the code the caller receives to RESULT_MEMBERS, with
			// checkstatus telling whether any name was chosen.
			setResult(IxriRelApplication.RESULT_MEMBERS, intent);

			// Member names not yet stored become new member records before the screen closes.
			saveLabels(memberLabel);
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_save:
			// Text still in the edit box is committed first, so it is counted in the result.
			String input = this.labelEdit.getText().toString();
			if (!StringUtils.isEmpty(input)) {
				addLabel(input);
			}

			// Tag mode returns RESULT_TAGS with names joined as "A,B" and creates stored tags for
			// new names.
			if (isTagMode) {
				String label = "";
				for (int i = 0; i < selectedTags.size(); i++) {
					if (StringUtils.isEmpty(label)) {
						label = label + selectedTags.get(i).getTagName();
					} else {
						label = label + "," + selectedTags.get(i).getTagName();
					}
				}

				Intent intent = new Intent();
				intent.putExtra("label", label);
				// checkstatus is added to the same intent after setResult, and it is still
				// delivered when finish sends the result.
				setResult(IxriRelApplication.RESULT_TAGS, intent);
				if (!StringUtils.isEmpty(label)) {
					intent.putExtra("checkstatus", true);
				} else {
					intent.putExtra("checkstatus", false);
				}
				saveLabels(label);
				finish();
			} else {

				if (this.isMemberLabel) {
					String memberLabel = "";
					for (int i = 0; i < selectedMembers.size(); i++) {
						// This mode joins with a trailing comma, for example "A,B,", and returns
						// without storing anything.
						memberLabel = memberLabel + selectedMembers.get(i).getMemberName() + ",";
					}
					Intent intent = new Intent();
					intent.putExtra("label", memberLabel);
					setResult(IxriRelApplication.RESULT_MEMBERS, intent);
					finish();
				} else {
					// An AA split needs at least two members; the member count and the amount go
					// to LabelAAInstallActivity, whose answer arrives in onActivityResult.
					if (selectedMembers.size() >= 2) {
						Intent intent = new Intent();
						intent.setClass(context, LabelAAInstallActivity.class);
						intent.putExtra("num", selectedMembers.size());
						intent.putExtra("amount", amount);
						if (-1 != style) {
							intent.putExtra("style", style);
						}
						startActivityForResult(intent, IxriRelApplication.REQUEST_AA_SETTING);
					} else {
						ToastMessages.showResource(context, R.string.label_aa_hint);
					}
				}
			}
			break;
		case R.id.ll_label_input:
			// Clearing focus triggers EditFocusListener, which commits the typed text before the
			// box is emptied.
			labelEdit.clearFocus();
			labelEdit.setText("");
			break;
		default:
			break;
		}
	}

	/**
	 * Stores each name from the joined label that no status-1 record already has, as a new tag or
	 * member with status 1 and sync status 0; member-label mode stores nothing. Example: for "A,B"
	 * with "A" already stored, only "B" is created.
	 */
	private void saveLabels(String label) {
		if (this.isMemberLabel) {
			return;
		}

		if (this.isTagMode) {
			ArrayList<String> sames = new ArrayList<String>();
			ArrayList<String> items = StringUtils.splitList(label);

			// Names equal to an active stored tag are collected and removed, so only the new names
			// remain to save.
			List<InvoiceTagEntity> existTags = DataSupport.where("status = ?", "1").find(InvoiceTagEntity.class);
			for (int i = 0; i < existTags.size(); i++) {
				for (int j = 0; j < items.size(); j++) {
					if (existTags.get(i).getTagName().equals(items.get(j))) {
						sames.add(items.get(j));
					}
				}
			}
			items.removeAll(sames);

			for (int i = 0; i < items.size(); i++) {
				String microTime = DateUtil.getMicroTime();
				InvoiceTagEntity tag = new InvoiceTagEntity();
				tag.reset();
				tag.setTagName(items.get(i));
				tag.setStatus(1);
				tag.setMicroTime(microTime);
				tag.setSyncStatus(0);
				tag.setUpdateTime(DateUtil.getCurrentTime());
				// If a save fails, a toast is shown and the remaining names are skipped.
				if (!tag.save()) {
					ToastMessages.showResource(context, R.string.jyb_tag_wrong);
					return;
				}
				// Once the row has been saved and has an id, a second entity writes that id into
				// the tag ID column through update.
				InvoiceTagEntity innertag = new InvoiceTagEntity();
				innertag.setInvoiceTagID(tag.getId());
				innertag.update(tag.getId());
			}
		} else {
			ArrayList<String> items = StringUtils.splitList(label);

			ArrayList<String> sames = new ArrayList<String>();
			List<InvoiceMemberEntity> existMembers = DataSupport.where("status = ?", "1").find(InvoiceMemberEntity.class);
			for (int i = 0; i < existMembers.size(); i++) {
				for (int j = 0; j < items.size(); j++) {
					if (existMembers.get(i).getMemberName().equals(items.get(j))) {
						sames.add(items.get(j));
					}
				}
			}
			items.removeAll(sames);

			for (int i = 0; i < items.size(); i++) {
				String microTime = DateUtil.getMicroTime();
				InvoiceMemberEntity member = new InvoiceMemberEntity();
				member.reset();
				member.setMemberName(items.get(i));
				member.setStatus(1);
				member.setSyncStatus(0);
				member.setMicroTime(microTime);
				member.setUpdateTime(DateUtil.getCurrentTime());
				if (!member.save()) {
					ToastMessages.showResource(context, R.string.jyb_member_wrong);
					return;
				}
				// Same step for members: the generated row id is copied into the member ID column.
				InvoiceMemberEntity innerMember = new InvoiceMemberEntity();
				innerMember.setInvoiceMemberID(member.getId());
				innerMember.update(member.getId());
			}
		}
	}

	/**
	 * Loads the active list from status-1 records, marks the entries named in labelText as
	 * selected, draws the grid and adds a chip for each selected entry. labelCount is set to the
	 * list size, so typed names get positions past the stored ones.
	 */
	private void loadData() {
		newLabels = new ArrayList<String>();
		checkBoxes = new ArrayList<CheckBox>();
		if (isTagMode) {
			tags = DataSupport.where("status = ?", "1").find(InvoiceTagEntity.class);
		} else {
			members = DataSupport.where("status = ?", "1").find(InvoiceMemberEntity.class);
		}

		ArrayList<InvoiceTagEntity> selectedTags = new ArrayList<InvoiceTagEntity>();
		ArrayList<String> items = StringUtils.splitList(this.labelText);
		if (isTagMode) {
			for (int i = 0; i < items.size(); i++) {
				for (int j = 0; j < tags.size(); j++) {
					if (tags.get(j).getTagName().equals(items.get(i))) {
						tags.get(j).setSelected(true);
						selectedTags.add(tags.get(j));
					}
				}
			}
		} else {
			for (int j = 0; j < members.size(); j++) {
				for (int i = 0; i < items.size(); i++) {
					if (members.get(j).getMemberName().equals(items.get(i))) {
						members.get(j).setSelected(true);
					}
				}
				// When no names were passed in, the AA split starts with the entry named by the
				// label_myself string already selected.
				if (items.size() == 0 && members.get(j).getMemberName().equals(context.getResources().getString(R.string.label_myself)) && !this.isMemberLabel) {
					members.get(j).setSelected(true);
				}
			}

			for (int i = 0; i < items.size(); i++) {
				for (int j = 0; j < members.size(); j++) {
					if (members.get(j).getMemberName().equals(items.get(i))) {
						members.get(j).setSelected(true);
					}
				}
			}
			for (int j = 0; j < members.size(); j++) {
				if (items.size() == 0 && members.get(j).getMemberName().equals(context.getResources().getString(R.string.label_myself)) && !this.isMemberLabel) {
					members.get(j).setSelected(true);
				}
			}
		}

		// The grid is drawn before the chips, so both reflect the flags set above.
		refreshLabelViews();

		// 恢复选择状态
		restoreSelection();

		if (isTagMode) {
			// Chips from restoreSelection use list indexes below this count, and addLabel
			// increments it before use.
			this.labelCount = tags.size();
		} else {
			this.labelCount = members.size();
		}
	}

	/**
	 * Adds a chip for each selected entry, using its list index as the position, so onKeyDown can
	 * later clear that entry's flag.
	 */
	private void restoreSelection() {
		if (isTagMode) {
			for (int i = 0; i < tags.size(); i++) {
				if (tags.get(i).isSelected()) {
					addSelectedLabel(tags.get(i).getTagName(), i);
				}
			}
		} else {
			for (int i = 0; i < members.size(); i++) {
				if (members.get(i).isSelected()) {
					addSelectedLabel(members.get(i).getMemberName(), i);
				}
			}
		}
	}

	/**
	 * Inflates one check box per entry into the grid, styled and checked according to its selected
	 * flag. The index passed to LabelCheckedListener maps the box back to the entry in tags or
	 * members.
	 */
	private void showLabelBoxes(int size, ArrayList<String> labels, ArrayList<Boolean> isSelects, ArrayList<String> checkBoxTag) {
		for (int i = 0; i < size; i++) {
			CheckBox cb = (CheckBox) getLayoutInflater().inflate(R.layout.view_checkbox, null);
			cb.setTextSize(18);
			cb.setText(labels.get(i));

			if (isSelects.get(i)) {
				cb.setBackgroundResource(R.drawable.icon_label_selected);
				cb.setTextColor(context.getResources().getColor(R.color.apk_blue));
			} else {
				cb.setBackgroundResource(R.drawable.icon_label_normal);
				cb.setTextColor(context.getResources().getColor(R.color.text_grey));
			}
			cb.setGravity(Gravity.CENTER);
			cb.setPadding(38, 10, 38, 15);
			cb.setButtonDrawable(null);
			cb.setChecked(isSelects.get(i));
			cb.setOnCheckedChangeListener(new LabelCheckedListener(this, i));
			labelLayout.addView(cb);
		}
	}

	/**
	 * Rebuilds the grid from scratch out of the active list's names and selected flags, so callers
	 * change the flags first and then call this.
	 */
	final void refreshLabelViews() {
		labelLayout.removeAllViewsInLayout();

		ArrayList<String> labels = new ArrayList<String>();
		ArrayList<Boolean> isSelects = new ArrayList<Boolean>();
		ArrayList<String> checkBoxTag = new ArrayList<String>();
		if (isTagMode) {
			for (int i = 0; i < tags.size(); i++) {
				labels.add(tags.get(i).getTagName());
				isSelects.add(tags.get(i).isSelected());
				checkBoxTag.add(tags.get(i).getMicroTime());
			}
			showLabelBoxes(tags.size(), labels, isSelects, checkBoxTag);
		} else {
			for (int i = 0; i < members.size(); i++) {
				labels.add(members.get(i).getMemberName());
				isSelects.add(members.get(i).isSelected());
				checkBoxTag.add(members.get(i).getMicroTime());
			}
			showLabelBoxes(members.size(), labels, isSelects, checkBoxTag);
		}
	}

	/**
	 * Inserts a chip just before the last child of the chip row and records a selected entity
	 * whose ID holds the position. A new LabelLayoutListener is registered for every chip.
	 */
	final void addSelectedLabel(String item, int position) {
		View view = this.createLabelBox(item, position);
		labelInputLayout.addView(view, labelInputLayout.getChildCount() - 1);
		if (isTagMode) {
			InvoiceTagEntity tagEntity = new InvoiceTagEntity();
			tagEntity.setTagName(item);
			tagEntity.setInvoiceTagID(position);
			tagEntity.setSelected(true);
			selectedTags.add(tagEntity);
		} else {
			InvoiceMemberEntity memberEntity = new InvoiceMemberEntity();
			memberEntity.setMemberName(item);
			memberEntity.setInvoiceMemberID(position);
			memberEntity.setSelected(true);
			selectedMembers.add(memberEntity);
		}
		flowScroll.getViewTreeObserver().addOnGlobalLayoutListener(new LabelLayoutListener(this));
	}

	/**
	 * Clamps the scroll area's height. For example, a 300 dp row gives 250 dp, 100 dp gives 150
	 * dp, and 200 dp keeps its own pixel height with full width. Only the middle case replaces the
	 * existing layout params.
	 */
	void adjustScrollHeight(int height) {
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) flowScroll.getLayoutParams();

		if (height >= DensityUtil.dp2px(context, 250)) {
			params.height = DensityUtil.dp2px(context, 250);
		} else if (height <= DensityUtil.dp2px(context, 150)) {
			params.height = DensityUtil.dp2px(context, 150);
		} else {
			params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
		}
		flowScroll.setLayoutParams(params);
	}

	/**
	 * Builds a chip that looks selected but starts unchecked. onKeyDown uses the checked state to
	 * mean "marked for deletion", and the Integer tag carries the position.
	 */
	private View createLabelBox(String text, int position) {
		CheckBox cb = (CheckBox) getLayoutInflater().inflate(R.layout.view_checkbox, null);
		cb.setTextSize(18);
		cb.setBackgroundResource(R.drawable.icon_label_selected);
		cb.setTextColor(context.getResources().getColor(R.color.apk_blue));
		cb.setGravity(Gravity.CENTER);
		cb.setPadding(38, 10, 38, 15);
		cb.setButtonDrawable(null);
		cb.setChecked(false);

		cb.setTag(Integer.valueOf(position));
		cb.setOnCheckedChangeListener(new LabelCheckChangeListener(this, cb));

		cb.setText(text);
		// Added in the same order as the chip row, which onKeyDown relies on.
		this.checkBoxes.add(cb);
		return cb;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Backspace on an empty box takes two presses. The first marks the last chip as checked
		// and highlighted. The second removes it, clears the matching selected flag, and drops the
		// selected entity whose ID equals the chip's position.
		if (keyCode == KeyEvent.KEYCODE_DEL && this.emptyInput && this.labelEdit.getText().toString().length() <= 0 && labelInputLayout.getChildCount() > 1) {
			// Child count minus two is the last chip, because one child always follows the chips.
			CheckBox cb = this.checkBoxes.get(labelInputLayout.getChildCount() - 2);
			if (cb.isChecked()) {
				labelInputLayout.removeViewAt(labelInputLayout.getChildCount() - 2);
				refreshLabelViews();

				checkBoxes.remove(checkBoxes.size() - 1);
				if (isTagMode) {
					// Positions from typed names can exceed the list size, so a flag is cleared
					// only when the position is a list index. Example: with 3 tags, position 4 is
					// skipped.
					if (tags.size() > Integer.parseInt(cb.getTag().toString())) {
						tags.get(Integer.parseInt(cb.getTag().toString())).setSelected(false);
					}
					for (int i = 0; i < selectedTags.size(); i++) {
						if (Integer.parseInt(cb.getTag().toString()) == selectedTags.get(i).getInvoiceTagID()) {
							selectedTags.remove(i);
						}
					}
				} else {
					if (members.size() > Integer.parseInt(cb.getTag().toString())) {
						members.get(Integer.parseInt(cb.getTag().toString())).setSelected(false);
					}
					for (int i = 0; i < selectedMembers.size(); i++) {
						if (Integer.parseInt(cb.getTag().toString()) == selectedMembers.get(i).getInvoiceMemberID()) {
							selectedMembers.remove(i);
						}
					}
				}

				cb.setChecked(false);
				refreshLabelViews();
			} else {
				cb.setChecked(true);
				cb.setBackgroundResource(R.drawable.icon_label_select);
				cb.setPadding(38, 10, 55, 15);
				cb.setTextColor(context.getResources().getColor(R.color.white));
				selectedTagId = Integer.parseInt(cb.getTag().toString());
				selectedBox = cb;
			}
			// Returning true consumes the delete, so the default key handling does not run.
			return true;
		} else {
			if (this.labelEdit.getText().toString().length() <= 0) {
				this.emptyInput = true;
			} else {
				this.emptyInput = false;
			}
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public String getPageName() {
		return TAG;
	}
}
