/*
 * Lists settlement bills for a chosen date range, with paging, and opens a detail view for a
 * tapped bill. The request is built from the start and end dates in TimeChooseQueryView, the mDwc
 * field and the query count. It is sent on every onResume and whenever the base class asks for a
 * query. refreshBlocked checks the date range before handing over to the base refresh. A tapped
 * row opens TradeBillDetailFragment in a child container on the child back stack, and
 * popDetailFragment removes it again. The title bar's right text button routes to a web page in
 * the trade module.
 */
package com.elveza.android.trade.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.common.fragment.TradeListBaseFragment;
import com.elveza.android.h5.host.H5ActivityHost;
import com.elveza.android.lib.modules.Modules;
import com.elveza.android.common.ModuleNames;
import com.elveza.android.trade.R;
import com.elveza.android.trade.adapter.TradeBillAdapter;
import com.elveza.android.trade.binary.BinaryWriter;
import com.elveza.android.trade.network.TradeRequest;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.trade.widget.TimeChooseQueryView;
import com.elveza.android.trade.widget.TradeTitleBar;
import com.elveza.home.config.TradeAppConfig;
import com.elveza.service.trade.bean.TradeBill;
import com.elveza.service.trade.common.UserInfo;
import com.elveza.service.trade.req.entrust.HistoryQueryRequest;

import java.util.ArrayList;
import java.util.List;

public class TradeBillFragment extends TradeListBaseFragment<TradeBill> {

	public static final String billDataKey = "trade_bill_data_key";
	public static final String billPositionKey = "trade_bill_position_key";
	TradeTitleBar titleBar;
	private TimeChooseQueryView timeChooseView;

	@Override
	public void onResume()
	{
		super.onResume();
		// Because the query is sent on every resume, the list reloads each time the user comes
		// back to this screen, for example from the web page.
		requestBillList();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_bill;
	}

	@Override
	protected String getEmptyTip() {
		return mActivity.getResources().getString(R.string.ggt_no_bill_record);
	}

	@Override
	protected String getBottomTip() {
		return mActivity.getResources().getString(R.string.bill_query_list_bottom_default);
	}

	@Override
	protected void initAdapter() {
		List<TradeBill> list = new ArrayList<>();
		// The adapter starts with an empty list, and the loaded bills are filled in later.
		mAdapter = new TradeBillAdapter(mActivity, list);
	}

