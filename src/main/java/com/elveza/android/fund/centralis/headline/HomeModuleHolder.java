/*
 * Holder for a FundHomeModule row whose bindData does nothing, so the view keeps the content it
 * was inflated with.
 */
package com.elveza.android.fund.centralis.headline;

import android.view.View;

import com.elveza.android.fund.adapter.BindableViewHolder;
import com.elveza.android.fund.bean.FundHomeModule;

public class HomeModuleHolder extends BindableViewHolder<FundHomeModule>
{

	public HomeModuleHolder(View itemView)
	{
		super(itemView);
	}

	@Override
	public void bindData(FundHomeModule item)
	{
	}
}
