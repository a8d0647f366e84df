/*
 * Screen for entering an amount to buy an index fund, paid either by bank card or by the "800"
 * payment mode, with a live fee estimate. onCreate reads the fund, payment mode and charge type
 * from the launching Intent, or from preferences saved in onStop when there is no Intent. It then
 * posts a fee-tier request and, for bank-card payment or a restored session, a bank-list request.
 * Both replies arrive in httpCompleted, which fills mFeeList and mBankList and redraws the bank
 * radio items and fee labels. Every edit of the amount field is normalised, checked against the
 * selected card's available balance and the upper limit, then re-priced by calculateFee; the next
 * button validates the input and forwards it to the preview screen.
 */
package com.elveza.android.fund.activity.indexpalm;

import com.elveza.android.fund.util.navigation.ActivityBackStack;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.StrikethroughSpan;
import android.text.style.TextAppearanceSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.FundApp;
import com.elveza.android.fund.R;
import com.elveza.android.fund.activity.FundDetailActivityGroup;
import com.elveza.android.fund.activity.fundtrade.BankCardValidateActivity;
import com.elveza.android.fund.bean.fundtrade.BankInfo;
import com.elveza.android.fund.activity.fundtrade.util.PostPamams;
import com.elveza.android.fund.bean.Fund;
import com.elveza.android.fund.bean.user.User;
import com.elveza.android.fund.network.utils.UrlParser;
import com.elveza.android.fund.util.stockquery.StockQueryHelper;
import com.elveza.android.fund.ui.RadioItem;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.util.CheckCurrentTask;
import com.elveza.android.fund.util.CheckTimeOver;
import com.elveza.android.fund.util.Formattion;
import com.elveza.android.fund.util.Functions;
import com.elveza.android.fund.util.MessageCallback;
import com.elveza.android.decode.MD5;
import com.elveza.android.fund.util.AmountFormatter;
import com.elveza.android.fund.util.TimeManager;
import com.elveza.android.fund.util.Toaster;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.log.Logger;
import com.elveza.android.fund.util.text.TextUtils;
import com.elveza.android.fund.base.HttpListenerActivity;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.http.RequestFailure;
import com.elveza.android.network.http.NetworkResponse;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Two outstanding-request flags, bBankInfoRequesting and bFeeRequesting, gate both the shared
 * progress indicator and the next button. The radio items in mLayout_bankCard are added in the
 * same order as mBankList, and the selection lookups rely on that one-to-one index.
 */
public class FundIndexPurchasePayActivity extends HttpListenerActivity implements MessageCallback, TextWatcher, View.OnClickListener, GoBackListener {

	private ImageView mImageView_logo;
	private TextView mTextView_payment;
	private TextView mTextView_rate;
	private TextView mTextView_chineseAmount;
	private TextView mTextView_estimateFee;
	private TextView mTextView_minValue;
	private EditText mEditText_purchaseAmount;
	private TextView mTextView_details;
	private LinearLayout mLayout_bankCard;
	private TextView mTextView_discount;
	private Button mButton_next;

