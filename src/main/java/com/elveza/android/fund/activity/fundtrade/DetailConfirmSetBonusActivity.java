/*
 * Shows a six-row confirmation record. Labels are drawn in onCreate, the query is sent through
 * sendConfirm on each onResume, and httpCompleted copies the Data fields into valueList by index.
 * reflashHandler then passes keyList and valueList to setDatas to redraw.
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

public class DetailConfirmSetBonusActivity extends DetailTradeQueryBaseActivity {
	private String[] keyList = { "确认日期", "业务类型", "基金代码", "基金简称", "目标分红方式", "确认状态" };
	/**
	 * Index i here is shown beside keyList[i].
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
					// The date row is read from TransactionCfmDate, not AppWordDay.
					valueList[0] = Datalist.getString("TransactionCfmDate");
					valueList[1] = Datalist.getString("BusinType");
					valueList[2] = Datalist.getString("FundCode");
					valueList[3] = Datalist.getString("FundName");
					valueList[4] = Datalist.getString("DividendMethod");
					valueList[5] = Datalist.getString("CfmState");

				} else {
					fundDialogUtil.showWarning(json.getString("FirstError"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// Resets the table to empty values so a partly filled record is never displayed.
				Arrays.fill(valueList, null);
				fundDialogUtil.showWarning("数据解析失败");
			}
		}
		// Posted even when response is null, so a redraw follows every call.
		reflashHandler.sendEmptyMessage(0);
	}

	/**
	 * Ignores msg.what and simply redraws from the current arrays.
	 */
	private Handler reflashHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			setDatas(keyList, valueList);
		}
	};

}
