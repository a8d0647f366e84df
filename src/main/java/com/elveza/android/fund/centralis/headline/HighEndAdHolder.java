/*
 * Binds a FundHighEndAdBean to its FundHighEndAdView. It passes the fixed string "20" along with
 * the data, sets the two dot colours and lays the view out at full width and wrapped height.
 */
package com.elveza.android.fund.centralis.headline;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.elveza.android.fund.adapter.BindableViewHolder;
import com.elveza.android.fund.centralis.ui.FundHighEndAdView;
import com.elveza.android.fund.centralis.ui.bean.FundHighEndAdBean;
import com.elveza.android.fund.util.DisplayFormatUtil;

public class HighEndAdHolder extends BindableViewHolder<FundHighEndAdBean>
{

	private FundHighEndAdView view;
	private Context context;

	public HighEndAdHolder(Context context, FundHighEndAdView view)
	{
		super(view);
		this.context = context;
		this.view = view;
	}

	@Override
	public void bindData(FundHighEndAdBean item)
	{
		view.setData(item, "20");
		view.setPointColor(Color.parseColor("#DFDFDF"), Color.parseColor("#FF4400"));
		// New params are built on every bind, replacing any layout params the view already had,
		// with only the top margin set.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(0, DisplayFormatUtil.dpToPx(context, 0), 0, 0);
		view.setLayoutParams(layoutParams);
	}
}
