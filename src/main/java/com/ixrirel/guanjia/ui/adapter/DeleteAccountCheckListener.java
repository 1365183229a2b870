package com.ixrirel.guanjia.ui.adapter;

import android.widget.CompoundButton;

import com.ixrirel.guanjia.R;

/**
 * Swaps the checkbox background to match the new checked state, keeps the state on the row's book,
 * then passes the row position and state to the deletion activity.
 */
class DeleteAccountCheckListener implements CompoundButton.OnCheckedChangeListener {
	final DeleteAccountAdapter adapter;
	final DeleteAccountAdapter.ViewHolder holder;
	final int position;

	DeleteAccountCheckListener(DeleteAccountAdapter adapter,
			DeleteAccountAdapter.ViewHolder holder, int position) {
		this.adapter = adapter;
		this.holder = holder;
		this.position = position;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			holder.checkBox
					.setBackgroundResource(R.drawable.icon_relevance_selected);
		} else {
			holder.checkBox
					.setBackgroundResource(R.drawable.icon_relevance_unselect);
		}
		adapter.accounts.get(position).setChecked(isChecked);
		adapter.activity.onItemSelected(position, isChecked);
	}
}
