/*
 * Shows one fixed-income product in a themed dialog. onCreate inflates the layout and caches its
 * views. showFixedIncome then fills the title, name, yield, period text and tags from the bean.
 * The purchase listener is installed on each call and, on tap, dismisses the dialog and then opens
 * the bean's link through LinkRouter. The close button uses this class's onClick, which ignores
 * rapid repeat taps. Because showFixedIncome writes to the cached views, it has to run after
 * onCreate.
 */
package com.elveza.android.fund.cashpalm.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.bean.FundMarketFixedItemBean;
import com.elveza.android.fund.cashpalm.R;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.LinkRouter;

public class FixedIncomeDialog extends Dialog implements View.OnClickListener {

	/**
	 * Kept for the purchase tap, where LinkRouter.open needs a context.
	 */
	private Context context;

	private TextView titleView, nameView, rateView, rateHintView, purchaseButton;
	private ImageView closeButton;
	private LinearLayout tagContainer;

	public FixedIncomeDialog(Context context) {
		super(context, R.style.dialog_theme);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.f_dialog_fixedincome);
		initViews();
	}

	private void initViews() {
		closeButton = (ImageView) findViewById(R.id.fixedincome_close);
		titleView = (TextView) findViewById(R.id.tv_fixedincome_title);
		nameView = (TextView) findViewById(R.id.tv_fixedincome_name);
		rateView = (TextView) findViewById(R.id.tv_fixedincome_rate);
		rateHintView = (TextView) findViewById(R.id.tv_fixedincome_rate_hint);
		tagContainer = (LinearLayout) findViewById(R.id.ll_fixedincome_tag_container);
		purchaseButton = (TextView) findViewById(R.id.tv_fixedincome_purchase);
		closeButton.setOnClickListener(this);

	}

	/**
	 * Returns without touching any view if either argument is null. Each call replaces the
	 * purchase listener, and the new listener captures this call's bean, so a tap always opens the
	 * link of the bean shown last.
	 */
	public void showFixedIncome(final FundMarketFixedItemBean bean, String title) {
		if (bean == null || title == null)
			return;
		titleView.setText(title);
		nameView.setText(bean.getFundName());
		DisplayFormatUtil.setPercentTextDefault(rateView, bean.getYieldRate(), 24);
		rateHintView.setText(bean.getPeriodText());
		DisplayFormatUtil.addTagViewsColor(tagContainer, bean.getTag(), "#ff7748");
		purchaseButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (context != null) {
					// Dismissed before routing, so the dialog is already gone when the linked
					// screen opens.
					FixedIncomeDialog.this.dismiss();
					LinkRouter.open(context, bean.getLink());
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// A tap that CommonUtils.isRapidClick reports as too quick after the previous one is
		// dropped.
		if (CommonUtils.isRapidClick()) {
			return;
		}
		// The isShowing check keeps dismiss from running on a dialog that is already hidden.
		if (v.getId() == closeButton.getId() && isShowing()) {
			dismiss();
		}

	}
}
