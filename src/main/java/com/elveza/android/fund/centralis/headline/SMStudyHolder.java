/*
 * Passes each FundSMStudyBean straight to its FundSMStudyView through setData. The holder changes
 * nothing else on the view.
 */
package com.elveza.android.fund.centralis.headline;

import android.content.Context;

import com.elveza.android.fund.adapter.BindableViewHolder;
import com.elveza.android.fund.centralis.ui.FundSMStudyView;
import com.elveza.android.fund.centralis.ui.bean.FundSMStudyBean;

public class SMStudyHolder extends BindableViewHolder<FundSMStudyBean>
{

	private FundSMStudyView view;
	private Context context;

	public SMStudyHolder(Context context, FundSMStudyView view)
	{
		super(view);
		this.context = context;
		this.view = view;
	}

	@Override
	public void bindData(FundSMStudyBean item)
	{
		view.setData(item);
	}
}
