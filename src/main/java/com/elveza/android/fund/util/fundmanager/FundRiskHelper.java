/*
 * Runs the risk checks shown around a fund purchase. Each public query method fills a Hashtable
 * with the logged-in customer number and extra fields, lets TradeUrlUtil add the common fields,
 * and queues a Retrofit call on the hosting BaseActivity with one of the callback fields. The
 * callbacks read the server reply and show dialogs the user cannot dismiss without a button. The
 * buttons open the signed assessment page through UserNavigator, call updateCustomerRiskToR2, or
 * chain into queryNoticeStayTrace. The fund code saved by queryRiskMatch is reused by those
 * buttons, and a successful trace reply passes its trace id to the registered TraceListener.
 */
package com.elveza.android.fund.util.fundmanager;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.base.R;
import com.elveza.android.fund.retrofit.FundApi;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.retrofit.bean.BaseTradeBean;
import com.elveza.android.fund.retrofit.bean.FundIsNeedPop;
import com.elveza.android.fund.retrofit.bean.FundNoticeStayTrace;
import com.elveza.android.fund.retrofit.bean.FundUpdateCustomerRiskToR2;
import com.elveza.android.fund.retrofit.bean.FundUserRiskMatchFund;
import com.elveza.android.fund.util.DialogManager;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.FundNavigator.UserNavigator;
import com.elveza.android.fund.util.GlobalDataHolder;
import com.elveza.android.fund.util.TimeManager2;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;
import com.elveza.android.fund.util.usermanager.AccountManager;

import java.util.Hashtable;

/**
 * The context is used as a BaseActivity. Progress-dialog calls cast it directly, while requests
 * are only queued after an instanceof check, so with any other Context no request is sent.
 */
public class FundRiskHelper {
	private static final String TAG = "riskl";

	private final Context context;
	private TraceListener traceListener;
	/**
	 * Set by queryRiskMatch before its login check and read later by the continue buttons for
	 * match results 3 and 5. A later queryRiskMatch call overwrites it.
	 */
	private String fundCode;

	public FundRiskHelper(Context context) {
		this.context = context;
	}

	private DialogManager dialogUtil;

	/**
	 * Creates the DialogManager on first use, so all toasts and dialogs from this helper share one
	 * instance.
	 */
	private DialogManager getDialogUtil() {
		if (dialogUtil == null) {
			dialogUtil = new DialogManager(context);
		}
		return dialogUtil;
	}

	public void setTraceListener(TraceListener traceListener) {
		this.traceListener = traceListener;
	}

	public static final String CODE_1 = "1";

	public static final String CODE_2 = "2";

	public static final String CODE_3 = "3";
	private String remark = "";

