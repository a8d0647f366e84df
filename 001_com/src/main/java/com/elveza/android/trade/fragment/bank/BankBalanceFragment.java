/*
 * Shows a paged list of bank transfer day-account records for the date range picked in the time
 * chooser. refreshBlocked checks the range, resets the cursor and the list, and sends a
 * message-2011 request through requestBalance. The list's load-more callback sends the same
 * request with the current queryCursor. completed turns replies with message id 2011 or 403 into a
 * BankBalanceResult and posts it to the main-looper handler, which runs updateView and then
 * finishRefresh. queryCursor and accounts are shared between these steps: a cursor of 0 marks the
 * first page.
 */
package com.elveza.android.trade.fragment.bank;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.trade.R;
import com.elveza.android.trade.adapter.BankDayAccountAdapter;
import com.elveza.android.trade.base.CallbackErrorInfo;
import com.elveza.android.trade.base.TradeRequest2;
import com.elveza.android.trade.base.TradeResult;
import com.elveza.android.trade.fragment.TradeBaseFragment;
import com.elveza.android.trade.network.TradeRequest;
import com.elveza.android.trade.network.TradeResponseReader;
import com.elveza.android.trade.util.TradeAction;
import com.elveza.android.trade.util.TradeUtil;
import com.elveza.android.trade.widget.ListHeadView;
import com.elveza.android.trade.widget.TimeChooseQueryView;
import com.elveza.android.trade.widget.TradeListViewV3;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.LocalBroadcastUtil;
import com.elveza.android.util.LogUtil.Logger2;
import com.elveza.service.trade.bean.BankDayAccount;
import com.elveza.service.trade.response.bank.BankBalanceResult;
import com.elveza.service.trade.req.bank.BalanceHistoryRequest;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import skin.lib.SkinManager;

/**
 * 流水查询
 */
public class BankBalanceFragment extends TradeBaseFragment {
	private View rootView;
	private TimeChooseQueryView timeChooseView;
	private TradeListViewV3 listView;
	private BankDayAccountAdapter adapter;
	private List<BankDayAccount> accounts;
	private TextView emptyView;
	private ListHeadView headView;
	/**
	 * Reset to 0 by refreshBlocked; after a full page updateView sets it to the last item's getDwc
	 * value, not to a row count.
	 */
	private int queryCursor; // 查询偏移量（用于分页查询的起始位置）
	private int pageSize = 10; // 每页显示的条目数据

