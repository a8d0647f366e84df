/*
 * Fills a fixed table of labelled rows with one trade record that is fetched again on every
 * resume. onCreate shows the labels with empty values, onResume sends the query through
 * sendConfirm, and httpCompleted parses the JSON reply into valueList. keyList and valueList are
 * paired by index, so slot i of valueList is shown beside label i. Every reply, including a null
 * one, ends with a message to reflashHandler, which hands both arrays to setDatas again.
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

public class DetailConfirmFundConversionInActivity extends DetailTradeQueryBaseActivity {
	private String[] keyList = { "确认时间", "业务类型", "转入基金代码", "转入基金简称", "转入基金收费模式", "关联账户", "确认金额", "确认净值", "确认份额", "确认状态" };
	/**
	 * Has the same length as keyList and stays all null until a successful reply fills it; adding
	 * a label needs a matching index assignment in httpCompleted.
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
					String BankName = Datalist.getString("BankName");
					String BankCardNo = Datalist.getString("BankCardNo");
					valueList[0] = Datalist.getString("AppWordDay");
					valueList[1] = Datalist.getString("BusinType");
					valueList[2] = Datalist.getString("FundCode");
					valueList[3] = Datalist.getString("FundName");
					valueList[4] = Datalist.getString("ChargeType");
					// Bank name and card number share one row, e.g. "X" and "1234" give "X[1234]".
					valueList[5] = BankName + "[" + BankCardNo + "]";
					valueList[6] = Datalist.getString("CfmAmount") + "元";
					valueList[7] = Datalist.getString("Nav") + "元";
					valueList[8] = Datalist.getString("CfmVol") + "份";
					valueList[9] = Datalist.getString("CfmState");

				} else {
					fundDialogUtil.showWarning(json.getString("FirstError"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// A missing key can throw after earlier slots are already set, so every slot is
				// cleared rather than showing half a record.
				Arrays.fill(valueList, null);
				fundDialogUtil.showWarning("数据解析失败");
			}
		}
		reflashHandler.sendEmptyMessage(0);
	}

	private Handler reflashHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			setDatas(keyList, valueList);
		}
	};
}
