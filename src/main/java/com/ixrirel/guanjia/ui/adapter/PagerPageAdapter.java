/*
 * Backs a ViewPager with a fixed list of prebuilt page views. A page is added to the container
 * when it is instantiated and removed when it is destroyed.
 */
package com.ixrirel.guanjia.ui.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 页面适配器
 * 
 */
public class PagerPageAdapter extends PagerAdapter {
	private List<View> pages;

	public PagerPageAdapter(List<View> pages) {
		this.pages = pages;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(pages.get(position));
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(pages.get(position), 0);
		return pages.get(position);
	}

	@Override
	public int getCount() {
		return pages.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page's key object is the view itself, so an identity comparison matches a page to
		// its key.
		return view == object;
	}

}
