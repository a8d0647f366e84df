/*
 * Inflates a fixed layout for the new share subscription screen and keeps its root view. Both
 * network callbacks from the trade base fragment are left empty.
 */
package com.elveza.android.trade.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.trade.binary.HttpHandler;
import com.elveza.android.trade.binary.HttpResponseParser;
import com.elveza.android.trade.R;

/**
 * 新股申购
 */
public class BuyNewDetailsFragment extends TradeBaseFragment {

    private View contentView;

    @Override
    public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_buy_new_details,container,false);
        return contentView;
    }

    /**
     * Empty body, so any reply or error routed to this fragment is dropped without feedback.
     */
    @Override
    protected void completed(HttpResponseParser response) {

    }

    @Override
    protected void exception(Exception exp, HttpHandler stat) {

    }
}
