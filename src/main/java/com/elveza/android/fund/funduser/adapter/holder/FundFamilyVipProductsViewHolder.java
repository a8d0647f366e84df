/*
 * Holder for the family VIP products section, typed with the base module. bindData ignores the
 * module it receives and calls the view's no-argument setData, so what is shown does not depend on
 * the bound module.
 */
package com.elveza.android.fund.funduser.adapter.holder;

import android.content.Context;

import com.elveza.android.fund.adapter.BindableViewHolder;
import com.elveza.android.fund.funduser.ui.FundFamilyVipProductsConfigItemView;
import com.elveza.android.fund.util.family.FundBaseFamilyModule;

public class FundFamilyVipProductsViewHolder extends BindableViewHolder<FundBaseFamilyModule>{

	private Context context;
	
	private FundFamilyVipProductsConfigItemView configView;
	
	public FundFamilyVipProductsViewHolder(Context context, FundFamilyVipProductsConfigItemView view) {
		super(view);
		this.context = context;
		
		configView = view;
		
	}

	@Override
	public void bindData(FundBaseFamilyModule data) {
		// Runs again on every bind, including rebinds of a recycled holder.
		configView.setData();
	}

}
