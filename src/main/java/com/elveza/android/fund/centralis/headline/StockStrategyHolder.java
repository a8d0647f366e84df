/*
 * Passes each FundHomeBurstingBean straight to its FundStockStrategyView through setData. The
 * holder changes nothing else on the view.
 */
package com.elveza.android.fund.centralis.headline;

import android.content.Context;

import com.elveza.android.fund.adapter.BindableViewHolder;
import com.elveza.android.fund.centralis.ui.FundStockStrategyView;
import com.elveza.android.fund.centralis.ui.bean.FundHomeBurstingBean;

public class StockStrategyHolder extends BindableViewHolder<FundHomeBurstingBean>
{

	private FundStockStrategyView view;
	private Context context;

	public StockStrategyHolder(Context context, FundStockStrategyView view)
	{
		super(view);
		this.context = context;
		this.view = view;
	}
	@Override
	public void bindData(FundHomeBurstingBean item)
	{
		view.setData(item);
	}
}
