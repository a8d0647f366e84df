/*
 * Fills the headline product card of the fixed-income page from a FundFixedProductBean.
 * setProductData sets the fund name, the styled yield rate, the tags and the optional period hint.
 * It then shows either the date axis, when the product asks for a progress bar, or an optional
 * title. Both the buy button and the whole card call onBuyClick. That method pushes a back-stack
 * record, opens the product link and logs a click, in that order. The layout is inflated once in
 * every constructor, and each setProductData call looks its child views up again.
 */
package com.elveza.android.fund.centralis.ui.fixed;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.centralis.R;
import com.elveza.android.fund.centralis.bean.FundFixedProductBean;
import com.elveza.android.fund.ui.FundAdapterTextView;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.LinkRouter;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.usermanager.AccountManager;

public class FundFixedIncomeNorthView extends LinearLayout {
	private Context context;

	public FundFixedIncomeNorthView(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	public FundFixedIncomeNorthView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	public FundFixedIncomeNorthView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initViews();
	}

	private void initViews() {
		LayoutInflater.from(context).inflate(R.layout.f_view_fixed_north, this);
	}

	public void setProductData(final FundFixedProductBean product) {
		// A null product leaves the card as it was, including any click listeners set by an
		// earlier call.
		if (product == null) {
			return;
		}
		TextView name = (TextView) findViewById(R.id.name);
		name.setText(product.getFundName());
		// When the product requires login and no user is logged in, only the last four characters
		// show, so "Steady Plan 0901" becomes "****0901". Here getIsLogin must be non-null and the
		// name must have at least four characters.
		if (product.getIsLogin().equals("1") && !AccountManager.getInstance().hasLogined(getContext())) {
			name.setText("****" + product.getFundName().substring(product.getFundName().length() - 4, product.getFundName().length()));
		} else {
			name.setText(product.getFundName());
		}
		TextView fixed_topleft = (TextView) findViewById(R.id.fixed_topleft);
		DisplayFormatUtil.applyDinTypeface(this.context, fixed_topleft);
		// The yield text uses the DIN typeface, 16 is passed as the size argument, and its color
		// comes from the product.
		DisplayFormatUtil.setPercentTextSize(this.context, fixed_topleft, product.getYieldRate(), 16);
		fixed_topleft.setTextColor(getResources().getColor(product.getYieldRateColor()));
		LinearLayout tag = (LinearLayout) findViewById(R.id.tags);
		DisplayFormatUtil.addTagView(tag, product.getTag());
		TextView hint = (TextView) findViewById(R.id.hint);
		// The hint is hidden for an empty period text and shown again otherwise, so a recycled
		// card reflects the latest product.
		if (DisplayFormatUtil.isEmptyValue(product.getPeriodText())) {
			hint.setVisibility(GONE);
		} else {
			hint.setText(product.getPeriodText());
			hint.setVisibility(VISIBLE);
		}
		FundFixedIncomeAxisView axisview = (FundFixedIncomeAxisView) findViewById(R.id.axis);
		// In the progress-bar case, the title's visibility is left as it was.
		if (product.isProgressBar()) {
			axisview.setData(product);
			axisview.setVisibility(VISIBLE);
		} else {
			axisview.setVisibility(GONE);
			FundAdapterTextView title = (FundAdapterTextView) findViewById(R.id.title);
			if (!DisplayFormatUtil.isEmptyValue(product.getTitle())) {
				title.setMyText(product.getTitle());
				title.setVisibility(VISIBLE);
			} else {
				title.setVisibility(GONE);
			}
		}
		TextView buybtn = (TextView) findViewById(R.id.buybtn);
		// Both listeners are replaced on each call, so a tap always uses the product from the most
		// recent call.
		buybtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBuyClick(product);
			}
		});
		this.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBuyClick(product);
			}
		});
	}

	private void onBuyClick(FundFixedProductBean product) {
		//获取上一个页面的跳转页面名称
		setGoBack();
		LinkRouter.open(getContext(), product.getLink());
		EventLogger.logClick(getContext(), "gs.cpzs.buy");
	}

	/**
	 * Lets callers reach the inner product container, for example to attach their own handling to
	 * it.
	 */
	public View getProductView() {
		return findViewById(R.id.fixed_product);
	}
	
	public void setGoBack() {
		Bundle b = new Bundle();
		b.putString("back2", getContext().getClass().getName());
		ActivityBackStack.pushRecord(b);
	}
}
