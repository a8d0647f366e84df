/*
 * Holds one MinuteView, built in the constructor from the given data, inside a FrameLayout and
 * exposes it through getMinView.
 */
package com.elveza.android.trade.chart;

import android.content.Context;
import android.widget.FrameLayout;

import com.elveza.service.trade.bean.quote.MinuteViewData;

public class MinuteContainer extends FrameLayout {

	private AbsBaseView minView;

	public MinuteContainer(Context context) {
		// Null data lets the view keep its own default data.
		this(context, null);
	}

	public MinuteContainer(Context context, MinuteViewData data) {
		super(context);
		createMinView(context, data);
	}

	private void createMinView(Context context, MinuteViewData data) {

		minView = new MinuteView(context, null, data);
		addView(minView);
	}

	public AbsBaseView getMinView() {
		return minView;
	}

}
