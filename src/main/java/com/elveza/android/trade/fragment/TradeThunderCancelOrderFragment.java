/*
 * Lets a signed-in user revoke open orders quickly from a closable panel. sendQuery sends the
 * order-list query whose reply id, 305, getFunctionId returns. Tapping revoke on a row opens a
 * confirmation, and confirming sends a revoke request for that single order. completed inspects
 * replies: a successful 202 goes through a main-looper Handler to showRevokeResult, whose dialog
 * refreshes the list, while a login timeout on 202 or 305 leads to a relogin dialog and a login
 * screen opened for result. onResume and a successful account login reload the user, closing the
 * panel through backListener when none is available.
 */
package com.elveza.android.trade.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elveza.android.base.stock.CloseablePanel;
import com.elveza.android.common.activity.TradeAEntryActivity;
import com.elveza.android.common.adapter.DailyEntrustAdapter;
import com.elveza.android.common.fragment.TradeListBaseFragment;
import com.elveza.android.trade.R;
import com.elveza.android.trade.adapter.AccountListAdapter;
import com.elveza.android.trade.binary.BinaryWriter;
import com.elveza.android.trade.binary.HttpResponseParser;
import com.elveza.android.trade.network.TradeRequest;
import com.elveza.android.trade.network.TradeResponse;
import com.elveza.android.trade.ui.TradeLogoutDialogFragment;
import com.elveza.android.trade.util.DecimalUtils;
import com.elveza.android.trade.widget.TradePopupAccountViewV3;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.helper.Logger2;
import com.elveza.service.trade.bean.DailyEntrustC;
import com.elveza.service.trade.bean.RevokeResult;
import com.elveza.service.trade.bean.User;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.common.UserInfo;
import com.elveza.service.trade.response.entrust.DailyEntrustResponse;
import com.elveza.service.trade.response.entrust.RevokeResponse;
import com.elveza.service.trade.manager.TradeLocalManager;
import com.elveza.service.trade.req.entrust.DailyEntrustReq;
import com.elveza.service.trade.req.entrust.StockCodeRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 闪电撤单fragment
 */
