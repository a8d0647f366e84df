/*
 * Shows one confirmed trade record in twelve labelled rows. onCreate draws the labels with empty
 * values, onResume sends sendConfirm every time the screen returns, and httpCompleted turns the
 * JSON reply into display strings held in valueList. The two arrays are shared state read by
 * reflashHandler, which redraws through setDatas after each reply is handled.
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

public class DetailConfirmRedemptionApplicationActivity extends DetailTradeQueryBaseActivity {
	private String[] keyList = { "确认日期", "业务类型", "基金代码", "基金简称", "收费模式", "卖出资金到", "巨额卖出处理", "确认金额", "手续费", "确认净值", "确认份额", "确认状态" };
	/**
	 * One slot per label; indices 0 to 11 in httpCompleted follow keyList order.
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
		this.sendConfirm();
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
					// Each getString throws JSONException if its key is missing, which lands in
					// the catch below.
					valueList[0] = Datalist.getString("AppWordDay");
					valueList[1] = Datalist.getString("BusinType");
					valueList[2] = Datalist.getString("FundCode");
					valueList[3] = Datalist.getString("FundName");
					valueList[4] = Datalist.getString("ChargeType");
					valueList[5] = Datalist.getString("ReletiveBank");
					valueList[6] = Datalist.getString("LargeRedemptionFlag");
					// Numeric fields get a unit suffix appended to the text as received, e.g.
					// "100.00" becomes "100.00元"; no number is parsed or rounded.
					valueList[7] = Datalist.getString("CfmAmount") + "元";
					valueList[8] = Datalist.getString("Charge") + "元";
					valueList[9] = Datalist.getString("Nav") + "元";
					valueList[10] = Datalist.getString("CfmVol") + "份";
					valueList[11] = Datalist.getString("CfmState");

				} else {
					fundDialogUtil.showWarning(json.getString("FirstError"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// Clearing all slots keeps a reply that failed partway from leaving a mix of new
				// and old values on screen.
				Arrays.fill(valueList, null);
				fundDialogUtil.showWarning("数据解析失败");
			}
		}
		// Runs for null, failed and successful replies alike, so the table always reflects
		// valueList after a call.
		reflashHandler.sendEmptyMessage(0);
	}

	private Handler reflashHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			setDatas(keyList, valueList);
		}
	};

}
