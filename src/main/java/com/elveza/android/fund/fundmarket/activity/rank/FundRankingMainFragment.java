/*
 * Hosts the fund ranking tabs: it takes tab names and types from FundRankConfig, picks the
 * starting tab from the intent's "fundtype" extra, and creates a FundRankingItemFragment for each
 * tab. It also shows a hint until the dismissal flag "key_market_base_main_fragment" is saved in
 * preferences.
 */
package com.elveza.android.fund.fundmarket.activity.rank;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.fund.util.SharedPrefsHelper;

public class FundRankingMainFragment
  extends FundMarketBaseMainFragment
{
  @Override
  public void initTabData()
  {
    this.eventPrefix = "jjph";
    this.selectTexts = FundRankConfig.tabNames;
    this.tabTypes = FundRankConfig.buildTabTypes();
    // The catch covers launches without an extras bundle.
    try {
      // Fund type requested by the launching intent (only when "tab" is 0)
      if ((getActivity() != null) && (getActivity().getIntent() != null) && (getActivity().getIntent().getExtras().getString("fundtype") != null) && (getActivity().getIntent().getExtras().getInt("tab", 0) == 0)) {
        this.pageName = getActivity().getIntent().getExtras().getString("fundtype");
      }
    }
    catch (Exception ignored) {}
    // currentTab becomes the last tab whose trimmed type equals pageName; with no match, it keeps
    // its prior value.
    if ((this.pageName != null) && (!this.pageName.trim().equals("")) && (this.tabTypes != null) && (this.tabTypes.size() > 0)) {
      for (int i = 0; i < this.tabTypes.size(); i++) {
        if (!this.pageName.trim().equals(this.tabTypes.get(i).getTabType().trim())) continue;
        this.currentTab = i;
      }
    }
  }
  
  @Override
  public Fragment createTabFragment()
  {
    return new FundRankingItemFragment();
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = super.onCreateView(inflater, container, savedInstanceState);
    return view;
  }
  
  @Override
  protected void collapseFilter() {
    // Hiding the hint also saves the dismissal flag, and onLayoutReady reads that flag.
    if (this.hintLayout != null) {
      this.hintLayout.setVisibility(View.GONE);
      if (this.activity != null) {
        SharedPrefsHelper.getPreferences(this.activity).edit().putBoolean("key_market_base_main_fragment", true).apply();
      }
    }
  }
  
  @Override
  protected void onLayoutReady()
  {
    // Show the hint until it has been dismissed once
    if ((this.activity != null) && (!SharedPrefsHelper.getPreferences(this.activity).getBoolean("key_market_base_main_fragment", false)))
    {
      onNewSearch("key_market_base_main_fragment");
    } else if (this.hintLayout != null) {
      this.hintLayout.setVisibility(View.GONE);
    }
  }
  
  @Override
  public void onResume() {
    super.onResume();
  }
}