public class TradeThunderCancelOrderFragment extends TradeListBaseFragment<DailyEntrustC>
implements View.OnClickListener, CloseablePanel {
	
	/**
	 * Links the login screen started by showTimeoutDialog to its result in onActivityResult.
	 */
	private static final int REQUEST_CODE_LOGIN = 100;

	/**
	 * Market from the "stock_market" argument, null when there are no arguments; it sets the
	 * account prefix text.
	 */
	private String stockMarket;
	private TextView accountPrefixView;
	private Button closeButton;
	private TextView noRevocableView;
	/**
	 * Receives close requests from the close button, the back key and reloadUserAccount; while
	 * null, the button and reload paths do nothing and back falls through to the base behaviour.
	 */
	private CloseablePanel.OnCloseListener backListener;

	private TradePopupAccountViewV3 accountView;
	private String resultMessage;

	/**
	 * Kept so showTimeoutDialog can dismiss an earlier timeout dialog before showing a new one,
	 * leaving at most one on screen.
	 */
	private TradeLogoutDialogFragment logoutDialog;


	/**
	 * Message codes for handler: updateViewMsg expects a RevokeResponse in msg.obj, and reloginMsg
	 * carries nothing.
	 */
	private final int updateViewMsg = 1;
	private final int reloginMsg = 2;
	/**
	 * Bound to the main looper, so the dialogs built by showRevokeResult and showTimeoutDialog run
	 * on the main thread whichever thread posts the message.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case updateViewMsg:
				showRevokeResult((RevokeResponse) msg.obj);
				break;
			case reloginMsg:
				showTimeoutDialog();
				break;
			}
			super.handleMessage(msg);
		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		parseIntent();
	}

	private void parseIntent() {
		Bundle arg = getArguments();
		if (arg != null) {
			stockMarket = arg.getString("stock_market");
			Logger2.log(TAG, "parseIntent:" + stockMarket + ">>>");
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// 会话超时后重新登录返回
		case REQUEST_CODE_LOGIN:
			// Cancelling the login after a timeout logs out every function and deletes the saved
			// trade user; any other result changes nothing here, and onResume then reloads the
			// account.
			if (resultCode == Activity.RESULT_CANCELED) {
				UserInfo.getInstance().loginOutAllFunc();
				TradeLocalManager.delTradeUserInfo(AppContext.getContext());
			}

			break;
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Every resume reloads the user, which refreshes the order list or closes the panel when
		// no user is available.
		reloadUserAccount();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (accountView != null) {
			// Closes the account popup so it is not left showing after the fragment is destroyed.
			accountView.dismissPopup();
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_thunder_revoke;
	}

	@Override
	protected void initAdapter() {
		ArrayList<DailyEntrustC> adapterData = new ArrayList<DailyEntrustC>();
		// Rows report revoke taps through revokeCallback, which is attached right after the
		// adapter is created.
		mAdapter = new DailyEntrustAdapter(mActivity, adapterData);
		((DailyEntrustAdapter) mAdapter).setListener(revokeCallback);
	}

	@Override
	protected void initViewLastChance() {
		super.initViewLastChance();
		closeButton = (Button) mRootView.findViewById(R.id.close);
		noRevocableView = (TextView) mRootView.findViewById(R.id.no_revocable_entrust);
		closeButton.setOnClickListener(this);

		accountPrefixView = (TextView) mRootView.findViewById(R.id.account_prefix);
		accountPrefixView.setBackgroundResource(R.drawable.trade_thunder_account_prefix_bg);
		accountPrefixView.setTextColor(mActivity.getResources().getColor(R.color.trade_white));
		// Uses the stockMarket read in parseIntent; TradeRule.getStockType receives null when no
		// arguments were given.
		accountPrefixView.setText(TradeRule.getStockType(stockMarket));

		accountView = (TradePopupAccountViewV3) mRootView.findViewById(R.id.account);
		accountView.setHideDeleteView(true);
		accountView.updateArrowLayout();
		accountView.setArrowResIds(R.drawable.arrow_gray_down, R.drawable.arrow_gray_up);
		// The cancel button in the account popup only dismisses the popup and logs nothing out.
		accountView.setLoginOutAllButton(mActivity.getString(R.string.cancel), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				accountView.dismissPopup();
			}
		});

		accountView.setAccountListener(new TradePopupAccountViewV3.AccountCallback() {
			@Override
			public void onLoginSuccess() {
				// A new login through the account view reloads the user and so refreshes the list.
				reloadUserAccount();
			}

			@Override
			public void showLoading(int stringId) {
				showProgressDialog(stringId);
			}

			@Override
			public void hideLoading() {
				hideProgressDialog();
			}
		});

		accountView.setmDataSourceListener(new AccountListAdapter.DataSourceListener() {
			@Override
			public ArrayList<? extends User> getAccounts() {
				// The popup's account list comes from the users cached in UserInfo.
				return UserInfo.getInstance().fetchCacheDataForPopWin();
			}
		});

		accountView.setAvaterImageVisible(false);// 设置头像不可见
		accountView.setFuncUserNameColor(mActivity.getResources().getColor(R.color.general_gray1));// 设置字体颜色

		accountView.disablePopAccountShow();// 屏蔽显示账户窗口
	}

	@Override
	protected void sendQuery() {
		requestEntrustList();
	}

	@Override
	protected String getEmptyTip() {
		return mActivity.getResources().getString(R.string.tips_empty_revoke);
	}

	private void requestEntrustList() {
		// Builds the order-list query packet; its reply is the 305 message checked in completed.
		BinaryWriter m = new StockCodeRequest("", "").buildPacket();
		TradeRequest request = new TradeRequest(m, 0, null);
		sendRequest(request);
	}

	private void requestRevoke(List<DailyEntrustC> dailyEntrustList) {
		// Sends every order in the list in one packet; revokeCallback always passes exactly one
		// order.
		BinaryWriter m = new DailyEntrustReq(dailyEntrustList).buildPacket();
		TradeRequest request = new TradeRequest(m, 0, null);
		sendRequest(request);
	}

	@Override
	protected void completed(HttpResponseParser response) {
		// The base handling runs first; this override only adds the 202 and 305 cases.
		super.completed(response);
		if (response instanceof TradeResponse) {
			TradeResponse httpResponse = (TradeResponse) response;
			Logger2.log(TAG, ">>>>>>>" + (int) httpResponse.getMsgId());

			if (httpResponse.getMsgId() == 202) {
				RevokeResponse rs = new RevokeResponse(httpResponse);
				// Only successful revokes reach the result dialog; a failed revoke that is not a
				// login timeout shows nothing here.
				if (rs.isSuccess()) {
					// The response is posted to the handler rather than shown directly, so its
					// dialog is built on the main thread.
					Message message = Message.obtain();
					message.obj = rs;
					message.what = updateViewMsg;
					handler.sendMessage(message);
				} else if (rs.isLoginTimeout()) {
					handleLoginTimeout();
					return;
				}
			} else if (httpResponse.getMsgId() == 305) {
				DailyEntrustResponse rs = new DailyEntrustResponse(httpResponse);
				// A 305 failure other than a login timeout gets no extra handling here.
				if (!rs.isSuccess()) {
					if (rs.isLoginTimeout()) {
						handleLoginTimeout();
						return;
					}
				}
			}
		}
	}

	private void showRevokeResult(RevokeResponse iRs) {
		Logger2.log(TAG, "revoke updateView " + iRs.getCode() + ">>>>>>>" + iRs.isSuccess());
		List<RevokeResult> data = iRs.getResults();
		// Only the first result is shown; a null or empty list shows no dialog at all.
		if (data == null || data.size() == 0) {
			return;
		}
		// Status 0 shows mCdsm, falling back to mMessage when mCdsm is "-"; any other status shows
		// mMessage.
		if (data.get(0).mStatus == 0) {
			resultMessage = data.get(0).mCdsm;
			if ("-".equals(resultMessage)) {
				resultMessage = data.get(0).mMessage;
			}
		} else {
			resultMessage = data.get(0).mMessage;
		}
		DialogUtils.createMessageDialog(mActivity, "", resultMessage,
				mActivity.getString(R.string.dialog_left_btn), new android.content.DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Dismissing the result dialog reloads the list so the order's new state appears.
				refresh();
			}
		}).show();
	}

	public void reloadUserAccount() {
		// Posted to the UI thread because it updates accountView and refreshes the list.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Without an available user the panel asks to be closed; if no close listener is
				// set, nothing happens.
				if (UserInfo.getInstance().isUserAvailable()) {
					accountView.updateUser(UserInfo.getInstance().getUser());
					refresh();
				} else {
					if (backListener != null) {
						backListener.onClose();
					}
				}
			}
		});
	}

	private DailyEntrustAdapter.DailyEntrustRevokeListener revokeCallback = new DailyEntrustAdapter.DailyEntrustRevokeListener() {

		@Override
		public void onRevoke(final DailyEntrustC entrust) {
			// Builds the confirmation body as markup with br line breaks and font tags, which
			// createGravityTwoButtonDialog receives as its message.
			String revokeInfo = "";
			revokeInfo += "交易账户：" + UserInfo.getInstance().getUser().getKhmc() + "("
					+ UserInfo.getInstance().getUser().getUserId() + ")" + "<br/>";
			revokeInfo += String.format("委托编号: %s", entrust.mWtbh) + "<br/>";
			revokeInfo += String.format("证券代码: %s", entrust.mZqdm) + "<br/>";
			revokeInfo += String.format("证券名称: %s", entrust.mZqmc) + "<br/>";
			// 判断买卖方向
			String price;
			String amount;
			// Direction is found by comparing mMmsm with the buy and sell resource strings: buy
			// opens a font tag with color FF0000, sell with 56a924, and any other value a plain
			// font tag, which the two lines below close.
			if (entrust.mMmsm.equals(mActivity.getResources().getString(R.string.direction_entrust_buy))) {
				String color = Integer.toHexString(mActivity.getResources().getColor(R.color.direction_buy));

				price = String.format("买入价格: <font color=\"#%s\">", "FF0000");
				amount = String.format("买入数量: <font color=\"#%s\">", "FF0000");
			} else if (entrust.mMmsm.equals(mActivity.getResources().getString(R.string.direction_entrust_sell))) {
				String color = Integer.toHexString(mActivity.getResources().getColor(R.color.direction_sell));
				price = String.format("卖出价格: <font color=\"#%s\">", "56a924");
				amount = String.format("卖出数量: <font color=\"#%s\">", "56a924");
			} else {
				price = "价格: <font>";
				amount = "数量: <font>";
			}
			// The price passes through DecimalUtils.truncateScale with scale 3 before it is shown.
			revokeInfo += price + DecimalUtils.truncateScale(entrust.mWtjg, 3) + "</font><br/>";
			revokeInfo += amount + entrust.mWtsl + "</font>";

			DialogUtils.createGravityTwoButtonDialog(mActivity,
					mActivity.getString(R.string.dlg_title_revoke), revokeInfo, Gravity.LEFT,
					mActivity.getString(R.string.dlg_btn_right_tips_revoke),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// Confirming dismisses the dialog, shows progress and sends a
							// one-order revoke whose result arrives as message 202 in completed.
							showProgressDialog(R.string.dlg_progress_revoking);
							List<DailyEntrustC> list = new ArrayList<DailyEntrustC>();
							list.add(entrust);
							requestRevoke(list);
						}
					}, mActivity.getString(R.string.dialog_right_btn), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).show();
		}
	};



	@Override
	public void setOnCloseListener(CloseablePanel.OnCloseListener listener) {
		backListener = listener;
	}

	@Override
	public boolean onBackPressed() {
		// With a close listener set, back closes the panel and is consumed; otherwise the base
		// class decides.
		if (backListener != null) {
			backListener.onClose();
			return true;
		}
		return super.onBackPressed();
	}

	@Override
	public void onClick(View view) {
		// Only the close button is handled, and only while a close listener is set.
		if (view.getId() == R.id.close && backListener != null) {
			backListener.onClose();
		}
	}

	@Override
	protected void showEmptyView() {
		// super is not called, so the empty state here is only this pair of visibility changes:
		// list hidden, no-orders text shown.
		if (mListView != null) {
			mListView.setVisibility(View.GONE);
		}

		noRevocableView.setVisibility(View.VISIBLE);
	}

	@Override
	protected void showContent() {
		// Undoes showEmptyView by showing the list again and hiding the no-orders text.
		super.showContent();

		if (mListView != null) {
			mListView.setVisibility(View.VISIBLE);
		}

		noRevocableView.setVisibility(View.GONE);
	}

	@Override
	protected void showLoadingView() {
		super.showLoadingView();

		// Keeps the no-orders text hidden while a query is loading.
		noRevocableView.setVisibility(View.GONE);
	}

	/**
	 * 登陆超时
	 */
	private void handleLoginTimeout() {
		// Marks the current function's session as timed out, then posts reloginMsg so the dialog
		// is shown on the main thread.
		UserInfo.getInstance().loginTimeoutCurrrentFunc();
		Message.obtain(handler, reloginMsg).sendToTarget();
	}

	public void showTimeoutDialog() {
		// Dismissing the earlier dialog keeps repeated timeouts from stacking dialogs.
		if (logoutDialog != null) {
			logoutDialog.dismiss();
		}
		logoutDialog = TradeLogoutDialogFragment.newInstance("1", "", "会话已超时，请重新登录!",
				new TradeLogoutDialogFragment.LogoutCallback() {

			@Override
			public void onLogout() {
				// Opens TradeAEntryActivity flagged as a timeout relogin with the current user's
				// id under "login_funcid", for REQUEST_CODE_LOGIN, whose cancel result
				// onActivityResult handles.
				Intent intent = new Intent(mActivity, TradeAEntryActivity.class);
				Bundle b = new Bundle();
				b.putBoolean("istimeout", true);
				b.putString("login_funcid", UserInfo.getInstance().getUser().getUserId());
				intent.putExtras(b);
				startActivityForResult(intent, REQUEST_CODE_LOGIN);
			}
		});
		logoutDialog.show(getChildFragmentManager(), null);
	}
	@Override
	protected int getFunctionId() {
		// Matches the 305 order-list reply that completed checks for login timeouts.
		return 305;
	}

}
