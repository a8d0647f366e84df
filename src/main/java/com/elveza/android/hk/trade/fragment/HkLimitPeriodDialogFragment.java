/*
 * Dialog that takes a price and an amount. Its arguments carry limit prices, purchase power,
 * maximum amount, trade type, decimals and lot unit. onCreateDialog reads the arguments, builds a
 * plain Dialog from its layout and routes every button to onClick. Confirm checks that both fields
 * are filled and that a whole-number amount is positive, then passes the trimmed text to
 * OnPriceConfirmListener. The amount minus button rounds down by buySellUnit, and the plus button
 * warns once the amount reaches the maximum.
 */
package com.elveza.android.hk.trade.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.elveza.android.hk.trade.helper.HkTradeHelper;
import com.elveza.android.trade.R;
import com.elveza.android.trade.ui.EditTextWithDel;
import com.elveza.android.trade.util.DecimalUtils;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.util.DialogUtils;
import com.elveza.service.hk.trade.common.HkTradeDict;

/**
 * The fragment is the click listener for its own buttons, so onClick dispatches on view id.
 */
public class HkLimitPeriodDialogFragment extends DialogFragment implements View.OnClickListener {

	private TextView titleView,upPriceView, downPriceView, maxBuySellAmountView;
	private EditTextWithDel priceEdit, amountEdit;

	/**
	 * 涨停价
	 */
	private String upPrice;
	/**
	 * 跌停价
	 */
	private String downPrice;

	/**
	 * 用户输入的价格
	 */
	private String userInputPrice;
	/**
	 * 用户输入的数量
	 */
	private String userInputAmount;

	/**
	 * 购买力
	 */
	private String purchasePower;

	/**
	 * 可买卖的数量
	 */
	private String maxBuySellAmount;

	/**
	 * 交易类型 0为买入，1为卖出
	 */
	private int tradeType = 0;

	/**
	 * Values for tradeType; any value other than TYPE_BUY selects the sell wording in the
	 * max-amount warning.
	 */
	public static final int TYPE_BUY = 0;
	public static final int TYPE_SELL = 1;

	/**
	 * Bundle keys shared by newInstance and loadArguments; each value must be written and read
	 * with the same constant.
	 */
	public static final String ARG_UP_PRICE = "upPrice";
	public static final String ARG_DOWN_PRICE = "downPrice";
	public static final String ARG_USER_INPUT_PRICE = "userInputPrice";
	public static final String ARG_USER_INPUT_AMOUNT = "userInputAmount";
	public static final String ARG_PURCHASE_POWER = "purchasePower";
	public static final String ARG_MAX_BUY_SELL_AMOUNT = "maxBuySellAmount";
	public static final String ARG_TRADE_TYPE = "tradeType";
	public static final String ARG_DEC = "dec";
	public static final String ARG_BUY_SELL_UNIT = "buySellUnit";

	/**
	 * Set through setListener; when it is null, confirm validates the input and then does nothing.
	 */
	private OnPriceConfirmListener listener;

	/**
	 * 左右边距
	 */
	private int marginDp = 6;

	/**
	 * 小数位数
	 */
	private int decimals;

	/**
	 * 按照几份来累加和扣减
	 */
	private String buySellUnit;

	/**
	 * 为false时按返回键关闭对话框
	 */
	private boolean backKeyBlocked = true;

	/**
	 * 购买力
	 */
	private TextView purchase_power_view;

