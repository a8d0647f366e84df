/*
 * Screen that suggests users to follow and sends one batch follow request for the ticked ones.
 * onCreate picks the request type (users tied to the account's self-selected stocks if it has any,
 * else hot users), sends once, and starts a thread that resends about every five seconds while
 * isRun is true. httpCompleted parses each reply by the current requestType. The first non-empty
 * list goes through copyList to setDataHandler, which shows it, and isRun is cleared to stop
 * polling. The button switches to the follow type and sends the chosen ids; followResultHandler
 * toasts the reply and on rc 1 opens the main tab.
 */
package com.elveza.android.gubainfo.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.elveza.account.AccountManager;
import com.elveza.android.fund.base.HttpListenerActivity;
import com.elveza.android.gubainfo.adapter.UserAdapter;
import com.elveza.android.gubainfo.network.bean.CommonResult;
import com.elveza.android.gubainfo.network.bean.GubaUserDataList;
import com.elveza.android.gubainfo.network.req.ReqFollowUser;
import com.elveza.android.gubainfo.network.req.ReqHotUser;
import com.elveza.android.gubainfo.network.req.ReqInterestUserList;
import com.elveza.android.gubainfo.network.bean.BaseDTO;
import com.elveza.android.gubainfo.network.resp.RespCommonSelectStockUserList;
import com.elveza.android.gubainfo.network.resp.RespFollowResult;
import com.elveza.android.gubainfo.network.resp.RespUserDataList;
import com.elveza.android.gubainfo.ui.GTitleBar;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.gubalib.R;
import com.elveza.android.network.http.NetworkResponse;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.http.RequestFailure;
import com.elveza.android.util.LogUtils.Logger2;
import com.elveza.stock.selfstock.manager.SelfStockManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 刚注册用户的关注专页
 * FollowActiveUserActivity
 *
 */
public class FollowActiveUserActivity extends HttpListenerActivity {

	private final static String TAG = "FollowActiveUserActivity";
	UserAdapter adapter;
	LinearLayout contentLayout;
	RelativeLayout loadLayout;
	
	/**
	 * The list the adapter shows; it is replaced on the UI thread only.
	 */
	List<GubaUserDataList> userList;     // 当前显示数据
	/**
	 * Holds the latest reply so it can be handed from the network callback to setDataHandler.
	 */
	List<GubaUserDataList> copyList;     // 每次返回数据

