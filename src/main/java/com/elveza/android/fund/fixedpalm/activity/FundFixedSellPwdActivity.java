/*
 * Password step for redeeming a fixed-term holding. getIntentData reads the order details from the
 * previous screen, and the getter overrides supply the fund name, share amount and unit shown by
 * the base password frame. sendRequest2 builds the withdrawal request (id 15004) with the
 * encrypted password. On success, onSubmitSucceeded reads the confirmation from Data and opens the
 * result screen, then finishes this one so the password entry leaves the back stack.
 */
package com.elveza.android.fund.fixedpalm.activity;

import android.content.Intent;
import android.os.Bundle;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.FundBasePasswordActivity;
import com.elveza.android.fund.fixedpalm.R;
import com.elveza.android.fund.util.CryptoUtil;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;
import com.elveza.android.fund.util.usermanager.AccountManager;
import com.elveza.android.network.http.NetworkResponse;
import com.elveza.android.network.http.TextRequest;
import app.format.InputUtil;

import java.util.Hashtable;

import org.json.JSONObject;

/**定期宝赎回密码页面
 */

public class FundFixedSellPwdActivity extends FundBasePasswordActivity {
	private String fundName;

	private String redemptShare;
	private String fundCode;
	private String payBank;
	private String bankName;
	private String upperShare;
	private String payType;
	private String cashBagFund;
	/**
	 * Filled from the "method" extra and sent as the Larger parameter.
	 */
	private String larger;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.f_trade_pwd_check_frame);
		initView();
	}

	@Override
	public String getNameText()
	{
		return fundName;
	}

	@Override
	public String getSumText()
	{
		// The share amount is shown with two decimals and no unit suffix; getUnitText supplies the
		// unit.
		return DisplayFormatUtil.formatStringSuffixless(redemptShare, 2);
	}

	@Override
	public String getUnitText()
	{
		return "份";
	}

	@Override
	protected void setIntentData() {
		
	}

	@Override
	protected void getIntentData() {
		Intent i = getIntent();
		if(i!=null){
		
			fundCode = i.getStringExtra("fundCode");
			fundName = i.getStringExtra("fundName");
			bankName = i.getStringExtra("bankName");
			upperShare = i.getStringExtra("upperShare");
			larger = i.getStringExtra("method");
			redemptShare = i.getStringExtra("redempShare");
			payBank=i.getStringExtra("payBank");
			payType=i.getStringExtra("payType");
			// payType is dereferenced here, so callers must always pass it. Only the value "cash"
			// also reads the cash-bag fund to recharge.
			if( payType.equals("cash"))
			cashBagFund = i.getStringExtra("RechargeCashBagFund");
		}
	}

	@Override
	public void sendRequest2() {
		String password = et_pwd.getText().toString();
		
			TextRequest re = new TextRequest(FundApiUrls.replaceParams(FundApiUrls.dqbWithdrawUrl, null));
			Hashtable<String, String> hashtable = new Hashtable<String, String>();
			// FundAmount carries the share quantity taken from the "redempShare" extra.
			hashtable.put("FundAmount", redemptShare);
			hashtable.put("FundCode", fundCode);
			hashtable.put("Larger", larger);
			hashtable.put("PayType", this.payType);
			// The password goes into the body only after CryptoUtil.encrypt.
			hashtable.put("Pwd", CryptoUtil.encrypt(password));
			hashtable.put("Uid", AccountManager.getInstance().getUser().getCustomerNo(this));
			hashtable.put("PayBank", payBank);
			// Sent only for cash pay type, matching when getIntentData read it.
			if(payType.equals("cash")){
				hashtable.put("RechargeCashBagFund",this.cashBagFund);
			}
			re.body = TradeUrlUtil.toQueryStringForContext(this, hashtable);
			re.requestId = 15004;
			sendRequest(re);
	}

	@Override
	public void onSubmitSucceeded(NetworkResponse response) throws Exception {
		
		// getString throws if any of the five fields is absent, and nothing after that point runs.
		JSONObject json = new JSONObject(response.content);
		JSONObject data = json.getJSONObject("Data");
		String fundName=data.getString("FundName");
		String applyAmount=data.getString("Amount");
		String applyTime=data.getString("AppTime");
		String applyWorkDay=data.getString("ApplyWorkDay");
		String arriveTime=data.getString("ArriveTime");
		
		Intent intent=new Intent(this,FundFixedFundSellResultActivity.class);
		intent.putExtra("applyTime", applyTime);//申请时间
		intent.putExtra("applyWorkDay", applyWorkDay);//申请工作日
		intent.putExtra("fundName", fundName);// 基金名称
		intent.putExtra("fundCode",this.fundCode);//基金代码
		// The confirmed amount is formatted to two decimal places and suffixed with 元 before
		// display.
		intent.putExtra("applyAmount", InputUtil.toDecimalPlaces(applyAmount, 2)+"元");//申请金额
		intent.putExtra("upperShare", upperShare);
		intent.putExtra("bankName", bankName);//收款账户
		intent.putExtra("arriveTime", arriveTime);//预计到账时间
		startActivity(intent);
		// Finishing removes the password screen, so back from the result does not return to it.
		finish();
	}

	@Override
	protected void onPasswordClick() {
		// super runs first so the base password handling is kept, then the click is logged.
		super.onPasswordClick();
		EventLogger.logClick(this, "dqb.sell.mm.shuru");
	}

	@Override
	protected void onCancelClick() {
		EventLogger.logClick(this, "dqb.sell.mm.cancel");
	}

	@Override
	protected void shouldShowConfirmGuide() {
		EventLogger.logClick(this, "dqb.sell.mm.done");
	}
}
