/*
 * Shows a three-tab news screen for the funds passed in through the launching Intent. onCreate
 * reads the fund type, builds one fragment per tab with its tab index and the fund codes as
 * arguments, then binds them to a ViewPager that the TabLayout mirrors. Tab selections are logged
 * and remembered so that getCurrentFragment can return the visible page. The back key and the
 * title bar's left button share one exit path through ActivityBackStack.
 */
package com.elveza.android.fund.fundmarket.activity.self.other;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.busi.titlebar.callback.BaseNavigationCallback;
import com.elveza.android.fund.fundmarket.R;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;

import java.util.ArrayList;
import java.util.List;

public class FundPorfolioNewsActivity extends BaseActivity implements BaseNavigationCallback, GoBackListener {
	private GTitleBar titleBar;
	private TabLayout tabLayout;
	private ViewPager viewPager;
	private PagerAdapter pagerAdapter;
	/**
	 * Built once in createFragments and indexed by tab position; PagerAdapter hands out these same
	 * instances rather than creating new ones.
	 */
	private List<FundPorfolioNewsFragment> fragments;
	/**
	 * Starts at 0, which matches the tab shown first, and changes only when a tab is selected.
	 */
	private int currentTabIndex;
	private String fundType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.f_activity_porfolio_news);
		// Must run before createFragments, or every fragment's arguments would carry a null fund
		// type.
		getIntentData();
		createFragments();
		initView();
	}

	@Override
	protected void getIntentData() {
		if (getIntent() != null) {
			fundType = getIntent().getStringExtra("fundtype");
		}
	}

	private void createFragments() {
		fragments = new ArrayList<FundPorfolioNewsFragment>();
		// The count of 3 has to match PagerAdapter.getCount and the three type values the fragment
		// branches on; otherwise getItem would index past the list.
		for (int i = 0; i < 3; i++) {
			FundPorfolioNewsFragment fragment = new FundPorfolioNewsFragment();
			Bundle bundle = new Bundle();
			bundle.putInt("type", i);
			bundle.putString("fundtype", fundType);
			bundle.putString("porfolio_fundcodes", getIntent().getStringExtra("porfolio_fundcodes"));
			fragment.setArguments(bundle);
			fragments.add(fragment);
		}
	}

	@Override
	protected void initView() {
		titleBar = (GTitleBar) findViewById(R.id.f_tittlebar);
		tabLayout = (TabLayout) findViewById(R.id.f_tabs);
		viewPager = (ViewPager) findViewById(R.id.f_pager);

		TitleBarHelper.setup(this, titleBar, 10, "自选资讯");
		titleBar.getRightButton().setVisibility(View.GONE);
		pagerAdapter = new PagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		// The listener is added after setupWithViewPager, so it only logs and records the index
		// while the pager itself is switched by the TabLayout.
		tabLayout.setupWithViewPager(viewPager);
		tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				currentTabIndex = tab.getPosition();
				if (tab.getPosition() == 0) {
					EventLogger.logClick(FundPorfolioNewsActivity.this, "column.news.label.all");
				} else if (tab.getPosition() == 1) {
					EventLogger.logClick(FundPorfolioNewsActivity.this, "column.news.label.notice");
				} else if (tab.getPosition() == 2) {
					EventLogger.logClick(FundPorfolioNewsActivity.this, "column.news.label.highlights");
				}
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {
			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {
			}
		});
		DisplayFormatUtil.setTabPadding(tabLayout, 90);
	}

	@Override
	public void setGoBack() {
		// Records this class's name under "back2" so ActivityBackStack can return to this screen.
		Bundle backBundle = new Bundle();
		backBundle.putString("back2", this.getClass().getName());
		ActivityBackStack.pushRecord(backBundle);
	}

	@Override
	public void onLeftButtonClick() {
		EventLogger.logClick(this, "column.news.nav.return");
		ActivityBackStack.goBack(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Routing the hardware back key through onLeftButtonClick gives it the same logging and
		// back-stack handling as the title bar button, and returning true stops the default
		// finish.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onLeftButtonClick();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public class PagerAdapter extends FragmentPagerAdapter {
		public PagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			// Fixed at 3 to match the size of the fragments list.
			return 3;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return position == 0 ? "全部" : position == 1 ? "公告" : "要闻";
		}
	}

	public FundPorfolioNewsFragment getCurrentFragment() {
		// Relies on currentTabIndex, so it returns the first fragment until a different tab has
		// been selected.
		return fragments.get(currentTabIndex);
	}
}
