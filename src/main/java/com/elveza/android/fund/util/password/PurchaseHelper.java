/*
 * Handles trade request results. The success callbacks hide loading and, on a successful bean,
 * clear the fingerprint lock, may save the pay type and pass the bean data to onDataReceived,
 * which subclasses override. Failures go to the error display. activityMode chooses between
 * calling the host activity's own methods, picked by its type, and showing a DialogManager dialog.
 * With activityMode on and noRetry off, data delivery goes through the fingerprint controller,
 * either at once when no fingerprint offer is made or from its enable callback. The controller and
 * dialog manager are created lazily from context.
 */
package com.elveza.android.fund.util.password;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.elveza.android.fund.base.FundBasePasswordActivity;
import com.elveza.android.fund.base.FundBasePayDetailActivity;
import com.elveza.android.fund.base.FundBaseTradeActivity;
import com.elveza.android.fund.bean.fundtrade.BaseBankInfo;
import com.elveza.android.fund.retrofit.bean.BaseTradeBean;
import com.elveza.android.fund.ui.dialog.PurchasePayTypeDialog;
import com.elveza.android.fund.util.DialogManager;
import com.elveza.android.fund.util.fingerprint.FingerprintSettings;
import com.elveza.android.fund.util.fingerprint.FingerprintTradeController;
import com.elveza.android.fund.util.log.FundLogger;

import org.json.JSONObject;

public class PurchaseHelper {
	public static interface LoadingCallback {
		public void onLoadingChanged(boolean visible);
	}

	protected static final String logTag = "FundPurchase";
	protected LoadingCallback loadingListener;
	protected FingerprintTradeController tradeRequest;
	protected boolean activityMode = true;
	/**
	 * When true, success skips the fingerprint step and delivers data at once.
	 */
	protected boolean noRetry = false;
	public Context context;

	public PurchaseHelper(Context context) {
		this.context = context;
		// A context that implements LoadingCallback becomes the loading listener;
		// setLoadingListener can replace it.
		if (this.context instanceof LoadingCallback)
			loadingListener = (LoadingCallback) this.context;
	}

	private DialogManager dialogHelper;

	public void setDialogHelper(DialogManager helper) {
		this.dialogHelper = helper;
	}

	public void setTradeRequest(FingerprintTradeController request) {
		this.tradeRequest = request;
	}

	/**
	 * Built lazily with getDialogHelper, so it shares this helper's DialogManager unless a setter
	 * replaced either one.
	 */
	public FingerprintTradeController getTradeRequest() {
		if (tradeRequest == null)
			tradeRequest = new FingerprintTradeController(context, getDialogHelper());
		return tradeRequest;
	}

	protected DialogManager getDialogHelper() {
		if (dialogHelper == null)
			dialogHelper = new DialogManager(context);
		return dialogHelper;
	}

	public void setLoadingListener(LoadingCallback listener) {
		this.loadingListener = listener;
	}

	protected void finishActivity() {
		if (context != null && (context instanceof Activity)) {
			((Activity) context).finish();
		}
	}

	public void showTradeError(BaseTradeBean bean) {
		if (activityMode) {
			// Dispatches on the context type; in activity mode a context matching none of the
			// three gets nothing shown.
			if (context instanceof FundBasePasswordActivity) {
				((FundBasePasswordActivity) context).handleError(bean);
			} else if (context instanceof FundBaseTradeActivity) {
				((FundBaseTradeActivity) context).showMessageAndFinish(bean.getFirstError());
			} else if (context instanceof FundBasePayDetailActivity) {
				((FundBasePayDetailActivity) context).showMessageAndFinish(bean.getFirstError());
			}
		} else {
			handleBeanError(bean);
		}
	}

	public void showJsonError(JSONObject object) {
		if (activityMode) {
			if (context instanceof FundBasePasswordActivity) {
				((FundBasePasswordActivity) context).handleError(object);
			}
		} else {
			handleJsonError(object);
		}
	}

	public void handleBeanError(BaseTradeBean bean) {
		// A wrong-token bean returns without a message.
		if (bean.isHasWrongToken())
			return;

		showMessage(bean.getFirstError());
	}

	public void handleJsonError(JSONObject object) {
		// The JSON counterpart of handleBeanError, reading HasWrongToken (default false) and
		// FirstError.
		if (object.optBoolean("HasWrongToken", false))
			return;

		showMessage(object.optString("FirstError"));
	}

