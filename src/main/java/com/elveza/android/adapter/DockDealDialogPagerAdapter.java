/*
 * A ViewPager adapter over pages added by the caller, with a title for each page. views and titles
 * are parallel lists that addPage and clearPages keep the same length. Neither method notifies the
 * pager, so the caller must call notifyDataSetChanged after changing pages.
 */
package com.elveza.android.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class DockDealDialogPagerAdapter extends PagerAdapter {

	private ArrayList<View> views = new ArrayList<View>();
	private ArrayList<String> titles = new ArrayList<String>();
	
	public void addPage(String title, View view){
		views.add(view);
		titles.add(title);
	}
	
	public void clearPages(){
		views.clear();
		titles.clear();
	}
	
	/**
	 * The same stored view is added and returned for a position. Its identity is what
	 * isViewFromObject compares.
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(views.get(position));
		return views.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(views.get(position));
	}
	
	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles.get(position);
	}
	
}
