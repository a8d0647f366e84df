/*
 * Lists the fixed-term trades that can be revoked and starts a revocation. onResume checks login
 * and calls requestRevokeList, which sends the customer number tagged requestType 9865.
 * httpCompleted dispatches on requestId: it parses "Data.RevokeList" into FixedRevokeBean objects
 * and posts them to handler. On the main thread, handler either rebuilds the adapter or shows an
 * empty-record panel with a refresh callback. Requests tagged 15001 go to showConfirmAlert, whose
 * message alertHandler turns into a dialog; confirming opens FundFixedWithdrawalsConfirmActivity
 * with the bean under "fixedwithdrawals". Request tags and message codes must stay matched between
 * each sender and its handler.
 */
package com.elveza.android.fund.fixedpalm.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.fund.base.HttpListenerActivity;
import com.elveza.android.fund.bean.fundtrade.FixedRevokeBean;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.busi.titlebar.callback.RightSecondButtonListener;
import com.elveza.android.fund.fixedpalm.R;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.AppStatusHelper;
import com.elveza.android.fund.util.ToastUtil;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.fixedpalm.activity.NothingRecordAdmin.onReFlushListener;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.usermanager.AccountManager;
import com.elveza.android.network.http.RequestFailure;
import com.elveza.android.network.http.NetworkResponse;
import com.elveza.android.network.http.ResponseHandler;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FundFixedWithdrawalsActivity extends HttpListenerActivity implements
		RightSecondButtonListener {

	private GTitleBar titleBar;
	private ListView listView;
	private View footView;
	RelativeLayout tipLayout;
	/**
	 * Passed through Html.fromHtml for the list footer, so the font tag renders as red text rather
	 * than showing literally.
	 */
	private static String tipHtml="友情提示：银行卡买基金撤单资金T+2日回银行卡，<font color='#ff0000'>活期宝买基金</font>撤单资金可实时回活期宝。";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fixed_withdrawals);
		initViews();
	}

	protected void requestRevokeList() {

		startProgress();

		RequestFailure request = new RequestFailure(
				FundApiUrls
						.replaceParams(FundApiUrls.dqbRevokeListUrl, null));
		Hashtable<String, String> data = new Hashtable<String, String>();
		data.put("Uid", AccountManager.getInstance().getUser().getCustomerNo(this));
		// Must equal the 9865 case in httpCompleted. Change both together, or the response falls
		// into the default branch and is dropped.
		request.requestType = 9865;
		request.params = TradeUrlUtil.toQueryStringForContext(this, data);
		sendRequest(request);
	}

	// 请求下下个工作日
	final void requestNextTwoWorkday() {

		String userId = AccountManager.getInstance().getUser().getCustomerNo(this);
		RequestFailure request = new RequestFailure(FundApiUrls
				.replaceParams(FundApiUrls.nextWorkDayUrl, null));
		// Matched by case 15001 in httpCompleted, which hands the body to showConfirmAlert.
		request.requestType = 15001;
		Hashtable<String, String> data = new Hashtable<String, String>();
		data.put("uid", userId);
		request.params = TradeUrlUtil
				.toQueryStringForContext(FundFixedWithdrawalsActivity.this, data);
		sendRequest(request);
	}

	/**
	 * These codes only need to be distinct within this activity's handler. The confirm screen
	 * reuses 888 and 666 on its own Handler, so the two never collide.
	 */
	final private int noRevokeWhat = 888;
	final private int rightButtonWhat = 899;
	final private int revokeListWhat = 666;
	
	/**
	 * A Handler built with no arguments binds to the looper of the thread that creates it, which
	 * is the main thread for an activity field. Parse results are routed here through postMessage
	 * so that changes to the list and the panel happen on that thread.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			
			case noRevokeWhat:
				// The loading panel is removed before the empty-record panel is added, so the two
				// never stack.
				NothingRecordAdmin.removeLoadingRecord(FundFixedWithdrawalsActivity.this);
				NothingRecordAdmin.addNullRecord(FundFixedWithdrawalsActivity.this, "没有可撤单的交易!", new onReFlushListener() {
					@Override
					public void reFlush() {
						//没有已受理交易，撤单失败时，点击刷新按钮重新请求撤单接口
						startProgress();
						requestRevokeList();
					}
				});
				break;

			case rightButtonWhat:
				NothingRecordAdmin.addLoadingRecord(FundFixedWithdrawalsActivity.this);
				break;
				
			case revokeListWhat:
				// The list from msg.obj replaces the revokeList field, and a new adapter replaces
				// the empty one from initListView.
				revokeList = (List<FixedRevokeBean>) msg.obj;
				adapter = new FundFixedWithdrawalsAdapter(FundFixedWithdrawalsActivity.this, revokeList);
				listView.setAdapter(adapter);
				NothingRecordAdmin.removeLoadingRecord(FundFixedWithdrawalsActivity.this);
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Wraps a code and payload into a Message for handler. A null payload is allowed for the codes
	 * that carry no data.
	 */
	private void postMessage(int what,Object o){
		Message msg = new Message();
		msg.what = what;
		msg.obj = o;
		handler.sendMessage(msg);
	}
	
	@Override
	protected void onResume() {
		super.onResume();

		// The list is requested on every resume, so coming back from the confirm or accept screen
		// shows a fresh list.
		if(AppStatusHelper.checkLoginAndRedirect(this)){
			requestRevokeList();
			startProgress();
		}
	}

	/**
	 * 当后台发送完数据在UI控件显示之后会将HTTP响应对象通过此方法处理；
	 * 
	 * @param response
	 *            http请求返回的数据对象
	 * @throws JSONException
	 */
	@Override
	public void httpCompleted(ResponseHandler response) throws JSONException {

		if (response != null) {

			// Progress is closed for every non-null response before dispatch, whichever request it
			// answers.
			closeProgress();
			if (response instanceof NetworkResponse) {
				NetworkResponse httpResponse = (NetworkResponse) response;
				JSONObject jsonObject = null;
				String Message = null;

				switch (httpResponse.requestId) {

				case 15001:
					closeProgress();
					showConfirmAlert(httpResponse.content);
					break;
					
				case 9865:
					FundLogger.debug("定期宝撤单New>>>>>>>>",
							httpResponse.content);
					jsonObject = new JSONObject(httpResponse.content);
					// Read with getBoolean here, while showConfirmAlert compares
					// getString("Success") with "true". org.json accepts both a JSON true and the
					// string "true" in either call.
					if (jsonObject.getBoolean("Success")) {
						
						JSONObject dataObj = jsonObject
								.getJSONObject("Data");
						JSONArray RevokeList = dataObj
								.getJSONArray("RevokeList");
						
						// An empty array shows the no-record panel. With three entries, three
						// beans are parsed in array order and posted as one list.
						if(RevokeList.length()>0){                    
							List<FixedRevokeBean> revokList=new ArrayList<FixedRevokeBean>();  
							
							for(int i=0;i<RevokeList.length();i++) {
								FixedRevokeBean  revokItem=new FixedRevokeBean() ;
		     				      JSONObject itemJson = RevokeList.getJSONObject(i);
		     				      revokItem.parse(itemJson);
		     				      revokList.add(revokItem);
                             
							}
							postMessage(revokeListWhat, revokList);
						}else{
		     				           
		     				        postMessage(noRevokeWhat,null);
						}
					} else {                   
						// On failure the loading panel is removed on the UI thread and the
						// server's "Message" is shown as a toast. The current list stays on
						// screen.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								NothingRecordAdmin.removeLoadingRecord(FundFixedWithdrawalsActivity.this);
							}
						});
						Message = jsonObject.getString("Message");
						ToastUtil.show(
								FundFixedWithdrawalsActivity.this,
								Message);
					}
					
					break;


				default:
					break;
				}
			}
		}
	}

	/**
	 * Reads the text under "alertmsg" and the bean under "item" from the message bundle.
	 * Confirming forwards that bean to the confirm screen, and cancelling just closes the dialog.
	 */
	final private Handler alertHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			Bundle bundle = msg.getData();
			String msgContent = bundle.getString("alertmsg");
			final FixedRevokeBean revokUserFundBean = (FixedRevokeBean) bundle.getSerializable("item");

			AlertDialog.Builder fund_alert_builder = new AlertDialog.Builder(
					FundFixedWithdrawalsActivity.this);
			fund_alert_builder
					.setTitle("")
					.setMessage(msgContent)

					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {

									/**
									 * 确认撤单
									 */
									Intent intent = new Intent(
											FundFixedWithdrawalsActivity.this,
											FundFixedWithdrawalsConfirmActivity.class);
									intent.putExtra("fixedwithdrawals",
											revokUserFundBean);
									startActivity(intent);
								}
							})

					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
								}
							});
			AlertDialog fund_alert_dialog = fund_alert_builder.create();
			fund_alert_dialog.show();

		};
	};

	/**
	 * Builds the confirmation text only when "Success" reads "true"; otherwise nothing is shown. A
	 * NextTwoWorkday value W produces "…T+2日(W)后划入您的账户…". The Message that carries the text is
	 * sent to alertHandler together with the fundBean field.
	 */
	private void showConfirmAlert(String responseString) throws JSONException {

		JSONObject jsonObject = null;

		jsonObject = new JSONObject(responseString);
		if (jsonObject.getString("Success").equals("true")) {

			FundLogger.debug(
					">>>>>>next_content>>", responseString);
			String workDayString;
			JSONObject dataString = jsonObject.getJSONObject("Data");
			workDayString = dataString.getString("NextTwoWorkday");

			Message fund_message = new Message();

			Bundle fund_bundle = new Bundle();

			String msgalert = "该笔交易金额将在T+2日(" + workDayString + ")后划入您的账户，确认是否撤单？";

			fund_bundle.putString("alertmsg", msgalert);
			fund_bundle.putSerializable("item", fundBean); // put FundBean

			fund_message.setData(fund_bundle);
			alertHandler.sendMessage(fund_message);
		}
	}

	AlertDialog alertDialog;
	List<FixedRevokeBean> revokeList;
	FundFixedWithdrawalsAdapter adapter;
	
	protected void initViews() {
		dataUpLayout = (LinearLayout) findViewById(R.id.data_up_layout);
		tipLayout = (RelativeLayout) findViewById(R.id.txt_tip);
		
		// 以固定文字的宽度作为代码列的宽度
		Paint paint = new Paint();
		paint.setTextSize(getResources().getDimensionPixelSize(
				R.dimen.textSize_small));
		int wlength = (int) paint.measureText("长虹长虹长虹长虹虹");
		TextView code = (TextView) findViewById(R.id.fixed_withdrawals_msg_code);
		code.setWidth(wlength);
		initTitleBar();
		initListView();
	}

	private void initTitleBar() {
		
		titleBar = (GTitleBar) findViewById(R.id.fixed_withdrawals_titlebar);
		TitleBarHelper.initTitleBar(this, titleBar, 10, "定期宝撤单");
	}

	LinearLayout dataUpLayout;

	private void initListView() {
		listView = (ListView) findViewById(R.id.fixed_listview_fund_withdrawals);
		footView = LayoutInflater.from(this).inflate(
				R.layout.footview_fundwithdraws, null);
		((TextView) footView.findViewById(R.id.tv_fundwithdrawshint))
				.setText(Html.fromHtml(tipHtml));
		footView.setClickable(false);//不让其获得焦点
		footView.setFocusable(false);
		listView.addFooterView(footView);
		// Starts with an empty adapter, so the footer hint is visible before the first response
		// arrives.
		revokeList = new ArrayList<FixedRevokeBean>();
		adapter = new FundFixedWithdrawalsAdapter(
				FundFixedWithdrawalsActivity.this, revokeList);
		listView.setAdapter(adapter);
		
	}

	protected void initData() {
		
	}

	protected void fillData() {
		
	}

	FixedRevokeBean fundBean;

	/**
	 * Pushes a bundle naming this class under "back2" onto ActivityBackStack's records.
	 */
	public void gotoBackPage() {
		Bundle bundle = new Bundle();
		bundle.putString("back2",this.getClass().getName());

		ActivityBackStack.pushRecord(bundle);

	}
	
	@Override
	public void onRightSecondButtonClick() {
		
		postMessage(rightButtonWhat,null);
		startProgress();
		requestRevokeList();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) { 
			// Back here pops through ActivityBackStack.goBack, unlike the accept screen, which
			// jumps to a fixed activity.
			ActivityBackStack.goBack(this);
			return true;
		}  
		return super.onKeyDown(keyCode, event);
	}
}
