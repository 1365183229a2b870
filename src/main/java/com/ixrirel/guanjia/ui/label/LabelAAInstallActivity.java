/*
 * Lets the user pick one of three split styles for an amount shared among several people, then
 * hands the choice back to the calling screen. onCreate reads the amount and head count from the
 * intent extras. initViews appends the total and per-person figures to two labels and preselects
 * the caller's style. Each tap on a row moves the selected icon to that row and updates style.
 */
package com.ixrirel.guanjia.ui.label;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrirel.guanjia.R;
import com.ixrirel.guanjia.app.IxriRelApplication;
import com.ixrirel.guanjia.ui.entry.AnalysisActivity;
import com.ixrirel.guanjia.util.StringUtils;

public class LabelAAInstallActivity extends AnalysisActivity implements View.OnClickListener {
	
	private static final String TAG = LabelAAInstallActivity.class.getSimpleName();
	private Context context = null;
	private ImageView ivBack;
	private TextView zzAmountView,rjAmountView,ncView,saveView;
	private Drawable selectedIcon,unselectedIcon;
	private double amount;
	/**
	 * style starts at 2, so saving returns 2 when the caller passed no valid style and the user
	 * tapped no row.
	 */
	private int peopleCount = 0,style = 2;
	
	/** 
	 * 在Activity创建的时候调用
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// getExtras() must not be null here, and a missing amount or num reads as 0.
		amount = getIntent().getExtras().getDouble("amount");
		peopleCount = getIntent().getExtras().getInt("num");
		setContentView(R.layout.activity_label_aa_install);
		
		initViews();
	}

	/**
	 * 加载选中/未选中图标
	 */
	private void loadIcons() {
		// Bounds are set here because setCompoundDrawables draws each icon within its own bounds.
		// Every select method reloads both icons before it uses them.
		selectedIcon = context.getResources().getDrawable(R.drawable.icon_relevance_selected);
		selectedIcon.setBounds(0, 0, selectedIcon.getMinimumWidth(), selectedIcon.getMinimumHeight());
		unselectedIcon = context.getResources().getDrawable(R.drawable.icon_relevance_unselect);
		unselectedIcon.setBounds(0, 0, unselectedIcon.getMinimumWidth(), unselectedIcon.getMinimumHeight());
	}
	
	/**
	 * 初始化控件
	 */
	private void initViews() {
		
		ivBack = (ImageView) findViewById(R.id.iv_back);
		saveView = (TextView) findViewById(R.id.tv_save);
		zzAmountView = (TextView) findViewById(R.id.tv_aa_label_zz_amount);
		rjAmountView = (TextView) findViewById(R.id.tv_aa_label_rj_amount);
		ncView = (TextView) findViewById(R.id.tv_aa_label_nc);
		
		ivBack.setOnClickListener(this);
		saveView.setOnClickListener(this);
		zzAmountView.setOnClickListener(this);
		rjAmountView.setOnClickListener(this);
		ncView.setOnClickListener(this);
		
		zzAmountView.setText(zzAmountView.getText().toString() + StringUtils.formatAmount(amount));
		// With amount 100 and num 4, each person gets 25. With num 0 the double division yields
		// Infinity, or NaN if amount is also 0. The style extra then picks the first selection,
		// and any value other than 1 to 3 sets no icons.
		rjAmountView.setText(rjAmountView.getText().toString() + StringUtils.formatAmount(amount/peopleCount));
		// 判断选中的状态
		if (1 == getIntent().getIntExtra("style", -1)) 
			selectFirstStyle();
		else if(2 == getIntent().getIntExtra("style", -1))
			selectSecondStyle();
		else if(3 == getIntent().getIntExtra("style", -1))
			selectThirdStyle();
			
	}

	/**
	 * 控件的监听
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();	// 关闭View,返回之前界面
			break;
		case R.id.tv_save:
			Intent intent = new Intent();
			intent.putExtra("style", style);
			// Only this path sets a result, so leaving through the back icon finishes with the
			// Activity default of RESULT_CANCELED.
			this.setResult(IxriRelApplication.RESULT_AA_SETTING, intent);
			finish();	// 关闭View,返回之前界面
			break;
		case R.id.tv_aa_label_zz_amount:
			// 第一种样式
			selectFirstStyle();
			break;
		case R.id.tv_aa_label_rj_amount:
			// 第二种样式
			selectSecondStyle();
			break;	
		case R.id.tv_aa_label_nc:
			// 第三种样式
			selectThirdStyle();
			break;
		}
	}

	/**
	 * 选择第三种样式
	 */
	private void selectThirdStyle() {
		// Each select method sets style and gives the selected icon to exactly one row, leaving
		// the other two unselected.
		loadIcons();
		style = 3;
		zzAmountView.setCompoundDrawables(null, null, unselectedIcon, null);
		rjAmountView.setCompoundDrawables(null, null, unselectedIcon, null);
		ncView.setCompoundDrawables(null, null, selectedIcon, null);
	}

	/**
	 * 选择第二种样式
	 */
	private void selectSecondStyle() {
		loadIcons();
		style = 2;
		zzAmountView.setCompoundDrawables(null, null, unselectedIcon, null);
		rjAmountView.setCompoundDrawables(null, null, selectedIcon, null);
		ncView.setCompoundDrawables(null, null, unselectedIcon, null);
	}

	/**
	 * 选择第一种样式
	 */
	private void selectFirstStyle() {
		loadIcons();
		style = 1;
		zzAmountView.setCompoundDrawables(null, null, selectedIcon, null);
		rjAmountView.setCompoundDrawables(null, null, unselectedIcon, null);
		ncView.setCompoundDrawables(null, null, unselectedIcon, null);
	}

	@Override
	public String getPageName() {
		return TAG;
	}
	
}
