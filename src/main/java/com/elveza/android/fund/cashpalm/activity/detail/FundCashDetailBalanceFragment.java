/*
 * Shows the total, available and unavailable balances from the FundCashHomeBean in the activity's
 * intent, above two tabs on a ViewPager: "by fund" (FundCashDetailListFragment) and "by card"
 * (FundCashCardDetailListFragment). The root view and both page fragments are built once and then
 * reused. Choosing a tab moves the pager and logs a click event. A button opens the
 * unusable-balance screen after recording this screen on the back stack. When the bean has no
 * detail entries, a loading board shows an empty-state message.
 */
package com.elveza.android.fund.cashpalm.activity.detail;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.FundBaseFragment;
import com.elveza.android.fund.cashpalm.R;
import com.elveza.android.fund.cashpalm.bean.FundCashHomeBean;
import com.elveza.android.fund.ui.loading.FundRefreshView;
import com.elveza.android.fund.util.DisplayFormatUtil;

import java.util.HashMap;

/*
余额明细fragment
 */
public class FundCashDetailBalanceFragment extends FundBaseFragment {

	/**
	 * Built on the first onCreateView and returned again, detached from its old parent, on later
	 * calls.
	 */
	private View rootView;

	// tab的title
	private String[] tabTitles;

	private TabLayout tabLayout;

	private ViewPager viewPager;

	private FundRefreshView loadingBoard;

	/**
	 * Maps a page position as a string ("0" or "1") to its fragment; it is created together with
	 * rootView, before the pager adapter can read it.
	 */
	private HashMap<String, Fragment> fragmentCache;

	private BalancePagerAdapter pagerAdapter;

	private View unusableButton;

	private FundCashHomeBean homeBean;

	/**
	 * The title order must match the switch in getItem: index 0 is the fund list and index 1 is
	 * the card list. getCount returns the number of titles.
	 */
	public FundCashDetailBalanceFragment() {
		tabTitles = new String[] { "按基金", "按银行卡" };
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		if (rootView == null) {
			rootView = inflater.inflate(R.layout.f_fragment_cash_detail_balance,
					null);
			fragmentCache = new HashMap();
			initViews(rootView);
		}
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	protected void loadHomeBean() {
		// When the fragment is not added, homeBean keeps its previous value.
		if(isAdded()){
			Intent intent = getActivity().getIntent();
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				homeBean = (FundCashHomeBean) bundle
						.getSerializable("cashHomeBean");
			}
		}
	}

	protected void initViews(View view) {
		// When the fragment is not added, nothing is filled in, and because rootView is already
		// set, later onCreateView calls return the blank view without trying again.
		if(isAdded()){
			// The lines below dereference homeBean, so the intent must carry a cashHomeBean.
			loadHomeBean();
			((TextView)view.findViewById(R.id.balance)).setText(DisplayFormatUtil.formatNumberWithCommas(homeBean.getTotalBalance()));
			((TextView)view.findViewById(R.id.tv_keyong)).setText(DisplayFormatUtil.formatNumberWithCommas(homeBean.getAvBalance()));
			((TextView)view.findViewById(R.id.tv_bukeyong)).setText(DisplayFormatUtil.formatNumberWithCommas(homeBean.getTotalUnavailableVol()));
			viewPager = (ViewPager) view.findViewById(R.id.app_view_pager);
			tabLayout = (TabLayout) view.findViewById(R.id.tabs);
			tabLayout.setTabMode(TabLayout.MODE_FIXED);
			for (int i = 0; i < tabTitles.length; i++) {
				tabLayout.addTab(tabLayout.newTab().setText(tabTitles[i]));
			}
			unusableButton = view.findViewById(R.id.to_unusable);
			unusableButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setGoBack();
					Intent intent=new Intent(getActivity(),FundCashDetailUnusableActivity.class);
					getActivity().startActivity(intent);
				}
			});
			pagerAdapter = new BalancePagerAdapter(
					getChildFragmentManager());
			viewPager.setAdapter(pagerAdapter);
			tabLayout.setupWithViewPager(viewPager);
			// Both selecting and reselecting a tab move the pager with a smooth scroll and log the
			// event that belongs to that tab.
			tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
				@Override
				public void onTabSelected(TabLayout.Tab tab) {
					int position = tab.getPosition();
					viewPager.setCurrentItem(position, true);
					// Position 1 is the card tab and position 0 is the fund tab, matching
					// tabTitles.
					if(position == 1) {
						EventLogger.logClick(getActivity(), "hqb.yemx.bycard");
					}else if (position == 0) {
						EventLogger.logClick(getActivity(), "hqb.yemx.byfund");
					}
				}

				@Override
				public void onTabUnselected(TabLayout.Tab tab) {

				}

				@Override
				public void onTabReselected(TabLayout.Tab tab) {
					int position = tab.getPosition();
					viewPager.setCurrentItem(position, true);
					if(position == 1) {
						EventLogger.logClick(getActivity(), "hqb.yemx.bycard");
					}else if (position == 0) {
						EventLogger.logClick(getActivity(), "hqb.yemx.byfund");
					}
				}
			});

			//从数据中查看是否有bean
			loadingBoard = (FundRefreshView) view.findViewById(R.id.loading_list_board);

			// Only the fund detail list is checked here; a null or empty list shows the board with
			// its empty-state message over the content.
			if(homeBean.getDetailBeanList() ==null || homeBean.getDetailBeanList().size()==0){
				loadingBoard.setVisibility(View.VISIBLE);
				loadingBoard.dismissProgressByEmpty("您暂时没有活期宝持仓", null);
			}
		}
	}

	public void onStop() {
		super.onStop();
	}


	/**
	 * FragmentStatePagerAdapter calls getItem whenever it needs a page; getItem returns the cached
	 * instance for that position instead of creating a new one.
	 */
	class BalancePagerAdapter extends FragmentStatePagerAdapter {

	        @Override
            public CharSequence getPageTitle(int position) {
	            // The position must be below tabTitles.length, which getCount ensures.
	            return tabTitles[position];
            }

            public BalancePagerAdapter(FragmentManager fm) {
				super(fm);
			}

			@Override
			public Fragment getItem(int position) {
			    // The first request for a position creates the fragment and caches it. Because
			    // getCount is 2, the position is always 0 or 1, so the switch covers every case.
			    if(fragmentCache.get(""+position) == null){
					FundBaseFragment fragment = null;
					switch (position) {
					case 0:
						fragment = new FundCashDetailListFragment();
						break;

					case 1:
						fragment = new FundCashCardDetailListFragment();
						break;
					}
					fragmentCache.put(""+position,fragment);
				}
				return fragmentCache.get(""+position);
			}

			@Override
			public int getCount() {
				return tabTitles.length;
			}
		};
}
