/*
 * Holder for the family assets-detail section. It wraps the custom view that the adapter has
 * already given the date picker, and bindData forwards each FundFamilyAssetsDetailModule to that
 * view's setData.
 */
package com.elveza.android.fund.funduser.adapter.holder;

import android.content.Context;

import com.elveza.android.fund.adapter.BindableViewHolder;
import com.elveza.android.fund.funduser.activity.Bean.family.FundFamilyAssetsDetailModule;
import com.elveza.android.fund.funduser.ui.FundFamilyAssetsDetailConfigItemView;

public class FundFamilyAssetsDetailViewHolder extends BindableViewHolder<FundFamilyAssetsDetailModule>{ 
	private Context context;
	private FundFamilyAssetsDetailConfigItemView configView;
	public FundFamilyAssetsDetailViewHolder(Context context, FundFamilyAssetsDetailConfigItemView view) {
		super(view);
		this.context = context;
		configView = view;
	}
	@Override
	public void bindData(FundFamilyAssetsDetailModule data) {
		// On a recycled holder, each bind replaces the view's data with the new position's module.
		configView.setData(data);
	}
}