	private Fund mFund;
	private BankInfo mSelectedBank;
	private AlertDialog mDialog;
	/**
	 * Text of the amount field captured in beforeTextChanged; it is put back when an edit breaks
	 * the balance or upper-limit rule.
	 */
	private String mInputBefore;
	/**
	 * Payment mode, tested against "bankcard" and "800"; it picks the bank request type and the
	 * discount used, and decides whether the logo and hint show.
	 */
	private String mPayment;
	/**
	 * DecimalFormat pattern with HTML markup; its number placeholder receives mMinValue and the
	 * result is rendered with Html.fromHtml.
	 */
	private final String MIN_TIP = "购买金额不能低于<font color='#dc0000'>#0.00</font>元";
	/**
	 * Formatted with mMaxDefault this gives "购买金额不能高于 99999999.99 元".
	 */
	private final String MAX_TIP = "购买金额不能高于 #0.00 元";
	private ProgressDialog mProgressDialog;
	private final String NO_FEE_TEXT = "0.00元";
	private ArrayList<BankInfo> mBankList = new ArrayList<BankInfo>();
	/**
	 * Fee tiers from the rate reply; stays null unless mChargeType is "0", and calculateFee does
	 * nothing while it is null.
	 */
	private ArrayList<Fee> mFeeList;
	/**
	 * Minimum purchase from the rate reply; it is 0 until that reply is parsed.
	 */
	private double mMinValue = 0;
	private final double mMaxDefault = 99999999.99;
	private boolean bBankInfoRequesting = false;
	private boolean bFeeRequesting = false;
	/**
	 * "rg" when the Intent flag CANRENGOU is true, otherwise "sg"; it is sent as Ttype and saved
	 * as a string in onStop.
	 */
	private String mPayType;
	private String mChargeType = "";

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fund_index_purchase_pay);

		// Must run first, because sendFeeRequest and initView read mFund, mPayment, mPayType and
		// mChargeType, which are set here.
		getIntentData();
		sendFeeRequest();

		initView();
		// Draws whatever bank list came with the Intent; when a bank request is in flight, its
		// reply redraws the list.
		showBanks();

	}

	@Override
	protected void getIntentData() {
		final Intent intent = getIntent();
		if (intent != null) {
			mChargeType = intent.getStringExtra("CHARGE");
			mFund = (Fund) intent.getSerializableExtra("fund");
			mPayment = intent.getStringExtra("PAYMENT");
			mPayType = intent.getBooleanExtra("CANRENGOU", false) ? "rg" : "sg";
			// Bank-card payment always fetches the card list; other modes take BANK_LIST from the
			// Intent and send no bank request.
			if (mPayment.equals("bankcard")) {
				sendBankInfoRequest();
			} else {
				Serializable object = intent.getSerializableExtra("BANK_LIST");
				if (object != null) mBankList = (ArrayList<BankInfo>) object;
			}
		} else {
			// With no Intent, the values onStop saved under the same keys are restored, and the
			// bank list is always fetched because it is not persisted.
			SharedPreferences pf = PreferenceManager.getDefaultSharedPreferences(this);
			String name = pf.getString("FP_FUND_NAME", "");
			String code = pf.getString("FP_FUND_CODE", "");
			mFund = new Fund(name, code);
			mPayment = pf.getString("PAYMENT", "");
			mChargeType = pf.getString("CHARGE", "");
			mPayType = pf.getString("CANRENGOU", "sg");
			sendBankInfoRequest();
		}

	}

	@Override
	protected void onStop() {

		SharedPreferences pf = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = pf.edit();
		editor.putString("FP_FUND_NAME", mFund.getmFundName());
		editor.putString("FP_FUND_CODE", mFund.getmFundCode());
		editor.putString("PAYMENT", mPayment);
		editor.putString("CHARGE", mChargeType);
		editor.putString("CANRENGOU", mPayType);

		// commit writes synchronously, so the values are stored before the activity can be
		// reclaimed.
		editor.commit();

		super.onStop();
	}

	@Override
	protected void initView() {

		mTextView_payment = (TextView) findViewById(R.id.textview_payment);
		mImageView_logo = (ImageView) findViewById(R.id.imageview_logo);
		mTextView_chineseAmount = (TextView) findViewById(R.id.textview_chineseAmount);
		mTextView_estimateFee = (TextView) findViewById(R.id.textview_estimateFees);
		mTextView_minValue = (TextView) findViewById(R.id.textView_minValue);
		mEditText_purchaseAmount = (EditText) findViewById(R.id.edittext_purchaseAmount);
		mLayout_bankCard = (LinearLayout) findViewById(R.id.linearlayout_radiobutton);
		mTextView_rate = (TextView) findViewById(R.id.textview_rate);
		mButton_next = (Button) findViewById(R.id.button_next);
		mTextView_details = (TextView) findViewById(R.id.textview_details);
		mTextView_discount = (TextView) findViewById(R.id.textview_discount);
		mButton_next.setOnClickListener(this);
		mTextView_details.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// A fresh Fund carrying the code, the name and the locally looked-up type is
				// passed on, rather than mFund itself.
				Fund f = new Fund();
				setGoBack();
				Intent intent = new Intent(FundIndexPurchasePayActivity.this, FundDetailActivityGroup.class);
				Bundle bundle = new Bundle();
				String code = mFund.getmFundCode();
				f.setmFundCode(code);
				f.setmFundName(mFund.getmFundName());
				SQLiteDatabase sqLiteDatabase = StockQueryHelper.openDatabase(FundIndexPurchasePayActivity.this);
				// The type comes from the local stock database; without it the detail screen is
				// not opened and a "no data" toast shows instead.
				String type = StockQueryHelper.queryStockTypeByCode(sqLiteDatabase, code);
				if (Functions.isNull(type)) {
					fundDialogUtil.showToast("暂无数据");
				} else {
					f.setmFundType(type);
					bundle.putInt("whichScreen", 3);
					bundle.putSerializable("fund", f);
					bundle.putInt("showItem", 1);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});
		TextView textview_hint = (TextView) findViewById(R.id.textview_hint);
		textview_hint.setVisibility(mPayment.equals("bankcard") ? View.GONE : View.VISIBLE);
		textview_hint.setText(getIntent().getStringExtra("hint"));

		GTitleBar titleBar = (GTitleBar) findViewById(R.id.titlebar);
		TitleBarHelper.setup(this, titleBar, 10, "买入指数宝");

		mEditText_purchaseAmount.addTextChangedListener(this);

		// 设置不同的支付方式图标和文字
		if (mPayment.equals("bankcard")) {
			mTextView_payment.setText("银行卡支付:");
			mImageView_logo.setVisibility(View.GONE);
		} else if (mPayment.equals("800")) {
			mTextView_payment.setText("活期宝支付:");
			mImageView_logo.setImageResource(R.drawable.huoqibao_icon);
		}

		// Only charge type "0" gets a live estimate. Any other value shows a fixed back-end-charge
		// label and placeholders that calculateFee never replaces, because mFeeList stays null.
		if (!mChargeType.equals("0")) {
			mTextView_rate.setText("后端收费");
			mTextView_estimateFee.setText("---");
		}else{
			mTextView_rate.setText("--");
			mTextView_estimateFee.setText("--");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		CheckCurrentTask.onResume(this);
	}

	private void sendFeeRequest() {

		// Falls back to FundApp.mUser when getUser returns null.
		User user = FundApp.getUser(pf) != null ? FundApp.getUser(pf) : FundApp.mUser;
		String uid = user.getUID();
		String code = mFund.getmFundCode();

		RequestFailure request = new RequestFailure(UrlParser.URL_GetFundRateList);
		// 10010 is the tag httpCompleted uses to route the reply to onGetFeeResponse.
		request.requestType = 10010;
		Hashtable<String, String> posts = new Hashtable<String, String>();
		posts.put("Uid", uid);
		posts.put("Fcode", code);
		posts.put("Ttype", mPayType);
		Logger.v("AAA",mPayment.equals("800")?"cash":"0");
		// "cash" asks for the discount that applies to "800" payment; any other mode sends "0".
		posts.put("DiscountType", mPayment.equals("800") ? "cash" : "0");
		request.params = PostPamams.getParamsNew(this, posts);
		addRequest(request);

		// Stays true until onGetFeeResponse runs; closeProgress and the next button both check it.
		bFeeRequesting = true;

		// Only "800" shows the shared progress here. Bank-card mode already shows mProgressDialog
		// from sendBankInfoRequest, and onGetBankResponse starts this progress if the fee request
		// is still pending.
		if (mPayment.equals("800")) {
			startProgress();
		}
	}

	private void sendBankInfoRequest() {

		User user = FundApp.getUser(pf) != null ? FundApp.getUser(pf) : FundApp.mUser;
		String uid = user.getUID();

		RequestFailure request = new RequestFailure(UrlParser.getUrl(UrlParser.FUND_DO_URL, null));
		request.requestType = 10009;
		Hashtable<String, String> posts = new Hashtable<String, String>();
		// The request type differs by mode: banks with open time for bank card, otherwise banks
		// with the "800" balance.
		posts.put("type", mPayment.equals("bankcard") ? "banksWithOpenTime" : "bankswithhqb");
		posts.put("p0", user.getID());
		// p1 is an MD5 of the user key, the current fund time and the uid joined with "|"; p2 is
		// an MD5 of the uid alone.
		posts.put("p1", MD5.toMD5(user.getKey() + "|" + TimeManager.getTimeForFund() + "|" + uid));
		posts.put("p2", MD5.toMD5(uid));
		posts.put("uid", uid);
		request.params = PostPamams.getParams(posts);
		addRequest(request);

		bBankInfoRequesting = true;

		// The dialog is created once and reused by later bank requests.
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setMessage("银行卡获取中...");
		}
		if (!mProgressDialog.isShowing()) {
			mProgressDialog.show();
		}
	}

	@Override
	public void httpCompleted(ResponseHandler res) throws Exception {

		if (res instanceof NetworkResponse) {
			NetworkResponse response = (NetworkResponse) res;
			// flags carries the requestType set when the request was built, 10009 for banks and
			// 10010 for fees; any other value is ignored.
			switch (response.flags) {
				case 10009:
					onGetBankResponse(response);
					break;
				case 10010:
					onGetFeeResponse(response);
					break;
				default:
					break;
			}
		}
	}

	@Override
	public boolean closeProgress() {
		// Keeps the shared progress visible while either request is pending; only when both flags
		// are false does the base implementation close it. For example, if the bank reply comes
		// first, the fee flag is still true and this returns false.
		return bBankInfoRequesting || bFeeRequesting ? false : super.closeProgress();
	}

	private void onGetFeeResponse(NetworkResponse response) throws Exception {

		// Cleared before parsing, so an exception while parsing below still leaves the flag false.
		bFeeRequesting = false;

		Logger.d(response.content);

		JSONObject jo = new JSONObject(response.content);

		if (jo.getBoolean("Success")) {
			JSONObject data = jo.getJSONObject("Data");

			mMinValue = data.getDouble("MinBusinLimit");
			// UI updates are posted with runOnUiThread so they run on the main thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					DecimalFormat df = new DecimalFormat(MIN_TIP);
					mTextView_minValue.setText(Html.fromHtml(TextUtils.stringFilter(df.format(mMinValue))));
				}
			});

			// Tiers are parsed only for charge type "0"; otherwise mFeeList stays null.
			if (mChargeType.equals("0")) {
				mFeeList = new ArrayList<FundIndexPurchasePayActivity.Fee>();

				JSONArray fees = data.getJSONArray("DiscountRateList");
				for (int i = 0; i < fees.length(); i++) {
					Fee fee = new Fee(fees.getJSONObject(i));
					mFeeList.add(fee);
				}
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// Re-prices any amount typed before the tiers arrived.
						calculateFee();
					}
				});
			}
		} else {
			Toaster.showDialog(this, jo.getString("desc"));
		}

		// Through the override above, the progress closes only if the bank request has also
		// finished.
		closeProgress();
	}

	private void onGetBankResponse(NetworkResponse response) throws Exception {

		bBankInfoRequesting = false;

		JSONObject jo = new JSONObject(response.content);
		Logger.d(response.content);

		// When CheckTimeOver.check returns true, nothing else runs here, so mProgressDialog is
		// left as it is.
		if (!CheckTimeOver.check(this, jo)) {
			if (jo.getBoolean("succeed")) {
				// Replaces, rather than appends to, any list that came with the Intent.
				mBankList.clear();
				JSONArray banks = jo.getJSONArray("banks");
				for (int i = 0; i < banks.length(); i++) {
					BankInfo bank = new BankInfo(banks.getJSONObject(i));
					Logger.d(bank.toString());
					mBankList.add(bank);
				}
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						showBanks();
					}
				});
			} else {
				Toaster.showDialog(this, jo.getString("desc"));
			}
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			// The bank dialog is gone; if the fee reply is still outstanding, the shared progress
			// takes over so the screen still shows loading.
			if(bFeeRequesting) startProgress();
		}
	}

	private void showBanks() {
		// Rebuilds from scratch with one RadioItem per bank in list order and pre-checks the
		// first, so an empty list leaves nothing selected.
		mLayout_bankCard.removeAllViews();
		for (BankInfo bank : mBankList) {
			mLayout_bankCard.addView(new RadioItem(FundIndexPurchasePayActivity.this, bank, mPayment.equals("800")));
		}
		View view = mLayout_bankCard.getChildAt(0);
		if (view != null && view instanceof RadioItem) {
			((RadioItem) view).setChecked(true);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		// Back is consumed and handed to ActivityBackStack.goBack instead of the default
		// behaviour.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ActivityBackStack.goBack(this);
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	/**
	 * Prices the typed amount from the fee tiers and writes the rate, estimated-fee and
	 * discount-tip labels; it runs on every text change and once the tiers arrive.
	 */
	private void calculateFee() {
		if (mFeeList != null) {
			if (mEditText_purchaseAmount.getText().length() == 0) {
				mTextView_estimateFee.setText("--");
				mTextView_rate.setText("--");
				mTextView_discount.setText("");
				return;
			}

			// A tier list that is present but empty means no fee at all.
			if (mFeeList != null && mFeeList.size() == 0) {
				mTextView_estimateFee.setText("0.00元");
				mTextView_rate.setText("0费率");
				mTextView_discount.setText("");
				return;
			}

			if (mChargeType.equals("0")) {
				final double CONVERT = 100;
				// The tier loop keeps the last tier whose inclusive bounds contain the amount, so
				// where bounds overlap a later tier wins.
				double amount = Double.parseDouble(mEditText_purchaseAmount.getText().toString());
				Fee current = null;
				if (mFeeList != null && mFeeList.size() > 0) {
					for (Fee fee : mFeeList) {
						if (amount < fee.getLowerLimit() || amount > fee.getUpperLimit()) continue;
						else current = fee;
					}
				}

				// When no tier matches, all three labels keep their previous values.
				if (current != null && mEditText_purchaseAmount.getText().length() > 0) {
					DecimalFormat df = new DecimalFormat("#0.00");
					double rate = current.getRate();
					double discount = mPayment.equals("800") ? current.getDiscountCash() : current.getDiscount();
					// A rate up to 1 is treated as a fraction of the amount; a larger value is
					// shown as a flat fee in yuan.
					if (rate <= 1) {

						// 手续费 = 购买金额 - 购买金额 / (费率 * 折扣 + 1)
						double fee = amount - (amount / (rate * discount + 1));

						// A zero fee returns before the discount tip is written.
						if (fee == 0) {
							mTextView_estimateFee.setText("0.00元");
							mTextView_rate.setText("0费率");
							return;
						}

						// Example with amount 1000, rate 0.015 and discount 0.1: fee = 1000 −
						// 1000/1.0015 ≈ 1.50 and undiscounted fee = 1000 − 1000/1.015 ≈ 14.78. The
						// fee label then reads "14.78元   1.50元   (省13.28元)" and the rate label
						// reads "1.50%   0.15%".
						if (discount > 0) {
							double feeWithoutDiscount = amount - (amount / (1 + rate));
							try {
								// The saving is computed from the two rounded values, so it
								// matches the displayed figures exactly.
								Double multiFe = Double.parseDouble(df.format(feeWithoutDiscount));
								Double feFee = Double.parseDouble(df.format(fee));
								String text = df.format(feeWithoutDiscount) + "元   " + df.format(fee) + "元   " + "(省" + df.format(multiFe - feFee) + "元)";
								SpannableString content = new SpannableString(text);
								// The first spans strike through and grey the undiscounted fee up
								// to and including its first "元"; the last span reddens the saving
								// between "省" and the last "元".
								if (content.length() > 1) {
									// 正常格式
									content.setSpan(new StrikethroughSpan(), 0, text.indexOf("元") + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
									ColorStateList list = ColorStateList.valueOf(Color.GRAY);
									int size = getResources().getDimensionPixelSize(R.dimen.sp_14);
									TextAppearanceSpan style = new TextAppearanceSpan("sans", Typeface.NORMAL, size, list, list);
									content.setSpan(style, 0, text.indexOf("元") + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
									size = getResources().getDimensionPixelSize(R.dimen.sp_14);
									list = ColorStateList.valueOf(Color.RED);
									style = new TextAppearanceSpan("sans", Typeface.NORMAL, size, list,
											list);
									content.setSpan(style, text.indexOf("省") + 1, text.lastIndexOf("元"), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
								}
								mTextView_estimateFee.setText(content);
								text = df.format(rate * CONVERT) + "%" + "   " + df.format(rate * discount * CONVERT) + "%";
								content = new SpannableString(text);
								// Strikes through and greys the undiscounted percentage, up to the
								// first "%".
								content.setSpan(new StrikethroughSpan(), 0, text.indexOf("%") + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
								ColorStateList list = ColorStateList.valueOf(Color.GRAY);
								int size = getResources().getDimensionPixelSize(R.dimen.sp_14);
								TextAppearanceSpan style = new TextAppearanceSpan("sans", Typeface.NORMAL, size, list, list);
								content.setSpan(style, 0, text.indexOf("%") + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
								mTextView_rate.setText(content);
							} catch (Exception e) {
							}
						} else {
							// 折扣为0时，无需显示删除线
							fee = amount - (amount / (1 + rate));
							mTextView_rate.setText(df.format(rate * CONVERT) + "%");
							mTextView_estimateFee.setText(df.format(fee) + "元");
						}
					} else {
						// Flat fee: both labels show the value in yuan; for example, rate 50 shows
						// "50.00元" in each.
						double fee = rate;
						mTextView_rate.setText(df.format(fee) + "元");
						mTextView_estimateFee.setText(df.format(fee) + "元");
					}
					// Bank-card payment shows the regular discount tip and any other mode shows
					// the cash tip, matching the discount chosen above.
					if(mPayment.endsWith("bankcard")){
						mTextView_discount.setText(current.getDiscoutTip());
					} else {
						mTextView_discount.setText(current.getDiscoutCashTip());
					}
				}
			}
		}
	}

	@Override
	protected void setIntentData() {

	}

	@Override
	protected void onDestroy() {
		RadioItem.destroyAll();
		super.onDestroy();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.text.TextWatcher#beforeTextChanged(java.lang.CharSequence,
	 * int, int, int)
	 */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		// Snapshot used to undo an edit that afterTextChanged rejects.
		mInputBefore = s.toString();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.text.TextWatcher#onTextChanged(java.lang.CharSequence, int,
	 * int, int)
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.text.TextWatcher#afterTextChanged(android.text.Editable)
	 */
	@Override
	public void afterTextChanged(Editable s) {
		// The Formattion helpers rewrite the Editable in place before any validation reads it.
		Formattion.deleteStartZero(s);
		Formattion.addZero(s);
		Formattion.get2Digitals(s);

		// A balance violation has already put the previous text back, so nothing more is done for
		// this edit.
		if (checkAvaVol(s)) {
			return;
		}

		if (s.length() > 0) {
			try {
				double amount = Double.parseDouble(s.toString());

				// For example, 100000000 exceeds 99999999.99, so a dialog shows and the previous
				// text is restored.
				if (amount > mMaxDefault) {
					new AlertDialog.Builder(this).setTitle("温馨提示").setMessage("输入金额不能大于" + Formattion.format2Digitals(mMaxDefault))
							.setPositiveButton("关闭", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
								}
							}).create().show();
					String content = mInputBefore;
					// Replacing the text inside afterTextChanged calls this watcher again with the
					// restored value, which then takes the normal path.
					s.clear();
					s.append(content);
					return;
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}

		mTextView_chineseAmount.setText(AmountFormatter.toChineseAmount(s.toString(), "元"));

		calculateFee();
	}

	/**
	 * Returns true only when the amount is above the checked card's available balance, after
	 * showing a dialog and restoring the previous text. The checked index defaults to 0 and maps
	 * straight into mBankList. Any exception, such as an empty field, no banks or a non-numeric
	 * balance, is swallowed and yields false, so the edit is accepted.
	 */
	private boolean checkAvaVol(Editable s) {
		try {
			double amount = Double.parseDouble(mEditText_purchaseAmount.getText().toString());
			int index = 0;
			for (int i = 0; i < mLayout_bankCard.getChildCount(); i++) {
				View view = mLayout_bankCard.getChildAt(i);
				if (view != null && view instanceof RadioItem) {
					RadioItem item = (RadioItem) view;
					if (item.isChecked()) {
						index = i;
						break;
					}
				}
			}
			String availableVolume = mBankList.get(index).getBankAvaVol();


			double avaVol = Double.parseDouble(availableVolume);
			if (amount > avaVol) {
				new AlertDialog.Builder(this).setTitle("温馨提示").setMessage("不得高于所选活期宝关联银行卡的可用余额").setPositiveButton("关闭", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				}).create().show();
				String content = mInputBefore;
				s.clear();
				s.append(content);
				return true;
			}
		} catch (Exception e1) {

		}
		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.button_next:
				// 获取选择的银行卡
				for (int i = 0; i < mLayout_bankCard.getChildCount(); i++) {
					View view = mLayout_bankCard.getChildAt(i);
					if (view instanceof RadioItem) {
						RadioItem item = (RadioItem) view;
						if (item.isChecked()) {
							mSelectedBank = item.getBankInfo();
							break;
						}
					}
				}

				// The fee tiers and the minimum are not known yet, so the tap is blocked and the
				// progress shown.
				if (bFeeRequesting) {
					startProgress();
					Toaster.showDialog(this, "获取费率中...");
					return;
				}

				// Checks run in order: card, empty amount, minimum, maximum, branch info; the
				// first failure shows a dialog and stops.
				if (mSelectedBank == null) {
					Toaster.showDialog(this, "请选择银行卡");
					return;
				}else if(mEditText_purchaseAmount.length()==0){
					Toaster.showDialog(this, "请输入买入金额");
					return;
				}else if(Double.parseDouble(mEditText_purchaseAmount.getText().toString()) < mMinValue){
					Toaster.showDialog(this, "买入金额必须大于最低额");
					return;
				}else if(Double.parseDouble(mEditText_purchaseAmount.getText().toString()) > mMaxDefault){
					DecimalFormat df = new DecimalFormat(MAX_TIP);
					Toaster.showDialog(this, df.format(mMaxDefault));
					return;
				} else if (!mSelectedBank.getHasBranch()) {
					final BankInfo bankInfo = mSelectedBank;
					// The branch dialog is built once and reused on later taps.
					if (mDialog == null) {
						mDialog = new AlertDialog.Builder(this).setTitle("温馨提示").setMessage("您选择的银行卡尚未填写开户支行，填写支行信息后方可进行交易。")
								.setPositiveButton("填写支行", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										setGoBack();
										// Request code 11 is not checked in onActivityResult.
										startActivityForResult(new Intent(FundIndexPurchasePayActivity.this, BankCardValidateActivity.class).putExtra(BankInfo.CLASSNAME, bankInfo), 11);
									}
								}).setNegativeButton("我知道了", null).create();
					}
					if (!mDialog.isShowing()) {
						mDialog.show();
					}
					return;
				}
				// CHARGE, RISK and CANRENGOU are re-read from this screen's Intent rather than
				// from fields.
				Intent intent = new Intent(this, FundIndexPurchasePreviewActivity.class);
				intent.putExtra("fund", mFund);
				intent.putExtra("CODE", mFund.getmFundCode());
				intent.putExtra("ACCOUNT", mSelectedBank.getAccountNo());
				intent.putExtra("AMOUNT", Double.parseDouble(mEditText_purchaseAmount.getText().toString()));
				intent.putExtra("CHINESE", mTextView_chineseAmount.getText());
				intent.putExtra("CHARGE", getIntent().getStringExtra("CHARGE"));
				intent.putExtra("RISK", getIntent().getStringExtra("RISK"));
				intent.putExtra("BANK", mSelectedBank.getText());
				intent.putExtra("BANK_CODE", mSelectedBank.getBankCode());
				intent.putExtra("PAYMENT", mPayment);
				intent.putExtra("CANRENGOU", getIntent().getBooleanExtra("CANRENGOU", false));
				startActivity(intent);
				setGoBack();
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// RESULT_FIRST_USER from the branch screen marks the selected card as having a branch, so
		// the next tap skips the branch dialog.
		if (resultCode == Activity.RESULT_FIRST_USER && mSelectedBank != null) {
			mSelectedBank.setHasBranch(true);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void setGoBack() {
		// Pushes a record whose "back2" entry holds this class name onto ActivityBackStack; it is
		// called before leaving for the detail, branch and preview screens.
		Bundle b = new Bundle();
		b.putString("back2", this.getClass().getName());
		ActivityBackStack.pushRecord(b);
	}

	@Override
	public void obtainMsg(Message msg) {

	}

	/**
	 * One fee tier from DiscountRateList: an inclusive amount range from lowerLimit to upperLimit,
	 * a rate, a regular and a cash discount multiplier, and a tip text for each.
	 */
	class Fee {

		private double lowerLimit;
		private double upperLimit;
		private double rate;
		private double discount;
		private double discountCash;
		private String discoutTip;
		private String discoutCashTip;

		public Fee(JSONObject json) {
			// Fields are read in order, so a missing key stops parsing there and leaves that field
			// and the later ones at 0 or null; the error is only printed.
			try {
				lowerLimit = json.getDouble("LowerLimit");
				upperLimit = json.getDouble("UpperLimit");
				rate = json.getDouble("Rate");
				discount = json.getDouble("Discount");
				discountCash = json.getDouble("DiscountCash");
				discoutTip = json.getString("DiscountTips");
				discoutCashTip = json.getString("DiscountCashTips");
				Logger.d(toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see java.lang.Object#toString()
		 */
		@Override
		public String toString() {
			return "LowerLimit = " + lowerLimit + ", UpperLimit = " + upperLimit + ", Rate = " + rate + ", Discount = " + discount + ", DiscountCash = " + discountCash + "DiscountTips = " + discoutTip + "DiscountCashTips = " + discoutCashTip;
		}

		/**
		 * @return the lowerLimit
		 */
		public double getLowerLimit() {
			return lowerLimit;
		}

		/**
		 * @return the upperLimit
		 */
		public double getUpperLimit() {
			return upperLimit;
		}

		/**
		 * @return the rate
		 */
		public double getRate() {
			return rate;
		}

		/**
		 * @return the discount
		 */
		public double getDiscount() {
			return discount;
		}

		/**
		 * @return the discountCash
		 */
		public double getDiscountCash() {
			return discountCash;
		}

		/**
		 * @return the discoutTip
		 */
		public String getDiscoutTip() {
			return discoutTip;
		}

		/**
		 * @return the discoutCashTip
		 */
		public String getDiscoutCashTip() {
			return discoutCashTip;
		}

	}

}
