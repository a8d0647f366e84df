/*
 * Sets up the financing-buy variant of the shared credit buy screen by overriding three hooks of
 * CreditThunderBuyBaseFragment. It supplies a CreditFinancingBuyPresenter, relabels the title
 * button once the base view setup has finished, and fills the inherited buttonLogListener field.
 * Each click callback on that listener sends one fixed event name through EMLogEvent, tagged with
 * the inherited pageId. getSwitchEvent only hands back a name and leaves logging it to its caller.
 */
package com.elveza.android.trade.fragment.credit;

import com.elveza.android.common.presenter.CreditFinancingBuyPresenter;
import com.elveza.android.common.presenter.BuySellPresenter;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.trade.R;

/**
 *	融资买入
 */	  
public class CreditThunderBuyFinancingFragment extends CreditThunderBuyBaseFragment {

	@Override
	protected BuySellPresenter createPresenter() {
		
		// A fresh presenter is built on each call, so this screen holds whatever instance the base
		// class keeps from it.
		return new CreditFinancingBuyPresenter();
	}
	
	@Override
	protected void initView() {
		// The base setup runs before setText, so the financing-buy label replaces any title the
		// base view wrote.
		super.initView();
		
		titleButton.setText(getString(R.string.trade_credit_margin_buy));
	}
	
	@Override
    protected void initButtonLogListener() {
        // Every event name here starts with fx.btn.rzrqfinancingbuy, which keeps these clicks
        // apart from the sibling credit-buy screens that log the same buttons under their own
        // prefixes.
        buttonLogListener = new CreditThunderBuySellBaseFragment.ButtonLogListener() {
            @Override
            public String getSwitchEvent() {
                // This callback returns the name instead of logging it, unlike the click callbacks
                // below.
                return "fx.btn.rzrqfinancingbuy.switch";
            }

            @Override
            public void onCloseClick() {
                EMLogEvent.logEvent(pageId, "fx.btn.rzrqfinancingbuy.close");
            }

            @Override
            public void onViewOrdersClick() {
                EMLogEvent.logEvent(pageId, "fx.btn.rzrqfinancingbuy.ckwt");
            }

            @Override
            public void onPriceRaiseClick() {
                EMLogEvent.logEvent(pageId, "fx.btn.rzrqfinancingbuy.priceraise");
            }

            @Override
            public void onPriceFallClick() {
                EMLogEvent.logEvent(pageId, "fx.btn.rzrqfinancingbuy.pricefall");
            }

            @Override
            public void onPriceClick() {
                EMLogEvent.logEvent(pageId, "fx.btn.rzrqfinancingbuy.price");
            }

            @Override
            public void onNumberRaiseClick() {
                EMLogEvent.logEvent(pageId, "fx.btn.rzrqfinancingbuy.numberraise");
            }

            @Override
            public void onNumberFallClick() {
                EMLogEvent.logEvent(pageId, "fx.btn.rzrqfinancingbuy.numberfall");
            }

            @Override
            public void onNumberClick() {
                EMLogEvent.logEvent(pageId, "fx.btn.rzrqfinancingbuy.number");
            }

            @Override
            public void onAllClick() {
                EMLogEvent.logEvent(pageId, "fx.btn.rzrqfinancingbuy.all");
            }

            @Override
            public void onHalfClick() {
                EMLogEvent.logEvent(pageId, "fx.btn.rzrqfinancingbuy.half");
            }

            @Override
            public void onThirdClick() {
                EMLogEvent.logEvent(pageId, "fx.btn.rzrqfinancingbuy.third");
            }

            @Override
            public void onQuarterClick() {
                EMLogEvent.logEvent(pageId, "fx.btn.rzrqfinancingbuy.quarter");
            }

            @Override
            public void onCancelClick() {
                EMLogEvent.logEvent(pageId, "fx.btn.rzrqfinancingbuy.cancel");
            }

            @Override
            public void onTradeClick() {
                // The trade button's suffix, financingbuy, is the one name that differs from the
                // sibling screens in more than the prefix.
                EMLogEvent.logEvent(pageId, "fx.btn.rzrqfinancingbuy.financingbuy");
            }
        };
    }
}
