/*
 * Binds reminder clocks to rows that show the clock name, its time inside a string-resource
 * pattern and an on or off switch image picked from the clock's status. Recycled rows reuse a
 * ViewHolder kept in the view's tag. setClocks swaps in a new list and triggers a redraw.
 */
package com.ixrirel.guanjia.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrirel.guanjia.R;
import com.ixrirel.guanjia.entity.ClockEntity;

import java.util.List;

public class ClockAdapter extends BaseAdapter {
	private Context context;
	private List<ClockEntity> clocks;

	public ClockAdapter(Context context, List<ClockEntity> clocks) {
		this.context = context;
		this.clocks = clocks;
	}

	@Override
	public int getCount() {
		// A null or empty list both give zero rows.
		return (clocks == null || clocks.isEmpty()) ? 0 : clocks.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ClockEntity entity = clocks.get(position);
		ViewHolder holder = null;
		// Views are looked up once per inflated row; recycled rows get the holder back from the
		// tag.
		if (null == convertView) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.item_clock, null);
			holder = new ViewHolder();
			holder.detail = (TextView) convertView.findViewById(R.id.tv_detail);
			holder.time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.switchView = (ImageView) convertView
					.findViewById(R.id.cb_switch);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.detail.setText(entity.getClockname());
		// String.format places the clock time into the clock_remind_time resource pattern, so the
		// pattern needs a placeholder that matches that value.
		holder.time.setText(String.format(
				context.getResources().getString(R.string.clock_remind_time),
				entity.getClocktime()));
		// Status 0 shows the closed switch, and any other status, for example 1, shows the open
		// one. The image is set on every bind so a recycled row does not keep the previous clock's
		// switch.
		if (entity.getStatus() == 0) {
			holder.switchView.setImageDrawable(context.getResources()
					.getDrawable(R.drawable.icon_switch_close));
		} else {
			holder.switchView.setImageDrawable(context.getResources()
					.getDrawable(R.drawable.icon_switch_open));
		}
		return convertView;
	}

	/**
	 * Keeps the new list and calls notifyDataSetChanged so every visible row is bound again.
	 */
	public void setClocks(List<ClockEntity> clocks) {
		this.clocks = clocks;
		this.notifyDataSetChanged();
	}

	class ViewHolder {
		TextView detail;
		TextView time;
		ImageView switchView;
	}

}
