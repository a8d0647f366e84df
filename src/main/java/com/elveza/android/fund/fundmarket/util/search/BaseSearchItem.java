/*
 * Base class for one row of a search result list. A subclass receives its bean and the search text
 * through bindData, inflates its row in createView and refreshes it in updateViews. Once itemView
 * is set, setDividerVisibility looks up the divider inside it. onItemClick and onSelectionChanged
 * do nothing unless overridden. AddFundHandler ignores what a message carries: it reads the fund
 * and the toast flag from the bundle it was built with, then either calls the context's
 * fund-selected listener or broadcasts the fund.
 */
package com.elveza.android.fund.fundmarket.util.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.elveza.android.fund.bean.Fund;
import com.elveza.android.fund.fundmarket.R;

import java.util.HashSet;

public abstract class BaseSearchItem<T> {

	public static class AddFundHandler extends Handler {
		Bundle bundle;
		Context context;

		public AddFundHandler(Context ctx, Bundle bundle) {
			super();
			this.context = ctx;
			this.bundle = bundle;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Fund fund = (Fund) bundle.getSerializable("stock");
			boolean shouldToast = bundle.getBoolean("shouldtoast");
			if(context instanceof FundSearchResultView.OnFundSelectedListener){
				((FundSearchResultView.OnFundSelectedListener)context).onFundSelected(fund);
			}else{
				context.sendBroadcast(new Intent(
						"com.elveza.fund.newSelfFund").putExtra("fund",fund));
			}
			// The listener or broadcast has already run with a null fund; only the toast is
			// skipped.
			if (fund == null) {
				return;
			}
			if (shouldToast) {
				Toast.makeText(context,(fund.getmIsAdd() ? "添加" : "删除") + "自选成功", Toast.LENGTH_SHORT).show();
			}
		}
	}



	protected FundCodeListener listener;

	protected T data;

	protected View itemView;

	protected String searchText;
	
	public void bindData(T data,String searchText) {
		this.data = data;
		this.searchText = searchText;
	}

	public void setListener(FundCodeListener listener){
		this.listener = listener;
	}

	public abstract View createView(Context ctx, ViewGroup parent);
	public abstract void updateViews();


	public void onItemClick(Context ctx){}
	public void onSelectionChanged(HashSet<String> fundSet){}
	/**
	 * Does nothing until a subclass has inflated itemView, and a layout without divider_h is
	 * tolerated.
	 */
	public void setDividerVisibility(final int visibility){
		if (itemView == null)
			return;
		final View divider = itemView
				.findViewById(R.id.divider_h);
		if(divider != null){
			divider.setVisibility(visibility);
		}
		
	}

	public T getData() {
		return data;
	}



	public interface FundCodeListener{
		void onCodeSelected(String fundCode);
	}
}