	/**
	 * 新建实例
	 * 
	 * @param upPrice
	 *            涨停价
	 * @param downPrice
	 *            跌停价
	 * @param userInputPrice
	 *            用户输入的价格
	 * @param userInputAmount
	 *            用户输入的数量
	 * @param purchasePower
	 *            购买力
	 * @param maxBuySellAmount
	 *            最大买入数量
	 * @return
	 */
	public static HkLimitPeriodDialogFragment newInstance(String upPrice, String downPrice, String userInputPrice,
			String userInputAmount, String purchasePower, String maxBuySellAmount, int tradeType, int decimals, String buySellUnit) {
		// All nine values go into the arguments so that loadArguments can read them back when the
		// dialog is built.
		HkLimitPeriodDialogFragment fragment = new HkLimitPeriodDialogFragment();
		Bundle bundle = new Bundle();
		bundle.putString(ARG_UP_PRICE, upPrice);
		bundle.putString(ARG_DOWN_PRICE, downPrice);
		bundle.putString(ARG_USER_INPUT_PRICE, userInputPrice);
		bundle.putString(ARG_USER_INPUT_AMOUNT, userInputAmount);
		bundle.putString(ARG_PURCHASE_POWER, purchasePower);
		bundle.putString(ARG_MAX_BUY_SELL_AMOUNT, maxBuySellAmount);
		bundle.putInt(ARG_TRADE_TYPE, tradeType);
		bundle.putInt(ARG_DEC, decimals);
		bundle.putString(ARG_BUY_SELL_UNIT, buySellUnit);
		fragment.setArguments(bundle);
		return fragment;

	}

	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		loadArguments();

