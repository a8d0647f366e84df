package com.elveza.android.fund.fundmarket.activity.detail;

import android.support.v4.view.ViewPager;

import com.elveza.android.fund.base.FundBaseFragment;

/**
 * A swipe to another page selects its menu entry: the page index is shifted back up past the
 * tabs this layout has no page for (the reverse of the detail page's selectTab).
 */
class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {

	private final FundDetailFragmentActivity activity;

	PageChangeListener(FundDetailFragmentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int page) {
		int menu;
		switch (activity.tabType) {
		case 1:
			menu = page >= 1 ? page + 1 : page;
			break;
		case 2:
			menu = page >= 1 ? page + 2 : page;
			break;
		case 0:
			menu = 4;
			break;
		default:
			menu = page;
			break;
		}
		activity.selectedIndex = menu;
		activity.pagerAdapter.currentFragment = (FundBaseFragment) activity.fragments.get(page);
		activity.bottomMenu.setSelectedMenuIndex(menu);
	}
}
