/*
 * Holder that keeps its FundFamilyFAQConfigItemView as both item view and bind target. bindData
 * forwards each FundFamilyFaqModule to setData.
 */
package com.elveza.android.fund.funduser.adapter.holder;

import android.content.Context;

import com.elveza.android.fund.adapter.BindableViewHolder;
import com.elveza.android.fund.funduser.activity.Bean.family.FundFamilyFaqModule;
import com.elveza.android.fund.funduser.ui.FundFamilyFAQConfigItemView;

/**
 * 亲情增益-faq 
 *
 */
public class FundFamilyFaqViewHolder extends BindableViewHolder<FundFamilyFaqModule>{
	
	private Context context;
	
	private FundFamilyFAQConfigItemView configView;

	public FundFamilyFaqViewHolder(Context context, FundFamilyFAQConfigItemView view) {
		super(view);
		this.context = context;
		
		configView = view;
	}

	@Override
	public void bindData(FundFamilyFaqModule data) {
		
		// The holder caches nothing, so all displayed state lives in the view.
		configView.setData(data);
	}

}
