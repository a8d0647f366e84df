/*
 * Shows the current credit account's revocable entrusts in a list and lets the user revoke them
 * one at a time. requestEntrustList sends the list query through sendRequest. Tapping a row builds
 * an HTML confirmation, and confirming sends a CreditRevokeReq for that single entrust. completed
 * picks out responses with message id 1202, wraps them in RevokeResponse and hands them to the
 * main-looper handler, which shows the result and refreshes the list when that dialog is
 * dismissed. A local broadcast, registered in onResume and unregistered in onPause, opens a
 * login-timeout dialog whose re-login result comes back to onActivityResult under request code
 * 100.
 */
package com.elveza.android.trade.fragment.credit;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elveza.android.base.stock.CloseablePanel;
import com.elveza.android.common.activity.TradeAEntryActivity;
import com.elveza.android.common.fragment.TradeListBaseFragment;
import com.elveza.android.common.presenter.TradeListPresenter;
import com.elveza.android.common.presenter.TradeListPresenterImpl;
import com.elveza.android.common.view.CreditInfoView;
import com.elveza.android.trade.R;
import com.elveza.android.trade.adapter.ThunderRevokeAdapter;
import com.elveza.android.trade.binary.BinaryWriter;
import com.elveza.android.trade.binary.HttpResponseParser;
import com.elveza.android.trade.network.TradeRequest;
import com.elveza.android.trade.network.TradeResponse;
import com.elveza.android.trade.ui.TradeLogoutDialogFragment;
import com.elveza.android.trade.util.TradeAction;
import com.elveza.android.trade.util.DecimalCalc;
import com.elveza.android.trade.widget.TradePopupAccountViewV3;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.DialogUtil2;
import com.elveza.android.util.LocalBroadcastUtil;
import com.elveza.service.trade.bean.DailyEntrustC;
import com.elveza.service.trade.bean.User;
import com.elveza.service.trade.bean.RevokeResult;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.common.UserInfo;
import com.elveza.service.trade.manager.TradeLocalManager;
import com.elveza.service.trade.req.credit.CreditRevocableQueryReq;
import com.elveza.service.trade.req.credit.CreditRevokeReq;
import com.elveza.service.trade.response.entrust.RevokeResponse;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class CreditThunderRevokeFragment extends
		TradeListBaseFragment<DailyEntrustC> implements View.OnClickListener,
		CloseablePanel, CreditInfoView {
	private Button closeButton;
	private TextView accountPrefixView;
	private TextView noRevocableEntrustView;
	private TradePopupAccountViewV3 accountView;
	private CloseablePanel.OnCloseListener closeListener;
	private TradeListPresenter presenter;
	private String stockMarket;
	private TradeLogoutDialogFragment logoutDialog;
	/**
	 * Codes routed by handler: timeoutMessageWhat opens the login-timeout dialog and
	 * resultMessageWhat shows a revoke result; any other code falls through to super.handleMessage
	 * only.
	 */
	private final int timeoutMessageWhat = 1;
	private final int resultMessageWhat = 2;
	/**
	 * Bound to the main looper, so messages posted from completed and postMessage touch views on
	 * the UI thread whatever thread sent them.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case timeoutMessageWhat:
				showLoginTimeoutDialog();
				break;
			case resultMessageWhat:
				// msg.obj is cast without a check, so only a RevokeResponse may be sent with
				// resultMessageWhat.
				showRevokeResult((RevokeResponse) msg.obj);

				stopRefreshing();
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * True only when the UserInfo map exists and holds at least one user; refreshAccount skips the
	 * user update and the query when this is false.
	 */
	private boolean hasUsers() {
		LinkedHashMap<String, User> userHashMap = UserInfo.getInstance()
				.getUserHashMap();
		return userHashMap != null && !userHashMap.isEmpty();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// stockMarket stays null when no arguments bundle was given, and is later passed to
		// TradeRule.getStockType for the account prefix.
		loadArguments();
		presenter = new TradeListPresenterImpl();
		presenter.attachView(this);
	}

	private void loadArguments() {
		Bundle bundle = getArguments();
		if (bundle != null) {
			stockMarket = bundle.getString("stock_market");
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registered on every resume and removed in onPause, so timeout broadcasts are only acted
		// on while the fragment is resumed.
		registerLoginOutReceiver();
		refreshAccount();
	}

	/**
	 * 登录超时处理
	 */
	private void handleLoginTimeout() {
		// The session is marked as timed out first; the dialog itself is shown through the
		// handler, and the empty string sent as obj is ignored there.
		UserInfo.getInstance().loginTimeoutCurrrentFunc();
		postMessage(timeoutMessageWhat, "");
	}

	@Override
	public void onPause() {
		super.onPause();
		LocalBroadcastUtil.unregisterReceiver(mActivity, loginOutReceiver);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// accountView is assigned only in initViewLastChance, so it is null if the view was never
		// built; presenter is always set in onCreate.
		if (accountView != null) {
			accountView.dismissPopup();
			accountView.releasePresenter();
		}
		presenter.detachView();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 100:
			// 超时重登录
			switch (resultCode) {
			case 0:// 登录取消
				// Leaving the re-login screen this way logs out every function and deletes the
				// locally stored trade user info; other result codes change nothing.
				UserInfo.getInstance().loginOutAllFunc();
				TradeLocalManager.delTradeUserInfo(AppContext.getContext());
				break;
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_thunder_revoke;
	}

	@Override
	protected void initAdapter() {
		// The adapter starts empty, and revokeListener is attached here so each row's revoke
		// action opens the confirmation dialog.
		ArrayList<DailyEntrustC> temp = new ArrayList<DailyEntrustC>();
		mAdapter = new ThunderRevokeAdapter(mActivity, temp);
		((ThunderRevokeAdapter) mAdapter)
				.setListener(revokeListener);
	}

	@Override
	protected void initViewLastChance() {
		super.initViewLastChance();
		closeButton = (Button) mRootView.findViewById(R.id.close);
		noRevocableEntrustView = (TextView) mRootView
				.findViewById(R.id.no_revocable_entrust);
		closeButton.setOnClickListener(this);
		accountPrefixView = (TextView) mRootView.findViewById(R.id.account_prefix);
		// The prefix label depends only on the market passed in the arguments.
		accountPrefixView.setText(TradeRule.getStockType(stockMarket));
		accountView = (TradePopupAccountViewV3) mRootView.findViewById(R.id.account);
		accountView.setHideDeleteView(true);
		accountView.updateArrowLayout();
		// The popup's log-out-all button is relabelled as cancel and only closes the popup.
		accountView.setLoginOutAllButton(mActivity.getString(R.string.cancel),
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						accountView.dismissPopup();
					}
				});
		accountView.setAccountListener(new TradePopupAccountViewV3.AccountCallback() {

			@Override
			public void hideLoading() {
				hideProgressDialog();
			}

			@Override
			public void showLoading(int resId) {
				showProgressDialog(resId);
			}

			@Override
			public void onLoginSuccess() {
				// A login completed from the account popup reloads the user and the list through
				// refreshAccount.
				refreshAccount();
			}
		});
		accountView
				.setmDataSourceListener(new com.elveza.android.trade.adapter.AccountListAdapter.DataSourceListener() {

					@Override
					public ArrayList<? extends User> getAccounts() {
						// The popup lists the accounts cached by UserInfo.
						return UserInfo.getInstance().fetchCacheDataForPopWin();
					}
				});

		accountView.setAvaterImageVisible(false);
	}

	@Override
	public void onClick(View v) {
		// Only the close button is handled, and nothing happens when no close listener has been
		// set.
		if (v.getId() == R.id.close && closeListener != null) {
			closeListener.onClose();
		}
	}

	@Override
	public void setOnCloseListener(CloseablePanel.OnCloseListener l) {
		closeListener = l;
	}

	@Override
	public boolean onBackPressed() {
		// With a close listener, back closes the panel and reports the press as consumed;
		// otherwise the base class decides.
		if (closeListener != null) {
			closeListener.onClose();
			return true;
		}
		return super.onBackPressed();
	}

	@Override
	protected void sendQuery() {
		requestEntrustList();
	}

	@Override
	protected int getFunctionId() {
		// The fixed id 1221 is handed back to the base list class unchanged.
		return 1221;
	}

	@Override
	protected String getEmptyTip() {
		return mActivity.getResources().getString(R.string.tips_empty_revoke);
	}

	/**
	 * 请求委托列表
	 */
	private void requestEntrustList() {
		// Queries with the arguments 0 and two empty strings. completed passes every response to
		// super.completed and only handles id 1202 itself.
		CreditRevocableQueryReq request = new CreditRevocableQueryReq(0, "", "");
		BinaryWriter packet = request.buildPacket();
		sendRequest(new TradeRequest(packet, 0, null));
	}

	@Override
	protected void showEmptyView() {
		// Swaps the list for the dedicated no-entrust text; mListView may be null,
		// noRevocableEntrustView is expected to be bound already.
		if (mListView != null) {
			mListView.setVisibility(View.GONE);
		}
		noRevocableEntrustView.setVisibility(View.VISIBLE);
	}

	@Override
	protected void showContent() {
		super.showContent();
		if (mListView != null) {
			mListView.setVisibility(View.VISIBLE);
		}
		noRevocableEntrustView.setVisibility(View.GONE);
	}

	@Override
	protected void showLoadingView() {
		super.showLoadingView();
		// The no-entrust text is hidden during loading so it never shows next to the loading view.
		noRevocableEntrustView.setVisibility(View.GONE);
	}

	private void registerLoginOutReceiver() {
		IntentFilter filter = new IntentFilter();
		// Only this one action is listened for, and any broadcast matching it is treated as a
		// login timeout.
		filter.addAction(TradeAction.ACTION_OPEN_TRADE_LOGIN_OUT_FRAGMENT);
		LocalBroadcastUtil.registerReceiver(mActivity, loginOutReceiver, filter);
	}

	private BroadcastReceiver loginOutReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			handleLoginTimeout();
		}
	};

	private ThunderRevokeAdapter.ThunderRevokeListener revokeListener = new ThunderRevokeAdapter.ThunderRevokeListener() {
		@Override
		public void onRevoke(final DailyEntrustC item) {
			// The body is HTML joined with <br/>: account name and user id, security code and
			// name, then price and quantity. getUser() must not be null here.
			StringBuilder builder = new StringBuilder();
			builder.append("交易账户：");
			builder.append(UserInfo.getInstance().getUser().getKhmc());
			builder.append("(");
			builder.append(UserInfo.getInstance().getUser().getUserId());
			builder.append(")");
			builder.append("<br/>");
			builder.append(String.format("证券代码: %s", item.mZqdm));
			builder.append("<br/>");
			builder.append(String.format("证券名称: %s", item.mZqmc));
			builder.append("<br/>");
			// The direction text is compared with the localized buy and sell strings: buy uses
			// #FF0000, sell uses #56a924, and anything else uses the uncoloured templates. In
			// every branch the price goes through DecimalCalc.truncate(item.mWtjg, 3).
			if (item.mMmsm.equals(getActivity().getResources().getString(
					R.string.direction_entrust_buy))) {
				builder.append(mActivity.getResources().getString(
						R.string.trade_common_dialog_content_buy_price,
						"#FF0000", DecimalCalc.truncate(item.mWtjg,3)));
				builder.append("<br/>");
				builder.append(mActivity.getResources().getString(
						R.string.trade_common_dialog_content_buy_amount,
						"#FF0000", item.mWtsl));
			} else if (item.mMmsm.equals(getActivity().getResources()
					.getString(R.string.direction_entrust_sell))) {
				builder.append(mActivity.getResources().getString(
						R.string.trade_common_dialog_content_sell_price,
						"#56a924", DecimalCalc.truncate(item.mWtjg,3)));
				builder.append("<br/>");
				builder.append(mActivity.getResources().getString(
						R.string.trade_common_dialog_content_sell_amount,
						"#56a924", item.mWtsl));
			} else {
				builder.append(mActivity.getResources().getString(
						R.string.trade_common_dialog_content_price, DecimalCalc.truncate(item.mWtjg,3)));

				builder.append("<br/>");
				builder.append(mActivity.getResources().getString(
						R.string.trade_common_dialog_content_amount,
						item.mWtsl));
			}

			
			DialogUtil2
					.createDialog(mActivity,
							mActivity
									.getString(R.string.dlg_title_revoke_confirm),
							builder.toString(), 3,
							mActivity.getString(R.string.trade_revoke_dialog_right_btn_text),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									// The progress dialog stays up until a response arrives. The
									// single item is wrapped in a list because CreditRevokeReq
									// takes a list of entrusts.
									showProgressDialog(R.string.dlg_progress_revoking);
									// 撤单
									List<DailyEntrustC> entrusts = new ArrayList<DailyEntrustC>();
									entrusts.add(item);
									requestRevoke(entrusts);
								}
							},

							mActivity.getString(R.string.dialog_right_btn),

							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).show();
		}
	};

	/**
	 * 请求撤单
	 */
	private void requestRevoke(List<DailyEntrustC> entrusts) {
		// The revoke packet goes out through the same sendRequest path as the list query; its
		// reply is recognised in completed by message id 1202.
		CreditRevokeReq request = new CreditRevokeReq(entrusts);
		BinaryWriter packet = request.buildPacket();
		sendRequest(new TradeRequest(packet, 0, null));
	}

	/** 处理网络返回事件 */
	@Override
	protected void completed(final HttpResponseParser temp) {
		super.completed(temp);
		// Every response reaches the base class first; only a TradeResponse with message id 1202
		// is parsed as a revoke result and posted to the main thread.
		if (temp instanceof TradeResponse
				&& ((TradeResponse) temp).getMsgId() == 1202) {
			RevokeResponse response = new RevokeResponse(
					((TradeResponse) temp));
			Message m = Message.obtain();
			m.obj = response;
			m.what = resultMessageWhat;
			handler.sendMessage(m);

		}
	}

	public void postMessage(int action, Object obj) {
		// A new Message is built on each call and routed through the same handler as the revoke
		// results.
		Message msg = new Message();
		msg.what = action;
		msg.obj = obj;
		handler.sendMessage(msg);
	}

	/**
	 * 显示登录超时对话框
	 */
	public void showLoginTimeoutDialog() {
		try {
			// Any earlier timeout dialog is dismissed first, so repeated broadcasts leave a single
			// dialog on screen.
			if (logoutDialog != null) {
				logoutDialog.dismiss();
			}
			logoutDialog = TradeLogoutDialogFragment.newInstance("1", "", "会话已超时，请重新登录!",
					new TradeLogoutDialogFragment.LogoutCallback() {
						@Override
						public void onLogout() {
							// 跳转到登录
							Bundle bundle = new Bundle();
							// The login screen is opened with the timeout flag and the current
							// user's id, and started with request code 100, which onActivityResult
							// checks.
							bundle.putBoolean("istimeout", true);
							bundle.putString("login_funcid", UserInfo
									.getInstance().getUser().getUserId());
							Intent intent = new Intent();
							intent.setClass(mActivity, TradeAEntryActivity.class);
							intent.putExtras(bundle);
							startActivityForResult(intent, 100);
						}
					});

			logoutDialog.show(getChildFragmentManager(), null);
		} catch (Exception e) {
		}
	}

	/**
	 * On the UI thread, data is cleared first. With users present and the current user available,
	 * that user is shown; the list is refreshed directly when credit info was already queried
	 * without a business exception, otherwise presenter.queryCreditInfo runs first and its
	 * callbacks decide. An unavailable user closes the panel instead.
	 */
	public void refreshAccount() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				resetData();
				if (hasUsers()) {
					if (UserInfo.getInstance().isUserAvailable()) {
						accountView.updateUser(UserInfo.getInstance().getUser());
						if (UserInfo.getInstance().getUser()
								.ismHasQueryCreditInfo()
								&& !UserInfo.getInstance().getUser()
										.ismQueryCreditInfoBusinessException()) {
							refresh();
						} else {
							presenter.queryCreditInfo();
						}
					} else {
						if (closeListener != null) {
							closeListener.onClose();
						}
					}
				}
			}
		});
	}

	/**
	 * 显示撤单结果
	 */
	private void showRevokeResult(RevokeResponse response) {
		// Only the first result is shown. Status 0 shows mCdsm, falling back to mMessage when
		// mCdsm is "-"; any other status shows mMessage. A null or empty list shows nothing.
		List<RevokeResult> list = response.getResults();

		if (list == null || list.size() == 0) {
			return;
		}

		String result = "";

		if (list.get(0).mStatus == 0) {
			result = list.get(0).mCdsm;
			if ("-".equals(result)) {
				result = list.get(0).mMessage;
			}
		} else {
			result = list.get(0).mMessage;
		}

		DialogUtil2.createDialog(getActivity(), "", result, getActivity().getString(
				R.string.dialog_left_btn), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

				// The list is reloaded only after the user dismisses the result dialog.
				refresh();
			}
		}).show();
	}

	/**
	 * CreditInfoView callbacks for presenter.queryCreditInfo: success reloads the list; no data,
	 * business errors and failures all end on the empty view, the last two after showing the
	 * message.
	 */
	@Override
	public void onQueryStart() {
		showProgressDialog(R.string.dlg_progress_loading);
	}

	@Override
	public void onQuerySuccess() {
		hideProgressDialog();
		this.refresh();
	}

	@Override
	public void onQueryNoData() {
		hideProgressDialog();
		showEmptyView();
	}

	@Override
	public void onQueryBusinessError(String message) {
		hideProgressDialog();
		showToastDialog(message);
		showEmptyView();
	}

	@Override
	public void onQueryFailed(String message) {
		hideProgressDialog();
		showToastDialog(message);
		showEmptyView();
	}
}
