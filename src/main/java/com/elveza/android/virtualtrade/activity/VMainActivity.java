/*
 * Lists the signed-in user's simulated trading accounts and lets the user create or delete one.
 * onCreate jumps straight to the tab screen when the cached SID and capital account belong to the
 * same user, and otherwise clears them. Each onResume shows progress and asks the trade service
 * for a session id. Replies arrive in handleEvent, which parses them and posts numbered messages
 * to the handler; the handler then updates the list, the empty-state text and the edit button. The
 * stored request ids let isEventValid accept replies to this screen's own queries.
 */
package com.elveza.android.virtualtrade.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.util.log.LogUtil;
import com.elveza.android.util.log.Logger;
import com.elveza.android.virtualtrade.R;
import com.elveza.android.virtualtrade.util.ActivityNavigator;
import com.elveza.android.virtualtrade.util.ToastUtil;
import com.elveza.android.virtualtrade.activity.app.VCreateAccountNoActivity;
import com.elveza.android.virtualtrade.activity.base.VBaseActivity;
import com.elveza.trade.service.TradeService;
import com.elveza.trade.model.AccountItem;
import com.elveza.trade.model.QueryResponse;
import com.elveza.trade.bean.QueryResult;
import com.elveza.trade.event.TradeEvent;
import com.elveza.trade.parser.AccountListParser;
import com.elveza.trade.parser.ResponseParser;
import com.elveza.trade.parser.ResultParser;

import java.util.ArrayList;
import java.util.List;

/**
 * 多个模拟资金账号列表对应的activity类
 *
 */
public class VMainActivity extends VBaseActivity {
	/* 返回列表 */
	List<AccountItem> accountList = null;
	/* 编辑状态取消编辑状态是否 */
	boolean editMode = false;
	private LayoutInflater layoutInflater;
	/* 账号列表适配器 */
	private AccountAdapter adapter;
	/* 主界面view */
	View contentView;
	/* 新用户创建按钮 */
	Button createButton;
	/* 用户无交易账号时列表对应的提示文本 */
	TextView noTradeView;
	/* 当前用户的交易列表listview */
	ListView listview;

	/**
	 * Request id of the latest session query; isEventValid uses it to accept code 10000 replies
	 * that the base check rejects.
	 */
	private int simulateAccountId;
	/**
	 * Request id of the latest account-list query, matched against code 10001 replies.
	 */
	private int tradeAccountId;
	/**
	 * Receives the uid and sid returned by an expired-session reply.
	 */
	private SharedPreferences eastmoneyPrefs;
	SharedPreferences cachePrefs;

	public VMainActivity() {
		// Never runs; only references the Hack class
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		cachePrefs = getSharedPreferences("eastmoney_cache", Context.MODE_PRIVATE);

		// The cached session is reused only by the user who stored it. A matching uid with both
		// values present opens the tab activity and finishes this one; a different uid wipes both
		// values.
		if(cachePrefs.getString("user_id", "").equals(com.elveza.account.AccountManager.user
				.getUID())){
			if (!TextUtils.isEmpty(cachePrefs.getString("SID","")) && !TextUtils.isEmpty(cachePrefs.getString("CAPACCOUNT",""))) {
				Bundle args = new Bundle();
				args.putString("sId", cachePrefs.getString("SID",""));
				args.putString("capAccount", cachePrefs.getString("CAPACCOUNT",""));
				ActivityNavigator.navigate(this, VTabActivity.class,
						0, args);
				finish();
			}
		} else {
			cachePrefs.edit().putString("SID", "").commit();
			cachePrefs.edit().putString("CAPACCOUNT", "").commit();
		}

		// Stored after the check so that the next launch compares against the current user.
		cachePrefs.edit().putString("user_id", com.elveza.account.AccountManager.user.getUID
				()).commit();

		this.initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Progress stays up until a handler message arrives or an empty mret0 dismisses it in
		// requestSid.
		showProgress(this, "", getResources().getString(R.string.soft_loading));
		requestSid(getMret0(),"");
	}

	@Override
	protected void onPause() {
		super.onPause();
		dismissProgress();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		dismissProgress();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("mret0", getMret0());
	}

