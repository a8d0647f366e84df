/*
 * Shows the confirmed result of one purchase, refetched through sendConfirm on every onResume and
 * redrawn through reflashHandler. Each field of the response's Data object passes through
 * Functions.filterNull into valueList at the index of its label in keyList. Amounts, fee and net
 * value gain a 元 suffix, and the volume gains 份.
 */
package com.elveza.android.fund.activity.fundtrade;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.elveza.android.fund.util.Functions;
import com.elveza.android.fund.util.log.Logger;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.http.NetworkResponse;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;

/**
 * 确认查询
 */
public class DetailConfirmBuyApplicationActivity extends DetailTradeQueryBaseActivity {

	/**
	 * 11 labels, parallel by index to valueList.
	 */
	private String[] keyList = {"确认日期", "业务类型", "基金代码", "基金简称", "收费模式", "支付方式", "确认金额", "手续费", "确认净值", "确认份额", "确认状态"};
	private String[] valueList = new String[keyList.length];

	private Handler reflashHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			setDatas(keyList, valueList);
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setDatas(keyList, valueList);
	}

	@Override
	protected void onResume() {
		super.onResume();
		sendConfirm();
	}

	@Override
	protected void httpCompleted(ResponseHandler resp) {
		super.httpCompleted(resp);
		if (resp != null) {
			NetworkResponse response = (NetworkResponse) resp;
			String content = response.content;
			Logger.i("content", content);
			try {
				JSONObject obj = new JSONObject(content);
				// When Success is false or absent, the values stay unchanged and FirstError is
				// shown.
				if (obj.optBoolean("Success")) {
					JSONObject result = obj.getJSONObject("Data");
					valueList[0] = Functions.filterNull(result.getString("TransactionCfmDate"));
					valueList[1] = Functions.filterNull(result.getString("BusinType"));
					valueList[2] = Functions.filterNull(result.getString("FundCode"));
					valueList[3] = Functions.filterNull(result.getString("FundName"));
					valueList[4] = Functions.filterNull(result.getString("ChargeType"));
					valueList[5] = Functions.filterNull(result.getString("ReletiveBank"));
					valueList[6] = Functions.filterNull(result.getString("CfmAmount")) + "元";
					valueList[7] = Functions.filterNull(result.getString("Charge")) + "元";
					valueList[8] = Functions.filterNull(result.getString("Nav")) + "元";
					valueList[9] = Functions.filterNull(result.getString("CfmVol")) + "份";
					valueList[10] = Functions.filterNull(result.getString("CfmState"));
				} else {
					fundDialogUtil.showWarning(obj.getString("FirstError"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// On a parse failure every value is cleared rather than restored, so the screen
				// shows empty values.
				Arrays.fill(valueList, null);
				fundDialogUtil.showWarning("数据解析失败");
			}
		}
		// Posted even for a null response, so the screen always redraws.
		reflashHandler.sendEmptyMessage(0);// 更新显示
	}
}
