/*
 * Dialog for changing an existing order's price and amount. onCreateDialog reads the newInstance
 * arguments and sends a stock-info query, keeping its id in requestId. The matching EventBus reply
 * fills stockInfo, which the amount buttons use for lot size. The plus and minus buttons rewrite
 * the two edits through HkTradeHelper. OK checks both fields, hides the keyboard, dismisses the
 * dialog and passes the typed strings to OnOrderConfirmListener; without a listener the values are
 * dropped.
 */
package com.elveza.android.hk.trade.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.elveza.android.hk.trade.helper.HkTradeHelper;
import com.elveza.android.trade.R;
import com.elveza.android.trade.ui.EditTextWithDel;
import com.elveza.android.util.DialogUtils;
import com.elveza.home.config.HkTradeConfigManager;
import com.elveza.service.hk.trade.api2.HkTradeServiceImpl;
import com.elveza.service.hk.trade.bean.HkUser;
import com.elveza.service.hk.trade.bean.StockInfo;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;
import com.elveza.service.hk.trade.message.HkTradeMessage;
import com.elveza.service.hk.trade.request.StockInfoRequest;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * Description: 港股改单对话框
 * 
 */
public class HkCancelOrderDialogFragment extends DialogFragment {

	/**
	 * @name 成员变量
	 */
	// Start
	private TextView accountText, stockCodeText, stockNameText, entrustTypeText, priceTitleText, amountTitleText;

	private ImageButton amountMinusButton, amountPlusButton, priceMinusButton, pricePlusButton;

	private EditTextWithDel priceEdit, amountEdit;

	private Button cancelButton, okButton;

	/**
	 * Filled by loadArguments. mmfx also formats the price and amount titles and feeds getLotSize.
	 */
	private String stockCode, stockName, entrustType, entrustPrice, entrustAmount, mmfx, marketCode;

	/**
	 * Id returned by the stock-info query; onEvent accepts only replies whose errorCode equals it.
	 * It stays 0 when stockCode is empty and no query is sent.
	 */
	private int requestId;

	/**
	 * Taken from the first element of the matching reply and null until then, so early taps on the
	 * amount buttons pass null to getLotSize.
	 */
	private StockInfo stockInfo;

	private OnOrderConfirmListener listener;// 对话框确认监听者

