/*
 * Lets the user pick a bank for opening an account. The list starts from the
 * OpenAccountBankManager cache in onCreate, and onResume fetches it from the server whenever it is
 * still empty. httpCompleted matches the reply by its request id, and parseBankList swaps in the
 * filtered list and the information text. It then posts a handler message, and obtainMsg rebinds
 * the adapter. Tapping an available bank either returns it to the caller or opens
 * FundOpenAccountRelevanceBankCardActivity with the bank and the incoming identity extras.
 */
package com.elveza.android.fund.funduser.activity.usermanager.account;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.HttpListenerActivity;
import com.elveza.android.fund.bean.OpenAccountBankInfo;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.busi.titlebar.callback.BaseNavigationCallback;
import com.elveza.android.fund.funduser.R;
import com.elveza.android.fund.funduser.ui.OpenAccountBankCardListView;
import com.elveza.android.fund.funduser.util.OpenAccountBankManager;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.CashCache;
import com.elveza.android.fund.util.HandlerManager;
import com.elveza.android.fund.util.MessageCallback;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;
import com.elveza.android.network.http.NetworkResponse;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.http.TextRequest;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 请选择银行卡页面.
 * 
 */
public class FundOpenAccountBankCardListActivity extends HttpListenerActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
		BaseNavigationCallback, MessageCallback, GoBackListener {

	/**
	 * The reference is replaced wholesale by onCreate and parseBankList rather than edited, so the
	 * view must be rebound with setAdapter to show a new list.
	 */
	private ArrayList<OpenAccountBankInfo> bankInfoList = new ArrayList<OpenAccountBankInfo>();

	/**
	 * 银行卡列表控件
	 */
	private OpenAccountBankCardListView bankCardListView;

	/**
	 * 标题栏
	 */
	private GTitleBar titleBar;

	/**
	 * 身份验证标识位了
	 */
	private String cToken;

	/**
	 * 是否是重新选择银行卡，
	 */
	private boolean rechoose;

	/**
	 * 上下文ID
	 */
	private String contextId;

	/**
	 * 真实姓名
	 */
	private String realName;

	/**
	 * 手机号
	 */
	private String phoneNumber;
	/**
	 * 银行列表说明
	 */
	private String bankListInformation = "";

	/**
	 * 消息Handler
	 */
	private HandlerManager.MessageHandler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.f_activity_openaccount_bankcard);

		// The handler is obtained with this activity as its MessageCallback, so messages sent to
		// it arrive in obtainMsg.
		handler = HandlerManager.getInstance().getHandler(this);
		// Whatever the manager already holds is shown at once by initView; an empty cache is what
		// triggers the fetch in onResume.
		bankInfoList = OpenAccountBankManager.getInstance().getBankList();
		bankListInformation = OpenAccountBankManager.getInstance().getBankListInformation();
		getIntentData();
		initView();
	}

	@Override
	protected void getIntentData() {
		if (getIntent() != null)
		{
			// These extras are only stored here and are forwarded unchanged to the next page in
			// onItemClick.
			cToken = getIntent().getStringExtra("CTOKEN");
			rechoose = getIntent().getBooleanExtra("rechoose", false);
			contextId = getIntent().getStringExtra("contextID");
			realName = getIntent().getStringExtra("real_name");
			phoneNumber = getIntent().getStringExtra("phone_number");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The check runs on every resume, so a failed or unparsable reply that leaves the list
		// empty causes another request next time the page resumes.
		if (bankInfoList.size() == 0) {// 没有
			requestBankList();
			startProgress();
		}

	}

	/**
	 * 请求获取银行列表
	 */
	private void requestBankList() {
		String url = FundApiUrls.replaceParams(FundApiUrls.bankListAddUrl, null);
		TextRequest request = new TextRequest(url);
		// httpCompleted compares against this id; replies carrying any other id are ignored and
		// leave the progress showing.
		request.requestId = 15012;
		Hashtable<String, String> param = new Hashtable<String, String>();
		request.body = TradeUrlUtil.toQueryStringForContext(this, param);
		sendRequest(request);
	}

	@Override
	public void httpCompleted(ResponseHandler response) throws Exception {
		if (response != null)
		{
			if (response instanceof NetworkResponse) {
				NetworkResponse networkresponse = (NetworkResponse) response;
				if (networkresponse.requestId == 15012) {
					// Progress is closed before parsing, so a JSON exception thrown by
					// parseBankList does not leave it on screen.
					closeProgress();
					parseBankList(networkresponse);
				}
			}
		}
		else
		{
			showMessage("");
		}
	}

	/**
	 * 将返回结果做解析，并将对应银行卡信息传递，并显示在列表中
	 * 
	 * @param response
	 *            HTTP请求返回结果
	 * @throws Exception
	 */
	private void parseBankList(NetworkResponse response) throws Exception {
		// A body that is not JSON, or that lacks Success, throws JSONException out to
		// httpCompleted's caller.
		JSONObject jsonObject = new JSONObject(response.content);
		FundLogger.debug(response.content);
		ArrayList<OpenAccountBankInfo> bankListTemp = new ArrayList<OpenAccountBankInfo>();
		if (jsonObject.getBoolean("Success"))
		{
			JSONObject bankObj = jsonObject.getJSONObject("Data");
			JSONArray bankArray = bankObj.getJSONArray("BankList");

			for (int i = 0; i < bankArray.length(); i++)
			{
				// Only entries whose fourth Platform character is not "0" are listed.
				String platform = bankArray.getJSONObject(i).optString("Platform");
				// Example: Platform "1110" has "0" at index 3 and is skipped, "1111" is kept, and
				// "11" or a missing key (optString gives "") is shorter than 4 and kept.
				if (platform.length() < 4 || !platform.substring(3, 4).equals("0")) {
					OpenAccountBankInfo bank = new OpenAccountBankInfo(bankArray.getJSONObject(i));
					bankListTemp.add(bank);
				}
			}
			// getString throws if BankListInformation is absent, and in that case the list is not
			// replaced and no message is sent.
			bankListInformation = jsonObject.getJSONObject("Data").getString("BankListInformation");
			// Assigned before the message is sent so that obtainMsg binds the new list.
			bankInfoList = bankListTemp;
			handler.sendEmptyMessage(0);
		}
		else
		{
			// 获取第一条错误信息并显示
			final String firstError = jsonObject.getString("FirstError");
			// On failure the existing list is left as it was; only the first server error is
			// shown, posted to the UI thread.
			runOnUiThread(new Runnable() {

				public void run() {
					fundDialogUtil.showMessageDialog(firstError);
				}
			});
		}

	}

	/**
	 * 初始化界面
	 */
	protected void initView() {
		titleBar = (GTitleBar) findViewById(R.id.titlebar_bankcard_invalidate);
		TitleBarHelper.setup(this, titleBar, 10, "请选择开户银行卡");

		bankCardListView = (OpenAccountBankCardListView) findViewById(R.id.lv_openaccount_bankcards);
		bankCardListView.setOptype(CashCache.OPEN_ACCOUNT_OPTYPE);
		bankCardListView.setonItemClickListener(this);
		// The list may still be empty here; obtainMsg rebinds it once the fetch succeeds.
		bankCardListView.setAdapter(bankInfoList, bankListInformation);
	}

	public void onClick(View v) {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Returning true consumes the key, so the default back handling does not also run;
			// navigation goes through ActivityBackStack instead.
			EventLogger.logClick(this, "kh.yhkxz.return");
			ActivityBackStack.goBack(this);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void setGoBack() {
		Bundle bundle = new Bundle();
		// Records this class under "back2" so the back stack can return here; it is pushed only on
		// the forward path, just before startActivity.
		bundle.putString("back2", this.getClass().getName());
		ActivityBackStack.pushRecord(bundle);
	}

	public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
		// Negative positions, and banks whose isAvalable reports false, produce no navigation.
		if (position < 0)
			return;
		if (!bankInfoList.get(position).isAvalable())
		{
			return;
		}
		EventLogger.logClick(this, "kh.yhkxz.yhk");
		Intent intent = new Intent();
		intent.setClass(this, FundOpenAccountRelevanceBankCardActivity.class);
		// Called on the stored bank before it is put in the Intent, so the passed bank carries
		// whatever this sets.
		bankInfoList.get(position).initSeletedPayChannel();
		intent.putExtra("OpenAccountBankInfo", bankInfoList.get(position));
		intent.putExtra("fromBank", true).putExtra("CTOKEN", cToken).putExtra("contextID", contextId).putExtra("real_name", realName).putExtra("phone_number", phoneNumber)
				.putExtra("login_name", getIntent().getStringExtra("login_name"));
		if (rechoose) {
			// When re-choosing, the bank goes back to the caller with result code 1, and no new
			// page or back-stack record is created.
			setResult(1, intent);
			ActivityBackStack.goBack(this);
		} else {
			setGoBack();
			startActivity(intent);
		}
	}

	public void obtainMsg(Message message) {
		// Rebinds on any message, whatever its what value, using the current list and information
		// text.
		bankCardListView.setAdapter(bankInfoList, bankListInformation);
	}

	@Override
	protected void setIntentData() {

	}

	public void onLeftButtonClick() {
		EventLogger.logClick(this, "kh.yhkxz.return");
		// Matches the back key: the same event is logged and the same back navigation happens.
		ActivityBackStack.goBack(this);
	}

	
}