	@Override
	protected void initViewLastChance() {
		super.initViewLastChance();
		initTitleBar();
		timeChooseView = (TimeChooseQueryView) mRootView.findViewById(R.id.time_choose_view);
		timeChooseView.setOnQueryListener(new TimeChooseQueryView.OnQueryListener() {
			@Override
			public void onQuery() {
				// Pressing query in the time view goes through refresh, so the date checks in
				// refreshBlocked run before any request is sent.
				refresh();
			}
		});
		AdapterView.OnItemClickListener tradeQueryClick = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Object tag = view.getTag();
				// A click on a row whose tag is not a TradeBillAdapter.ViewHolder does nothing.
				if (null == tag || !(tag instanceof TradeBillAdapter.ViewHolder)) {
					return;
				}
				TradeBillAdapter.ViewHolder vh = (TradeBillAdapter.ViewHolder) view.getTag();
				if (null == vh) {
					return;
				}
				Bundle bundle = new Bundle();
				List<TradeBill> billList = mAdapter.getItems();
				if (null != billList && billList.size() > 0) {
					// The detail fragment gets its own ArrayList holding the same TradeBill
					// objects, so it does not share the adapter's list instance.
					ArrayList<TradeBill> bundleDataList = new ArrayList<>();
					bundleDataList.addAll(billList);
					TradeBillDetailFragment tbd = new TradeBillDetailFragment();
					// This list has no header row, while setBillsAndPosition takes a position one above the bill's index.
					tbd.setBillsAndPosition(bundleDataList, position + 1);
					FragmentManager fm = getChildFragmentManager();
					FragmentTransaction trans = fm.beginTransaction();
					// The detail fragment replaces whatever is in R.id.detail_contain. It is put
					// on the child back stack so that back or popDetailFragment can remove it.
					// commitAllowingStateLoss lets the commit go through even after state has been
					// saved, at the cost of possibly losing the transaction on restore.
					trans.replace(R.id.detail_contain, tbd);
					trans.addToBackStack("");
					trans.commitAllowingStateLoss();
				}
			}
		};
		mListView.setOnItemClickListener(tradeQueryClick);
	}

	@Override
	protected int getFunctionId() {
		return 311;
	}

	@Override
	protected void sendQuery() {
		requestBillList();
	}

	private void requestBillList()
	{
		// Builds the history query from the time view's start and end strings, the mDwc field and
		// getQueryCount(), then serializes it with buildPacket.
		BinaryWriter writer = new HistoryQueryRequest(
			timeChooseView.getStartTimeString(),
			timeChooseView.getEndTimeString(),
				mDwc,
				getQueryCount()).buildPacket();
		sendRequest(new TradeRequest(writer, 0, null));
	}

	@Override
	protected void refreshBlocked() {
		boolean isTimeValid = timeChooseView.isTimeValid();
		boolean datePeriodTooBig = timeChooseView.isDatePeriodBig(100);
		// An invalid date is reported in preference to a range that is too long. In either case
		// stopRefreshing ends the refresh state and super.refreshBlocked is skipped, so no request
		// goes out.
		if (!isTimeValid || datePeriodTooBig) {
			if (!isTimeValid) {
				TradeUtils.showDateSetError(getContext());
			} else if (datePeriodTooBig) {
				TradeUtils.showDayLimitError(getContext());
			}
			stopRefreshing();
			return;
		}
		super.refreshBlocked();
	}

	@Override
	protected String getDwc(List<TradeBill> list) {
		if (null != list && list.size() > 0)
		{
			return list.get(list.size() -1).mDwc;
		} else {
			return null;
		}
	}

	@Override
	protected boolean isLoadMoreEnabled() {
		return true;
	}

	private void initTitleBar() {
		titleBar = (TradeTitleBar) mRootView.findViewById(R.id.frame_titlebar_layout);
		// The title is the user's display name followed by "-交割单".
		titleBar.updateTitle(UserInfo.getInstance().getUser().getDisplayName() + "-" + "交割单");

		titleBar.setOnLeftClickedListener(new TradeTitleBar.LeftClickListener() {
			@Override
			public void onLeftClick() {
				TradeBillFragment.this.getActivity().onBackPressed();
			}
		});

		// The right-hand "电子对账单" button is built in code: 14sp text, centred, with a 2dp top
		// padding and an 8dp right margin, vertically centred in the title bar.
		TextView tv = new TextView(getActivity());
		tv.setText("电子对账单");
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
		int fdc= getResources().getColor(R.color.title_bar_btn_text_selector);
		tv.setTextColor(fdc);
		tv.setBackgroundColor(getResources().getColor(R.color.general_null));
		tv.setGravity(Gravity.CENTER);
		int paddingBottom = getResources().getDimensionPixelSize(R.dimen.Dimen_2dp);
		tv.setPadding(0, paddingBottom, 0, 0);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		lp.setMargins(0, 0, getResources().getDimensionPixelSize(R.dimen.Dimen_8dp), 0);
		titleBar.showRightOtherMsgBtn(tv, lp);
		tv.setClickable(true);
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				openWebPage(getActivity(), TradeAppConfig.getInstance().assetBillPath);
			}
		});
	}

	/**
	 * Opens the page through the trade module router. The bundle carries islogin "1", the
	 * canonical class name of the H5 host's fragment as the content fragment, the given URL and a
	 * right button labelled "刷新". The context parameter is used only for routing.
	 */
	private void openWebPage(Context context, String uri) {
		Bundle bundle = new Bundle();
		bundle.putString("islogin", "1");
		bundle.putString("KEY_CONTENT_FRAGMENT_CLASS_NAME", Modules.getService(H5ActivityHost.class).getFragment().getClass().getCanonicalName());
		bundle.putString("url", uri);
		bundle.putString("rightbtn", "刷新");
		Modules.route(context, ModuleNames.TRADE, bundle);
	}

	/**
	 * Pops the child back stack, which removes the detail fragment that a row click added.
	 */
	public void popDetailFragment(){
		FragmentManager fm = getChildFragmentManager();
		fm.popBackStack();
	}
}
