/*
 * Lists the user's cancellable orders inside a parent VEntrustFragment and cancels a chosen order
 * after a confirm dialog. Pages of 10 are requested through TradeService.queryEntrust with an
 * offset. Replies come back through the base class onEvent as TradeEvents 10023 (replaces the
 * list), 10024 (appends) and 10010 (cancel result). handleResult parses each reply and posts a
 * message code to the Handler, which updates the adapter, hint text and bottom-loading state on
 * the thread that owns it. When the base class reports success after a re-login, the original
 * request is sent again.
 */
package com.elveza.android.virtualtrade.activity.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.ui.pullablelist.NewsPullToRefreshListView_circle;
import com.elveza.android.ui.pullablelist.PullToRefreshListener;
import com.elveza.android.util.Logger2;
import com.elveza.android.virtualtrade.R;
import com.elveza.android.virtualtrade.activity.VTabActivity;
import com.elveza.android.virtualtrade.activity.base.VGeneralBaseFragment;
import com.elveza.android.virtualtrade.activity.helper.NetworkChecker;
import com.elveza.android.virtualtrade.util.ToastUtil;
import com.elveza.stock.bean.Stock;
import com.elveza.trade.bean.CancelResponse;
import com.elveza.trade.bean.EntrustItem;
import com.elveza.trade.event.TradeEvent;
import com.elveza.trade.parser.CancelParser;
import com.elveza.trade.parser.EntrustListParser;
import com.elveza.trade.service.TradeService;

import java.util.ArrayList;
import java.util.List;

/**
 * 虚拟交易:：：委托：：撤单页面
 */
public class VEntrustCancelOrderFragment extends VGeneralBaseFragment {
	private View rootView;
	/**
	 * Cast from the host activity in onActivityCreated; used as the Context for toasts and network
	 * checks.
	 */
	VTabActivity tabActivity;
	NewsPullToRefreshListView_circle listView;
	private TextView hintView;
	HoldingAdapter adapter;
	private LayoutInflater layoutInflater = null;