	public void showMessage(String s) {
		if (activityMode) {
			if (context instanceof FundBasePasswordActivity) {
				((FundBasePasswordActivity) context).showMessageDialog(s);
			} else if (context instanceof FundBaseTradeActivity) {
				((FundBaseTradeActivity) context).showMessageAndFinish(s);
			}
		} else {
			// Outside activity mode a one-button dialog is shown non-cancelable, so only its
			// button closes it. That button also finishes a FundBasePasswordActivity context.
			Dialog dialog = getDialogHelper().showSingleButtonTextDialog(null, s, "确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface di, int i) {
					di.dismiss();
					if (context instanceof FundBasePasswordActivity) {
						((FundBasePasswordActivity) context).finish();
					}
				}
			});

			getDialogHelper().showDialogNotCancelable(dialog);
		}
	}

	public void showNetworkError() {
		showMessage("网络不给力，请稍后重试。");
	}

	protected <T> void onTradeSuccess(BaseTradeBean<T> bean, double amount) {
		// A payMethod of -1 and a null bankInfo make onBankTradeSuccess skip saving the pay type.
		onBankTradeSuccess(bean, -1, null, amount);
	}

	protected <T> void onBankTradeSuccess(final BaseTradeBean<T> bean, int payMethod, BaseBankInfo bankInfo, double amount) {
		FundLogger.debug(logTag, "onSuccess:" + bean);
		if (loadingListener != null)
			loadingListener.onLoadingChanged(false);
		if (bean != null && bean.isSuccess()) {
			FingerprintSettings.disableFingerprintLock(context);
			getTradeRequest().lockFingerprintIfRecorded();
			// Only a positive pay method with bank info is saved as the last pay type.
			if (payMethod > 0 && bankInfo != null) {
				PurchasePayTypeDialog.saveLastPayType(payMethod, bankInfo);
			}
			if (noRetry || !activityMode) {
				if (bean.getData() != null) {
					onDataReceived(bean.getData());
				}
			} else {
				// The callback is registered before the offer check, so if the controller offers
				// fingerprint trading, data arrives through onEnabled.
				getTradeRequest().setEnableListener(new FingerprintTradeController.EnableCallback() {
					@Override
					public void onEnabled() {
						if (bean.getData() != null) {
							onDataReceived(bean.getData());
						}
					}
				});
				// The amount goes to the controller; when it makes no offer, the data is delivered
				// right away.
				if (!getTradeRequest().shouldOfferFingerprintTrade(amount)) {
					if (bean.getData() != null) {
						onDataReceived(bean.getData());
					}
				}
			}
		} else {
			// A null bean is treated as a network failure; an unsuccessful bean goes to
			// showTradeError.
			if (bean == null)
				showNetworkError();
			else
				showTradeError(bean);
		}
	}

	/**
	 * Same flow as onBankTradeSuccess without amount or pay type; the return of
	 * showEnableTradeFingerprintDialog decides immediate delivery.
	 */
	protected <T> void onSimpleSuccess(final BaseTradeBean<T> bean) {
		FundLogger.debug(logTag, "onSuccess:" + bean);
		if (loadingListener != null)
			loadingListener.onLoadingChanged(false);
		if (bean != null && bean.isSuccess()) {
			FingerprintSettings.disableFingerprintLock(context);
			getTradeRequest().lockFingerprintIfRecorded();
			if (noRetry || !activityMode) {
				if (bean.getData() != null) {
					onDataReceived(bean.getData());
				}
			} else {
				getTradeRequest().setEnableListener(new FingerprintTradeController.EnableCallback() {
					@Override
					public void onEnabled() {
						if (bean.getData() != null) {
							onDataReceived(bean.getData());
						}
					}
				});
				if (!getTradeRequest().showEnableTradeFingerprintDialog()) {
					if (bean.getData() != null) {
						onDataReceived(bean.getData());
					}
				}
			}
		} else {
			if (bean == null)
				showNetworkError();
			else
				showTradeError(bean);
		}
	}

	/**
	 * The network message is shown before loading is hidden, then the stack trace is printed.
	 */
	protected void onRequestError(Throwable error) {
		showNetworkError();
		if (loadingListener != null)
			loadingListener.onLoadingChanged(false);
		FundLogger.debug(logTag, "onError");
		error.printStackTrace();
	}

	/**
	 * An empty hook for subclasses; within this class it is only called with non-null data.
	 */
	protected <T> void onDataReceived(T data) {

	}
}
