/*
 * Buy page for the US market, built on the shared buy screen: it fixes the trade dictionary to
 * wtsx_usa_xjp, hides the market selector and reports USA_MARKET as its market. showTabBottom
 * hosts a UsaTradeTabBottomFragment below the form and tags it as opened from the buy page.
 */
package com.elveza.android.usa.trade.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.elveza.android.common.constant.MarketConstants;
import com.elveza.android.common.fragment.HkBuyBaseFragment;
import com.elveza.android.hk.trade.adapter.HkPositionAdapter;
import com.elveza.android.trade.R;
import com.elveza.service.hk.trade.common.HkTradeDict;

public class UsaBuyFragment extends HkBuyBaseFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The base setup runs first; only then is tradeDict set through setTradeDict and syncLatch
		// pointed at the same object as initLatch.
		super.onCreate(savedInstanceState);
		setTradeDict();
		syncLatch = initLatch;
	}

	@Override
	protected boolean showMarketSelector() {
		return false;
	}

	@Override
	protected String getMarketCode() {
		return MarketConstants.USA_MARKET;
	}

	@Override
	protected void setTradeDict() {
		tradeDict = HkTradeDict.wtsx_usa_xjp;
	}

	@Override
	public void showTabBottom() {
		mScrollView.scrollTo(0, 0);
		FragmentManager manager = getChildFragmentManager();
		Bundle args = new Bundle();
		args.putSerializable("source_to_position", HkPositionAdapter.SourceType.buyFragment);
		tabBottomFragment = (UsaTradeTabBottomFragment) showOrCreateFragment(manager, R.id.tab_bottom,
				UsaTradeTabBottomFragment.class, "UsaTradeTabBottomFragment", -1, -1, false, args);
		tabBottomFragment.setScrollView(mScrollView);
	}

	@Override
	public void resetInputs() {

	}
}