		// A plain Dialog with the layout as its content, so bindViews looks up views on the dialog
		// itself.
		Dialog mDialog = new Dialog(getActivity(), R.style.PopDialogStyle);
		mDialog.setContentView(R.layout.fragment_limit_period_dialog);
		bindViews(mDialog);
		mDialog.setOnKeyListener(new Dialog.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// backKeyBlocked is never cleared in this class, so this returns false and leaves
				// back presses to the dialog.
				if (!backKeyBlocked && keyCode == KeyEvent.KEYCODE_BACK) {
					dismiss();
					return true;
				}
				return false;
			}
		});

		android.view.WindowManager.LayoutParams params = mDialog.getWindow().getAttributes();
		float scale = getActivity().getResources().getDisplayMetrics().density;
		// Example: 1080 px wide at density 2.0 gives 1080 - 2.0 * 6 = 1068 px.
		params.width = (int) (getActivity().getResources().getDisplayMetrics().widthPixels - scale * marginDp);// 对话框宽度
		params.gravity = Gravity.CENTER;// 居中

		mDialog.getWindow().setAttributes(params);

		return mDialog;
	}

	private void loadArguments() {
		Bundle args = getArguments();
		// With no arguments every field keeps its default: the strings stay null, tradeType stays
		// 0 (buy) and decimals stays 0.
		if (args != null) {
			upPrice = args.getString(ARG_UP_PRICE);
			downPrice = args.getString(ARG_DOWN_PRICE);
			userInputPrice = args.getString(ARG_USER_INPUT_PRICE);
			userInputAmount = args.getString(ARG_USER_INPUT_AMOUNT);
			purchasePower = args.getString(ARG_PURCHASE_POWER);
			maxBuySellAmount = args.getString(ARG_MAX_BUY_SELL_AMOUNT); 
			tradeType = args.getInt(ARG_TRADE_TYPE);
			decimals = args.getInt(ARG_DEC);
			buySellUnit = args.getString(ARG_BUY_SELL_UNIT);
		}
	}

	private void bindViews(Dialog dialog) {
		titleView = (TextView) dialog.findViewById(R.id.title);
		
		upPriceView = (TextView) dialog.findViewById(R.id.up_price_view);
		downPriceView = (TextView) dialog.findViewById(R.id.down_price_view);
		purchase_power_view = (TextView) dialog.findViewById(R.id.purchase_power_view);
		maxBuySellAmountView = (TextView) dialog.findViewById(R.id.max_buy_sell_amount_view);

		priceEdit = (EditTextWithDel) dialog.findViewById(R.id.buy_sell_price);
		amountEdit = (EditTextWithDel) dialog.findViewById(R.id.buy_sell_amount);

		TextView cancelView = (TextView) dialog.findViewById(R.id.cancel_view);
		TextView sureBtn = (TextView) dialog.findViewById(R.id.sure_btn);

		ImageButton priceMinusButton = (ImageButton) dialog.findViewById(R.id.button_price_minus);
		ImageButton pricePlusButton = (ImageButton) dialog.findViewById(R.id.button_price_plus);
		ImageButton amountMinusButton = (ImageButton) dialog.findViewById(R.id.button_amount_minus);
		ImageButton amountPlusButton = (ImageButton) dialog.findViewById(R.id.button_amount_plus);

		cancelView.setOnClickListener(this);
		sureBtn.setOnClickListener(this);

		priceMinusButton.setOnClickListener(this);
		pricePlusButton.setOnClickListener(this);
		amountMinusButton.setOnClickListener(this);
		amountPlusButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.cancel_view) {
			dismiss();
		} else if (v.getId() == R.id.sure_btn) {
			// The text is trimmed before the empty check, so a field holding only spaces counts as
			// empty.
			String tempPrice = priceEdit.getRealText().toString().trim();
			if (TextUtils.isEmpty(tempPrice)) {
				showMessage(R.string.trade_stockprice_noempty_message);
				return;
			}
			
			String tempAmount = amountEdit.getRealText().toString().trim();
			if (TextUtils.isEmpty(tempAmount)) {
				showMessage(R.string.trade_stocknum_noempty_message);
				return;
			}
			
			// A positive integer passes, and 0 or a negative number shows the empty-amount
			// message. Text that does not parse as an int, such as 1.5 or a value beyond int
			// range, throws, is caught and is passed on unchecked.
			try {
				int num = Integer.parseInt(tempAmount);
				if(num <= 0){
					showMessage(R.string.trade_stocknum_noempty_message);
					return;
				}
			} catch (Exception e) {
			}
			
			// The dialog is not dismissed here; the listener receives the trimmed strings.
			if (listener != null) {
				listener.onConfirm(tempPrice, tempAmount);
			}
		} else if (v.getId() == R.id.button_price_minus) {
			priceEdit.setSelection(priceEdit.length());// 光标置至数字末尾
		} else if (v.getId() == R.id.button_price_plus) {
			priceEdit.setSelection(priceEdit.length());// 光标置至数字末尾
		} else if (v.getId() == R.id.button_amount_minus) {
			// The lot comes from buySellUnit rather than from stock info, and the cursor then
			// moves to the end of the rewritten text.
			HkTradeHelper.setVolumeFloored(amountEdit, amountEdit.getRealText().toString(),
					HkTradeHelper.parseLotSize(buySellUnit));
			amountEdit.setSelection(amountEdit.length());// 光标置至数字末尾
		} else if (v.getId() == R.id.button_amount_plus) {
			try {
				String currentAmount = amountEdit.getRealText().toString().trim();
				// maxBuySellAmount is rounded with lot 1 before the compare. If either value is
				// empty or the max is "0", the check is skipped. For example, current 2000 against
				// max 2000 compares as 0 and shows the warning.
				String maxAmount = TradeUtils.roundToLot(maxBuySellAmount, 1);
				if (!TextUtils.isEmpty(currentAmount) && !TextUtils.isEmpty(maxAmount) && !"0".equals(maxAmount)
						&& DecimalUtils.compare(currentAmount, maxAmount) >= 0) {
					int strId = R.string.trade_stocknum_exceed_max_message;
					// A buy keeps the default message; TYPE_SELL or any other value uses the sell
					// message.
					if(tradeType != TYPE_BUY){
						strId = R.string.trade_stocknum_sell_exceed_max_message;
					}
					showMessage(strId);
					return;
				}
			} catch (Exception e) {
			}
			
			amountEdit.setSelection(amountEdit.length());// 光标置至数字末尾
		}
	}

	/**
	 * 取交易代码
	 * 
	 * @return
	 */
	private String getTradeCode() {
		return HkTradeDict.scdm_hk.getValue();
	}

	public void setListener(OnPriceConfirmListener listener) {
		this.listener = listener;
	}

	/**
	 * 提示
	 * 
	 * @param resId
	 */
	private void showMessage(int resId) {
		// Shows a one-button message dialog with an empty title. Its button dismisses only that
		// message, and this dialog stays open.
		DialogUtils.createMessageDialogByResId(getActivity(), "", resId, "确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						dialogInterface.dismiss();
					}
				}).show();
	}

	/**
	 * Package-private, so only code in this package can implement it.
	 */
	interface OnPriceConfirmListener {
		void onConfirm(String price, String amount);
	}
}
