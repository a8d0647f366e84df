/*
 * Passes each FundLimitedTimeBean straight to its FundLimitedTimeView through setData. The holder
 * changes nothing else on the view.
 */
package com.elveza.android.fund.centralis.headline;

import android.content.Context;

import com.elveza.android.fund.adapter.BindableViewHolder;
import com.elveza.android.fund.centralis.ui.FundLimitedTimeView;
import com.elveza.android.fund.centralis.ui.bean.FundLimitedTimeBean;

public class LimitedTimeHolder extends BindableViewHolder<FundLimitedTimeBean>
{

	private FundLimitedTimeView view;
	private Context context;

	public LimitedTimeHolder(Context context, FundLimitedTimeView view)
	{
		super(view);
		this.context = context;
		this.view = view;

	}

	@Override
	public void bindData(FundLimitedTimeBean item)
	{
		view.setData(item);
	}
}
