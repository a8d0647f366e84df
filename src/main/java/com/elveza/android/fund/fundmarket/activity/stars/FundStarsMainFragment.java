/*
 * Configures the shared market main fragment for fund ratings. Tab names and types come from
 * StarsTabConfig, each tab is a new FundStarsItemFragment, and the "fundtype" intent extra selects
 * the starting tab. A hint layout stays up until collapseFilter stores the
 * "key_market_base_main_fragment" preference, which onLayoutReady reads.
 */
package com.elveza.android.fund.fundmarket.activity.stars;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.fund.fundmarket.activity.rank.FundMarketBaseMainFragment;
import com.elveza.android.fund.util.SharedPrefsHelper;

public class FundStarsMainFragment extends FundMarketBaseMainFragment {
	@Override
	public Fragment createTabFragment() {
		return new FundStarsItemFragment();
	}
	@Override
	public void initTabData() {
		eventPrefix = "jjpj";

	    selectTexts =StarsTabConfig.TAB_NAMES;
		tabTypes = StarsTabConfig.buildTabTypes();
		// Any exception while reading the extras is swallowed, leaving pageName unchanged.
		try{
			if(getActivity()!=null){
				if(getActivity().getIntent()!=null){
					if(getActivity().getIntent().getExtras()!=null){
						if(getActivity().getIntent().getExtras().getString("fundtype")!=null){
							pageName = getActivity().getIntent().getExtras().getString("fundtype");
						}
					}
				}
			}
		}catch(Exception e){

		}

		if (pageName != null && !pageName.trim().equals("")) {
			if (tabTypes != null && tabTypes.size() > 0) {
				// The last tab whose trimmed type equals pageName becomes current; with no match,
				// currentTab keeps its prior value.
				for (int i = 0; i < tabTypes.size(); i++) {
					if (pageName.trim().equals(tabTypes.get(i).getTabType().trim())) {
						currentTab = i;
					}
				}
			}
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	@Override
	protected void collapseFilter() {
		if (hintLayout != null) {
			hintLayout.setVisibility(View.GONE);
			if(activity!=null){
				SharedPrefsHelper.getPreferences(activity).edit()
						.putBoolean("key_market_base_main_fragment", true).apply();
			}
		}
	}
	@Override
	protected void onLayoutReady() {
		// Until the hint has been dismissed, onNewSearch runs with the preference key; after that
		// the hint layout is hidden at once.
		if(activity!=null&&!SharedPrefsHelper.getPreferences(activity).getBoolean("key_market_base_main_fragment", false)){
			onNewSearch("key_market_base_main_fragment");
		}else{
			if (hintLayout != null)
				hintLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
