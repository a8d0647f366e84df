/*
 * Shows a paged list of GGTUnsettledDetail rows inside TradeListBaseFragment by supplying its
 * layout, an adapter over an initially empty list, function id 5017 and enabled load-more. Each
 * query sends a GGTUnsettledDetailReq built from the base class's query count and mDwc, and getDwc
 * returns the last loaded row's mDwc33. After a refresh or load-more it appends a tips footer, and
 * when a request completes it tells the title bar that refreshing is done. It refreshes every time
 * it resumes.
 */
package com.elveza.android.trade.fragment.ggt;

import android.view.View;

import com.elveza.android.common.fragment.TradeListBaseFragment;
import com.elveza.android.trade.R;
import com.elveza.android.trade.adapter.ggt.GgtUnsettledDetailAdapter;
import com.elveza.android.trade.binary.BinaryWriter;
import com.elveza.android.trade.network.TradeRequest;
import com.elveza.android.trade.widget.TradeTitleBar;
import com.elveza.service.trade.bean.ggt.GGTUnsettledDetail;
import com.elveza.service.trade.common.UserInfo;
import com.elveza.service.trade.event.TradeEvent;
import com.elveza.service.trade.req.ggt.GGTUnsettledDetailReq;

import java.util.ArrayList;
import java.util.List;

public class GGTUnsettledDetailsFragment extends
		TradeListBaseFragment<GGTUnsettledDetail> {

	TradeTitleBar titleBar;

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_ggt_unsettled_detail;
	}

	@Override
	protected void initAdapter() {

		List<GGTUnsettledDetail> curList = new ArrayList<>();
		mAdapter = new GgtUnsettledDetailAdapter(mActivity, curList);
	}

	@Override
	protected void initViewLastChance() {
		super.initViewLastChance();

		initTitleBar();
	}

	@Override
	protected void sendQuery() {

		requestDetails();
	}

	@Override
	protected int getFunctionId() {

		return 5017;
	}

	@Override
	protected boolean isLoadMoreEnabled() {

		return true;
	}

	private void requestDetails() {

		// The three empty strings and the 0 and null arguments are fixed; only the count and mDwc
		// come from the fragment's state.
		BinaryWriter tradeRequest = new GGTUnsettledDetailReq("", "", "",
				getQueryCount(), mDwc).toRequest();
		sendRequest(new TradeRequest(tradeRequest, 0, null));
	}

	@Override
	protected void onRefreshFinished() {

		super.onRefreshFinished();
		updateFooterTips();
	}

	@Override
	protected void onLoadMoreFinished() {

		super.onLoadMoreFinished();
		updateFooterTips();
	}

	@Override
	public void onEvent(TradeEvent v) {

		super.onEvent(v);
	}

	private void updateFooterTips() {

		// Adds the tips view only while the list has fewer than two footers, so once it reaches
		// two, later refreshes and load-mores add nothing more.
		if (mListView != null && mListView.getFooterViewsCount() < 2) {
			View tipsView = View.inflate(mActivity,
					R.layout.ggt_layout_unsettled_deatils_tips, null);
			mListView.addFooterView(tipsView);
		}
	}

	@Override
	protected String getDwc(List<GGTUnsettledDetail> curList) {

		String startPosition = null;
		// A null or empty list gives null.
		if (curList != null && curList.size() > 0) {
			startPosition = curList.get(curList.size() - 1).mDwc33;
		}
		return startPosition;
	}

	private void initTitleBar() {

		titleBar = (TradeTitleBar) mRootView
				.findViewById(R.id.frame_titlebar_layout);
		// The title is the user's display name, a dash and the title string; 16 and 18 are passed
		// through to updateTitle.
		titleBar.updateTitle(UserInfo.getInstance().getUser()
			.getDisplayName()+ "-" + getString(R.string.trade_weijiaoshoumingxi), 16, 18);
		titleBar.setOnLeftClickedListener(new TradeTitleBar.LeftClickListener() {

			@Override
			public void onLeftClick() {

				getActivity().onBackPressed();
			}
		});
		titleBar.hideRightLayout();
	}

	@Override
	public void onResume() {

		super.onResume();
		// Refreshing here reloads the list each time the screen comes back to the front.
		refresh();
	}

	public void resetTitleBar() {

		if (titleBar != null) {
			titleBar.notifyRefreshCompleted();
		}
	}

	@Override
	protected void onRequestCompleted() {
		// Runs the base handling first, then clears the title bar's refreshing state;
		// resetTitleBar does nothing until initTitleBar has set the bar.
		super.onRequestCompleted();
		resetTitleBar();
	}

	@Override
	protected String getEmptyTip() {
		return mActivity.getResources().getString(
				R.string.ggt_no_unsettled_detail);
	}

	@Override
	protected String getBottomTip() {
		return mActivity.getResources().getString(
				R.string.ggt_unsettled_detail);
	}

	private long lastRefreshTime = 0;
	private final int timeoutMillis = 5000;

}
