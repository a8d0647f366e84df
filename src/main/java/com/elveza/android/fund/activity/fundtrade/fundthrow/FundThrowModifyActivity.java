/*
 * Edits an existing recurring fund purchase plan. The plan's fields arrive in the launching
 * Intent, and the user can change the amount, the debit cycle and the debit day, with the cycle
 * and day picked from list dialogs. Each cycle or day change asks the server for the next debit
 * date, and a second request fetched once at start supplies the minimum purchase amount. Responses
 * come back through httpCompleted, keyed by request type, and their view updates are posted to
 * mHandler and applied in obtainMsg. gotoNext validates the amount and forwards the edited plan to
 * FundThrowModifyPreviewActivity.
 */
package com.elveza.android.fund.activity.fundtrade.fundthrow;

import com.elveza.android.fund.bean.FundInfo;
import com.elveza.android.fund.util.navigation.ActivityBackStack;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.FundApp;
import com.elveza.android.fund.R;
import com.elveza.android.fund.fundtrade.activity.trade.FundPurchaseActivity;
import com.elveza.android.fund.util.tradeutil.FundDatabase;
import com.elveza.android.fund.activity.fundtrade.util.PostPamams;
import com.elveza.android.fund.network.utils.UrlParser;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.util.CheckCurrentTask;
import com.elveza.android.fund.util.Formattion;
import com.elveza.android.fund.util.Functions;
import com.elveza.android.fund.util.MessageCallback;
import com.elveza.android.fund.util.HandlerManager;
import com.elveza.android.fund.util.Toaster;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.log.Logger;
import com.elveza.android.fund.util.text.TextUtils;
import com.elveza.android.fund.base.HttpListenerActivity;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.http.RequestFailure;
import com.elveza.android.network.http.NetworkResponse;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Hashtable;

import org.json.JSONObject;

/**
 * Implements GoBackListener through setGoBack, MessageCallback through obtainMsg, and
 * View.OnClickListener for the cycle row, the day row and the next button.
 */
public class FundThrowModifyActivity extends HttpListenerActivity implements GoBackListener, MessageCallback, View.OnClickListener {
	private TextView tvFundName, tvFundDesc, tvPayAccount, tvAutoDebitPeriod, tvAutoDebitDate, tvNextDebitDate,
			tvMinValue;
	private EditText etMoney, etRemark;
	private Button mNextStepBtn;
	private LinearLayout mMonthLayout, mDateLayout, mLayout_bankCard;
	private String mFundName;
	private String mFundCode;
	private String mPayAccount;

	/**
	 * Set true in sendFeeRequest and cleared by the fee response or by any request exception;
	 * while true, gotoNext refuses to proceed and a date response leaves the progress dialog open.
	 */
	private boolean bFeeRequesting;

	/**
	 * Stays 0 until a successful fee response, so after a failed fee request only the upper limit
	 * is checked.
	 */
	private double mMinValue = 0;
	/** 其它说明 */
	private String mOtherMessage = "";
	/**
	 * DecimalFormat pattern: single quotes mark literal text, and #0.00 is replaced by the number,
	 * so 100 becomes 购买金额不能低于<font color=#dc0000>100.00</font>元, which obtainMsg renders as HTML.
	 */
	private final String MIN_TIP = "购买金额不能低于<font color='#dc0000'>#0.00</font>元";
	/**
	 * Formatted with mMaxDefault in gotoNext, giving 购买金额不能高于 99999999.99 元.
	 */
	private final String MAX_TIP = "购买金额不能高于 #0.00 元";
	private final String NO_FEE_TEXT = "0.00元";

	private String mPeriodDate; // 每月或每周的定投扣款日期
	private String mPeriodType; // 扣款周期类型
	private String mNextDate; // 下次扣款日期
	private AlertDialog.Builder builder;
	/**
	 * diagClickListener tells these apart by identity; each one is recreated from the shared
	 * builder on every row click.
	 */
	private AlertDialog dialogMonthDate, dialogWeekDate, dialogPeriodType;

