/*
 * Lists a fund's historical net values. onCreate reads the FundBean and a column count from the
 * intent, sets up the title bar and list headers, sends one HTTP request and builds the list
 * adapter. httpCompleted parses the reply for request code 10040 into four-string rows and passes
 * them to the adapter on the UI thread through UpdateListRunnable. With column 3 the headers are
 * date, per-ten-thousand income and 7-day annualized yield; with any other value they are date,
 * unit net value, accumulated net value and daily growth.
 */
package com.elveza.android.fund.fundmarket.activity.detail;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.fund.base.HttpListenerActivity;
import com.elveza.android.fund.bean.FundBean;
import com.elveza.android.fund.fundmarket.R;
import com.elveza.android.fund.fundmarket.adapter.FundTrendAdapter;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.util.ScreenUtil;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;
import com.elveza.android.network.http.NetworkResponse;
import com.elveza.android.network.http.RequestFailure;
import com.elveza.android.network.http.ResponseHandler;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 基金详情页面的走势列表
 */
public class FundDetailTrendListActivity extends HttpListenerActivity  {

	private ListView listView;
	FundTrendAdapter adapter;
	private FundBean fund;
	/**
	 * Number of list columns, 4 unless the intent passes another value; 3 hides the fourth header.
	 */
	private int column;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.f_activity_trend_list);
		Intent intent=getIntent();
		fund=(FundBean)intent.getSerializableExtra("fund");
		column=intent.getIntExtra("column", 4);
		GTitleBar titleBar=(GTitleBar) findViewById(R.id.titlebar); 
		if(fund!=null){
			// Same title rules as the detail screen: up to 8 characters default, 9 to 14
			// left-aligned, over 14 left-aligned and small, with the name split after its 8th
			// character.
			if(ScreenUtil.getScreenWidth(this)==800){
				titleBar.getTitleNameView().setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
						.getDimensionPixelSize(R.dimen.titlebar_textsize_small));
			}
			if(fund.getFundName().length()<=8){
				if(fund.getCode().startsWith("Guba"))
					titleBar.setTitleName(fund.getFundName()+"\n"+fund.getCode().substring(4));
				else
					titleBar.setTitleName(fund.getFundName()+"\n"+fund.getCode());
			}else if(fund.getFundName().length()>14){
				titleBar.getTitleNameView().setGravity(Gravity.LEFT);
				titleBar.getTitleNameView().setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
						.getDimensionPixelSize(R.dimen.titlebar_textsize_small));
				if(fund.getCode().startsWith("Guba"))
					titleBar.setTitleName(fund.getFundName().substring(0,8)+"\n"+fund.getFundName().substring(8)+" "+fund.getCode().substring(4));
				else
					titleBar.setTitleName(fund.getFundName().substring(0,8)+"\n"+fund.getFundName().substring(8)+" "+fund.getCode());
			}else{
				titleBar.getTitleNameView().setGravity(Gravity.LEFT);
				if(fund.getCode().startsWith("Guba"))
					titleBar.setTitleName(fund.getFundName().substring(0,8)+"\n"+fund.getFundName().substring(8)+" "+fund.getCode().substring(4));
				else
					titleBar.setTitleName(fund.getFundName().substring(0,8)+"\n"+fund.getFundName().substring(8)+" "+fund.getCode());
			
			}
		}
		titleBar.setActivity(this);
		// The query button is hidden but still takes up its space.
		titleBar.findViewById(R.id.query).setVisibility(View.INVISIBLE);
		LinearLayout list_title=(LinearLayout) findViewById(R.id.list_title);
		if (column == 3) {
			list_title.findViewById(R.id.text3).setVisibility(View.GONE);
			((TextView)list_title.findViewById(R.id.text0)).setText("日期");
			((TextView)list_title.findViewById(R.id.text1)).setText("每万份收益");
			((TextView)list_title.findViewById(R.id.text2)).setText("7日年化收益率");
		} else {
			((TextView)list_title.findViewById(R.id.text0)).setText("日期");
			((TextView)list_title.findViewById(R.id.text1)).setText("单位净值");
			((TextView)list_title.findViewById(R.id.text2)).setText("累计净值");
			TextView tv = (TextView) list_title.findViewById(R.id.text3);
			tv.setText("日增长率");
			// Clears padding and centers the fourth header for the four-column layout.
			tv.setPadding(0, 0, 0, 0);
			tv.setGravity(Gravity.CENTER);
		}
		
		// The request is sent before the list is built; rows reach the list only through
		// UpdateListRunnable.
		requestTrendList();
		startProgress();
		
		listView=(ListView) findViewById(R.id.listView);
		adapter=new FundTrendAdapter(this,column);
		listView.setAdapter(adapter);
	}
	
	private void requestTrendList() {
		Hashtable params = new Hashtable();
		// FCODE is the full code, Guba prefix included; RANGE is fixed at n, and requestCode 10040
		// is what httpCompleted matches.
		params.put("FCODE", fund.getCode());
		params.put("RANGE", "n");
		RequestFailure request = new RequestFailure(FundApiUrls.HIS_NET_LIST_URL + TradeUrlUtil.toQueryUrl(params));
		request.encoding = "UTF-8";
		request.requestCode = 10040;
		sendRequest(request);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back always returns through ActivityBackStack and consumes the event.
			ActivityBackStack.goBack(this);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
	@Override
	public void httpCompleted(ResponseHandler response) {
		// Other response types are ignored and leave the progress indicator running.
		if (response instanceof NetworkResponse) {
			closeProgress();
			NetworkResponse jresponse = (NetworkResponse)response;
			switch(jresponse.requestCode){
			case 10040:
				JSONArray jsonArray;
				try {
					FundLogger.info(jresponse.content);
					JSONObject json = new JSONObject(jresponse.content);
					// Needs a Datas array and a TotalCount field; if either is missing, or a row
					// lacks FSRQ, DWJZ, LJJZ or JZZZL, the catch shows a load-failure toast and
					// the list stays as it was.
					jsonArray = json.getJSONArray("Datas");
					int length = jsonArray.length();
					ArrayList<String[]> array = new ArrayList<String[]>();
					FundLogger.log("TotalCount:"+new JSONObject(jresponse.content).getString("TotalCount"));
					// An empty Datas array still posts an empty row list to the adapter.
					if (length > 0) {
						for (int i = 0; i < length; i++) {
							JSONObject temp = jsonArray.getJSONObject(i);
							// Each row holds the date as received, DWJZ and LJJZ through
							// formatDecimal with 4, and JZZZL with 2; all four are built even when
							// column is 3.
							String[] str = new String[4];
							str[0] = temp.getString("FSRQ");
							str[1] = DisplayFormatUtil.formatDecimal(temp.getString("DWJZ"), 4);
							str[2] = DisplayFormatUtil.formatDecimal(temp.getString("LJJZ"), 4);
							str[3] = DisplayFormatUtil.formatDecimal(temp.getString("JZZZL"), 2);
							FundLogger.log("JZZZL:"+temp.getString("JZZZL"));
							array.add(str);
						}
					}
					runOnUiThread(new UpdateListRunnable(this, array));
				} catch (Exception e) {
					e.printStackTrace();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(FundDetailTrendListActivity.this, "数据加载失败", Toast.LENGTH_SHORT).show();
						}
					});
				}
				break;
			default:
				break;
			}
		}
	}
	
	@Override
	protected void initView() {
	}
	
	protected void initData() {
	}
	
	protected void setListeners() {
	}
	

	/**
	 * Static nested class that holds an explicit activity reference; run hands the parsed rows to
	 * that activity's adapter.
	 */
	static class UpdateListRunnable implements Runnable {
		private final FundDetailTrendListActivity activity;
		private final ArrayList<String[]> rows;

		UpdateListRunnable(FundDetailTrendListActivity activity, ArrayList<String[]> rows) {
			this.activity = activity;
			this.rows = rows;
		}

		@Override
		public void run() {
			activity.adapter.setData(rows);
		}
	}

}
