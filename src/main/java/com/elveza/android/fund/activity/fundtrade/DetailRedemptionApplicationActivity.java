/*
 * Shows one submitted trade request as ten labelled rows. onCreate draws the labels, onResume
 * sends sendRequest on every resume, and httpCompleted fills valueList from the reply's Data
 * object in keyList order. A false Success shows FirstError, a JSONException clears the values,
 * and reflashHandler redraws through setDatas in every case.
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

public class DetailRedemptionApplicationActivity extends DetailTradeQueryBaseActivity {
	private String[] keyList = { "申请时间", "申请所属工作日", "业务类型", "基金代码", "基金简称", "收费模式", "卖出资金到", "巨额赎回处理", "申请份额", "扣款状态" };
	/**
	 * Ten slots, one per label, all null before the first successful reply.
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

					// Two separate rows come from AppTime and AppWordDay, so both keys must be
					// present.
					valueList[0] = Datalist.getString("AppTime");
					valueList[1] = Datalist.getString("AppWordDay");
					valueList[2] = Datalist.getString("BusinType");
					valueList[3] = Datalist.getString("FundCode");
					valueList[4] = Datalist.getString("FundName");
					valueList[5] = Datalist.getString("ChargeType");
					valueList[6] = Datalist.getString("ReletiveBank");
					valueList[7] = Datalist.getString("LargeRedemptionFlag");
					// The volume gets a unit suffix on the raw string; other rows are shown as
					// received.
					valueList[8] = Datalist.getString("AppVol") + "份";
					valueList[9] = Datalist.getString("AppState");

				} else {
					fundDialogUtil.showWarning(json.getString("FirstError"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// Keeps a half-parsed reply off screen by resetting all slots to null.
				Arrays.fill(valueList, null);
				fundDialogUtil.showWarning("数据解析失败");
			}
		}
		// Outside the null check, so every call ends with a redraw.
		reflashHandler.sendEmptyMessage(0);
	}

	private Handler reflashHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			setDatas(keyList, valueList);
		}
	};

}
