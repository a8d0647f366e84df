/*
 * Shows a privacy settings screen with three parts: a row showing who may see the user's content,
 * a row that opens the blacklist screen, and a switch saved in shared preferences. The permission
 * type is read from the Guba session store each time the screen resumes. On creation the screen
 * also sends one request and shows a progress indicator until the reply arrives. The reply comes
 * back on the EventBus and is matched by request ID. It then updates the stored type and the label
 * through two handlers.
 */
package com.elveza.android.gubainfo.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.account.AccountManager;
import com.elveza.android.fund.base.HttpListenerActivity;
import com.elveza.android.gubainfo.db.manager.GubaSessionManager;
import com.elveza.android.gubainfo.network.bean.HideInfo;
import com.elveza.android.gubalib.R;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.ui.UISwitch;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.service.guba.bean.SimpleResponse;
import com.elveza.service.guba.api.GubaApiImpl;
import com.elveza.service.guba.event.GubaRequest;

import de.greenrobot.event.EventBus;

public class HideSettingActivity extends HttpListenerActivity implements View.OnClickListener{
	/**
	 * Request code for the permission picker; onActivityResult matches it to know the result came
	 * from that screen.
	 */
	private static final int SELECTED_PERMISSION = 1;
	private RelativeLayout mPermissionLayout;
	private RelativeLayout mBlacklistLayout;
	private TextView mPermission_setting;
	private UISwitch mSwitch_matching;
	/**
	 * ID of the request sent in sendRequest; onEventMainThread ignores events whose status does
	 * not equal it.
	 */
	private int mRequestId;
	/**
	 * Stored switch state read in initSwitchButton; it is shown only when the user is logged in.
	 */
	private boolean flag;
	/**
	 * Session-store key under which the permission info is read in onResume and written after a
	 * successful reply.
	 */
	private final String KEY_HIDEINFO = "permission_hideinfo";
	/**
	 * Permission info shared by onResume, onClick, the event callback and setTextData; it can be
	 * null when the store holds nothing.
	 */
	private HideInfo hideInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hide_setting);
		// Registration must come before sendRequest so the reply event cannot arrive unseen;
		// onDestroy undoes it.
		EventBus.getDefault().register(this);
		initTitleBar();
		initView();
		sendRequest();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		//这里需要刷新，如果在permissionactivity 中数据库中的hideInfo已经改变则进行刷新
		GubaSessionManager manager = new GubaSessionManager(this);
        hideInfo = new HideInfo();
        // Reloaded on every resume so a type changed in the permission screen shows up on return;
        // this select result replaces the object built just above.
        hideInfo = manager.select(KEY_HIDEINFO, HideInfo.class);
        manager.close(manager.getGubaDao());
		setTextData();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the activity is finishing, every key is consumed and none reaches the superclass.
		if (!isFinishing()) {
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getRepeatCount() == 0) {
			    finish();
				return true;
			} else if(keyCode==KeyEvent.KEYCODE_SEARCH){
				return true;
			} else {
				return super.onKeyDown(keyCode, event);
			}
		}
		return true;
	}
	@Override
	public void onClick(View view) {
		if(view.getId() == R.id.permission_setting_layout){
			EMLogEvent.w(this, "more.yinsi.zixuangu");
			Intent intent = new Intent();
			intent.setClass(this, SelectedPermissionActivity.class);
			//第一次更新发现为空的情况下
			intent.putExtra("permission", hideInfo != null ? hideInfo.getType() : 0);
			startActivityForResult(intent,SELECTED_PERMISSION);
		} else if(view.getId() == R.id.blacklist_setting_layout){
			EMLogEvent.w(this, "more.yinsi.heimingdan");
			Intent intent = new Intent();
			intent.setClass(this, BlacklistSettingActivity.class);
			startActivity(intent);
		}
	}
	
	public void onEventMainThread(GubaRequest event) {
		// Only the reply to this screen's own request is handled; resultCode 64 picks out that
		// request's event type.
		if (event.status == mRequestId) {
			switch (event.resultCode) {
			case 64:
				// The cancelled field is read here as the success flag: when true, the
				// SimpleResponse result becomes the new type.
				if(event.cancelled) {
					closeProgress();
					SimpleResponse response = (SimpleResponse)event.data;
					// If nothing was loaded in onResume, the server value is dropped and the label
					// is left as it was, though the progress is already closed.
					if(hideInfo!=null){
						hideInfo.setType(response.result);
						GubaSessionManager manager = new GubaSessionManager(this);
						// The third argument is passed through to the session store as is.
						manager.insert(KEY_HIDEINFO, hideInfo, 7);
				        manager.close(manager.getGubaDao());
						// The label update goes through a handler instead of calling setTextData
						// directly.
						setDataHandle.sendMessage(Message.obtain());
					}
				} else {
					// On failure the handler shows a toast and closes the progress indicator.
					errorHandle.sendMessage(Message.obtain());
				}
				break;
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch(requestCode) {
		case SELECTED_PERMISSION:
			if(resultCode == RESULT_OK) {
				// The picker sends back display text, not a type number, so it goes straight into
				// the label.
				String permission = data.getStringExtra("permission");
				mPermission_setting.setText(permission);
			}
			break;
		default:
			break;
		}
	}
	
	private void initTitleBar() {
		EMTitleBar titleBar = (EMTitleBar)findViewById(R.id.titlebar);
		titleBar.setTitleText(getString(R.string.ac_hide_setting_titlebar));
		titleBar.setLeftOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	@Override
	public void httpCompleted(ResponseHandler response) {
	}

	protected void initView() {
		initSwitchButton();
		mPermission_setting = (TextView)findViewById(R.id.tv_permission_introduction);
		mPermissionLayout = (RelativeLayout)findViewById(R.id.permission_setting_layout);
		mBlacklistLayout = (RelativeLayout)findViewById(R.id.blacklist_setting_layout);
		mPermissionLayout.setOnClickListener(this);
		mBlacklistLayout.setOnClickListener(this);
	}
	
	private void initSwitchButton() {
		SharedPreferences settings = getSharedPreferences(
				"eastmoney", Context.MODE_PRIVATE);
		mSwitch_matching = (UISwitch) findViewById(R.id.switch_matching);
		mSwitch_matching.setOnUISwitchDelegate(listener);
		flag = settings.getBoolean("matching_status", true);
		// A logged-out user always sees the switch off, whatever is stored.
		if(AccountManager.isLoggedIn()){
			mSwitch_matching.setStateAndRedraw(flag);
		}else{
			mSwitch_matching.setStateAndRedraw(false);
		}
	}
	
	private void setTextData(){
		// A null value is replaced so getType can be called; the empty HideInfo is kept in the
		// field afterwards.
		if(hideInfo == null) {
			hideInfo = new HideInfo();
		}
		// Types 0, 1 and 2 map to the all, some and none texts; any other value leaves the label
		// unchanged.
		switch(hideInfo.getType()){
		case 0:
			mPermission_setting.setText(getString(R.string.gubainfo_permission_tv_all));
			break;
		case 1:
			mPermission_setting.setText(getString(R.string.gubainfo_permission_tv_some));
			break;
		case 2:
			mPermission_setting.setText(getString(R.string.gubainfo_permission_tv_none));
			break;
		}
	}
	
	private void sendRequest() {
		startProgress();
		// Only the request ID is kept; the reply is handled in onEventMainThread.
		mRequestId = GubaApiImpl.getInstance().getTopicForumList().requestId;
	}
	
	UISwitch.SwitchDelegate listener = new UISwitch.SwitchDelegate(){
		@Override
		public void onUISwitchDelegate(boolean isChecked) {
			SharedPreferences settings = getSharedPreferences(
					"eastmoney", Context.MODE_PRIVATE);
			 // commit writes the preference synchronously each time the switch changes.
			 settings.edit().putBoolean("matching_status", isChecked).commit();
		}
	};
	
	/**
	 * Built with no Looper, so it is bound to the thread that creates the activity, and
	 * setTextData runs there.
	 */
	private Handler setDataHandle = new Handler(){
		public void handleMessage(Message msg){
			setTextData();
		}
	};
	private Handler errorHandle = new Handler(){
        public void handleMessage(Message msg) {
            String errorString = getString(R.string.ac_alter_personal_none_info);
            // The toast is skipped when the string resource is empty; closing the progress runs in
            // either case.
            if (!errorString.equals("")) {
                Toast.makeText(HideSettingActivity.this, errorString, Toast.LENGTH_SHORT).show();
            }
            closeProgress();
        }
    };

}