	private void initViews() {
		super.getBottomLayout().setVisibility(View.GONE);
		super.getTitleText().setText(
				getResources().getString(R.string.virtual_trade));
		super.getRightButton().setText(
				getResources().getString(R.string.virtual_eidt));
		super.getRightImageButton().setVisibility(View.GONE);
		eastmoneyPrefs = getSharedPreferences("eastmoney", Context.MODE_PRIVATE);
		super.getBackButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		super.getRightButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Editing needs at least one account. The button label itself holds the mode,
				// switching between the edit and done texts, and creation is disabled while
				// editing.
				if (accountList != null && accountList.size() > 0){
					EMLogEvent.w(VMainActivity.this, "simulate.btn.edit");
					if (getRightButton().getText().toString().equals("编辑")) {
						editMode = true;
						getRightButton().setText("完成");
						createButton.setEnabled(false);
						updateList(accountList);
					} else {
						editMode = false;
						getRightButton().setText("编辑");
						createButton.setEnabled(true);
						updateList(accountList);
					}
				} else {
					ToastUtil.show(VMainActivity.this, "请先创建资金账号");
				}
			}
		});
		layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		contentView = layoutInflater
				.inflate(R.layout.virtual_main_activity, null);
		createButton = (Button) contentView
				.findViewById(R.id.virtual_main_create_no);
		noTradeView = (TextView) contentView
				.findViewById(R.id.virtual_main_no_trade_no);
		listview = (ListView) contentView
				.findViewById(R.id.virtual_main_listview);
		// Hands the current sid and mret0 to the creation screen and closes this one.
		createButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EMLogEvent.w(VMainActivity.this, "simulate.btn.create");
				Bundle b = new Bundle();
				b.putString("sId", getSid());
				b.putString("mret0", getMret0());
				ActivityNavigator.navigate(VMainActivity.this,
						VCreateAccountNoActivity.class,
						0, b);
				finish();
			}
		});
		adapter = new AccountAdapter(this, this);
		listview.setAdapter(adapter);
		this.getContentLayout().addView(contentView,
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
	}

	/**
	 * Only non-empty lists reach the adapter; a null or empty list leaves the adapter's current
	 * accounts in place.
	 */
	private void updateList(List<AccountItem> list) {
		if (list != null && list.size() > 0) {
			adapter.setAccounts(list);
		}
	}

	private void requestSid(String mret0, String sid) {
		// Without mret0 no session query can be made, so only the progress dialog is closed.
		if(TextUtils.isEmpty(mret0)) {
			dismissProgress();
		} else {
			simulateAccountId = TradeService.getInstance().querySid(mret0).requestId;
		}
	}

	@Override
	public boolean isEventValid(TradeEvent e){
		boolean ret = super.isEventValid(e);
		// A reply is added only when its code and request id match the query issued here; other
		// events keep the base decision.
		if(!ret && ((e.code == 10000 && this.simulateAccountId == e.requestId) ||
				(e.code == 10001 && this.tradeAccountId == e.requestId))){
			ret = true;
		}
		return ret;
	}

	private void requestSidWithUid(String uId, String sId) {
		// The query is skipped only when both ids are empty; if either is present, it is still
		// sent.
		if (TextUtils.isEmpty(sId) & TextUtils.isEmpty(uId)) {
			dismissProgress();
		} else {
			this.tradeAccountId = TradeService.getInstance().queryAccounts(uId, sId).requestId;
		}
	}

	private void deleteAccount(String uId, String capital, String sId) {
		if (TextUtils.isEmpty(uId) || TextUtils.isEmpty(capital)
				|| TextUtils.isEmpty(sId)) {
			return;
		}
		showProgress(this, "", "正在删除，请稍后...");
		TradeService.getInstance().delete(uId, capital, sId);
	}

	/**
	 * Posting to handler moves view updates into handleMessage on the thread that created the
	 * handler, the one that constructed this activity.
	 */
	private void sendMessage(int what, Object obj) {
		Message msg = new Message();
		msg.what = what;
		msg.obj = obj;
		handler.sendMessage(msg);
	}

	@Override
	protected void handleException(Exception e, HttpHandler error){
		// A failure of the session request posts 9003, which closes this screen.
		if(error.getUrl().contains("trade.example/comtojson/AJAX.aspx?param = 101")){
			sendMessage(9003,null);
		}
	}

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				// 9000: sid 响应为空, 9001: 账号列表为空
				case 9000:
				case 9001:
					dismissProgress();
					// If accounts are already shown, an empty reply keeps them; otherwise the
					// empty-state text replaces the list.
					if (accountList != null && accountList.size() > 0) {
					} else {
						listview.setVisibility(View.GONE);
						noTradeView.setVisibility(View.VISIBLE);
						// Returning here skips the final dismissProgress, which already ran above.
						return;
					}
					break;
				case 9003:
					dismissProgress();
					finish();
					break;
				// 删除失败
				case 9002:
					ToastUtil.show(VMainActivity.this, getResources().getString(
							R.string.remove_error));
					break;
				// 删除成功
				case 10002:
					ToastUtil.show(VMainActivity.this, msg.obj.toString());
					break;
				// 账号列表
				case 10001:
					// handleEvent posts 10001 only with a List of AccountItem, which this cast
					// relies on.
					accountList = (List<AccountItem>) msg.obj;
					if (accountList != null && accountList.size() > 0) {
						noTradeView.setVisibility(View.GONE);
						listview.setVisibility(View.VISIBLE);
						VMainActivity.this.updateList(accountList);
					} else {
						// An empty account list also leaves edit mode and re-enables creation.
						editMode = false;
						getRightButton().setText("编辑");
						updateList(new ArrayList<AccountItem>());
						listview.setVisibility(View.GONE);
						noTradeView.setVisibility(View.VISIBLE);
						createButton.setEnabled(true);
					}
					break;
			}
			dismissProgress();
		};
	};

	/**
	 * 是否处理该事件
	 */
	@Override
	public boolean acceptEvent(TradeEvent e){
		boolean ret = e.code == 10000
				|| e.code == 10001
				|| e.code == 10002;
		return ret;
	}

	@Override
	public void handleEvent(TradeEvent e, boolean success){
		// When success is true, each code first issues a follow-up request: 10000 queries the
		// session again, 10001 the account list, 10002 a deletion. The parsing below runs whatever
		// success is.
		if(success){
			switch (e.code) {
				case 10000:
					requestSid(getMret0(),"");
					break;
				case 10001:
					requestSidWithUid(getUid(), getSid());
					break;
				case 10002:
					deleteAccount(getUid(), getCapAccount(), getSid());
					break;
			}
		}

		switch (e.code) {
			case 10000:
				QueryResponse response = ResponseParser.parse(e.data);
				LogUtil.debug("VTrade", e.url + ">>>>>>");
				if(response == null){
					sendMessage(9000, "");
					break;
				}
				
				String code = response.getCode();
				boolean expired = false;
				// Codes -8 and 0 mark an expired session; the uid and sid in the reply are then
				// stored and used to fetch the account list.
				expired = ("-8".equals(code) || "0".equals(code));
				expired = expired & !TextUtils.isEmpty(code);
				if(expired){
					Logger.e("GQ", "过期了 请求101接口返回了数据>>>>>>>>>>>");
					String uid = response.getUid();
					String sid = response.getSid();
					eastmoneyPrefs.edit().putString("sid", sid).commit();
					eastmoneyPrefs.edit().putString("uid", uid).commit();
					this.requestSidWithUid(uid, sid);
				}
				break;
			case 10001:
				// A literal {} body means no accounts and posts an empty list; a parsed non-empty
				// list is posted as 10001, and anything else posts 9001.
				if("{}".equals(e.data)){
					sendMessage(10001, new ArrayList<AccountItem>());
				} else {
					List<AccountItem>list = AccountListParser.parse(e.data);
					if(list != null && list.size() > 0){
						sendMessage(10001, list);
					} else {
						sendMessage(9001, "");
					}
				}
				break;
			case 10002:
				QueryResult result = ResultParser.parse(e.data);
				if(result == null){
					sendMessage(9002, "");
					break;
				}
				// Status 0 means the deletion succeeded: its data is toasted and the account list
				// reloaded. Any other status, or a body that does not parse, posts 9002.
				if(result.status().equals("0")){
					sendMessage(10002, result.data());
					requestSidWithUid(getUid(), getSid());
				}else{
					sendMessage(9002, "");
				}
				break;
			}
	}

	/**
	 * 系统是否后退键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press, not its key repeats, dismisses progress and finishes; every
		// key still goes to the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			dismissProgress();
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void completed(ResponseHandler response) {

	}
}
