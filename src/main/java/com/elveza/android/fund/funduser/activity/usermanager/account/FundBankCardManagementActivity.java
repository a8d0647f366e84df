/*
 * Lists the logged-in user's bank cards and leads on to card details, adding a card, a safety page
 * and change-card records. initViews requests the change-card count once per creation. onResume
 * requests the card list and shows a progress dialog each time the login checks pass.
 * httpCompleted routes replies by requestId, 10009 or 20095, to a handler that parses the JSON.
 * Before opening another screen, setGoBack pushes this class name onto ActivityBackStack. The back
 * key and the left title button both call ActivityBackStack.goBack.
 */
package com.elveza.android.fund.funduser.activity.usermanager.account;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.bean.fundtrade.BankCard;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.busi.request.callback.RequestCallback;
import com.elveza.android.fund.funduser.R;
import com.elveza.android.fund.ui.MyListView;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.IntentKeys;
import com.elveza.android.fund.util.LoginChecker;
import com.elveza.android.fund.util.PreferenceUtil;
import com.elveza.android.fund.util.api.ApiUrls;
import com.elveza.android.fund.util.log.Logger;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.request.RequestParams;
import com.elveza.android.fund.util.user.UserManager;
import com.elveza.android.network.http.NetworkResponse;
import com.elveza.android.network.http.RequestFailure;
import com.elveza.android.network.http.NetworkResponse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FundBankCardManagementActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, RequestCallback, GoBackListener {
	
	private static String tipHtml = "<font color='#666666'>基金销售账户监督银行：</font><font color='#333333'>中国民生银行</font>";
	
	/**
	 * Holds BankCard objects rebuilt by handleBankCardList; onItemClick reads it by row position.
	 */
	ArrayList bankCards = new ArrayList();
	private Handler handler = new BankCardHandler(this);
	GTitleBar titleBar;
	TextView amountView;
	private TextView safeView;
	MyListView listView;
	ScrollView scrollView;
	BankCardAdapter adapter;
	/**
	 * Holds the Data value of the 20095 reply and stays 0 until one succeeds.
	 */
	int changeCardCount;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.f_activity_bankcard_management);
		initViews();
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the screen, so the list refreshes after visiting other screens.
		// If either check fails, no request is made and no dialog is shown.
		if (LoginChecker.check(this) && UserManager.getInstance().hasLoggedIn(this)) {
			requestBankCardList();
			showProgressDialog();
		}
	}

	private void requestBankCardList(){
		String userId = UserManager.getInstance().getUser().getUserId(this);
		RequestFailure request = new RequestFailure(ApiUrls.bankCardListUrl);
		// Same number httpCompleted switches on to reach handleBankCardList.
		request.requestType = 10009;
		Hashtable<String, String> map = new Hashtable<String, String>();
		map.put("Uid", userId);
		request.params = RequestParams.build(this, map);
		addRequest(request);
	}
	
	private void requestChangeCardCount(){
		String userId = UserManager.getInstance().getUser().getUserId(this);
		RequestFailure request = new RequestFailure(ApiUrls.changeCardRecordUrl);
		request.requestType = 20095;
		Hashtable<String, String> map = new Hashtable<String, String>();
		// Only the customer id is filled; the other filter keys are sent as empty strings.
		map.put("CustomerNo", userId);
		map.put("OriginalBankCardNo", "");
		map.put("NewBankCardNo", "");
		map.put("BusinType", "");
		map.put("ChangeState", "");
		map.put("BeginDate", "");
		map.put("EndDate", "");
		request.params = RequestParams.build(this, map);
		addRequest(request);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Clears the shared static cache each time this screen stops.
		IntentKeys.cachedData = null;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void httpCompleted(NetworkResponse response) {
		// A null response shows a network error. A response that is not NetworkResponse matches
		// nothing, so the progress dialog is not closed for it.
		if (response != null) {
			if (response instanceof NetworkResponse) {
				NetworkResponse result = (NetworkResponse)response;
				switch (result.requestId) {
				case 10009:
					closeProgress();	
					handleBankCardList(result);
					break;
				case 20095:
					closeProgress();
					handleChangeCardCount(result.content);
					break;
				}
			}
		} else {
			showNetworkError("");
		}
	}
	
	private void handleBankCardList(NetworkResponse result){
		try {
			JSONObject json = new JSONObject(result.content);
			Logger.debug("ongetbankresponse", result.content);
			// A missing or non-boolean Success key throws JSONException and goes to the catch
			// block.
			boolean success = json.getBoolean("Success");
			if (success) {
				JSONObject data = json.getJSONObject("Data");
				JSONArray ja = data.getJSONArray("BankCardList");
				// The list is cleared only after a successful response. A failure keeps the old
				// cards. A parse error inside the loop leaves a partly filled list.
				bankCards.clear();
				for (int i=0; i<ja.length(); i++) {
					JSONObject bankCardsJsonObject = ja.getJSONObject(i);
					BankCard bankCard = new BankCard(bankCardsJsonObject);
					bankCards.add(bankCard);
				}
				// Sent only after the whole list has been rebuilt.
				handler.sendEmptyMessage(0);
			} else {
				// On failure the server's FirstError text is shown on the UI thread, and bankCards
				// keeps its previous contents.
				String errMessage = json.getString("FirstError");
				runOnUiThread(new ShowErrorRunnable(this, errMessage));
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
			// A parse error still sends message 0 and then shows a network error.
			handler.sendEmptyMessage(0);
			showNetworkError("");
		}
		closeProgress();
	}
	
	private void handleChangeCardCount(String responseString){
		try {
			JSONObject json = new JSONObject(responseString);
			Logger.debug("getchangecardcount",responseString);
			boolean success = json.getBoolean("Success");
			if (success) {
				// A non-integer Data value throws, and the exception is only printed, so the count
				// keeps its old value.
				changeCardCount = json.getInt("Data");
			} else {
				String errMessage = json.getString("FirstError");
				runOnUiThread(new ShowCountErrorRunnable(this, errMessage));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void initViews() {
		titleBar = (GTitleBar) findViewById(R.id.titlebar_bankcard_invalidate);
		TitleBarHelper.initTitleBar(this, titleBar, 10, "银行卡管理");
		titleBar.setRightButton(0, "换卡记录", new RecordClickListener(this));
		titleBar.setRightButtonVisibility(View.VISIBLE);
		amountView = (TextView) findViewById(R.id.tv_bankcard_amount);
		safeView = (TextView) findViewById(R.id.tvShowSafe);
		safeView.setOnClickListener(this);
		listView = (MyListView) findViewById(R.id.fund_user_bankcard_management);
		listView.setOnItemClickListener(this);
		findViewById(R.id.add_item).setOnClickListener(this);
		scrollView = (ScrollView) findViewById(R.id.sv_bankcard_management);
		// The scroll view starts hidden.
		scrollView.setVisibility(View.GONE);
		adapter = new BankCardAdapter(this);
		listView.setAdapter(adapter);
		// Sent once per creation, unlike the card list, which is requested on every resume.
		requestChangeCardCount();
	}

	@Override
	protected void initEvents() {
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.add_item) {
			// The back record is pushed before starting the next screen, so that screen can return
			// here.
			setGoBack();
			// 保存状态
			PreferenceUtil.getPreferences(this).edit().putBoolean("fromSelectNewBankCard", false).commit();

			Intent intent = new Intent(this, FundBankCardListActivity.class);
			intent.putExtra(IntentKeys.KEY_FROM, IntentKeys.FROM_BANKCARD_MANAGEMENT);
			startActivity(intent);
		}else if (v.getId() == R.id.tvShowSafe) {
			setGoBack();
			//安全性说明
			Intent intent = new Intent();
			// The target activity is named by a string, so it is resolved at run time.
			intent.setClassName(this, "com.elveza.android.fund.fundtrade.activity.FundDisclaimerActivity");
			intent.putExtra("title", getResources().getString(R.string.title_showsafe));
			// The current time appended as v makes each open request a different URL.
			intent.putExtra("url", getResources().getString(R.string.url_showsafe) + "?v=" + System.currentTimeMillis());
			intent.putExtra("style", 17);
			startActivity(intent);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed, returning true, after logging and going back; other keys fall
		// through to the default handling.
		boolean reVal = true;
		switch ( keyCode ) {
		case KeyEvent.KEYCODE_BACK:	
			EventLogger.onEvent(this, "bk.sy.return");
			ActivityBackStack.goBack(this);
			break;
		default:
			reVal = super.onKeyDown(keyCode,event);
		}
		return reVal;
	}
	@Override
	public void setGoBack() {
		// 设置返回画面
		Bundle value = new Bundle();
		// Stored under "back2" for ActivityBackStack to read when going back.
		value.putString("back2", this.getClass().getName());
		
		ActivityBackStack.pushRecord(value);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Taps on the add_item row are skipped; any other row opens the detail screen for the card
		// at that position.
		if (view.getId() != R.id.add_item) {
			EventLogger.onEvent(this, "bk.sy.yhk");
			setGoBack();
			Intent intent = new Intent(this, FundBankCardManagementDetailActivity.class);
			// BankCard must implement Serializable, or this cast throws ClassCastException.
			intent.putExtra(BankCard.EXTRA_KEY, (Serializable)bankCards.get(position));
			intent.putExtra("isFromCommonProcess", true);
			startActivity(intent);
		}
	}

	@Override
	public void onLeftButtonClick() {
		// Does the same logging and navigation as the hardware back key.
		EventLogger.onEvent(this, "bk.sy.return");
		ActivityBackStack.goBack(this);
	}
	
}
