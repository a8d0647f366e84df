/*
 * Shows an eleven-row label/value table for a transfer-into-custody request. The labels are drawn
 * in onCreate and the query is re-sent on every onResume. httpCompleted copies fields from the
 * response's Data object into valueList by index. A message to reflashHandler then redraws the
 * table with setDatas. keyList and valueList stay the same length, so each label lines up with its
 * value.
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
 * 转入托管
 */
public class DetailTurnIntoCustodyActivity extends DetailTradeQueryBaseActivity {
	private String[] keyList = { "申请时间", "申请所属工作日", "业务类型", "基金代码", "基金简称",
			"基金收费模式", "关联银行账号", "申请份额", "对方销售商代码", "原转出申请代码", "确认状态" };
	private String[] valueList = new String[keyList.length];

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
			try {
				JSONObject obj = new JSONObject(content);
				// optBoolean gives false for a missing or non-boolean Success, so such replies go
				// to the FirstError warning.
				if (obj.optBoolean("Success")) {
					// 成功，还需要解析一些数据
					JSONObject result = obj.getJSONObject("Data");
					// Both bank fields are read before any slot is written, so a missing bank key
					// throws while valueList still holds its earlier contents.
					String bankName = result.getString("BankName");
					String bankCardNo = result.getString("BankCardNo");
					valueList[0] = result.getString("AppTime");
					valueList[1] = result.getString("AppWordDay");
					valueList[2] = result.getString("BusinType");
					valueList[3] = result.getString("FundCode");
					valueList[4] = result.getString("FundName");
					valueList[5] = result.getString("ChargeType");
					// Joins the two bank fields for one row: a name "Bank" and card "1234" show as
					// "Bank[1234]".
					valueList[6] = bankName + "[" + bankCardNo + "]";
					// Adds the share unit to the raw volume, so "100.00" shows as "100.00份".
					valueList[7] = result.getString("AppVol") + "份";
					valueList[8] = result.getString("TargetDistributorCode");
					valueList[9] = result.getString("OriginAppSheetNo");
					valueList[10] = result.getString("AppState");
				} else {
					// 交易处失败，弹窗提示，继续留在当前页
					fundDialogUtil.showWarning(obj.getString("FirstError"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// A key missing later in Data throws after earlier slots are set, so everything is
				// cleared rather than showing mixed rows.
				Arrays.fill(valueList, null);
				fundDialogUtil.showWarning("数据解析失败");
			}
		}
		// The redraw goes through the Handler, whose Looper comes from the thread that created the
		// activity.
		reflashHandler.sendEmptyMessage(0);
	}

	/**
	 * The no-argument Handler constructor takes the Looper of the thread that built this activity.
	 */
	private Handler reflashHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			setDatas(keyList, valueList);
		}
	};
}
