/*
 * A LinearLayout that inflates the fixed-income axis layout into itself once, at construction.
 * setData then writes three texts from a FundFixedProductBean into the layout's first, second and
 * third text views, looking each view up again on every call.
 */
package com.elveza.android.fund.centralis.ui.fixed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.centralis.R;
import com.elveza.android.fund.centralis.bean.FundFixedProductBean;

public class FundFixedIncomeAxisView extends LinearLayout {
	private View rootView;
	private Context context;

	public FundFixedIncomeAxisView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public FundFixedIncomeAxisView(Context context) {
		super(context);
		initView(context);
	}

	protected void initView(Context context) {
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing this as the root attaches the inflated children to this view, which is what lets
		// setData find tv1 to tv3.
		inflater.inflate(R.layout.f_view_fixed_income_axis, this);
	}


	/**
	 * The product must be non-null. The North view calls this only when the product's progress-bar
	 * flag is set.
	 */
	public void setData(FundFixedProductBean product) {
		((TextView) findViewById(R.id.tv1)).setText(product.getTodayPurchaseText());
		((TextView) findViewById(R.id.tv2)).setText(product.getBearingText());
		((TextView) findViewById(R.id.tv3)).setText(product.getBxpireText());
	}
}
