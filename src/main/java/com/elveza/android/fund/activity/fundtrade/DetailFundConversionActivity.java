/*
 * Shows a submitted two-fund trade request in twelve labelled rows. Unlike the confirmation
 * screens, onResume sends the query through sendRequest, and it does so on every resume.
 * httpCompleted reads the first fund from plain keys and the second fund from Obj-prefixed keys
 * into valueList by index. reflashHandler then passes keyList and valueList to setDatas, after any
 * outcome.
 */
package com.elveza.android.fund.activity.fundtrade;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.elveza.android.fund.util.log.Logger;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.http.NetworkResponse;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;

public class DetailFundConversionActivity extends DetailTradeQueryBaseActivity {
	private String[] keyList = { "申请时间", "业务类型", "转出基金代码", "转出基金简称", "转出基金收费模式", "关联银行账号", "巨额卖出处理", "申请份额", "转入基金代码", "转入基金简称", "转入基金收费模式",
			"确认状态" };
	/**
	 * Stays null until a successful reply; index order must follow keyList.
	 */
	private String[] valueList = new String[keyList.length];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setDatas(keyList, valueList);
	}

	@Override
	protected void onResume() {
		super.onResume();
		this.sendRequest();
	}

	@Override
	protected void httpCompleted(ResponseHandler response) {
		super.httpCompleted(response);
		if (response != null) {
			NetworkResponse sRes = (NetworkResponse) response;
			String content = sRes.content;
			Logger.i("content", content);
			try {
				JSONObject json = new JSONObject(content);

				boolean success = json.optBoolean("Success");
				if (success) {
					JSONObject Datalist = json.getJSONObject("Data");

					String BankName = Datalist.getString("BankName");
					String BankCardNo = Datalist.getString("BankCardNo");
					valueList[0] = Datalist.getString("AppTime");
					valueList[1] = Datalist.getString("BusinType");
					valueList[2] = Datalist.getString("FundCode");
					valueList[3] = Datalist.getString("FundName");
					valueList[4] = Datalist.getString("ChargeType");
					// Joins bank name and card number, e.g. "X" and "1234" give "X[1234]".
					valueList[5] = BankName + "[" + BankCardNo + "]";
					valueList[6] = Datalist.getString("LargeRedemptionFlag");
					// Only the requested volume is shown, with a unit suffix on the raw text, e.g.
					// "500" gives "500份".
					valueList[7] = Datalist.getString("AppVol") + "份";
					// These three rows describe the second fund and come from ObjFundCode,
					// ObjFundName and ObjChargeType.
					valueList[8] = Datalist.getString("ObjFundCode");
					valueList[9] = Datalist.getString("ObjFundName");
					valueList[10] = Datalist.getString("ObjChargeType");
					// The status row uses AppState here rather than CfmState.
					valueList[11] = Datalist.getString("AppState");

				} else {
					fundDialogUtil.showWarning(json.getString("FirstError"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// Clears every slot because a later getString can throw after earlier ones
				// succeeded.
				Arrays.fill(valueList, null);
				fundDialogUtil.showWarning("数据解析失败");
			}
		}
		reflashHandler.sendEmptyMessage(0);
	}

	/**
	 * Redraws from the current arrays and ignores the message contents.
	 */
	private Handler reflashHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			setDatas(keyList, valueList);
		}
	};

}
