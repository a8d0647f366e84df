/*
 * Shows a six-row label/value table for a dividend-method change request. onCreate draws the
 * labels, each onResume sends the query again, and httpCompleted fills valueList from the
 * response's Data object. A message to reflashHandler then redraws the table. keyList and
 * valueList share indexes, so row i pairs keyList[i] with valueList[i].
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

/**
 * 设置分红页
 */
public class DetailSetBonusActivity extends DetailTradeQueryBaseActivity {
	private String[] keyList = { "申请时间", "业务类型", "基金代码", "基金简称",
				"目标分红方式", "确认状态" };
	/**
	 * Sized from keyList so every label has a slot; it holds only nulls until a successful
	 * response fills it.
	 */
	private String[] valueList = new String[keyList.length];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setDatas(keyList, valueList);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Sending on every resume, not only in onCreate, refreshes the table each time the user
		// comes back to this page.
		sendRequest();
	}

	@Override
	protected void httpCompleted(ResponseHandler resp) {
		super.httpCompleted(resp);
		if (resp != null) {
			NetworkResponse response = (NetworkResponse) resp;
			String content = response.content;
			Logger.i("content",content);
			try {
				JSONObject obj = new JSONObject(content);
				// optBoolean yields false when Success is missing or not a boolean, so such
				// replies take the else branch. There getString throws if FirstError is also
				// absent, which lands in the catch.
				if (obj.optBoolean("Success")) {
					// 成功，还需要解析一些数据
					JSONObject result = obj.getJSONObject("Data");
					valueList[0] = result.getString("AppTime");
					valueList[1] = result.getString("BusinType");
					valueList[2] = result.getString("FundCode");
					valueList[3] = result.getString("FundName");
					valueList[4] = result.getString("DividendMethod");
					valueList[5] = result.getString("AppState");
				} else {
					// 交易处失败，弹窗提示，继续留在当前页
					fundDialogUtil.showWarning(obj.getString("FirstError"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// A missing key can throw after some slots are already set, so all slots are
				// cleared to avoid showing a half-filled table.
				Arrays.fill(valueList, null);
				fundDialogUtil.showWarning("数据解析失败");
			}
		}
		// Sent even when resp is null or parsing throws, so the table is redrawn with whatever
		// values are held; a failed parse has cleared them.
		reflashHandler.sendEmptyMessage(0);
	}

	/**
	 * Built with the no-argument Handler, so it is bound to the Looper of the thread that
	 * constructed the activity, and setDatas runs there.
	 */
	private Handler reflashHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			setDatas(keyList, valueList);
		}
	};
}
