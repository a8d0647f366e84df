/*
 * Guarantee-collateral sell screen on the shared credit sell flow: it supplies a
 * GuaranteeSellPresenter, logs each button press through EMLogEvent under fixed rzrqguaranteesell
 * event names, and relabels the submit button.
 */
package com.elveza.android.trade.fragment.credit;

import com.elveza.android.common.presenter.BuySellPresenter;
import com.elveza.android.common.presenter.GuaranteeSellPresenter;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.trade.R;

/**
 * 融资融券担保品卖出
 * 
 */
public class CreditThunderSellGuaranteeFragment extends
		CreditThunderSellBaseFragment {
	/**
	 * A new presenter on each call; initPresenter then sets its parameters and callback and
	 * attaches this fragment.
	 */
	@Override
	protected BuySellPresenter createPresenter() {
		return new GuaranteeSellPresenter();
	}

	@Override
	protected void initButtonLogListener() {
		// Each callback logs one fixed event name right away; getSwitchEvent only returns its name
		// for the caller to log.
		buttonLogListener = new ButtonLogListener() {
			@Override
			public void onCancelClick() {
				EMLogEvent.log(activity, "fx.btn.rzrqguaranteesell.cancel");
			}

			@Override
			public void onTradeClick() {
				EMLogEvent
						.log(activity, "fx.btn.rzrqguaranteesell.guaranteesell");
			}

			@Override
			public String getSwitchEvent() {
				return "fx.btn.rzrqguaranteesell.switch";
			}

			@Override
			public void onCloseClick() {
				EMLogEvent.log(activity, "fx.btn.rzrqguaranteesell.close");
			}

			@Override
			public void onViewOrdersClick() {
				EMLogEvent.log(activity, "fx.btn.rzrqguaranteesell.ckwt");
			}

			@Override
			public void onQuarterClick() {
				EMLogEvent.log(activity, "fx.btn.rzrqguaranteesell.quarter");
			}

			@Override
			public void onThirdClick() {
				EMLogEvent.log(activity, "fx.btn.rzrqguaranteesell.third");
			}

			@Override
			public void onHalfClick() {
				EMLogEvent.log(activity, "fx.btn.rzrqguaranteesell.half");
			}

			@Override
			public void onAllClick() {
				EMLogEvent.log(activity, "fx.btn.rzrqguaranteesell.all");
			}

			@Override
			public void onNumberClick() {
				EMLogEvent.log(activity, "fx.btn.rzrqguaranteesell.number");
			}

			@Override
			public void onNumberFallClick() {
				EMLogEvent.log(activity, "fx.btn.rzrqguaranteesell.numberfall");
			}

			@Override
			public void onNumberRaiseClick() {
				EMLogEvent.log(activity, "fx.btn.rzrqguaranteesell.numberraise");
			}

			@Override
			public void onPriceClick() {
				EMLogEvent.log(activity, "fx.btn.rzrqguaranteesell.price");
			}

			@Override
			public void onPriceFallClick() {
				EMLogEvent.log(activity, "fx.btn.rzrqguaranteesell.pricefall");
			}

			@Override
			public void onPriceRaiseClick() {
				EMLogEvent.log(activity, "fx.btn.rzrqguaranteesell.priceraise");
			}
		};
	}

	@Override
	protected void applySkinColors() {
		// super runs first and sets the sell text and background; only the text is then replaced
		// with the credit-sell string.
		super.applySkinColors();
		submitButton.setText(getString(R.string.trade_credit_sell));
	}
}
