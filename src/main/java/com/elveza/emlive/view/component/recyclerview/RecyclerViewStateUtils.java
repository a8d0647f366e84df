/*
 * Static helpers that read and change the LoadingFooter held by a RecyclerView whose adapter is a
 * HeaderAndFooterRecyclerViewAdapter. With any other adapter, or none, they do nothing or report
 * Normal. The first setFooterViewState creates and adds the footer when none exists and attaches a
 * retry listener for NetWorkError. The two-argument overload only changes a footer that is already
 * present.
 */
package com.elveza.emlive.view.component.recyclerview;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

public class RecyclerViewStateUtils {
	/**
	 * Does nothing when the activity is null or finishing, or when the wrapped adapter holds fewer
	 * items than visibleThreshold. For example, with a threshold of 10 and 6 items the footer is
	 * neither added nor changed. The existing footer view must be a LoadingFooter, because it is
	 * cast without a check.
	 */
	public static void setFooterViewState(Activity activity, RecyclerView recyclerView,
										  int visibleThreshold, LoadingFooter.State state,
										  View.OnClickListener errorListener) {
		if (activity == null || activity.isFinishing())
			return;
		RecyclerView.Adapter outerAdapter = recyclerView.getAdapter();
		if (outerAdapter != null && outerAdapter instanceof HeaderAndFooterRecyclerViewAdapter) {
			HeaderAndFooterRecyclerViewAdapter headerAndFooterAdapter =
					(HeaderAndFooterRecyclerViewAdapter) outerAdapter;
			// 数据条数不足 visibleThreshold 时不改动 FOOTER
			if (headerAndFooterAdapter.getInnerAdapter().getItemCount() < visibleThreshold) {
				Log.i("@Dev", "333333333333333getInnerAdapter().getItemCount():" + headerAndFooterAdapter.getInnerAdapter().getItemCount());
				return;
			}
			if (headerAndFooterAdapter.getFooterViewsCount() > 0) {
				LoadingFooter footView = (LoadingFooter) headerAndFooterAdapter.getFooterView();
				// Moving to Normal, TheEnd or Loading sets the listener to null, so errorListener
				// only acts while the footer shows the error.
				footView.setState(state);
				// 只有当 footer 为 NetWorkError 状态时才需要设置 errorListener
				if (state == LoadingFooter.State.NetWorkError)
					footView.setOnClickListener(errorListener);
			} else {
				LoadingFooter footView = new LoadingFooter(activity);
				footView.setState(state);
				// 只有当 footer 为 NetWorkError 状态时才需要设置 errorListener
				if (state == LoadingFooter.State.NetWorkError)
					footView.setOnClickListener(errorListener);
				headerAndFooterAdapter.addFooterView(footView);
			}
		}
	}

	/**
	 * Reports Normal both when the adapter is not the wrapper and when no footer exists yet, so a
	 * caller cannot tell a missing footer from one in Normal.
	 */
	public static LoadingFooter.State getFooterViewState(RecyclerView recyclerView) {
		RecyclerView.Adapter outerAdapter = recyclerView.getAdapter();
		LoadingFooter.State state = LoadingFooter.State.Normal;

		if (outerAdapter != null && outerAdapter instanceof HeaderAndFooterRecyclerViewAdapter) {
			HeaderAndFooterRecyclerViewAdapter headerAndFooterAdapter = (HeaderAndFooterRecyclerViewAdapter) outerAdapter;

			if (headerAndFooterAdapter.getFooterViewsCount() > 0) {
				LoadingFooter footView = (LoadingFooter) headerAndFooterAdapter.getFooterView();
				state = footView.getState();
			}
		}

		return state;
	}

	/**
	 * Never adds a footer, applies no threshold and sets no listener. A NetWorkError set here
	 * keeps whatever listener the footer already has.
	 */
	public static void setFooterViewState(RecyclerView recyclerView, LoadingFooter.State state) {
		RecyclerView.Adapter outerAdapter = recyclerView.getAdapter();

		if (outerAdapter != null && outerAdapter instanceof HeaderAndFooterRecyclerViewAdapter) {
			HeaderAndFooterRecyclerViewAdapter headerAndFooterAdapter = (HeaderAndFooterRecyclerViewAdapter) outerAdapter;

			if (headerAndFooterAdapter.getFooterViewsCount() > 0) {
				LoadingFooter footView = (LoadingFooter) headerAndFooterAdapter.getFooterView();
				footView.setState(state);
			}
		}
	}
}
