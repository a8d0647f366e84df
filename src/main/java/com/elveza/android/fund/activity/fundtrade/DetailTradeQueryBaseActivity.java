/*
 * A base class for trade-query detail pages that show key/value rows under a title taken from the
 * intent. Subclasses call sendRequest or sendConfirm, which post uid, serialNo and pageName to one
 * of two detail URLs, and they fill the rows through setDatas. The httpCompleted here only closes
 * the progress indicator and reads nothing from the response.
 */
package com.elveza.android.fund.activity.fundtrade;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.FundApp;
import com.elveza.android.fund.R;
import com.elveza.android.fund.activity.RequestBaseActivity;
import com.elveza.android.fund.activity.fundtrade.util.PostPamams;
import com.elveza.android.fund.network.utils.UrlParser;
import com.elveza.android.network.http.RequestFailure;
import com.elveza.android.network.http.ResponseHandler;

import java.util.Hashtable;

/**
 * 交易查询详情的基类: 一行一项 (名称, 值) 显示一条申请或确认记录. The list pages pass the record's
 * "serialNo", "pageName" (业务类型) and "titleName"; sendRequest asks for the application detail,
 * sendConfirm for the confirmation detail.
 */
public abstract class DetailTradeQueryBaseActivity extends RequestBaseActivity {

	/** The list pages open one detail at a time: a tap clears it, closing a detail page sets it again. */
	public static boolean canClick = true;

	protected String serialNo;
	protected String pageName;
	protected String titleName;
	private LinearLayout rows;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before initView and setIntentData, because their findViewById calls
		// return null without this layout.
		setContentView(R.layout.fund_detail_trade_query);
		getIntentData();
		initView();
		setIntentData();
	}

	@Override
	protected void getIntentData() {
		serialNo = getIntent().getStringExtra("serialNo");
		pageName = getIntent().getStringExtra("pageName");
		titleName = getIntent().getStringExtra("titleName");
	}

	@Override
	protected void initView() {
		rows = (LinearLayout) findViewById(R.id.fund_detail_query_rows);
		findViewById(R.id.fund_detail_query_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void setIntentData() {
		((TextView) findViewById(R.id.fund_detail_query_title)).setText(titleName == null ? "交易查询详情" : titleName);
	}

	/**
	 * Shows keys[i] beside values[i]; a value not yet known shows "--".
	 */
	protected void setDatas(String[] keys, String[] values) {
		// Clearing the old rows first means a second call replaces the list instead of adding to
		// it.
		rows.removeAllViews();
		for (int i = 0; i < keys.length; i++) {
			// Passing rows as the parent with attach set to false applies the item's layout
			// params, and the row is then added explicitly below.
			View row = getLayoutInflater().inflate(R.layout.fund_detail_trade_query_item, rows, false);
			((TextView) row.findViewById(R.id.fund_detail_query_key)).setText(keys[i]);
			// keys sets the row count. A null or shorter values array falls back to "--": with
			// three keys and two values, the third row shows "--", and any extra values are
			// ignored.
			String value = values != null && i < values.length ? values[i] : null;
			((TextView) row.findViewById(R.id.fund_detail_query_value)).setText(value == null ? "--" : value);
			rows.addView(row);
		}
	}

	/** 申请详情 */
	protected void sendRequest() {
		sendDetail(UrlParser.URL_GetQueryDetailInfo);
	}

	/** 确认详情 */
	protected void sendConfirm() {
		sendDetail(UrlParser.URL_GetConfirmDetailInfo);
	}

	private void sendDetail(String url) {
		// mHttpHandler exists only between onResume and onPause, so at any other time this returns
		// without showing progress or sending anything.
		if (mHttpHandler == null) {
			return;
		}
		// send starts the progress indicator before the request goes out.
		send();
		RequestFailure request = new RequestFailure(UrlParser.getUrl(url, null));
		Hashtable<String, String> params = new Hashtable<String, String>();
		// FundApp.mUser is dereferenced here, so a user object must exist before this runs.
		params.put("uid", FundApp.mUser.getUID());
		// Null extras are sent as empty strings, because a Hashtable rejects null values.
		params.put("serialNo", serialNo == null ? "" : serialNo);
		params.put("pageName", pageName == null ? "" : pageName);
		request.params = PostPamams.getParamsNew(this, params);
		mHttpHandler.sendRequest(request);
	}

	@Override
	protected void httpCompleted(ResponseHandler resp) {
		// Ends the progress that send started.
		closeProgress();
	}

	@Override
	protected void onDestroy() {
		// Setting canClick back lets the list page open another detail once this one is closed.
		canClick = true;
		super.onDestroy();
	}
}
