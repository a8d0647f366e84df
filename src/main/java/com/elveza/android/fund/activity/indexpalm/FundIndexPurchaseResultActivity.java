/*
 * Shows the outcome of an index fund purchase and keeps it across stops. Result fields come from
 * the launching Intent, or from default shared preferences when there is no Intent. The pay state
 * picks a status message and icon, and eight label/value rows are filled from the fields. onStop
 * writes the same fields back under the keys the preference fallback reads. Both the 完成 button and
 * the back key route to FundIndexPalmHomeActivity through ActivityBackStack.
 */
package com.elveza.android.fund.activity.indexpalm;

import com.elveza.android.fund.util.navigation.ActivityBackStack;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.FundApp;
import com.elveza.android.fund.R;
import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.bean.Fund;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.util.CheckCurrentTask;
import com.elveza.android.fund.util.AmountFormatter;

public class FundIndexPurchaseResultActivity extends BaseActivity implements android.view.View.OnClickListener {

	private GTitleBar mTitleBar;
	private Fund mFund;

	private TextView mTextView_result;
	private ImageView mImageView_result;
	
	private String mFundName = ""; // 基金名称
	private String mAmount = ""; // 金额
	private String mApplyDay = ""; // 申请时间
	private String mApplyWorkDay = ""; // 所属工作日
	private String mConfirmTime = ""; // 预计确认时间
	private String mPayState = null; // 交易状态
	private String mDesc = "";
	private String mRemark = "";
	private TextView tv_wronginfo;
	private String mChargeState = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fund_index_apply_accepted);
		// getIntentData must run before initView, because initView and setLineText read every
		// field it sets.
		getIntentData();
		initView();
	}

	/**
	 * 初始化部分UI信息
	 */
	@Override
	protected void initView() {
		mTitleBar = (GTitleBar) findViewById(R.id.titlebar_applyAccepted);
		mTextView_result = (TextView) findViewById(R.id.textView_result);
		mImageView_result = (ImageView) findViewById(R.id.imageView_result);
		tv_wronginfo = (TextView) findViewById(R.id.tv_wronginfo);

		TitleBarHelper.setup(this, mTitleBar, 22, "申请受理");
		mTitleBar.setCustomRightButton(0, "完成", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityBackStack.gotoActivity(FundIndexPurchaseResultActivity.this,
						FundIndexPalmHomeActivity.class);
			}
		});
		
		// Pay state "0" means failure, "1" means accepted, and any other value (including "" from
		// the preference fallback) means in progress. A null state skips the message and icon and
		// leaves the layout defaults.
		if(mPayState != null){
			String strState = "";
			if(mPayState.equals("0")){
				strState = "交易申请失败！";
			}else if(mPayState.equals("1")){
				strState = "您的买入申请已受理！";
			}else{
				strState = "存款申请受理中";
			}
			mTextView_result.setText(strState);
			
			int nResourceId = 0;
			if(mPayState != null && mPayState.equals("0")){
				nResourceId = R.drawable.icon_error;
				
			}else if(mPayState.equals("1")){
				nResourceId = R.drawable.icon_right;
				
			}else{
				nResourceId = R.drawable.icon_deal_alerter;
			}
			mImageView_result.setImageResource(nResourceId);
			// The server description is shown only on failure.
			if(mPayState.equals("0")){
				tv_wronginfo.setText(mDesc);
				tv_wronginfo.setVisibility(View.VISIBLE);
			}
		}
		
		// Row i is LINE_ID[i], and setLineText maps the same index to its label and value.
		for (int i = 0; i < LINE_ID.length; i++) {
			setLineText(i);
		}
		
		// 当屏幕宽度为800时,调整字段宽度
		if (FundApp.WIDTH == 800) {
			int lineLen = LINE_ID.length;
			for (int i = 0; i < lineLen; i++) {
				View lay = findViewById(LINE_ID[i]);
				TextView textView_name = (TextView) lay.findViewById(R.id.textView_name);
				ViewGroup.LayoutParams params = textView_name.getLayoutParams();
				params.width = getResources().getDimensionPixelSize(R.dimen.width_fundPurchase_text_lager);
			}
		}
	}

	/**
	 * Indices here match the switch cases in setLineText. Row 0 takes the top background, row 7
	 * the bottom one, and the rest the middle one.
	 */
	private final int[] LINE_ID = { R.id.line0, R.id.line1, R.id.line2,
			R.id.line3, R.id.line4, R.id.line5,R.id.line6,R.id.line7 };

	/**
	 * Makes the row visible, then picks its background, label and value. Every value goes through
	 * Html.fromHtml, so rows 1 and 6 can embed red font tags and all other values are parsed as
	 * HTML too.
	 */
	private void setLineText(int lineID) {
		LinearLayout lay = (LinearLayout) findViewById(LINE_ID[lineID]);
		lay.setVisibility(View.VISIBLE);
		String[] ret = new String[2];

		TextView textView_name = (TextView) lay.findViewById(R.id.textView_name);
		TextView textView_value = (TextView) lay.findViewById(R.id.textView_value);

		switch (lineID) {
			case 0:
				lay.setBackgroundResource(R.drawable.fixed_home_item_up_bg);
				ret[0] = "申请时间：";
				ret[1] = mApplyDay;
				break;

			case 1:
				lay.setBackgroundResource(R.drawable.fixed_home_item_middle_bg);
				ret[0] = "申请所属工作日：";
				boolean bNotSameDay = false;
				String strTips = "";
				try {
					int len = mApplyDay.length();
					// Takes the two characters eight places from the end, which assumes the apply
					// time ends in "HH:mm:ss". "…15:30:00" yields "15", so the note is added;
					// "…14:59:59" yields "14", so it is not. A null, short or non-numeric value
					// throws, the exception is swallowed, and no note is added.
					String hour = mApplyDay.substring(len - 8, len - 6);
					if(Integer.parseInt(hour) >= 15){
						bNotSameDay = true;
					}else{
						bNotSameDay = false;
					}
					if(bNotSameDay){
						strTips = " (您的申请时间与所属工作日不在同一天)";
					}
				}catch(Exception ex){}
				
				ret[1] = "<font color='#DC0000'>" + mApplyWorkDay + (bNotSameDay ? strTips : "") + "</font>";
				
				break;
			case 2:
				lay.setBackgroundResource(R.drawable.fixed_home_item_middle_bg);
				ret[0] = "基金名称：";
				ret[1] = mFundName;
				break;
			case 3:
				lay.setBackgroundResource(R.drawable.fixed_home_item_middle_bg);
				ret[0] = "申请金额：";
				ret[1] = mAmount + "元";
				break;
			case 4:
				lay.setBackgroundResource(R.drawable.fixed_home_item_middle_bg);
				ret[0] = "大写金额：";
				// The value is whatever AmountFormatter.toChineseAmount returns for the raw amount
				// string with the unit 元.
				ret[1] = AmountFormatter.toChineseAmount(mAmount, "元");
				break;
				
			case 5:
				lay.setBackgroundResource(R.drawable.fixed_home_item_middle_bg);
				ret[0] = "预计确认时间：";
				ret[1] = mConfirmTime;
				break;
				
			case 6:
				lay.setBackgroundResource(R.drawable.fixed_home_item_middle_bg);
				ret[0] = "扣款状态：";
				// On failure this overwrites the field itself, so saveIntentData later persists 失败
				// instead of the passed charge state.
				if ("0".equals(mPayState)) {
					mChargeState = "失败";
				}
				ret[1] = "<font color='#dc0000'>" + mChargeState + "</font>";
				break;
				
			case 7:
				lay.setBackgroundResource(R.drawable.fixed_home_item_down_bg);
				ret[0] = "备注：";
				ret[1] = mRemark;
				break;

			default:
				break;

		}
		textView_name.setText(ret[0]);
		textView_value.setText(Html.fromHtml(ret[1]));
	}

	@Override
	protected void getIntentData() {
		// A missing extra leaves its field null. The preference branch below defaults each field
		// to "", so the pay state is "" rather than null there.
		Intent intent = getIntent();
		if (intent != null) {

			mFund = (Fund) intent.getSerializableExtra("fund");
			mFundName = intent.getStringExtra("NAME");
			mAmount = intent.getStringExtra("AMOUNT");
			mApplyWorkDay = intent.getStringExtra("WORK");
			mConfirmTime = intent.getStringExtra("CONFIRM");
			mPayState = intent.getStringExtra("STATE");
			mApplyDay = intent.getStringExtra("APPLY");
			mDesc = intent.getStringExtra("DESC");
			mRemark = intent.getStringExtra("REMARK");
			mChargeState = intent.getStringExtra("CHARGE_STATE");
			
		} else {
			// Reads the keys written by saveIntentData. The fund is rebuilt from the stored name
			// and code.
			SharedPreferences sp = PreferenceManager
					.getDefaultSharedPreferences(this);
			String fundName = sp.getString("FP_FUND_NAME", "");
			String fundCode = sp.getString("FP_FUND_CODE", "");
			mFund = new Fund(fundName, fundCode);
			mFundName = sp.getString("NAME", "");
			mAmount = sp.getString("AMOUNT", "");
			mApplyWorkDay = sp.getString("WORK", "");
			mConfirmTime = sp.getString("CONFIRM", "");
			mPayState = sp.getString("STATE", "");
			mApplyDay = sp.getString("APPLY", "");
			mDesc = sp.getString("DESC", "");
			mRemark = sp.getString("REMARK", "");
			mChargeState = sp.getString("CHARGE_STATE", "");
		}
	}

	@Override
	protected void setIntentData() {
	}

	@Override
	protected void onResume() {
		super.onResume();
		CheckCurrentTask.onResume(this);
	}

	@Override
	protected void onStop() {
		// Saving before super.onStop means the preference fallback has current data if the screen
		// is rebuilt without an Intent.
		saveIntentData();
		super.onStop();
	}

	/**
	 * Requires mFund to be non-null, because its name and code are read. commit writes
	 * synchronously before onStop continues.
	 */
	private void saveIntentData() {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("FP_FUND_NAME", mFund.getmFundName());
		editor.putString("FP_FUND_CODE", mFund.getmFundCode());
		editor.putString("NAME", mFundName);
		editor.putString("AMOUNT", mAmount);
		editor.putString("WORK", mApplyWorkDay);
		editor.putString("CONFIRM", mConfirmTime);
		editor.putString("STATE", mPayState);
		editor.putString("APPLY", mApplyDay);
		editor.putString("DESC", mDesc);
		editor.putString("REMARK", mRemark);
		editor.putString("CHARGE_STATE", mChargeState);
		editor.commit();
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// After navigating home, the event still goes to super, so the default back handling runs
		// as well.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ActivityBackStack.gotoActivity(this, FundIndexPalmHomeActivity.class);
		}
		return super.onKeyDown(keyCode, event);
	}
}