	// End

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.button_amount_minus) {
				amountEdit.requestFocus();
				// Lot size comes from mmfx and stockInfo; minus uses the floored helper and plus
				// uses the capped one.
				HkTradeHelper.setVolumeFloored(amountEdit, amountEdit.getRealText().toString(),
						HkTradeHelper.getLotSize(mmfx, stockInfo, getContext()));
				amountEdit.setSelection(amountEdit.length());// 光标置至数字末尾
			} else if (v.getId() == R.id.button_amount_plus) {
				amountEdit.requestFocus();
				HkTradeHelper.setVolumeCapped(amountEdit, amountEdit.getRealText().toString(),
						HkTradeHelper.getLotSize(mmfx, stockInfo, getContext()));
				amountEdit.setSelection(amountEdit.length());// 光标置至数字末尾

			} else if (v.getId() == R.id.button_price_minus) {
				priceEdit.requestFocus();
				// Minus goes through setSellPrice and plus through setBuyPrice, each given 3,
				// marketCode and an empty string; the step rule lives in HkTradeHelper.
				HkTradeHelper.setSellPrice(priceEdit, priceEdit.getRealText().toString(),
						3, marketCode, "");
				priceEdit.setSelection(priceEdit.length());// 光标置至数字末尾

			} else if (v.getId() == R.id.button_price_plus) {
				priceEdit.requestFocus();
				HkTradeHelper.setBuyPrice(priceEdit, priceEdit.getRealText().toString(),
						3, marketCode, "");
				priceEdit.setSelection(priceEdit.length());// 光标置至数字末尾

			} else if (v.getId() == R.id.CustomDlgButtonOK) {
				// Both fields must be non-empty, otherwise a toast is shown and the dialog stays
				// open. No numeric range is checked here.
				if (TextUtils.isEmpty(priceEdit.getText().toString())) {
					DialogUtils.showToast("价格不能为空");
					return;
				}
				if (TextUtils.isEmpty(amountEdit.getText().toString())) {
					DialogUtils.showToast("数量不能为空");
					return;
				}
				// hideKeyboard runs before dismiss because it reads each edit's focus and window
				// token. The listener is called after dismiss with the text exactly as typed.
				hideKeyboard();
				dismiss();
				if (listener != null) {
					listener.onConfirm(priceEdit.getText().toString(), amountEdit.getText().toString());
				}
			} else if (v.getId() == R.id.CustomDlgButtonCancel) {
				hideKeyboard();
				dismiss();
			}
		}
	};

	/**
	 * Total margin in dp subtracted from the screen width when sizing the dialog. It is public, so
	 * callers can change it before the dialog is built.
	 */
	public int horizontalMarginDp = 6;// 左右边距

	/**
	 * Never changed in this class, so the key listener always returns false.
	 */
	private boolean backKeyBlocked = true;// 为false时按返回键关闭对话框

	// *************************对外接口*************************************************

	/**
	 * 新建对话框实例的静态方法
	 * 
	 * @param entrustType
	 *            委托类型
	 * @param entrustPrice
	 *            委托价格
	 * @param entrustAmount
	 *            委托数量
	 * @return 对话框实例
	 */
	public static HkCancelOrderDialogFragment newInstance(String stockCode, String stockName, String entrustType,
			String entrustPrice, String entrustAmount, String mmfx, String marketCode) {
		// All seven values go into the arguments bundle, and loadArguments reads them back each
		// time the dialog is built.
		HkCancelOrderDialogFragment fragment = new HkCancelOrderDialogFragment();
		Bundle bundle = new Bundle();
		bundle.putString("stockCode", stockCode);
		bundle.putString("stockName", stockName);
		bundle.putString("entrustType", entrustType);
		bundle.putString("entrustPrice", entrustPrice);
		bundle.putString("entrustAmount", entrustAmount);
		bundle.putString("mmfx", mmfx);
		bundle.putString("marketCode", marketCode);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration lasts from onCreate to onDestroy, so a reply that arrives at any point
		// while the fragment exists can still set stockInfo.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * EventBus calls this for each HkTradeMessage. Only resultCode 10 is handled, and only a
	 * silent message whose errorCode equals requestId; a null or empty list leaves stockInfo
	 * unchanged.
	 */
	public void onEvent(HkTradeMessage message) {
		switch (message.resultCode) {
		case 10:
			if (requestId == message.errorCode && message.silent) {
				List<StockInfo> stockInfos = (List<StockInfo>) message.data;
				if (stockInfos != null && stockInfos.size() > 0) {
					stockInfo = stockInfos.get(0);
				}
			}
			break;
		}
	}

	/**
	 * 对话框显示函数
	 */
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Arguments must load first: the query reads stockCode and marketCode, and bindViews
		// writes them into the views.
		loadArguments();
		queryRequestId();

		AlertDialog mDialog = new AlertDialog.Builder(getActivity(), R.style.PopDialogStyle).create();
		View v = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_trade_hk_cancel_order, null);
		mDialog.setView(v);
		bindViews(v);
		mDialog.setOnKeyListener(new Dialog.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (!backKeyBlocked && keyCode == KeyEvent.KEYCODE_BACK) {
					dismiss();
					return true;
				}
				return false;
			}
		});

		// Width is the screen width minus horizontalMarginDp in pixels, e.g. 1080 px at density
		// 3.0 gives 1080 - 3.0 * 6 = 1062 px.
		android.view.WindowManager.LayoutParams params = mDialog.getWindow().getAttributes();
		float scale = getActivity().getResources().getDisplayMetrics().density;
		params.width = (int) (getActivity().getResources().getDisplayMetrics().widthPixels - scale
				* horizontalMarginDp);// 对话框宽度
		params.gravity = Gravity.CENTER;// 居中

		mDialog.getWindow().setAttributes(params);

		return mDialog;
	}

	/**
	 * 绑定视图控件
	 * 
	 * @param v
	 *            父容器
	 */
	private void bindViews(View v) {

		accountText = (TextView) v.findViewById(R.id.account);
		stockCodeText = (TextView) v.findViewById(R.id.text1);
		stockNameText = (TextView) v.findViewById(R.id.text2);
		entrustTypeText = (TextView) v.findViewById(R.id.text3);
		priceTitleText = (TextView) v.findViewById(R.id.text4);
		amountTitleText = (TextView) v.findViewById(R.id.text5);

		amountMinusButton = (ImageButton) v.findViewById(R.id.button_amount_minus);
		amountPlusButton = (ImageButton) v.findViewById(R.id.button_amount_plus);
		priceMinusButton = (ImageButton) v.findViewById(R.id.button_price_minus);
		pricePlusButton = (ImageButton) v.findViewById(R.id.button_price_plus);

		amountEdit = (EditTextWithDel) v.findViewById(R.id.buy_sell_amount);
		priceEdit = (EditTextWithDel) v.findViewById(R.id.buy_sell_price);

		okButton = (Button) v.findViewById(R.id.CustomDlgButtonOK);
		cancelButton = (Button) v.findViewById(R.id.CustomDlgButtonCancel);

		amountMinusButton.setOnClickListener(clickListener);
		amountPlusButton.setOnClickListener(clickListener);

		priceMinusButton.setOnClickListener(clickListener);
		pricePlusButton.setOnClickListener(clickListener);

		cancelButton.setOnClickListener(clickListener);
		okButton.setOnClickListener(clickListener);

		// bind value
		HkUser user = HkTradeAccountManager.getInstance().getUser();

		// The account line is filled only when the account manager returns a user; the other
		// labels are filled from the argument values regardless.
		if (user != null)
			accountText.setText(getContext().getResources().getString(R.string.hk_change_order_trade_account,
					user.getKhmc(), user.getUserId()));
		stockCodeText.setText(getContext().getResources().getString(R.string.hk_change_order_stock_code, stockCode));
		stockNameText.setText(getContext().getResources().getString(R.string.hk_change_order_stock_name, stockName));
		entrustTypeText
				.setText(getContext().getResources().getString(R.string.hk_change_order_wtlx, entrustType));
		priceTitleText.setText(getContext().getResources().getString(R.string.hk_buy_sell_price_title, mmfx));
		amountTitleText.setText(getContext().getResources().getString(R.string.hk_buy_sell_amount_title, mmfx));

		// The original price and amount prefill the edits; only the price cursor is moved to the
		// end.
		priceEdit.setText(entrustPrice);
		amountEdit.setText(entrustAmount);
		priceEdit.setSelection(priceEdit.length());// 光标置至字符末尾

	}

	/**
	 * 加载参数
	 */
	private void loadArguments() {
		Bundle bundle = getArguments();
		if (bundle != null) {
			stockCode = bundle.getString("stockCode");
			stockName = bundle.getString("stockName");
			entrustType = bundle.getString("entrustType");
			entrustPrice = bundle.getString("entrustPrice");
			entrustAmount = bundle.getString("entrustAmount");
			mmfx = bundle.getString("mmfx");
			marketCode = bundle.getString("marketCode");
		}
	}

	/**
	 * 隐藏软键盘
	 */
	private void hideKeyboard() {
		// Hides the keyboard only for whichever edit has focus. Any exception, such as the one
		// thrown when getActivity returns null after detach, is swallowed.
		try {
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm != null) {
				if (priceEdit.hasFocus()) {
					imm.hideSoftInputFromWindow(priceEdit.getWindowToken(), 0);
				}
				if (amountEdit.hasFocus()) {
					imm.hideSoftInputFromWindow(amountEdit.getWindowToken(), 0);
				}
			}
		} catch (Exception e) {

		}

	}

	/**
	 * Receives price and amount as raw strings; OK calls it once, after dismissing.
	 */
	public interface OnOrderConfirmListener{
		public void onConfirm(String price, String amount);
	}

	public void setListener(OnOrderConfirmListener listener) {
		this.listener = listener;
	}

	/**
	 * Queries with an empty first argument and this stockCode, scoped to marketCode, at the
	 * configured trade URL; the returned requestId is what onEvent filters on.
	 */
	private void queryRequestId() {
		String stockCode = this.stockCode;
		if (TextUtils.isEmpty(stockCode))
			return;

		StockInfoRequest request = new StockInfoRequest("", stockCode);
		request.setMarketCode(marketCode);
		this.requestId = HkTradeServiceImpl.getInstance().queryStockInfo(
				HkTradeConfigManager.getInstance().getTradeConfigUrl(), request).requestId;

	}
}
