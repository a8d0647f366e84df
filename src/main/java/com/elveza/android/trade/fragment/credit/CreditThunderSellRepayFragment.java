/*
 * The sell-and-repay form. It keeps the inherited sell layout and flow and uses
 * GuaranteeSellPresenter as its presenter. Each button tap is logged as an event under the
 * fx.btn.rzrqsellandrepay prefix, and the submit button gets the sell-and-repay label whenever the
 * skin colors are applied.
 */
package com.elveza.android.trade.fragment.credit;

import com.elveza.android.common.presenter.BuySellPresenter;
import com.elveza.android.common.presenter.GuaranteeSellPresenter;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.trade.R;

/**
 * 卖券还款
 */
public class CreditThunderSellRepayFragment extends CreditThunderSellBaseFragment {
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
				EMLogEvent.log(activity, "fx.btn.rzrqsellandrepay.cancel");
			}

			@Override
			public void onTradeClick() {
				EMLogEvent.log(activity, "fx.btn.rzrqsellandrepay.sell");
			}

			// Unlike the other callbacks, this one logs nothing itself; it only returns the event
			// name for the switch control.
			@Override
			public String getSwitchEvent() {
				return "fx.btn.rzrqsellandrepay.switch";
			}

			@Override
			public void onCloseClick() {
				EMLogEvent.log(activity, "fx.btn.rzrqsellandrepay.close");
			}

			@Override
			public void onViewOrdersClick() {
				EMLogEvent.log(activity, "fx.btn.rzrqsellandrepay.ckwt");
			}

			@Override
			public void onQuarterClick() {
				EMLogEvent.log(activity, "fx.btn.rzrqsellandrepay.quarter");
			}

			@Override
			public void onThirdClick() {
				EMLogEvent.log(activity, "fx.btn.rzrqsellandrepay.third");
			}

			@Override
			public void onHalfClick() {
				EMLogEvent.log(activity, "fx.btn.rzrqsellandrepay.half");
			}

			@Override
			public void onAllClick() {
				EMLogEvent.log(activity, "fx.btn.rzrqsellandrepay.all");
			}

			@Override
			public void onNumberClick() {
				EMLogEvent.log(activity, "fx.btn.rzrqsellandrepay.number");
			}

			@Override
			public void onNumberFallClick() {
				EMLogEvent.log(activity, "fx.btn.rzrqsellandrepay.numberfall");
			}

			@Override
			public void onNumberRaiseClick() {
				EMLogEvent.log(activity, "fx.btn.rzrqsellandrepay.numberraise");
			}

			@Override
			public void onPriceClick() {
				EMLogEvent.log(activity, "fx.btn.rzrqsellandrepay.price");
			}

			@Override
			public void onPriceFallClick() {
				EMLogEvent.log(activity, "fx.btn.rzrqsellandrepay.pricefall");
			}

			@Override
			public void onPriceRaiseClick() {
				EMLogEvent.log(activity, "fx.btn.rzrqsellandrepay.priceraise");
			}
		};
	}

	@Override
	protected void applySkinColors() {
		// The base applies its skin first and the label is set after it, so this sell-and-repay
		// text is what the button shows after each call.
		super.applySkinColors();
		submitButton.setText(getString(R.string.trade_credit_sell_repay));
	}
}
