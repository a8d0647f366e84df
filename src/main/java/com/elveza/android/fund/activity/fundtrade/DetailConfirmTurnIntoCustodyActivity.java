/*
 * Shows a twelve-row confirmation record fetched on each resume. onCreate displays the labels,
 * onResume calls sendConfirm, and httpCompleted fills valueList from the Data object of the JSON
 * reply. Success reads every field in keyList order, a false Success shows the FirstError text,
 * and any JSONException clears all values. reflashHandler redraws from the arrays after each of
 * these outcomes.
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

public class DetailConfirmTurnIntoCustodyActivity extends DetailTradeQueryBaseActivity {
	private String[] keyList = { "确认日期", "业务类型", "基金代码", "基金简称", "关联银行账号", "确认金额", "手续费", "确认净值", "确认份额", "对方销售代码", "原转申请代码", "确认状态" };
	/**
	 * Sized from keyList so the two arrays always pair up one to one.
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
					valueList[0] = Datalist.getString("TransactionCfmDate");
					valueList[1] = Datalist.getString("BusinType");
					valueList[2] = Datalist.getString("FundCode");
					valueList[3] = Datalist.getString("FundName");
					valueList[4] = Datalist.getString("ReletiveBank");
					// The amount, fee, price and volume rows have unit suffixes added to the raw
					// string, e.g. "1.0234" becomes "1.0234元".
					valueList[5] = Datalist.getString("CfmAmount") + "元";
					valueList[6] = Datalist.getString("Charge") + "元";
					valueList[7] = Datalist.getString("Nav") + "元";
					valueList[8] = Datalist.getString("CfmVol") + "份";
					// These two rows are plain strings shown without a suffix.
					valueList[9] = Datalist.getString("TargetDistributorCode");
					valueList[10] = Datalist.getString("OriginAppSheetNo");
					valueList[11] = Datalist.getString("CfmState");

				} else {
					fundDialogUtil.showWarning(json.getString("FirstError"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// Clears every slot because a missing key may throw after some slots were already
				// written.
				Arrays.fill(valueList, null);
				fundDialogUtil.showWarning("数据解析失败");
			}
		}
		// Outside the null check, so a null response still triggers a redraw.
		reflashHandler.sendEmptyMessage(0);
	}

	/**
	 * Built during field initialization on the thread constructing the activity, so setDatas runs
	 * on that thread.
	 */
	private Handler reflashHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			setDatas(keyList, valueList);
		}
	};

}
