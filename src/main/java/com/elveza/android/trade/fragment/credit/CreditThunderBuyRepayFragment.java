/*
 * Sets up the buy-and-repay variant of the shared credit buy screen and adds a repay-amount hint
 * to it. Besides returning a CreditBuyRepayPresenter, relabelling the title button and installing
 * a click-logging listener, it overrides loadExtraData to ask the presenter for the amount to
 * repay. The presenter's answer comes back through showRepayAmount, which formats a coloured hint
 * and reveals repayHintView on the UI thread. The hint therefore appears only after that query
 * answers with a non-null amount.
 */
package com.elveza.android.trade.fragment.credit;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.elveza.android.common.presenter.CreditBuyRepayPresenter;
import com.elveza.android.common.presenter.BuySellPresenter;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.trade.R;

import skin.lib.SkinManager;

/**
 *	买券还卷
 */
public class CreditThunderBuyRepayFragment extends CreditThunderBuyBaseFragment {

	@Override
	protected BuySellPresenter createPresenter() {
		
		// This presenter also serves the queryRepayAmount call that loadExtraData makes below.
		return new CreditBuyRepayPresenter();
	}
	
	@Override
	protected void initView() {
	    // Base setup first, then the buy-and-repay title replaces whatever label it set.
	    super.initView();
		titleButton.setText(getString(R.string.trade_credit_buy_repay));
	}
	
	@Override
	protected void initButtonLogListener() {
	    // Events use the fx.btn.rzrqbuyandreturn prefix; the trade button ends in buyandreturn,
	    // unlike the other credit-buy screens.
	    buttonLogListener = new CreditThunderBuySellBaseFragment.ButtonLogListener() {
            @Override
            public String getSwitchEvent() {
                return "fx.btn.rzrqbuyandreturn.switch";
            }

            @Override
            public void onCloseClick() {
                EMLogEvent.logEvent(pageId, "fx.btn.rzrqbuyandreturn.close");
            }

            @Override
            public void onViewOrdersClick() {
                EMLogEvent.logEvent(pageId, "fx.btn.rzrqbuyandreturn.ckwt");
            }

            @Override
            public void onPriceRaiseClick() {
                EMLogEvent.logEvent(pageId, "fx.btn.rzrqbuyandreturn.priceraise");
            }

            @Override
            public void onPriceFallClick() {
                EMLogEvent.logEvent(pageId, "fx.btn.rzrqbuyandreturn.pricefall");
            }

            @Override
            public void onPriceClick() {
                EMLogEvent.logEvent(pageId, "fx.btn.rzrqbuyandreturn.price");
            }

            @Override
            public void onNumberRaiseClick() {
                EMLogEvent.logEvent(pageId, "fx.btn.rzrqbuyandreturn.numberraise");
            }

            @Override
            public void onNumberFallClick() {
                EMLogEvent.logEvent(pageId, "fx.btn.rzrqbuyandreturn.numberfall");
            }

            @Override
            public void onNumberClick() {
                EMLogEvent.logEvent(pageId, "fx.btn.rzrqbuyandreturn.number");
            }

            @Override
            public void onAllClick() {
                EMLogEvent.logEvent(pageId, "fx.btn.rzrqbuyandreturn.all");
            }

            @Override
            public void onHalfClick() {
                EMLogEvent.logEvent(pageId, "fx.btn.rzrqbuyandreturn.half");
            }

            @Override
            public void onThirdClick() {
                EMLogEvent.logEvent(pageId, "fx.btn.rzrqbuyandreturn.third");
            }

            @Override
            public void onQuarterClick() {
                EMLogEvent.logEvent(pageId, "fx.btn.rzrqbuyandreturn.quarter");
            }

            @Override
            public void onCancelClick() {
                EMLogEvent.logEvent(pageId, "fx.btn.rzrqbuyandreturn.cancel");
            }

            @Override
            public void onTradeClick() {
                EMLogEvent.logEvent(pageId, "fx.btn.rzrqbuyandreturn.buyandreturn");
            }
        };
	}
	
	@Override
	protected void loadExtraData(){
		// This only starts the query. The amount reaches the screen later through showRepayAmount,
		// so nothing in the hint is updated here.
		presenter.queryRepayAmount();
	}
	
	@Override
	public void showRepayAmount(final String amount) {
		// The result may be delivered off the main thread, and Android views may only be changed
		// on the UI thread, so the update is posted there.
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// A null amount skips the whole update, leaving repayHintView as it was, hidden or
				// showing an older amount.
				if(amount!=null){
			        // The amount is put into the credit_need_repay_amount template. For example, a
			        // formatted text of 12 characters gets the span set next on indices 4 through
			        // 10.
			        String temp=String.format(getResources().getString(R.string.credit_need_repay_amount), amount);
			        SpannableString sp = new SpannableString(temp);
			        // highlight the amount: skip the 4-character prefix and the trailing character
			        sp.setSpan(new ForegroundColorSpan(SkinManager.getSkinTheme().getColor(R.color.em_skin_color_20)), 4, sp.length()-1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			        repayHintView.setText(sp);		            
					// The view is made visible only after its text is set, so it never shows
					// empty.
					repayHintView.setVisibility(View.VISIBLE);
				}
			}
		});
	}

}
