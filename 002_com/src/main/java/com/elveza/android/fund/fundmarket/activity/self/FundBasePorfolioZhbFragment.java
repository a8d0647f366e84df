package com.elveza.android.fund.fundmarket.activity.self;

import android.os.Handler;

import com.elveza.android.fund.base.FundBaseFragment;
import com.elveza.android.fund.ui.titlebar.FundPorfolioTitleBar;

public class FundBasePorfolioZhbFragment extends FundBaseFragment {
	protected FundPorfolioTitleBar titleBar;

	public void setTitleBar(FundPorfolioTitleBar titleBar) {
		this.titleBar = titleBar;
	}

	public void postRefresh() {
		// new Handler() binds to the calling thread's Looper, so onPostRefresh runs later on that
		// same thread, never inline.
		Handler mHandler = new Handler();

		mHandler.post(new Runnable() {

			@Override
			public void run() {
				onPostRefresh();
			}
		});
	}

	public void onPostRefresh() {

	}
}
