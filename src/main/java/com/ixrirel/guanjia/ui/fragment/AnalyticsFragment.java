/*
 * Base fragment that keeps one content view across view recreations and reports when its page
 * starts and ends to an analysis holder. Subclasses supply createContent, releaseContent and
 * getPageName. onCreateView builds a full-size vertical layout around createContent's view once,
 * then reuses it. onDestroyView calls hideAndRelease, which drops that layout, so the next
 * onCreateView builds it again. onResume and onPause mark each visible period under getPageName(),
 * using the activity as holder when it implements IAnalysisHolder.
 */
package com.ixrirel.guanjia.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ixrirel.guanjia.R;
import com.duomai.common.analytics.IAnalysisHolder;

public abstract class AnalyticsFragment extends Fragment {

	protected boolean viewReleased;
	/**
	 * True from onResume until onStop or hideAndRelease; releaseViews does nothing while it is
	 * true.
	 */
	protected boolean visible;
	protected LinearLayout contentLayout;
	/**
	 * Null until set; while null, or while it has no analysis, resume and pause report nothing.
	 */
	protected IAnalysisHolder analysisHolder;

	@Override
	public void onActivityCreated(Bundle saveInstanceState) {
		super.onActivityCreated(saveInstanceState);
		FragmentActivity fragmentActivity = getActivity();
		if ((fragmentActivity != null)
				&& (fragmentActivity instanceof IAnalysisHolder)) {
			setAnalysisHolder((IAnalysisHolder) getActivity());
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The content is built once and reused until it is released.
		if (contentLayout == null) {
			contentLayout = new LinearLayout(this.getActivity());
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			param.gravity = Gravity.CENTER;
			contentLayout.setLayoutParams(param);
			contentLayout.setOrientation(LinearLayout.VERTICAL);
			contentLayout.setBackgroundResource(R.color.normal_bg);
			contentLayout.addView(createContent(inflater, contentLayout));
		}
		// A reused layout can still be attached to the previous container, and a view may have
		// only one parent, so it is detached before being returned.
		ViewGroup parent = (ViewGroup) contentLayout.getParent();
		if (parent != null) {
			parent.removeView(contentLayout);
		}
		return contentLayout;
	}

	@Override
	public void onResume() {
		super.onResume();
		visible = true;
		viewReleased = false;
		if (analysisHolder != null && analysisHolder.getAnalysis() != null) {
			analysisHolder.getAnalysis().analysePageStart(getPageName());
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (analysisHolder != null && analysisHolder.getAnalysis() != null) {
			analysisHolder.getAnalysis().analysePageEnd(getPageName());
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		visible = false;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		hideAndRelease();
	}

	public void releaseViews() {
		if (!visible) {
			releaseContent();
			contentLayout = null;
			System.gc();
			viewReleased = true;
		}
	}

	public void hideAndRelease() {
		visible = false;
		releaseViews();
	}

	public void setAnalysisHolder(IAnalysisHolder analysisHolder) {
		this.analysisHolder = analysisHolder;
	}

	public abstract String getPageName();

	public abstract View createContent(LayoutInflater inflater,
			ViewGroup container);
	
	public abstract void releaseContent();
}
