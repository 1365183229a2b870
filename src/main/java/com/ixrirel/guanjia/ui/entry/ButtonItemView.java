/*
 * Compound button made of an icon and a title: both constructors inflate item_button_layout into
 * this LinearLayout and have xUtils fill the two @ViewInject fields from it, so the setters can be
 * called right after construction.
 */
package com.ixrirel.guanjia.ui.entry;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrirel.guanjia.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 包含一个图片，一个文字的按钮
 * 
 */
public class ButtonItemView extends LinearLayout {

	@ViewInject(R.id.buttonTitle)
	private TextView titleView;

	@ViewInject(R.id.buttonIcon)
	private ImageView iconView;

	public ButtonItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public ButtonItemView(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context) {
		View layout = LayoutInflater.from(context).inflate(
				R.layout.item_button_layout, this);
		ViewUtils.inject(this, layout);
	}

	public void setButtonIcon(int drawableId) {
		// Ids of zero or below are ignored, so passing 0 keeps whatever icon the layout already
		// shows; the title setter follows the same rule.
		if (drawableId > 0) {
			iconView.setImageResource(drawableId);
		}
	}

	public void setButtonTitle(int strId) {
		if (strId > 0) {
			titleView.setText(strId);
		}
	}

}