	/**
	 * Labels shown in the dialogs and also the keys of the param maps; index 0 of arrayPeriodType
	 * is the monthly cycle, which getPeriodDateParam, setTmpDate and getTmpDate test against.
	 */
	private String[] arrayPeriodType = { "每月", "每周", "双周" }, arrayMonthDate = { "1日", "2日", "3日", "4日", "5日", "6日",
			"7日", "8日", "9日", "10日", "11日", "12日", "13日", "14日", "15日", "16日", "17日", "18日", "19日", "20日", "21日",
			"22日", "23日", "24日", "25日", "26日", "27日", "28日", "29日", "30日" };
	private String[] arrayWeekDate = { "星期一", "星期二", "星期三", "星期四", "星期五" };

	/**
	 * initMap fills these label-to-server-value maps: 每月→3, 每周→1, 双周→2; 1日→1 through 30日→30; 星期一→1
	 * through 星期五→5.
	 */
	private HashMap<String, String> mapPeriodType = new HashMap<String, String>();
	private HashMap<String, String> mapMonthDate = new HashMap<String, String>();
	private HashMap<String, String> mapWeekDate = new HashMap<String, String>();

	private FundInfo fund;// 基金数据
	private final double mMaxDefault = 99999999.99; // 最大交易总额

	private HandlerManager.MessageHandler mHandler;

	/**
	 * mInputBefore holds the amount text before the current edit so an over-limit value can be
	 * rolled back.
	 */
	private String mInputBefore, mChargetype;
	/**
	 * Message codes sent to mHandler and handled in obtainMsg.
	 */
	final static public int MSG_REFRESH = 1000;
	final static public int MSG_REFRESH_MINVALUE = 1001;

	/** 金额与份额扣款 */
	private String mAmountOrVol, mBankCardNo, mChargeType;
	private int mPayType = 1;
	/** 备注 */
	private String mRemark;
	/** 业务流水号 */
	private String sno;

