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

	/** The root's tab switched to this page: its content is refreshed on the next loop. */
	public void onTabSelected() {
		postRefresh();
	}

	/** The root came back to the foreground on this page. */
	public void onTabResume() {
		postRefresh();
	}

	/** The page's tab was tapped again. */
	public void refreshData() {
		postRefresh();
	}

	/** Ends a refresh that is showing. */
	public void stopRefreshing() {
	}

	/** The push counts changed: the page shows them anew. */
	public void resetState() {
	}
}