	/**
	 * Obtained from getParentFragment and cast, so this fragment must be nested inside a
	 * VEntrustFragment.
	 */
	private VEntrustFragment parentFragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.virtual_entrust_cancelorder_layout, container, false);
		return rootView;
	}

	@Override
	protected void onShow() {
		super.onShow();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initView uses both fields below, so they must be set before it runs.
		tabActivity = (VTabActivity) getHostActivity();
		parentFragment = (VEntrustFragment) getParentFragment();
		initView();
	}

	@Override
	public void onHiddenChanged(boolean hide) {
		super.onHiddenChanged(hide);
		// Each time the fragment is shown it reloads the first page when online and takes over the
		// parent's refresh button listener, replacing whatever listener was set before.
		if (!hide) {
			if (NetworkChecker.isNetworkAvailable(tabActivity))
                queryEntrustList(0);
		}
		if(!hide){
			parentFragment.getRefreshButton().setOnClickListener(
				new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Logger2.error("TAG", "cancelorder");
					queryEntrustList(0);
					}
				});
		}
	}

	/**
	 * Runs once from onActivityCreated; it needs rootView from onCreateView and parentFragment
	 * already set.
	 */
	private void initView() {
		layoutInflater = (LayoutInflater) getActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);

		listView = (NewsPullToRefreshListView_circle) rootView
				.findViewById(R.id.pull_refresh_list);
		adapter = new HoldingAdapter(this, tabActivity);
		// Loading more stays off until the Handler receives a full page of 10 items.
		listView.setBottomEnable(false);
		listView.setRefreshValid(true);
        listView.setOnRefreshListener(new PullToRefreshListener() {
            @Override
            public void onRefresh() {
                queryEntrustList(0);
            }

            @Override
            public void onGetDown() {
                // Offset equals the rows already loaded; for example, with 10 rows shown the next
                // page starts at 10.
                queryEntrustList(adapter.getDataCount());
            }
        });
		parentFragment.getRefreshButton().setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Logger2.error("TAG", "cancelorder");
						queryEntrustList(0);
					}
				});
		hintView = (TextView) rootView
				.findViewById(R.id.virtual_entrust_hint_tv);
		listView.setAdapter(adapter);

		showHint("加载中...");
		queryEntrustList(0);
	}

	private void queryEntrustList(int offset) {
		// Sends nothing when the sid or capital account is empty, and no hint is shown in that
		// case. The page size of 10 matches the size check in the Handler. Replies are matched by
		// event code, not by a stored request id.
		if (!TextUtils.isEmpty(getSid()) && !TextUtils.isEmpty(getCapAccount())) {
			parentFragment.showBuyPanel();
			TradeService.getInstance().queryEntrust(getCapAccount(), "0", "",
					offset, 10, getSid());
		}
	}

	/**
	 * Filled in by the dialog's confirm button just before sendCancelRequest; they are kept so a
	 * retry after re-login resends the same cancel.
	 */
	String contractNo;
	String stockCode;
	String market;
	String direction;

	final void sendCancelRequest() {
		if (!TextUtils.isEmpty(getSid()) && !TextUtils.isEmpty(getCapAccount())) {
			TradeService.getInstance().cancelEntrust(getCapAccount(),
					contractNo, direction, market, stockCode, getSid());
		}
	}

	@Override
	public boolean shouldHandle(TradeEvent event) {
		// Limits this fragment to the list and cancel replies, so other trade events never reach
		// handleResult.
		return event.code == 10023
				|| event.code == 10024
				|| event.code == 10010;
	}

    @Override
    public void handleResult(TradeEvent event, boolean success) {
        super.handleResult(event, success);
        // success true comes from the base class after a re-login and re-sends the request that
        // expired; 10024 uses the current row count as its offset.
        if (success) {
            switch (event.code) {
                case 10023:
                    queryEntrustList(0);
                    break;
                case 10024:
                    queryEntrustList(adapter.getDataCount());
                    break;
                case 10010:
                    sendCancelRequest();
                    break;
            }
        } else {
            switch (event.code) {
                // 委托列表（首页/加载更多）
                case 10023:
                case 10024:
                    List<EntrustItem> items = EntrustListParser
                            .parse(event.data);
                    if (null != items && items.size() > 0) {
                        postResult(event.code, items);
                    } else {
                        // An empty reply to a first-page request, or any empty reply while the
                        // list is empty, posts 9002 and shows the empty hint; an empty load-more
                        // reply while rows exist posts 9001 and shows only a toast.
                        if (adapter.getDataCount() == 0
                                || event.code == 10023) {
                            postResult(9002, null);
                        } else {
                            postResult(9001, null);
                        }
                    }
                    break;
                // 撤单
                case 10010:
                    // A null parse posts -2002, which the Handler shows as a failed cancel.
                    CancelResponse response = CancelParser.parse(event.data);
                    if (response != null)
                        postResult(10010, response);
                    else
                        postResult(-2002, null);
                    break;
            }
        }
    }

	@Override
	protected void onException(Exception exception, HttpHandler errorCode) {
		postResult(404, null);
	}

	@Override
	protected void onNetworkError() {
		postResult(404, null);
	}

	/**
	 * Parsing runs in onEvent, but all view updates happen in handleMessage on the thread that
	 * created the Handler.
	 */
	private void postResult(int what, Object data) {
		Message msg = new Message();
		msg.what = what;
		msg.obj = data;
		handler.sendMessage(msg);
	}

	/**
	 * Created with no Looper argument, so the Handler is bound to the thread that constructs the
	 * fragment.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings({ "unused", "unchecked" })
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 委托列表数据（首页/加载更多）
			case 10023:
			case 10024:
				hideHint();
				List<EntrustItem> items = (List<EntrustItem>) msg.obj;
				// A page shorter than 10 is taken as the last one; for example, 7 items turn
				// load-more off and 10 keep it on.
				if (items.size() < 10) {
					listView.setBottomEnable(false);
				} else {
					listView.setBottomEnable(true);
				}
				if (msg.what == 10023) {
					adapter.setData(items);
				} else if (msg.what == 10024) {
					adapter.appendData(items);
				}
				break;

			// 没有可撤单的数据
			case 9002:
				adapter.setData(new ArrayList<EntrustItem>());
				listView.setBottomEnable(false);
				showHint("当前没有可以撤单的数据");

				break;

			// 已加载全部数据
			case 9001:
				listView.setBottomEnable(false);
				ToastUtil.show(tabActivity, "没有数据了"); 
				hideHint();
				break;

			// 网络错误
			case 404:
				// Clears the loading state set by a cancel; the failure hint is shown only when
				// there are no rows to keep on screen.
				adapter.setLoading(false);
				if(adapter.getDataCount()==0){
					listView.setBottomEnable(false);
					showHint("加载失败...");
				}else{
					hideHint();
				}
				
				break;
			// 撤单结果无法解析
			case -2002:
				adapter.setLoading(false);
				ToastUtil.show(tabActivity, "撤单失败");
				break;
			// 撤单结果
			case 10010:
				adapter.setLoading(false);
				CancelResponse response = (CancelResponse) msg.obj;
				// 撤单返回值为0时表示服务器返回值成功
				if (response.getResultCode().equals("0")) {
					ToastUtil.show(tabActivity, "撤单成功");
					// removeItem takes no item argument, so the adapter decides which row to drop.
					adapter.removeItem();
					if (adapter.getDataCount() == 0) {
						listView.setBottomEnable(false);
						showHint("当前没有可以撤单的数据");
					}
				} else {
					ToastUtil.show(tabActivity, "撤单失败");

				}
				break;
			}
		}
	};

	/**
	 * Nothing happens for a null item; the dialog's confirm button sends the cancel only when both
	 * direction and market can be derived.
	 */
	void showCancelDialog(final EntrustItem item) {
		if (item != null) {
			View view = layoutInflater.inflate(
					R.layout.virtual_dialog_revoke_layout, null);
			ToastUtil.showDialog(tabActivity, hintView, view);
			TextView stockNo = (TextView) view
					.findViewById(R.id.virtual_dialog_code);
			TextView stockName = (TextView) view
					.findViewById(R.id.virtual_dialog_code_name);
			TextView contractNo = (TextView) view
					.findViewById(R.id.virtual_dialog_CN);
			Button cancel = (Button) view
					.findViewById(R.id.virtual_dialog_cancel_bnt);
			Button confirm = (Button) view
					.findViewById(R.id.virtual_dialog_confirm_bnt);
			stockNo.setText("股票代码：" + item.getStockCode());
			stockName.setText("股票名称：" + item.getStockName());
			contractNo.setText("合同号：" + item.getContractNo());

			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ToastUtil.dismissDialog();
				}
			});
			confirm.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ToastUtil.dismissDialog();
					// Only the texts "买入" and "卖出" map to a direction code ("0" and "1"); any
					// other text closes the dialog without sending anything.
					if (item.getDirectionText().equals("买入")) {
						direction = "0";
					} else if (item.getDirectionText().equals("卖出")) {
						direction = "1";
					} else {
						return;
					}
					String result[] = parseMarket(Stock.ConvertToLocStr(item
							.getStockCode()));
					// The reference comparison works because parseMarket fills result[0] with
					// these same string literals; both "SUCCESS" and "ERROR" supply a market code,
					// and "FALSE" aborts.
					if (result[0] == "SUCCESS") {
						market = result[1];
					} else if (result[0] == "ERROR") {
						market = result[1];
					} else if (result[0] == "FALSE") {

						return;
					}
					VEntrustCancelOrderFragment.this.contractNo = item
							.getContractNo();
					stockCode = item.getStockCode();
					// Loading is cleared again by the Handler on 404, -2002 or 10010.
					adapter.setLoading(true);
					sendCancelRequest();
				}
			});
		}
	}

	/**
	 * Maps a code to a status and market by prefix in the order tested; for example "SH600000"
	 * gives SUCCESS and "1", "SZ000001" gives SUCCESS and "0", "SZ159901" gives ERROR and "0", and
	 * an unmatched code gives FALSE and "-1".
	 */
	private String[] parseMarket(String code) {
		// 作为返回结果
		String[] result = new String[2];
		if (code.startsWith("SH60")) {
			result[0] = "SUCCESS";
			result[1] = "1";
		} else if (code.startsWith("SZ00") || code.startsWith("SZ30")) {
			result[0] = "SUCCESS";
			result[1] = "0";
		} else if (code.startsWith("SZ20") || code.startsWith("SZ15")
				|| code.startsWith("SZ16") || code.startsWith("SZ18")
				|| code.startsWith("SZ100") || code.startsWith("SZ101")
				|| code.startsWith("SZ109") || code.startsWith("SZ111")
				|| code.startsWith("SZ112") || code.startsWith("SZ119")
				|| code.startsWith("SZ125") || code.startsWith("SZ131")) {
			result[0] = "ERROR";
			result[1] = "0";
		} else if (code.startsWith("SH90") || code.startsWith("SH50")
				|| code.startsWith("SH51") || code.startsWith("SH52")
				|| code.startsWith("SH010") || code.startsWith("SH019")
				|| code.startsWith("SH104") || code.startsWith("SH105")
				|| code.startsWith("SH106") || code.startsWith("SH110")
				|| code.startsWith("SH113") || code.startsWith("SH120")
				|| code.startsWith("SH122") || code.startsWith("SH124")
				|| code.startsWith("SH130") || code.startsWith("SH201")
				|| code.startsWith("SH202") || code.startsWith("SH203")
				|| code.startsWith("SH204") || code.startsWith("SH75")) {
			result[0] = "ERROR";
			result[1] = "1";
		} else {
			result[0] = "FALSE";
			result[1] = "-1";
		}
		return result;
	}

	private void showHint(String message) {
		// showHint and hideHint both hide the parent's buy panel; only queryEntrustList shows it
		// again.
		parentFragment.hideBuyPanel();
		hintView.setText(message);
		hintView.setVisibility(View.VISIBLE);
		finishRefresh();
	}

	final void hideHint() {
		parentFragment.hideBuyPanel();
		hintView.setVisibility(View.GONE);
		finishRefresh();
	}

	private void finishRefresh() {
		// Ends any pull-to-refresh animation, so every reply that sets or hides the hint also ends
		// the refresh state.
		listView.onRefreshComplete();

	}
}
