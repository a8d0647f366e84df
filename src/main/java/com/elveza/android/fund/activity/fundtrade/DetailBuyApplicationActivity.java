/*
 * Shows the fields of one purchase application, refetching them on every onResume and redrawing
 * through reflashHandler. Fields from the response's Data object are copied into valueList in
 * keyList's label order, and a parse failure rolls them back.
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

/**
 * 申请查询
 */
public class DetailBuyApplicationActivity extends DetailTradeQueryBaseActivity {

	/**
	 * Parallel to valueList: index i labels the value stored at valueList[i].
	 */
	private String[] keyList = {"申请时间", "申请所属工作日", "业务类型", "基金代码", "基金简称", "收费模式", "支付方式", "申请金额",
			"扣款状态"};
	private String[] valueList = new String[keyList.length];

	/**
	 * Redraws the label/value pairs whenever a message arrives.
	 */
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
		sendRequest();
	}

	@Override
	protected void httpCompleted(ResponseHandler resp) {
		super.httpCompleted(resp);
		if (resp != null) {
			NetworkResponse response = (NetworkResponse) resp;
			String content = response.content;
			Logger.i("content", content);
			// If a field is missing partway through, fields written earlier are restored. For
			// example, if FundCode is absent, slots 0 to 2 revert to their prior values.
			String[] backup = valueList.clone();
			try {
				JSONObject obj = new JSONObject(content);
				// When Success is false or absent, the values stay as they were and FirstError is
				// shown.
				if (obj.optBoolean("Success")) {
					JSONObject result = obj.getJSONObject("Data");
					valueList[0] = result.getString("AppTime");
					valueList[1] = result.getString("AppWordDay");
					valueList[2] = result.getString("BusinType");
					valueList[3] = result.getString("FundCode");
					valueList[4] = result.getString("FundName");
					valueList[5] = result.getString("ChargeType");
					valueList[6] = result.getString("ReletiveBank");
					valueList[7] = result.getString("AppAmount") + "元";
					valueList[8] = result.getString("AppState");
				} else {
					fundDialogUtil.showWarning(obj.getString("FirstError"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				System.arraycopy(backup, 0, valueList, 0, backup.length);
				fundDialogUtil.showWarning("数据解析失败");
			}

		}
		// Posted even for a null response, so the screen always redraws.
		reflashHandler.sendEmptyMessage(0);// 更新显示
	}
}
