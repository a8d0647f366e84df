/*
 * Binds a cover-flow bean to a FundCoverFlow. It sets the background, the high-end background and
 * a top margin, then replaces the view's pages with one FundHighEndADItem per bean item. Each item
 * is built in list order and given its index and the module code.
 */
package com.elveza.android.fund.centralis.headline;

import android.content.Context;
import android.view.View;

import com.elveza.android.fund.adapter.BindableViewHolder;
import com.elveza.android.fund.centralis.R;
import com.elveza.android.fund.centralis.bean.FundHighEndADItem;
import com.elveza.android.fund.centralis.ui.bean.FundHighendFMCoverFlowBean;
import com.elveza.android.fund.ui.FundCoverFlow;

import java.util.ArrayList;
import java.util.List;

public class CoverFlowHolder extends BindableViewHolder<FundHighendFMCoverFlowBean>
{
	private FundCoverFlow view;
	private Context context;

	public CoverFlowHolder(Context context, FundCoverFlow view)
	{
		super(view);
		this.context = context;
		this.view = view;
	}

	@Override
	public void bindData(FundHighendFMCoverFlowBean item)
	{
		view.setBackgroundResource(R.color.f_c0);
		view.showHighendBG();
		view.setMarginTop(context.getResources().getDimensionPixelSize(R.dimen.dip_15));

		view.setViewList(buildViews(item.getItems(),item.getModuleCode()));
		// Only a size of exactly one hides the indicator, so an empty list leaves it visible.
		if(item.getItems().size()==1){
			view.setIndicatorVisibility(View.GONE);
		}else{
			view.setIndicatorVisibility(View.VISIBLE);
		}
	}
	/**
	 * Builds new item views on every call rather than reusing those from an earlier bind.
	 */
	public List<View> buildViews(List<FundHighendFMCoverFlowBean.ItemBean> cfs,String moduleCode){
		ArrayList<View> views = new ArrayList<View>();
		for(int i = 0;i<cfs.size(); i++){
			FundHighendFMCoverFlowBean.ItemBean item = cfs.get(i);
			FundHighEndADItem coverFlowItem = new FundHighEndADItem(context,moduleCode);
			coverFlowItem.setBean(item,i);
			views.add(coverFlowItem);
		}
		return views;
	}
}
