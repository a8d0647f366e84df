package com.elveza.android.fund.fundmarket.activity.detail;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.elveza.android.fund.base.FundBaseFragment;

/** The pages of the fund detail, as the detail page lists them in its fragments. */
class DetailPagerAdapter extends FragmentPagerAdapter {

	private final FundDetailFragmentActivity activity;
	/** The page shown now. */
	FundBaseFragment currentFragment;

	DetailPagerAdapter(FundDetailFragmentActivity activity, FragmentManager fm) {
		super(fm);
		this.activity = activity;
	}

	@Override
	public Fragment getItem(int position) {
		return (Fragment) activity.fragments.get(position);
	}

	@Override
	public int getCount() {
		return activity.fragments.size();
	}
}
