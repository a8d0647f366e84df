/*
 * Sets up the guarantee-buy variant of the shared credit buy screen by overriding three hooks of
 * CreditThunderBuyBaseFragment. It returns a CreditGuaranteeBuyPresenter, relabels the title
 * button after the base view setup, and assigns a ButtonLogListener to the inherited
 * buttonLogListener field. Each click callback maps one button to a fixed event name under the
 * fx.btn.rzrqguaranteebuy prefix and logs it through EMLogEvent with the inherited pageId. The
 * switch event's name is returned rather than logged.
 */
package com.elveza.android.trade.fragment.credit;

import com.elveza.android.common.presenter.CreditGuaranteeBuyPresenter;
import com.elveza.android.common.presenter.BuySellPresenter;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.trade.R;

/**
 * 担保品买入
 */
public class CreditThunderBuyGuaranteeFragment extends CreditThunderBuyBaseFragment {

    @Override
    protected BuySellPresenter createPresenter() {

        // A new presenter object is returned each time this hook is called. Swapping this class
        // changes which credit buy flow the shared screen drives.
        return new CreditGuaranteeBuyPresenter();
    }

    @Override
    protected void initView() {
        // This must stay ahead of setText, or text written by the base setup could replace the
        // guarantee-buy label.
        super.initView();

        // This uses the trade_credit_buy string, not the margin-buy string used by the financing
        // variant.
        titleButton.setText(getString(R.string.trade_credit_buy));
    }

    @Override
    protected void initButtonLogListener() {
        // The callbacks and their event names mirror the other credit-buy fragments one for one.
        // Only the rzrqguaranteebuy prefix and the trade suffix differ, so renaming here splits
        // this screen's counts from its siblings.
        buttonLogListener = new CreditThunderBuySellBaseFragment.ButtonLogListener() {
            @Override
            public String getSwitchEvent() {
                // The caller gets this name and decides when to log it. None of the other
                // callbacks here return a value.
                return "fx.btn.rzrqguaranteebuy.switch";
            }

            @Override
            public void onCloseClick() {
                EMLogEvent.logEvent(pageId, "fx.btn.rzrqguaranteebuy.close");
            }

            @Override
            public void onViewOrdersClick() {
                EMLogEvent.logEvent(pageId, "fx.btn.rzrqguaranteebuy.ckwt");
            }

            @Override
            public void onPriceRaiseClick() {
                EMLogEvent.logEvent(pageId, "fx.btn.rzrqguaranteebuy.priceraise");
            }

            @Override
            public void onPriceFallClick() {
                EMLogEvent.logEvent(pageId, "fx.btn.rzrqguaranteebuy.pricefall");
            }

            @Override
            public void onPriceClick() {
                EMLogEvent.logEvent(pageId, "fx.btn.rzrqguaranteebuy.price");
            }

            @Override
            public void onNumberRaiseClick() {
                EMLogEvent.logEvent(pageId, "fx.btn.rzrqguaranteebuy.numberraise");
            }

            @Override
            public void onNumberFallClick() {
                EMLogEvent.logEvent(pageId, "fx.btn.rzrqguaranteebuy.numberfall");
            }

            @Override
            public void onNumberClick() {
                EMLogEvent.logEvent(pageId, "fx.btn.rzrqguaranteebuy.number");
            }

            @Override
            public void onAllClick() {
                EMLogEvent.logEvent(pageId, "fx.btn.rzrqguaranteebuy.all");
            }

            @Override
            public void onHalfClick() {
                EMLogEvent.logEvent(pageId, "fx.btn.rzrqguaranteebuy.half");
            }

            @Override
            public void onThirdClick() {
                EMLogEvent.logEvent(pageId, "fx.btn.rzrqguaranteebuy.third");
            }

            @Override
            public void onQuarterClick() {
                EMLogEvent.logEvent(pageId, "fx.btn.rzrqguaranteebuy.quarter");
            }

            @Override
            public void onCancelClick() {
                EMLogEvent.logEvent(pageId, "fx.btn.rzrqguaranteebuy.cancel");
            }

            @Override
            public void onTradeClick() {
                // The trade button ends in guaranteebuy, matching the screen's own kind of order.
                EMLogEvent.logEvent(pageId, "fx.btn.rzrqguaranteebuy.guaranteebuy");
            }
        };
    }
}
