/*
 * Hong Kong buy screen. At creation it takes the trade dictionary from HkTradeHelper and the
 * inherited default trade mode. It mounts a bottom tab fragment that is tagged as opened from the
 * buy screen, and it resets the form after an unsupported-stock notice is dismissed.
 */
package com.elveza.android.hk.trade.fragment;

import android.content.DialogInterface;
import android.os.Bundle;

import com.elveza.android.common.fragment.HkBuyBaseFragment;
import com.elveza.android.common.settings.MarketCodes;
import com.elveza.android.hk.trade.adapter.HkPositionAdapter;
import com.elveza.android.hk.trade.helper.HkTradeHelper;
import com.elveza.android.trade.R;

/**
 * 港股买入交易 fragment
 */
public class HkBuyFragment extends HkBuyBaseFragment {

	private boolean buyEnabled = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// These assignments run after super.onCreate returns, so they replace any values the base
		// class set for these two fields.
		this.tradeDict = HkTradeHelper.getCurrentTradeMode();
		this.tradeMode = defaultTradeMode;
	}

	@Override
	protected boolean isBuyEnabled() {
		return buyEnabled;
	}

	@Override
	public void initTabs() {
		mScrollView.scrollTo(0, 0);

		Bundle bundle = new Bundle();
		bundle.putSerializable("source_to_position", HkPositionAdapter.SourceType.buyFragment);
		tabFragment = (HkTradeTabBottomFragment) showOrCreateFragment(getChildFragmentManager(), R.id.tab_bottom,
				HkTradeTabBottomFragment.class, "HkTradeTabBottomFragment", -1, -1, false, bundle);
		// The tab fragment receives the same scroll view that was just reset to the top.
		tabFragment.setScrollView(mScrollView);
	}

	@Override
	public void showUnsupportedBuy() {
		showDialogIfNotEmpty("暂不支持购买该股票", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The form is reset only after the user taps the dialog's button.
				reset();
			}
		});
	}

	@Override
	protected String getCurrencyType() {
		return MarketCodes.HK_MARKET_CODE;
	}
}