	private boolean isStarted = false;
	boolean isRun = false;
	private Thread sendThread;
	/**
	 * One flag per row, indexed by list position and written by checkBoxClick.
	 */
	boolean[] checkStatus;
	// 请求的类型 1 热门用户； 2 自选股相关用户； 3 关注用户
	private int requestType = 1;
	public static final int REQUEST_TYPE_GET_ACTIVE_USER_RANDOM = 1;
	public static final int REQUEST_TYPE_GET_ACTIVE_USER_SELFSTOCK = 2;
	public static final int REQUEST_TYPE_FOLLOW_USER = 3;
	// 选中用户的ID的集合，用于点击“完成”发送请求时候使用
	private StringBuilder userIds = null;
	/**
	 * Lets only the first non-empty list reach the screen; later replies from polling are parsed
	 * but not shown.
	 */
	private boolean isDataNeedRefresh = true;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gubainfo_register_follow);
		isDataNeedRefresh = true;
		copyList = new ArrayList<GubaUserDataList>();
		userList = new ArrayList<GubaUserDataList>();

		//默认选中5个用户
		checkStatus = new boolean[] { true, true, true, true, true };
		adapter = new UserAdapter(FollowActiveUserActivity.this, userList, true) {
			@Override
			protected void checkBoxClick(int position, boolean checkStatuss) {
				super.checkBoxClick(position, checkStatuss);
				Logger2.log(TAG, position + " " + checkStatuss);
				//选中成功后，修改状态
				checkStatus[position] = checkStatuss;
			}
		};
		if (haveSelfStock()) {
			requestType = REQUEST_TYPE_GET_ACTIVE_USER_SELFSTOCK;
		} else {
			requestType = REQUEST_TYPE_GET_ACTIVE_USER_RANDOM;
		}
		initView(); // 本地 初始化页面数据
		// send() fires now, and the thread's first resend comes after about five one-second
		// sleeps; isStarted keeps onCreate from starting a second thread.
		send(); // 服务器
		if (!isStarted) {
			isRun = true;
			sendThread = new AutoSendThread();
			sendThread.start();
			isStarted = true;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 暂停时不再继续请求数据
		isRun = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 已有数据时不需要进行数据的请求
		if (userList.size() > 0) {
			// With data on screen polling stays off, and a stopped thread is not restarted.
			isRun = false;
		} else {
			// 继续进行数据的请求
			isRun = true;
			isDataNeedRefresh = true;

			// When resumed without data, asks for the same kind of users as onCreate.
			requestType = haveSelfStock() ? REQUEST_TYPE_GET_ACTIVE_USER_SELFSTOCK : REQUEST_TYPE_GET_ACTIVE_USER_RANDOM;
			// A thread that exited after isRun was cleared can't be restarted, so a new one is
			// built; a live one just keeps looping now that isRun is true.
			if (sendThread == null || !sendThread.isAlive()) {
				sendThread = new AutoSendThread();
				sendThread.start();
			}
		}
	}

	/**
	 * 每隔5秒重新发送请求，直到停止请求
	 */
	class AutoSendThread extends Thread {
		/**
		 * Counts one-second sleeps: five sleeps, then a send, then the count resets, so sends are
		 * about five seconds apart and isRun is checked every second.
		 */
		int timeCount = 0;
		@Override
		public void run() {
			super.run();
			while (isRun) {
				if (timeCount < 5) {
					timeCount++;
					try {
						sleep(1 * 1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				} else {
					timeCount = 0;
					// send() runs on this worker thread, not the UI thread.
					send();
				}
			}
		}
	}

	@Override
	public void httpCompleted(ResponseHandler response) {
		if (response instanceof NetworkResponse) {
			NetworkResponse httpResult = (NetworkResponse)response;
			short rc = httpResult.code;
			String httpResultString = httpResult.content;
			Logger2.log(TAG, httpResultString);

			List<GubaUserDataList> respGubaUserDataList = null;
			BaseDTO userDataListResp = null;
			//////////数据解析/////////////
			if (requestType == REQUEST_TYPE_GET_ACTIVE_USER_SELFSTOCK){
				userDataListResp = RespCommonSelectStockUserList.getRespData(httpResultString);
				respGubaUserDataList = userDataListResp.gubaUserDataList;
			}else if(requestType == REQUEST_TYPE_GET_ACTIVE_USER_RANDOM){
				BaseDTO attentionResp = RespUserDataList.getRespData(
						httpResultString
				);
				respGubaUserDataList = attentionResp.gubaUserDataList;
			}else if (requestType == REQUEST_TYPE_FOLLOW_USER){
				CommonResult result = RespFollowResult.getFollowRequestResult(httpResultString);
				if( result != null ){
					Message msg = new Message();
					msg.obj = result;
					// Posting moves the toast and navigation onto the main thread, where the
					// handler was created with the activity.
					followResultHandler.sendMessage(msg); // 提示结果，关注成功跳转首页
				}
			}

			// For a follow reply the list stays null, so this block is skipped. A non-empty list
			// stops polling even when isDataNeedRefresh is already false.
			if (respGubaUserDataList != null && respGubaUserDataList.size() > 0) {
				if (isDataNeedRefresh) {
					setData(respGubaUserDataList);
					isDataNeedRefresh = false;
				}
				isRun = false;
			}
			requestSuccess = true;
		}

	}

	private boolean haveSelfStock() {
		return SelfStockManager.getInstance().getSelfStockCount() > 0;
	}

	Button nextButton;

	protected void initView() {
		GTitleBar titleBar = (GTitleBar) findViewById(R.id.guba_titlebar);
		titleBar.setTitleName(getResources().getString(R.string.gubainfo_ac_register_followuser));
		titleBar.setActivity(this);
		titleBar.setSecondToRightButtonVisibility(View.GONE);
		titleBar.hideQueryStock();

		loadLayout = (RelativeLayout) findViewById(R.id.gubainfo_follow_layout_loading);
		contentLayout = (LinearLayout) findViewById(R.id.gubainfo_follow_layout_content);
		contentLayout.setVisibility(View.INVISIBLE);

		nextButton = (Button) findViewById(R.id.gubainfo_bottom_button);
		nextButton.setText(R.string.gubainfo_ac_button_text_complete);
		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				nextButtonClicked();
			}
		});
		nextButton.setVisibility(View.INVISIBLE);

		ListView lv = (ListView) findViewById(R.id.listview);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 跳转个人主页
				StartActivityUtils.startUserHome(FollowActiveUserActivity.this, userList.get(position).uId);
			}
		});
		lv.setDividerHeight(1);
	}
	/**
	 * 根据请求类型发送请求
	 */
	final void send() {

		RequestFailure requestFailure = null;

		if (requestType == REQUEST_TYPE_GET_ACTIVE_USER_SELFSTOCK) {
			requestFailure = ReqInterestUserList.createRequest(5);
		} else if(requestType == REQUEST_TYPE_GET_ACTIVE_USER_RANDOM){
			requestFailure =  ReqHotUser.createRequest("", 5);
		} else if ( requestType == REQUEST_TYPE_FOLLOW_USER){
			requestFailure = ReqFollowUser.createFollowUserBatchRequest(userIds.toString(), AccountManager.user.getUID());
		}

		if (requestFailure != null) {
			addRequest(requestFailure);
		}
	}


	/**
	 * 更新本地数据并通知界面刷新
	 */
	private void setData(List<GubaUserDataList> data){
		// copyList is refilled before posting so the UI thread can rebuild userList from it; the
		// size rides along as msg.what.
		copyList.clear();
		copyList.addAll(data);
		setDataHandler.sendEmptyMessage(copyList.size());
	}

	private Handler setDataHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			int length = msg.what;
			userList.clear();
			// A shallow clone: the list is new but its items are shared, so a later setData
			// clearing copyList does not empty what the adapter shows.
			userList = (ArrayList) ((ArrayList<GubaUserDataList>) copyList).clone();
			adapter.setDataList(userList);
			adapter.notifyDataSetChanged();
			// Swaps the loading view for the list and the Complete button.
			loadLayout.setVisibility(View.INVISIBLE);
			contentLayout.setVisibility(View.VISIBLE);
			nextButton.setVisibility(View.VISIBLE);
		};
	};

	final void nextButtonClicked(){
		//设置用户列表选中后的状态,发送关注用户请求
		userIds = new StringBuilder();
		// Joins the uIds of ticked rows with commas; e.g. rows 0 and 2 ticked with uIds 11 and 33
		// give "11,33".
		for (int i = 0;i < userList.size();i++){
			if (checkStatus[i]){
				if (userIds.toString().equals("")){
					userIds.append(userList.get(i).uId);
				}else{
					userIds.append(",").append(userList.get(i).uId);
				}
			}
		}
		// With nothing ticked no request is sent and the user goes straight to the main tab.
		if (userIds.toString() == null || userIds.toString().equals("")){
			StartActivityUtils.startTabMain(this);
			finish();
		}else{
			// Setting the follow type first makes send() build the batch request and makes
			// httpCompleted parse its reply as a follow result.
			requestType = REQUEST_TYPE_FOLLOW_USER;
			send();
		}
	}

	// 处理关注请求结果：提示结果，成功则跳转首页
	private Handler followResultHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			CommonResult result = (CommonResult)msg.obj;
			Toast.makeText(FollowActiveUserActivity.this,result.getMe(), Toast.LENGTH_SHORT).show();
			// Only rc 1 leaves the screen; any other rc shows the server message and keeps the
			// button, so the user can press again.
			if(result.getRc() == 1) {
				StartActivityUtils.startTabMain(FollowActiveUserActivity.this);
				finish();
			}
		};
	};
}