	/**
	 * Normalises the amount after each edit and rejects any value above mMaxDefault by restoring
	 * the previous text. The restore edits the Editable again and re-enters the watcher with the
	 * old, in-range value, which ends the loop. Example: typing a 9 after 12345678 gives
	 * 123456789, which shows the dialog and puts 12345678 back.
	 */
	TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			mInputBefore = s.toString();
		}

		@Override
		public void afterTextChanged(Editable s) {
			/** 格式化输入金额 */
			Formattion.deleteStartZero(s);
			Formattion.addZero(s);
			Formattion.get2Digitals(s);
			if (s.length() > 0) {
				try {
					double result = Double.parseDouble(s.toString());
					if (result > mMaxDefault) {
						new AlertDialog.Builder(FundThrowModifyActivity.this)
								.setTitle("温馨提示")
								.setMessage("不得大于" + Formattion.format2Digitals(mMaxDefault))
								.setPositiveButton("关闭", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {

									}
								}).create().show();
						String before = mInputBefore;
						s.clear();
						s.append(before);
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * 0 selects the month-day list, and any other value selects the weekday list, so the biweekly
	 * cycle (index 2) also uses weekdays.
	 */
	private int periodSelect = 0;
	DialogInterface.OnClickListener diagClickListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// mPeriodType must be set before getTmpDate, which restores the day last chosen for
			// the new cycle or defaults to 1日 or 星期一, so that the next-date request always carries
			// a day valid for the cycle.
			if (dialog == dialogPeriodType) {
				periodSelect = which;
				mPeriodType = arrayPeriodType[which];
				tvAutoDebitPeriod.setText(arrayPeriodType[which]);
				mPeriodDate = getTmpDate();
				tvAutoDebitDate.setText(mPeriodDate);
				sendGetNextDate(getPeriodTypeParam(), getPeriodDateParam());
			} else if (dialog == dialogMonthDate) {
				mPeriodDate = arrayMonthDate[which];
				tvAutoDebitDate.setText(mPeriodDate);
				sendGetNextDate(getPeriodTypeParam(), getPeriodDateParam());
				// Remembers the day for the current cycle so switching away and back restores it.
				setTmpDate();
			} else if (dialog == dialogWeekDate) {
				mPeriodDate = arrayWeekDate[which];
				tvAutoDebitDate.setText(mPeriodDate);
				sendGetNextDate(getPeriodTypeParam(), getPeriodDateParam());
				setTmpDate();
			}
		}
	};

	/**
	 * The order matters: the maps must be filled before any param lookup, and the Intent fields
	 * must be read before initView shows them and the first next-date request uses them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mHandler = HandlerManager.getInstance().getMessageHandler(this);
		setContentView(R.layout.activity_fundthrow_modify);
		initMap();
		getIntentData();
		initView();
		sendGetNextDate(getPeriodTypeParam(), getPeriodDateParam());
		getFee();
		setTmpDate();
	}

	/**
	 * Sends the fee request after 50 ms on mHandler; bFeeRequesting stays false until it actually
	 * runs.
	 */
	private void getFee() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				sendFeeRequest();
			}
		}, 50);
	}

	/**
	 * The size checks make repeated calls from onResume leave the maps unchanged.
	 */
	private void initMap() {
		if (mapPeriodType.size() == 0) {
			mapPeriodType.put(arrayPeriodType[0], "3");
			mapPeriodType.put(arrayPeriodType[1], "1");
			mapPeriodType.put(arrayPeriodType[2], "2");
		}
		if (mapMonthDate.size() == 0) {
			for (int i = 0; i < arrayMonthDate.length; i++) {
				mapMonthDate.put(arrayMonthDate[i], String.valueOf(i + 1));
			}
		}
		if (mapWeekDate.size() == 0) {
			for (int i = 0; i < arrayWeekDate.length; i++) {
				mapWeekDate.put(arrayWeekDate[i], String.valueOf(i + 1));
			}
		}
	}

	/** 得到周期类型 3 月扣 1 周扣 2 双周扣 */
	private String getPeriodTypeParam() {
		return mapPeriodType.get(mPeriodType);
	}

	/** 得到扣款日期值 */
	private String getPeriodDateParam() {
		if (mPeriodType.equals(arrayPeriodType[0])) {
			return mapMonthDate.get(mPeriodDate);
		} else {
			return mapWeekDate.get(mPeriodDate);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		initMap();
		CheckCurrentTask.onResume(FundThrowModifyActivity.this);
	}

	/**
	 * Requires getIntentData to have run, and fund must be found in FundDatabase for the
	 * description line.
	 */
	@Override
	protected void initView() {
		TitleBarHelper.setup(this, (GTitleBar) findViewById(R.id.titlebar), 10,
				"定投修改");
		tvFundName = (TextView) findViewById(R.id.tv_fund_name);
		tvFundDesc = (TextView) findViewById(R.id.tv_fund_desc);
		tvPayAccount = (TextView) findViewById(R.id.tv_pay_account);
		tvAutoDebitPeriod = (TextView) findViewById(R.id.buy_month_select_txt);
		tvAutoDebitDate = (TextView) findViewById(R.id.buy_day_select_txt);
		tvNextDebitDate = (TextView) findViewById(R.id.next_debit_date);

		etRemark = (EditText) findViewById(R.id.et_remark);
		if (!Functions.isNull(mRemark)) { // 备注
			etRemark.setText(mRemark);
		}

		tvMinValue = (TextView) findViewById(R.id.money_alert);
		etMoney = (EditText) findViewById(R.id.money_input);
		// 购买金额
		etMoney.setText(Formattion.format2Digitals(mAmountOrVol));
		etMoney.addTextChangedListener(textWatcher);

		mLayout_bankCard = (LinearLayout) findViewById(R.id.linearlayout_radiobutton);
        mNextStepBtn = (Button) findViewById(R.id.button_next); //下一步
		/** 选择定投日期 */
		mMonthLayout = (LinearLayout) findViewById(R.id.month_layout);
		mMonthLayout.setOnClickListener(this);
		mDateLayout = (LinearLayout) findViewById(R.id.date_layout);
		mDateLayout.setOnClickListener(this);

		mNextStepBtn.setOnClickListener(this);
		builder = new AlertDialog.Builder(this);

		tvFundName.setText(mFundName + "(" + mFundCode + ")"); // 基金名称(代加基金代码)
		tvFundDesc.setText(fund.getFundType() + "/" + fund.getRisk() + "/" + fund.getChargeMethod());
		tvPayAccount.setText("支付账户：" + mPayAccount);// 银行卡

		tvAutoDebitPeriod.setText(mPeriodType);// 定投周期
		tvAutoDebitDate.setText(mPeriodDate);// 定投日期

		// Only 0 or 1 is set here; a biweekly plan gets 1, which picks the same weekday list as
		// dialog index 2.
		if (mPeriodType.equals("每月")) {
			periodSelect = 0;
		} else {
			periodSelect = 1;
		}
	}

	/**
	 * 获取下次扣款日期
	 */
	private void sendGetNextDate(String PeriodType, String RationDate) {
		showProgressDialog("扣款日期获取中...", true);
		String URL = UrlParser.getUrl(UrlParser.URL_AddRationPlanGetNextDate, null);
		RequestFailure request = new RequestFailure(URL);
		request.requestType = 3214;
		Hashtable<String, String> postParams = new Hashtable<String, String>();
		postParams.put("IsCurworkdayEffect", "false");
		postParams.put("PeriodType", PeriodType);
		postParams.put("RationDate", RationDate);
		request.params = PostPamams.getParamsNew(this, postParams);
		addRequest(request);
	}

	/**
	 * Sent with request type 10010; the reply carries the minimum purchase amount and an optional
	 * extra note.
	 */
	private void sendFeeRequest() {
		bFeeRequesting = true;
		String Uid = FundApp.mUser.getUID();
		String Fcode = mFundCode;
		String URL = UrlParser.URL_GetFundRateList;
		RequestFailure request = new RequestFailure(URL);
		request.requestType = 10010;
		Hashtable<String, String> postParams = new Hashtable<String, String>();
		postParams.put("Uid", Uid);
		postParams.put("Fcode", Fcode);
		postParams.put("Ttype", "dt");
		request.params = PostPamams.getParamsNew(this, postParams);
		addRequest(request);
	}

	/**
	 * Each field stays null when its extra is absent; mChargetype is read here, but gotoNext
	 * forwards fund.getChargeMethod() instead.
	 */
	@Override
	protected void getIntentData() {
		Intent intent = getIntent();
		if (intent != null) {
			/** 请求基本参数 */
			mFundName = intent.getStringExtra("fundname");
			mChargetype = intent.getStringExtra("chargetype");
			mPayAccount = intent.getStringExtra("payaccount");
			mPeriodType = intent.getStringExtra("chargeperiod");
			mPeriodDate = intent.getStringExtra("chargedate");
			mAmountOrVol = intent.getStringExtra("chargeamount");
			mFundCode = intent.getStringExtra("fundcode");
			mRemark = intent.getStringExtra("remark");
			sno = intent.getStringExtra("BusinSerialNo");
			fund = FundDatabase.getFundByCode(this, mFundCode);
		}

	}

	/**
	 * Clearing the flag here keeps a failed fee request from blocking gotoNext indefinitely.
	 */
	@Override
	public void exception(Exception e, HttpHandler handler) {
		bFeeRequesting = false;
		closeProgressDialog();
		super.exception(e, handler);
	}

	/**
	 * Checks run in this order: fee still loading, empty amount, below mMinValue, then above
	 * mMaxDefault. Example: with a minimum of 100, an input of 50 is rejected.
	 */
	private void gotoNext() {
		if (bFeeRequesting) {
			Toaster.showDialog(this, "获取费率中...");
		} else if (etMoney.length() == 0) {
			Toaster.showDialog(this, "请输入买入金额");
		} else if (Double.parseDouble(etMoney.getText().toString()) < mMinValue) {
			Toaster.showDialog(this, "买入金额必须大于最低额");
		} else if (Double.parseDouble(etMoney.getText().toString()) > mMaxDefault) {
			NumberFormat format = new DecimalFormat(MAX_TIP);
			Toaster.showDialog(this, format.format(mMaxDefault));
		} else {
			// Records this screen on ActivityBackStack before the preview is started.
			setGoBack();
			/** 下一页传值 */
			Intent intent = new Intent(this, FundThrowModifyPreviewActivity.class);
			intent.putExtra("fundname", mFundName);
			intent.putExtra("chargetype", fund.getChargeMethod());
			intent.putExtra("payaccount", mPayAccount);
			intent.putExtra("chargedate", mPeriodDate);
			intent.putExtra("chargeperiod", mPeriodType);
			intent.putExtra("chargedateparam", getPeriodDateParam());
			intent.putExtra("chargeperiodparam", getPeriodTypeParam());

			intent.putExtra("chargeamount", etMoney.getText().toString());
			intent.putExtra("nextchargedate", mNextDate);
			intent.putExtra("remark", etRemark.getText().toString());
			intent.putExtra("BusinSerialNo", sno);
			intent.putExtra("fundcode", mFundCode);
			// bankcode is forwarded unchanged from this screen's own Intent.
			intent.putExtra("bankcode", getIntent().getStringExtra("bankcode"));
			startActivity(intent);
		}

	}

	@Override
	public void setGoBack() {
		Bundle gobackBundle = new Bundle();
		gobackBundle.putString("back2", this.getClass().getName());
		ActivityBackStack.pushRecord(gobackBundle);
	}

	@Override
	public void httpCompleted(ResponseHandler resp) throws Exception {

		if (resp instanceof NetworkResponse) {
			NetworkResponse response = (NetworkResponse) resp;
			switch (response.flags) {
			case 3214:// 扣款日期
				// Both requests run at start; while the fee request is pending, the progress
				// dialog stays open until the fee response closes it.
				if (!bFeeRequesting) {
					closeProgressDialog();
				}
				onGetNextDateResponse(response);
				break;
			case 10010:
				closeProgressDialog();
				onGetFeeResponse(response);
				break;
			}
		}
	}

	/**
	 * On Success, reads Data.MinBusinLimit and appends a non-empty OtherMessage after a comma; the
	 * tip text is then refreshed through mHandler instead of being set here.
	 */
	private void onGetFeeResponse(NetworkResponse response) throws Exception {
		bFeeRequesting = false;
		Logger.d(response.content);
		JSONObject obj = new JSONObject(response.content);
		if (obj.getBoolean("Success")) {
			JSONObject result = obj.getJSONObject("Data");
			mMinValue = result.getDouble("MinBusinLimit");
			String om = result.optString("OtherMessage");
			if (!Functions.isNull(om)) {
				mOtherMessage = "," + om;
			}
			mHandler.sendEmptyMessage(MSG_REFRESH_MINVALUE);
		} else {
			fundDialogUtil.showWarning(obj.getString("desc"));
		}
	}

	/**
	 * On Success, stores Data.NextDay for obtainMsg to display; otherwise shows FirstError as a
	 * warning.
	 */
	private void onGetNextDateResponse(NetworkResponse response) throws Exception {
		Logger.d(response.content);
		JSONObject obj = new JSONObject(response.content);
		if (obj.getBoolean("Success")) {
			mNextDate = obj.getJSONObject("Data").getString("NextDay");
			mHandler.sendEmptyMessage(MSG_REFRESH); // 更新下次扣款日期
		} else {
			fundDialogUtil.showWarning(obj.getString("FirstError"));
		}
	}

	/**
	 * 得到本周周一
	 * 
	 * @return yyyy-MM-dd
	 */
	public static String getMondayOfThisWeek() {
		Calendar c = Calendar.getInstance();
		int day_of_week = c.get(Calendar.DAY_OF_WEEK) - 1;
		if (day_of_week == 0)
			day_of_week = 7;
		c.add(Calendar.DATE, -day_of_week + 1);
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		return df.format(c.getTime());
	}

	@Override
	public void obtainMsg(Message msg) {
		if (msg.what == MSG_REFRESH) {
			tvNextDebitDate.setText(mNextDate);
		} else if (msg.what == MSG_REFRESH_MINVALUE) {
			String s = MIN_TIP;
			NumberFormat format = new DecimalFormat(s);

			// The formatted tip passes through TextUtils.stringFilter, then the note is appended
			// and the HTML markup is rendered.
			tvMinValue.setText(Html.fromHtml(TextUtils.stringFilter(format.format(mMinValue)) + mOtherMessage));
		}
	}

	@Override
	public void onClick(View v) {
		int vId = v.getId();
		if (vId == R.id.month_layout) {// 选择定投周期
			dialogPeriodType = builder.setIcon(android.R.drawable.ic_dialog_info).setTitle("选择周期")
					.setItems(arrayPeriodType, diagClickListener).create();
			dialogPeriodType.show();
		} else if (vId == R.id.date_layout) {// 选择定投周期日期
			if (periodSelect == 0) {
				dialogMonthDate = builder.setIcon(android.R.drawable.ic_dialog_info).setTitle("选择日期")
						.setItems(arrayMonthDate, diagClickListener).create();
				dialogMonthDate.show();
			} else {
				dialogWeekDate = builder.setIcon(android.R.drawable.ic_dialog_info).setTitle("选择日期")
						.setItems(arrayWeekDate, diagClickListener).create();
				dialogWeekDate.show();
			}
		} else if (vId == R.id.button_next) {// 下一步

			gotoNext();

		}
	}

	/**
	 * One remembered day per cycle, indexed like arrayPeriodType; null means none has been chosen
	 * yet.
	 */
	private String mPeriodDateTmp[] = new String[3];

	/**
	 * An mPeriodType that matches no label leaves every slot untouched.
	 */
	private void setTmpDate() {
		if (arrayPeriodType[0].equals(mPeriodType)) {
			mPeriodDateTmp[0] = mPeriodDate;
		} else if (arrayPeriodType[1].equals(mPeriodType)) {
			mPeriodDateTmp[1] = mPeriodDate;
		} else if (arrayPeriodType[2].equals(mPeriodType)) {
			mPeriodDateTmp[2] = mPeriodDate;
		}
	}

	/**
	 * Returns the remembered day for the current cycle, defaulting to 1日 for monthly and 星期一 for
	 * weekly or biweekly; an unknown cycle returns 数据错误.
	 */
	private String getTmpDate() {
		if (arrayPeriodType[0].equals(mPeriodType)) {
			return mPeriodDateTmp[0] != null ? mPeriodDateTmp[0] : arrayMonthDate[0];
		} else if (arrayPeriodType[1].equals(mPeriodType)) {
			return mPeriodDateTmp[1] != null ? mPeriodDateTmp[1] : arrayWeekDate[0];
		} else if (arrayPeriodType[2].equals(mPeriodType)) {
			return mPeriodDateTmp[2] != null ? mPeriodDateTmp[2] : arrayWeekDate[0];
		} else {
			return "数据错误";
		}
	}
}
