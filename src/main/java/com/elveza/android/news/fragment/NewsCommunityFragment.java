/*
 * Hosts four pages in a ViewPager under a tab toolbar: an H5 page at index 0, NewsLiveFragment at
 * 1, and two pages at 2 and 3 that are loaded by class name. A toolbar tap (onItemSelected) and a
 * swipe (onPageSelected) each update currentIndex and move the other control, which keeps the two
 * in step. Entering index 1 remembers the tab that was left. When NewsLiveFragment later posts a
 * NewsEvent of type 420, restorePendingIndex returns the toolbar to that tab. The fragment
 * registers with EventBus in onActivityCreated and unregisters in onDestroy.
 */
package com.elveza.android.news.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.h5.base.EastmoenyBaseH5Fragment;
import com.elveza.android.h5.host.H5ActivityHost;
import com.elveza.android.lib.modules.Modules;
import com.elveza.android.news.R;
import com.elveza.android.ui.HToolbarView;
import com.elveza.android.ui.HToolbarDelegate;
import com.elveza.config.QAConfig;
import com.elveza.service.mynews.event.NewsEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class NewsCommunityFragment extends NewsBaseFragment implements HToolbarDelegate {

	
	public static final String TAG=NewsCommunityFragment.class.getSimpleName();
	/**
	 * 工具栏
	 */
	private HToolbarView toolbar;
	/**
	 * 视图容器
	 */
	private ViewPager viewPager;

	/**
	 * 直播Fragment
	 */
	private NewsLiveFragment liveFragment = null;
	/**
	 * 股吧Fragment
	 */
	private Fragment gubaFragment = null;
	/**
	 * 自选股Fragment
	 */
	private Fragment selfStockFragment = null;
	/**
	 * 问吧
	 */
	private EastmoenyBaseH5Fragment webFragment =null;
	/**
	 * 当前选中的索引
	 */
	private int currentIndex = 0;
	/**
	 * 待恢复到的索引
	 */
	private int pendingIndex = 0;
	/**
	 * 待切换的tab
	 */
	private boolean pendingSwitch = false;
	/**
	 * 页面列表
	 */
	private ArrayList<Fragment> fragments;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_community_layout, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		EventBus.getDefault().register(this);
		initViews();
		// initViews must run first so that toolbar exists; currentIndex starts at 0, which selects
		// the H5 page.
		toolbar.setSelectedIndex(currentIndex);
	}

	@Override
	public boolean onItemSelected(View v, int index) {
		boolean flag = false;
		// Reselecting the current tab does nothing and returns false. prepareSwitch must see the
		// old currentIndex, so it runs before the assignment.
		if (currentIndex != index) {
			prepareSwitch(index);
			currentIndex = index;
			viewPager.setCurrentItem(currentIndex);
			flag = true;
		}
		return flag;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	public void onEvent(NewsEvent event) {
		switch (event.type) {
			// 由 NewsLiveFragment 发出
			case 420:
				restorePendingIndex();
				break;
		}
	}

	/**
	 * 初始化视图
	 */
	private void initViews() {
		toolbar = (HToolbarView) getView().findViewById(R.id.community_toolbar);
		toolbar.getSelectedView().setBackgroundResource(R.color.color_2f5895);
		toolbar.setDelegate(this);
		viewPager = (ViewPager) getView().findViewById(R.id.container);
		// The H5 page comes from the H5ActivityHost module service and is given QAConfig.qaURL to
		// load, with no title bar.
		webFragment = Modules.getService(H5ActivityHost.class).getFragment();
		Bundle obundle=new Bundle();
		obundle.putString("url",QAConfig.qaURL.get());
		obundle.putBoolean("isShowTitle", false);
		obundle.putBoolean("isData",true);
		webFragment.setArguments(obundle);
		liveFragment = new NewsLiveFragment();
		// The class is looked up by name at run time. Any failure, such as the class being absent,
		// puts an empty Fragment in the slot, so the pager still has four pages.
		try {
			final String SOCIAL_POST_FRAGMENT_CLASSNAME = "com.elveza.android.gubainfo.fragment.SelfGubaFragment";
			Class cls = Class.forName(SOCIAL_POST_FRAGMENT_CLASSNAME);
			gubaFragment = (Fragment) cls.newInstance();
		} catch (Exception e) {
			e.printStackTrace();
			gubaFragment = new Fragment();
		}
		try {
			final String SELF_STOCK_FRAGMENT_CLASSNAME = "com.elveza.android.gubainfo.fragment.SelfStockFriendFragment";
			Class cls = Class.forName(SELF_STOCK_FRAGMENT_CLASSNAME);
			selfStockFragment = (Fragment) cls.newInstance();
		} catch (Exception e) {
			e.printStackTrace();
			selfStockFragment = new Fragment();
		}
		// The order of this list fixes the page indices used everywhere else: 0 web, 1 live, 2 and
		// 3 the reflected pages.
		fragments = new ArrayList<Fragment>();
		fragments.add(webFragment);
		fragments.add(liveFragment);
		fragments.add(gubaFragment);
		fragments.add(selfStockFragment);

		viewPager.setAdapter(new NewsPagerAdapter(getChildFragmentManager(),
				fragments));
		viewPager.setOnPageChangeListener(pageChangeListener);
		// With four pages, a limit of 3 keeps every page alive, so switching tabs never destroys
		// one.
		viewPager.setOffscreenPageLimit(3);
	}


	/**
	 * 恢复到选择的索引
	 */
	private void restorePendingIndex() {
		// Example: the user is on tab 2 and opens tab 1, so pendingIndex is 2. When the event
		// arrives and tab 1 is still shown, the toolbar is set back to 2. If the user has already
		// moved to another tab, the flag is only cleared.
		if (pendingSwitch) {
			if (currentIndex == 1) {
				toolbar.setSelectedIndex(pendingIndex);
			}
			pendingSwitch = false;
		}
	}
	/**
	 * 准备切换tab
	 *
	 * @param index
	 *            待切换的索引
	 */
	private void prepareSwitch(int index) {
		// Only a switch to the live page records a return point; switches to other tabs leave
		// pendingIndex and pendingSwitch untouched.
		if (index == 1) {
			pendingIndex = currentIndex;
			pendingSwitch = true;
		}
	}

	/**
	 * 页面选择监听器
	 */
	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int index) {
			// A toolbar tap also ends up here through setCurrentItem. Because onItemSelected has
			// already updated currentIndex, this guard stops the echo.
			if (currentIndex != index) {
				prepareSwitch(index);
				currentIndex = index;
				toolbar.setSelectedIndex(currentIndex);
			}

		}

		@Override
		public void onPageScrollStateChanged(int status) {

		}
	};

	/**
	 * 新闻页面适配器
	 */
	private class NewsPagerAdapter extends FragmentPagerAdapter {

		private ArrayList<Fragment> fragments;

		public NewsPagerAdapter(FragmentManager fm,
								ArrayList<Fragment> fragments) {
			super(fm);
			this.fragments = fragments;
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}
	}

}
