/*
 * Password step for redeeming a fixed-term product by appointment. Fund, bank card, volume and
 * redemption flag come from the launching intent, or from readMemoryObj when the intent lacks the
 * fund holding extra. The overridden getters return the fund name, the volume formatted to two
 * decimals and the share unit. sendRequest2 posts the appointment with the encrypted password, and
 * onSubmitSucceeded copies the response's Data fields into the result screen and closes this one.
 */
package com.elveza.android.fund.fixedpalm.activity;

import android.content.Intent;
import android.os.Bundle;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.bean.fundtrade.FixedFundAppointBankInfo;
import com.elveza.android.fund.bean.fundtrade.FixedFundAssetsFundHoldData;
import com.elveza.android.fund.fixedpalm.R;
import com.elveza.android.fund.util.CryptoUtil;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;
import com.elveza.android.fund.util.usermanager.AccountManager;
import com.elveza.android.network.http.NetworkResponse;
import com.elveza.android.network.http.RequestFailure;

public class FundFixedAppointSellPwdActivity extends com.elveza.android.fund.base.FundBasePasswordActivity {

	private String volume = "";
	private String redemptionFlag = "";

	private FixedFundAssetsFundHoldData fundInfo;
	private FixedFundAppointBankInfo bankCard;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.f_trade_pwd_check_frame);
		initView();
	}

	@Override
	public String getNameText() {
		return fundInfo.getFundName();
	}

	@Override
	public String getSumText() {
		return DisplayFormatUtil.formatDecimal(volume, 2);
	}

	@Override
	public String getUnitText() {
		// The volume is counted in shares, so the unit label is constant.
		return "份";
	}

	@Override
	protected void onPasswordClick() {
		super.onPasswordClick();
		// The click is logged after the base class has handled the password tap.
		EventLogger.logClick(this, "dqb.order.mm.shuru");
	}

	@Override
	public void sendRequest2() {

		RequestFailure req = new RequestFailure(FundApiUrls.makeAppointmentUrl);
		// The appointment request waits up to 70000 ms.
		req.setTimeout(70000L);

		Hashtable<String, String> table = new Hashtable<String, String>();

		table.put("Vol", volume);
		table.put("BankAccountNo", bankCard.getAccountNo());
		table.put("CustomerNo", AccountManager.getInstance().getUser().getCustomerNo(this));
		table.put("ExpireDate", fundInfo.getNextExpireDate());
		table.put("FundCode", fundInfo.getFundCode());
		// The entered password is sent only in the form that CryptoUtil.encrypt returns.
		table.put("Password", CryptoUtil.encrypt(et_pwd.getText().toString()));
		table.put("RedemptionFlag", redemptionFlag);
		table.put("TotalVol", fundInfo.getTotalVol());

		req.params = TradeUrlUtil.toQueryStringForContext(this, table);
		// Marks the response as this appointment call.
		req.requestType = 15015;
		this.sendRequest(req);

	}

	@Override
	protected void getIntentData() {
		Intent intent = getIntent();
		// Only the fund holding extra decides which source is used; the other extras are read
		// without a null check.
		if (intent != null && intent.getExtras() != null && intent.getSerializableExtra(FixedFundAssetsFundHoldData.CLASSNAME) != null) {
			volume = intent.getStringExtra("Vol");
			redemptionFlag = intent.getStringExtra("Method");
			fundInfo = (FixedFundAssetsFundHoldData)intent.getSerializableExtra(FixedFundAssetsFundHoldData.CLASSNAME);
			bankCard = (FixedFundAppointBankInfo)intent.getSerializableExtra(FixedFundAppointBankInfo.CLASSNAME);
		} else {
			try{
				// Fallback to values kept in memory. Any exception here, including a failed cast,
				// finishes the activity.
				fundInfo = (FixedFundAssetsFundHoldData)readMemoryObj(FixedFundAssetsFundHoldData.CLASSNAME);
				bankCard = (FixedFundAppointBankInfo)readMemoryObj(FixedFundAppointBankInfo.CLASSNAME);
				volume = (String)readMemoryObj("Vol");
				redemptionFlag = (String)readMemoryObj("method");
			}catch(Exception e){
				this.finish();
			}
		}
	}

	@Override
	protected void setIntentData() {
	}

	@Override
	public void onSubmitSucceeded(NetworkResponse result) throws JSONException {
		JSONObject ja = new JSONObject(result.content);	
		JSONObject jo = ja.optJSONObject("Data");		
		// When the response has no Data object, nothing happens and this screen stays open.
		if (jo != null) {

			String s1 = jo.optString("ApplyDate");

			String s2 = jo.optString("QueryDetailConfirmTime");

			String s3 = jo.optString("FundName");

			String s4 = jo.optString("FundCode");

			// This local shadows the volume field and holds the applied volume reported by the
			// response.
			String volume = jo.optString("QueryDetailApplyVol");

			String bank = jo.optString("QueryDetailBankAccount");

			String confirmTime = jo.optString("CashArriveDate");
			
			String desc=jo.optString("Desc");

			Intent intent = new Intent(this, FundFixedFundAppointSellResultActivity.class);
			intent.putExtra("APPLY", s1);
			intent.putExtra("WORK", s2);
			intent.putExtra("NAME", s3);
			intent.putExtra("CODE", s4);
			intent.putExtra("AMOUNT", volume);
			intent.putExtra("BANK", bank);
			intent.putExtra("CONFIRM", confirmTime);
			intent.putExtra("DESC", desc);

			startActivity(intent);
			// Finishing removes the password screen from the task, so Back from the result screen
			// does not return to it.
			finish();
		}
	}
}