	/**
	 * On a successful reply the date is saved before the popup flag is read. This makes
	 * isRiskTimeExpired false for the rest of the day even when no dialog appears. Errors are
	 * ignored and save nothing, so the next call retries.
	 */
	FundCallBack<BaseTradeBean<FundIsNeedPop>> isNeedPopCallback = new FundCallBack<BaseTradeBean<FundIsNeedPop>>() {
		@Override
		public void onSuccess(BaseTradeBean<FundIsNeedPop> tradeBean) {
			FundLogger.debug(TAG, "IsNeedPopForR1-->" + tradeBean);
			if (tradeBean.isSuccess()) {
				saveRiskTime();
				if (tradeBean.getData() != null) {
					final String popup = tradeBean.getData().getPopup();
					String tipMessage = tradeBean.getData().getTipMessage();

					// Only the popup value "1" shows a dialog; any other value does nothing. The
					// first button upgrades the risk level and the second opens the assessment
					// page. The third has a null listener.
					if (popup.equals("1")) {// 弹框
						showDialog("友情提示", tipMessage, "确认", "前往评测", "取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								((BaseActivity) context).showProgressDialog("加载中", true);
								updateCustomerRiskToR2();
								dialog.dismiss();
							}
						}, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								UserNavigator.openSignedUrl(context);
								dialog.dismiss();
							}
						}, null);

					}

				}
			}
		}

		@Override
		public void onError(retrofit2.Response call, Throwable t) {

		}

	};
	/**
	 * Hides the progress dialog on both success and error and only logs the reply, so the user
	 * sees no result message.
	 */
	FundCallBack<BaseTradeBean<FundUpdateCustomerRiskToR2>> updateRiskCallback = new FundCallBack<BaseTradeBean<FundUpdateCustomerRiskToR2>>() {
		@Override
		public void onSuccess(BaseTradeBean<FundUpdateCustomerRiskToR2> data) {
			FundLogger.debug(TAG, "UpdateCustomerRiskToR2-->" + data);
			((BaseActivity) context).dismissProgressDialog();
		}

		@Override
		public void onError(retrofit2.Response call, Throwable t) {
			((BaseActivity) context).dismissProgressDialog();
		}
	};

	/**
	 * Handles the reply to queryNoticeStayTrace. It dismisses the progress dialog that the
	 * continue buttons show before calling that method.
	 */
	FundCallBack<BaseTradeBean<FundNoticeStayTrace>> noticeTraceCallback = new FundCallBack<BaseTradeBean<FundNoticeStayTrace>>() {
		@Override
		public void onSuccess(BaseTradeBean<FundNoticeStayTrace> tradeBean) {
			FundLogger.debug(TAG, "NoticeStayTrace-->" + tradeBean);
			((BaseActivity) context).dismissProgressDialog();
			if (tradeBean.isSuccess()) {
				if (FundRiskHelper.this.traceListener != null) {
					String traceId = "";
					if (tradeBean.getData() != null) {
						traceId = tradeBean.getData().getTraceID();
					}
					// A trace id that DisplayFormatUtil treats as empty is replaced with "", so
					// the listener gets an empty string instead of that value.
					if (DisplayFormatUtil.isEmptyValue(traceId)) {
						traceId = "";
					}
					// The listener is notified only on a successful reply. If none is registered,
					// the trace id is dropped.
					FundRiskHelper.this.traceListener.onNewSearch(traceId);
				}
			} else {
				getDialogUtil().sendToastMessage(tradeBean.getFirstError());
			}
		}

		@Override
		public void onError(retrofit2.Response call, Throwable t) {
			((BaseActivity) context).dismissProgressDialog();
			showNetworkError();
		}
	};

	FundCallBack<BaseTradeBean<FundUserRiskMatchFund>> riskMatchCallback = new FundCallBack<BaseTradeBean<FundUserRiskMatchFund>>() {

		@Override
		public void onSuccess(BaseTradeBean<FundUserRiskMatchFund> tradeBean) {
			FundLogger.debug(TAG, "FundUserRiskMatchFund-->" + tradeBean);
			((BaseActivity) context).dismissProgressDialog();
			if (tradeBean.isSuccess()) {
				if (tradeBean.getData() != null) {
					// Match result "6" shows no dialog and calls the listener at once with an
					// empty trace id, skipping the notice trace request.
					if (tradeBean.getData().getMatchResult().equals("6")) {
						if (traceListener != null) {
							traceListener.onNewSearch("");
						}
					} else if (tradeBean.getData().getMatchResult().equals("3")) {

						// Match result "3" shows three buttons. The first, coloured f_c1,
						// continues by requesting the notice trace for the stored fundCode. The
						// second opens the assessment page and the third has a null listener. If
						// fundCode is empty, continuing only closes the dialog.
						showColoredDialog("风险提示", tradeBean.getData().getTipMessage(), "继续购买", "前往测评", "放弃购买",
								context.getResources().getColor(R.color.f_c1), context.getResources().getColor(R.color.f_c6),
								context.getResources().getColor(R.color.f_c6), new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										if (!DisplayFormatUtil.isEmptyValue(fundCode)) {
											((BaseActivity) context).showProgressDialog("加载中", true);
											queryNoticeStayTrace(fundCode);
										}

										dialog.dismiss();
									}
								}, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										UserNavigator.openSignedUrl(context);
										dialog.dismiss();
									}
								}, null);
					} else if (tradeBean.getData().getMatchResult().equals("1")
							|| tradeBean.getData().getMatchResult().equals("2")) {
						// Match results "1" and "2" offer only a cancel button with no listener
						// and a button that opens the assessment page; neither button continues
						// the purchase.
						showTwoButtonDialog("友情提示", tradeBean.getData().getTipMessage(), "取消", "前往测评", null,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {

										UserNavigator.openSignedUrl(context);
										dialog.dismiss();
									}
								});
					} else if (tradeBean.getData().getMatchResult().equals("4")) {

						// Match result "4" logs a click event from each button. The first button
						// only closes the dialog and the second opens the assessment page, so the
						// purchase does not continue.
						showTwoButtonDialog("友情提示", tradeBean.getData().getTipMessage(), "放弃购买", "前往测评",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {

										EventLogger.logClick(context, "trade.buy.risk.fq");
										dialog.dismiss();
									}
								}, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {

										UserNavigator.openSignedUrl(context);
										EventLogger.logClick(context, "trade.buy.risk.jx");
										dialog.dismiss();
									}
								});
					} else if (tradeBean.getData().getMatchResult().equals("5")) {

						// Match result "5" continues the same way as "3" through its second
						// button. Any match result not handled here shows nothing, and the
						// progress dialog is already gone.
						showTwoButtonDialog("风险提示", tradeBean.getData().getTipMessage(), "放弃购买", "继续购买", null,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										if (!DisplayFormatUtil.isEmptyValue(fundCode)) {
											((BaseActivity) context).showProgressDialog("加载中", true);
											queryNoticeStayTrace(fundCode);
										}

										dialog.dismiss();
									}
								});
					}

				}
			} else {
				// On a failed reply, the first server error is shown as a toast.
				getDialogUtil().sendToastMessage(tradeBean.getFirstError());
			}
			FundLogger.debug(TAG, "UserRiskMatchFund-->" + tradeBean);
		}

		@Override
		public void onError(retrofit2.Response call, Throwable t) {
			((BaseActivity) context).dismissProgressDialog();
			showNetworkError();
		}
	};

	/**
	 * Sends the request only when a login key exists and today's date differs from the saved risk
	 * time. No progress dialog is shown, so an error passes silently.
	 */
	public void queryIsNeedPop() {
		if (AccountManager.getInstance().hasCurrentKey(context)) {
			if (isRiskTimeExpired()) {
				String customerNo = AccountManager.getInstance().getUser().getCustomerNo(context);

				Hashtable<String, String> m = new Hashtable<String, String>();
				m.put("UserId", customerNo);
				TradeUrlUtil.fillParamsMap(context, m);

				retrofit2.Call<BaseTradeBean<FundIsNeedPop>> call = FundRetrofit.getService(FundApi.class)
						.checkNeedPop(FundApiUrls.isNeedPopForR1Url, m);
				if (context instanceof BaseActivity) {
					((BaseActivity) context).addRequest(call, isNeedPopCallback);
				}
			}
		}

	}

	/**
	 * Posts only the customer number. Its callback dismisses the progress dialog shown by the
	 * popup's confirm button.
	 */
	public void updateCustomerRiskToR2() {
		if (!AccountManager.getInstance().hasCurrentKey(context)) {
			return;
		}

		String customerNo = AccountManager.getInstance().getUser().getCustomerNo(context);

		Hashtable<String, String> m = new Hashtable<String, String>();
		m.put("UserId", customerNo);
		TradeUrlUtil.fillParamsMap(context, m);

		retrofit2.Call<BaseTradeBean<FundUpdateCustomerRiskToR2>> call = FundRetrofit.getService(FundApi.class)
				.updateCustomerRisk(FundApiUrls.updateRiskToR2Url, m);
		if (context instanceof BaseActivity) {
			((BaseActivity) context).addRequest(call, updateRiskCallback);
		}
	}

	/**
	 * Sends the customer number and the given fund code. The trace id in the reply reaches the
	 * listener through noticeTraceCallback.
	 */
	public void queryNoticeStayTrace(String fundCode) {
		if (!AccountManager.getInstance().hasCurrentKey(context)) {
			return;
		}

		String customerNo = AccountManager.getInstance().getUser().getCustomerNo(context);

		Hashtable<String, String> m = new Hashtable<String, String>();
		m.put("UserId", customerNo);
		m.put("FundCode", fundCode);
		TradeUrlUtil.fillParamsMap(context, m);

		retrofit2.Call<BaseTradeBean<FundNoticeStayTrace>> call = FundRetrofit.getService(FundApi.class)
				.getNoticeStayTrace(FundApiUrls.noticeStayTraceUrl, m);
		if (context instanceof BaseActivity) {
			((BaseActivity) context).addRequest(call, noticeTraceCallback);
		}
	}

	/**
	 * Saves fundCode even when no login key exists, so the dialog buttons see the latest code. The
	 * progress dialog is shown before the request is built and is dismissed by riskMatchCallback.
	 */
	public void queryRiskMatch(String fundCode, String bType) {
		this.fundCode = fundCode;
		if (!AccountManager.getInstance().hasCurrentKey(context)) {
			return;
		}
		((BaseActivity) context).showProgressDialog("加载中", true);

		String customerNo = AccountManager.getInstance().getUser().getCustomerNo(context);

		Hashtable<String, String> m = new Hashtable<String, String>();
		m.put("UserId", customerNo);
		m.put("FundCode", fundCode);
		m.put("BType", bType);
		TradeUrlUtil.fillParamsMap(context, m);

		retrofit2.Call<BaseTradeBean<FundUserRiskMatchFund>> call = FundRetrofit.getService(FundApi.class)
				.getRiskMatchFunds(FundApiUrls.userRiskMatchFundUrl, m);
		if (context instanceof BaseActivity) {
			((BaseActivity) context).addRequest(call, riskMatchCallback);
		}
	}

	/**
	 * Shared by the trace and risk-match error paths for network failures.
	 */
	private void showNetworkError() {
		getDialogUtil().sendToastMessage("网络不给力，请稍后再试");
	}

	/**
	 * Uses the same three-button dialog as showColoredDialog, with all three buttons coloured
	 * f_c6.
	 */
	public void showDialog(String suggest, String message, String btn1Text, String btn2Text, String btn3Text,
			DialogInterface.OnClickListener listener, DialogInterface.OnClickListener listener2,
			DialogInterface.OnClickListener listener3) {
		showColoredDialog(suggest, message, btn1Text, btn2Text, btn3Text,
				context.getResources().getColor(R.color.f_c6), context.getResources().getColor(R.color.f_c6),
				context.getResources().getColor(R.color.f_c6), listener, listener2, listener3);
	}

	/**
	 * The dialog is built first and then shown as not cancelable, so the user can only close it
	 * with a button.
	 */
	public void showColoredDialog(String title, String message, String button1, String button2, String button3,
			int color1, int color2, int color3, DialogInterface.OnClickListener listener,
			DialogInterface.OnClickListener listener1, DialogInterface.OnClickListener listener2) {
		Dialog dialog = getDialogUtil().showThreeButtonDialog(title, message, button1, color1, button2, color2, button3,
				color3, listener, listener1, listener2);
		getDialogUtil().showDialogNotCancelable(dialog);
	}

	/**
	 * The first button is coloured f_c6 and the second f_c1, the same pairing used by the
	 * standalone assessment prompt.
	 */
	public void showTwoButtonDialog(String suggest, String message, String button1, String button2,
			DialogInterface.OnClickListener listener, DialogInterface.OnClickListener listener1) {
		Dialog dialog = getDialogUtil().showMessageDialogWithResIds(suggest, message, button1,
				context.getResources().getColor(R.color.f_c6), button2, context.getResources().getColor(R.color.f_c1),
				listener, listener1);
		getDialogUtil().showDialogNotCancelable(dialog);
	}

	/**
	 * Compares the date string from TimeManager2 with the risk time saved for the user. If both
	 * return the same value, the result is false and queryIsNeedPop sends nothing. Any other saved
	 * value, including an earlier day's, returns true.
	 */
	public boolean isRiskTimeExpired() {
		if (TimeManager2.getNowDate().equals(AccountManager.getInstance().getUser().getRiskTime(context))) {
			FundLogger.debug(TAG, "isAfterOneDay--->false");
			return false;
		} else {
			FundLogger.debug(TAG, "isAfterOneDay--->true");
			return true;
		}
	}

	/**
	 * Saved per user through AccountManager and read back by isRiskTimeExpired.
	 */
	public void saveRiskTime() {
		AccountManager.getInstance().getUser().setRiskTime(context, TimeManager2.getNowDate());
	}


	/**
	 * 风险测评提示
	 */
	public static void checkRiskAssessment(final Context context) {
		// The prompt shows only while the "risklevel0" key maps to a non-null value.
		if (GlobalDataHolder.getInstance().getDataMap().get("risklevel0") != null) {
			showRiskAssessmentPrompt(context);
		}
	}

	/**
	 * 展示风险测评提示
	 */
	public static void showRiskAssessmentPrompt(final Context context){
		DialogManager dialog = new DialogManager(context);
		Dialog dialog1 = dialog.showMessageDialogWithResIds("提示", "根据证券投资基金相关法规，基金交易前需要先完成风险测评",
				"取消", context.getResources().getColor(R.color.f_c6), "前往测评",
				context.getResources().getColor(R.color.f_c1), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Both buttons clear the flag, so checkRiskAssessment stays silent until
						// the flag is set again.
						GlobalDataHolder.getInstance().getDataMap().put("risklevel0", null);
						dialog.dismiss();
					}
				}, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						GlobalDataHolder.getInstance().getDataMap().put("risklevel0", null);
						UserNavigator.openSignedUrl(context);
						dialog.dismiss();
					}
				});
		dialog.showDialogNotCancelable(dialog1);
	}

	/**
	 * Receives the trace id after a successful trace lookup, or an empty string when the match
	 * result is "6".
	 */
	public interface TraceListener {
		void onNewSearch(String traceId);
	}
}
