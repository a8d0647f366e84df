/*
 * The margin-sell form. It keeps the inherited sell layout and flow and uses
 * GuaranteeSellPresenter as its presenter. Each button tap is logged as an event under the
 * fx.btn.rzrqmarginsell prefix, and the submit button gets the margin-sell label whenever the skin
 * colors are applied.
 */
package com.elveza.android.trade.fragment.credit;

import com.elveza.android.common.presenter.BuySellPresenter;
import com.elveza.android.common.presenter.GuaranteeSellPresenter;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.trade.R;

/**
 * 融券卖出
 */
public class CreditThunderSellLendFragment extends CreditThunderSellBaseFragment {
	/**
	 * A sell ("S") of the credit account, the same order and checks as the collateral sell.
	 */
	@Override
	protected BuySellPresenter createPresenter() {
		return new GuaranteeSellPresenter();
	}

	@Override
	protected void initButtonLogListener() {
		// Fills the inherited buttonLogListener field with one anonymous listener. Every callback
		// except getSwitchEvent logs its event name at once, with the fragment's activity as the
		// context.
		buttonLogListener = new ButtonLogListener() {
			@Override
			public void onCancelClick() {
				EMLogEvent.log(activity, "fx.btn.rzrqmarginsell.cancel");
			}

			@Override
			public void onTradeClick() {
				EMLogEvent.log(activity, "fx.btn.rzrqmarginsell.sell");
			}

			// Unlike the other callbacks, this one logs nothing itself; it only returns the event
			// name for the switch control.
			@Override
			public String getSwitchEvent() {
				return "fx.btn.rzrqmarginsell.switch";
			}

			@Override
			public void onCloseClick() {
				EMLogEvent.log(activity, "fx.btn.rzrqmarginsell.close");
			}

			@Override
			public void onViewOrdersClick() {
				EMLogEvent.log(activity, "fx.btn.rzrqmarginsell.ckwt");
			}

			@Override
			public void onQuarterClick() {
				EMLogEvent.log(activity, "fx.btn.rzrqmarginsell.quarter");
			}

			@Override
			public void onThirdClick() {
				EMLogEvent.log(activity, "fx.btn.rzrqmarginsell.third");
			}

			@Override
			public void onHalfClick() {
				EMLogEvent.log(activity, "fx.btn.rzrqmarginsell.half");
			}

			@Override
			public void onAllClick() {
				EMLogEvent.log(activity, "fx.btn.rzrqmarginsell.all");
			}

			@Override
			public void onNumberClick() {
				EMLogEvent.log(activity, "fx.btn.rzrqmarginsell.number");
			}

			@Override
			public void onNumberFallClick() {
				EMLogEvent.log(activity, "fx.btn.rzrqmarginsell.numberfall");
			}

			@Override
			public void onNumberRaiseClick() {
				EMLogEvent.log(activity, "fx.btn.rzrqmarginsell.numberraise");
			}

			@Override
			public void onPriceClick() {
				EMLogEvent.log(activity, "fx.btn.rzrqmarginsell.price");
			}

			@Override
			public void onPriceFallClick() {
				EMLogEvent.log(activity, "fx.btn.rzrqmarginsell.pricefall");
			}

			@Override
			public void onPriceRaiseClick() {
				EMLogEvent.log(activity, "fx.btn.rzrqmarginsell.priceraise");
			}
		};
	}

	@Override
	protected void applySkinColors() {
		// The base applies its skin first and the label is set after it, so this margin-sell text
		// is what the button shows after each call.
		super.applySkinColors();
		submitButton.setText(getString(R.string.trade_credit_margin_sell));
	}
}
