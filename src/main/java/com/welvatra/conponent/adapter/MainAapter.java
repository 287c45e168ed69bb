/*
 * Hands a fixed list of prebuilt views to a ViewPager. instantiateItem attaches the view for a
 * position and returns that same view as the page key, and isViewFromObject matches keys by
 * identity. destroyItem detaches the view so it can be attached again later.
 */
package com.welvatra.conponent.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Main's pages: each page is one of the views handed in, added to the pager when it is needed.
 */
public class MainAapter extends PagerAdapter {

	private ArrayList<View> mPages;

	/**
	 * A null list is replaced by an empty one.
	 */
	public MainAapter(ArrayList<View> pages) {
		if (pages != null) {
			mPages = pages;
		} else {
			mPages = new ArrayList<View>();
		}
	}

	@Override
	public int getCount() {
		return mPages.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View page = mPages.get(position);
		// A view can have only one parent, which is why destroyItem must remove it before this
		// position is shown again.
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