	/**
	 * completed only posts here and never touches views itself, so updateView always runs on the
	 * UI thread; what 1 is the only message handled.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				updateView((BankBalanceResult) msg.obj);
				finishRefresh();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_bank_balance, container, false);
		return rootView;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		listView = (TradeListViewV3) rootView.findViewById(R.id.bank_balance_list);
		emptyView = (TextView) rootView.findViewById(R.id.empty_list);

		headView = (ListHeadView) rootView.findViewById(R.id.list_head_view);
		headView.setTitles(new String[] {});
		headView.setBackgroundColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_6));
		headView.setTextColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_16));

		accounts = new ArrayList<BankDayAccount>();
		adapter = new BankDayAccountAdapter(accounts, getActivity());
		listView.setHeaderDividersEnabled(false);
		listView.setFooterDividersEnabled(false);
		listView.setAdapter(adapter);
		// Rows come only from load-more at the list's end, which calls requestBalance with the
		// current cursor; the pull header is off and onPullRefresh does nothing.
		listView.setGetMoreEnabled(true);
		listView.setAutoGetMoreEnabled(true);
		listView.setHeaderRefreshEnabled(false);
		listView.setOnRefreshListener(new TradeListViewV3.OnRefreshListener() {
			public void onPullRefresh() {
			}

			public void onLoadMore() {
				requestBalance();
			}
		});
		listView.setParentView(mScrollView);

		timeChooseView = (TimeChooseQueryView) rootView.findViewById(R.id.time_choose_view);
		timeChooseView.setOnQueryListener(new TimeChooseQueryView.OnQueryListener() {
			@Override
			public void onQuery() {
				EMLogEvent.logEvent(mActivity, "");
				refresh();
			}
		});
		timeChooseView.setOnPickTimeListener(new TimeChooseQueryView.OnPickTimeListener() {
			@Override
			public void onStartTimePicked() {
				EMLogEvent.logEvent(mActivity, "");
			}

			@Override
			public void onEndTimePicked() {
				EMLogEvent.logEvent(mActivity, "");
			}
		});

		// 此处接收调转过来的参数
		Bundle arguments = getArguments();
		// An optional "time" argument in yyyy-MM-dd HH:mm:ss form sets start and end to the same
		// moment; on a parse failure the pickers keep their defaults.
		if (arguments != null && arguments.containsKey("time")) {
			String dateYYYYMMDDHHMMss = arguments.getString("time", "");
			if (!TextUtils.isEmpty(dateYYYYMMDDHHMMss)) {
				try {
					Date parse = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(dateYYYYMMDDHHMMss);
					Calendar calendar = Calendar.getInstance();
					calendar.setTime(parse);
					timeChooseView.setStartTimeFromCalendar(calendar);
					timeChooseView.setEndTimeFromCalendar(calendar);
				} catch (ParseException e) {
				}
			}
		}
	}

	@Override
	protected void refreshBlocked() {
		// The start-after-end check runs before the 100-day limit, and only a range that passes
		// both resets the cursor and clears the old rows before the request.
		if (!timeChooseView.isStartNotAfterEnd()) { // 查询开始时间小于结束时间
			TradeUtil.showDateSetError(getContext());
		} else if (timeChooseView.isRangeExceeding(100)) {
			TradeUtil.showOver100DaysError(getContext()); // 查询范围不能超过100天
		} else {
			queryCursor = 0;
			resetList();
			requestBalance();
		}
	}

	private void resetList() {
		// listView is null until onViewCreated has run, so a refresh before then clears nothing.
		if (listView != null) {
			listView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
			accounts.clear();
			adapter.notifyDataSetChanged();
			listView.removeFooter();
			listView.initFooterView();
			listView.showLoading();
		}
	}

	private void requestBalance() {
		// 2011 is the message id that completed matches on the reply; the cursor and pageSize
		// select the page.
		BalanceHistoryRequest balanceRequest = new BalanceHistoryRequest((short) 2011,
				timeChooseView.getStartTimeString(), timeChooseView.getEndTimeString(), queryCursor, pageSize);
		TradeRequest2 request = balanceRequest.build();
		TradeRequest req = new TradeRequest(request, 0, null, false);
		sendRequest(req);
	}

	@Override
	protected void completed(TradeResult tradeResult) {
		if (tradeResult instanceof TradeResponseReader) {
			TradeResponseReader responseReader = (TradeResponseReader) tradeResult;
			Logger2.log("BankBalanceFragment",
					responseReader.getHeader().getmPkgSize() + ">>>>>>>" + (int) responseReader.getHeader().getmMsgId());
			// Replies with id 2011 or 403 take the same path; any other id is dropped, so no view
			// update and no finishRefresh follow.
			if (responseReader.getHeader().getmMsgId() == 2011) {
				BankBalanceResult bankBalanceResult = new BankBalanceResult(responseReader);
				Message m = Message.obtain();
				m.obj = bankBalanceResult;
				m.what = 1;
				handler.sendMessage(m);
			} else if (responseReader.getHeader().getmMsgId() == 403) {// 分支
				BankBalanceResult bankBalanceResult = new BankBalanceResult(responseReader);
				Message m = Message.obtain();
				m.obj = bankBalanceResult;
				m.what = 1;
				handler.sendMessage(m);
			}
		}
	}

	@Override
	protected void exception(Exception e, CallbackErrorInfo tradeErrorInfo) {
		// Failures are only printed; no view or cursor is changed here.
		e.printStackTrace();
	}

	/**
	 * Hides the progress dialog and sends ACTION_OPEN_TRADE_TITLEBAR_REFRESH as a local broadcast
	 * for any listener.
	 */
	private void finishRefresh() {
		hideProgressDialog();

		Intent intent = new Intent(TradeAction.ACTION_OPEN_TRADE_TITLEBAR_REFRESH);
		LocalBroadcastUtil.sendBroadcast(AppContext.getContext(), intent);
	}

	private void updateView(BankBalanceResult balanceResult) {
		Logger2.log("BankBalanceFragment", "updateView " + balanceResult.getMessage() + ">>>>>>>" + balanceResult.isSuccess());
		if (balanceResult.isSuccess()) {
			List<BankDayAccount> items = balanceResult.getAccounts();
			if (items != null) {
				// An empty page at cursor 0 means no records, so the empty view replaces the list;
				// an empty later page only sets the footer to the total already shown.
				if (items.size() == 0) {
					if (queryCursor == 0) {
						//没有数据
						listView.setVisibility(View.GONE);
						emptyView.setVisibility(View.VISIBLE);
					} else {
						//下拉加载无更多数据
						listView.showNoMoreData(String.format(getActivity().getResources().getString(R.string.query_list_bottom_history_day_account), accounts.size()));
					}
				} else {
					if (queryCursor == 0) {
						//刷新第一页，需要清除数据
						accounts.clear();
					}
					accounts.addAll(items);
					boolean hasMore = true;
					// With pageSize 10, a page of 10 moves the cursor to its last item's getDwc
					// and leaves load-more on; a following page of 7 stops paging and the footer
					// shows 17.
					if (items.size() < pageSize) {
						// 判断是否下拉加载更多
						hasMore = false;
					} else {
						queryCursor = items.get(items.size() - 1).getDwc();
					}
					adapter.notifyDataSetChanged();
					emptyView.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
					if (hasMore) {
						//还有更多数据
						listView.setGetMoreEnabled(true);
					} else {
						//无更多数据
						listView.showNoMoreData(String.format(getActivity().getResources().getString(R.string.query_list_bottom_history_day_account), accounts.size()));
					}

				}
			}

		} else {
			// A failed result hides both the list and the empty view.
			hideListViews();
			finishRefresh();
		}
	}

	private void hideListViews() {
		listView.setVisibility(View.GONE);
		emptyView.setVisibility(View.GONE);
	}

}
