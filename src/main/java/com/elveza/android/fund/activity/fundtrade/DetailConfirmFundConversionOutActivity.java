/*
 * Shows one trade record as labelled rows: labels are set up in onCreate, a query is sent through
 * sendConfirm on each onResume, and httpCompleted copies fields of the reply's Data object into
 * valueList by position. The row order is fixed by keyList, and each valueList index written in
 * httpCompleted must match the label at that index. Redrawing goes through reflashHandler, which
 * calls setDatas with the two arrays once the reply has been handled.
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

public class DetailConfirmFundConversionOutActivity extends DetailTradeQueryBaseActivity {
	private String[] keyList = { "确认时间", "业务类型", "转出基金代码", "转出基金简称", "转出基金收费模式", "关联账户", "确认金额", "确认净值", "确认份额", "确认状态" };
	/**
	 * Starts all null, so the first setDatas call shows labels without values.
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
			// Any other ResponseHandler type throws ClassCastException, which the JSONException
			// catch below does not cover.
			NetworkResponse sRes = (NetworkResponse) response;
			String content = sRes.content;
			Logger.i("content", content);
			try {
				JSONObject json = new JSONObject(content);

				// optBoolean returns false when Success is absent or not a boolean, which sends
				// that reply to the FirstError branch; valueList then keeps whatever an earlier
				// reply left in it.
				boolean success = json.optBoolean("Success");
				if (success) {
					JSONObject Datalist = json.getJSONObject("Data");
					String BankName = Datalist.getString("BankName");
					String BankCardNo = Datalist.getString("BankCardNo");
					valueList[0] = Datalist.getString("AppWordDay");
					valueList[1] = Datalist.getString("BusinType");
					valueList[2] = Datalist.getString("FundCode");
					valueList[3] = Datalist.getString("FundName");
					valueList[4] = Datalist.getString("ChargeType");
					valueList[5] = BankName + "[" + BankCardNo + "]";
					valueList[6] = Datalist.getString("CfmAmount") + "元";
					valueList[7] = Datalist.getString("Nav") + "元";
					valueList[8] = Datalist.getString("CfmVol") + "份";
					valueList[9] = Datalist.getString("CfmState");

				} else {
					// If FirstError is absent, getString throws, and the catch clears the values
					// and shows the parse-failure warning instead.
					fundDialogUtil.showWarning(json.getString("FirstError"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Arrays.fill(valueList, null);
				fundDialogUtil.showWarning("数据解析失败");
			}
		}
		// Sent outside the null check, so the table is redrawn after every call, even when
		// response is null.
		reflashHandler.sendEmptyMessage(0);
	}

	/**
	 * Created during field initialization, so it binds to the Looper of the thread constructing
	 * the activity, and setDatas runs there whatever thread httpCompleted was called on.
	 */
	private Handler reflashHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			setDatas(keyList, valueList);
		}
	};

}
