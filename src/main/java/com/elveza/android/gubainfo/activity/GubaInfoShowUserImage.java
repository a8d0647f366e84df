/*
 * Displays a user's avatar full-screen. onCreate reads the uid from the intent extra, sends a
 * user-info request and shows progress. The EventBus response with the matching request id is
 * parsed into a UserInfo, and the avatar is loaded from the user id it returns. Any failure shows
 * a toast.
 */
package com.elveza.android.gubainfo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.elveza.account.AccountManager;
import com.elveza.android.fund.base.HttpListenerActivity;
import com.elveza.android.gubainfo.network.bean.UserInfo;
import com.elveza.android.gubainfo.ui.GTitleBar;
import com.elveza.android.gubalib.R;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.util.AvatarLoader;
import com.elveza.service.guba.api.GubaApiImpl;
import com.elveza.service.guba.event.GubaRequest;

import org.json.JSONObject;

import de.greenrobot.event.EventBus;

/**
 * 用户头像的显示页面
 */
public class GubaInfoShowUserImage extends HttpListenerActivity {

	/**
	 * Intent extra key the caller uses to pass the uid whose avatar should be shown.
	 */
	public final static String TAG_UID = "intent_uid_for_icon";
	private GTitleBar mTitlebar;
	private ImageView iv_head;
	private String mUid;
	private int mReqId;
	private UserInfo personalUserInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gubainfo_user_image_layout);
		EventBus.getDefault().register(this);
		initTitleBar();
		getIntentData();
		initUI();
		sendRequest();
	}


	private void initTitleBar(){
		mTitlebar  = (GTitleBar)findViewById(R.id.gtitle_bar);
		mTitlebar.setTitleName(getString(R.string.ac_profile_user_photo));
		mTitlebar.setActivity(this);
		mTitlebar.mRightButton.setVisibility(View.GONE);
		mTitlebar.leftButton.setVisibility(View.VISIBLE);
	}


	private void initUI(){
		iv_head = (ImageView)findViewById(R.id.iv_head_icon);
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	public void httpCompleted(ResponseHandler response) {
	}

	/**
	 * 取得intent携带的uid
	 */
	protected void getIntentData(){
		Intent intent = this.getIntent();
		if(intent!=null){
			mUid = intent.getStringExtra(TAG_UID);
		}
	}

	/**
	 * 发送获取用户信息详情的请求
	 */
	private void sendRequest(){

		// The id is stored so onEvent can ignore responses to other requests.
		mReqId = GubaApiImpl.getInstance().requestUserInfo(mUid).requestId;

		startProgress();

	}

	public void onEvent(GubaRequest event) {

		int respId = event.resultCode;
		// The cancelled flag is read as success, and status carries the request id.
		boolean isSuccess = event.cancelled;
		switch (respId) {
		case 50:
			if (mReqId == event.status) {
				if (!isSuccess) {
					handleException();
					closeProgress();
					break;
				}

				closeProgress();
				// A payload that is not a String or not valid JSON throws, and the catch turns it
				// into the failure toast. The progress indicator is closed before parsing, so it
				// is closed on every path.
				try {
					JSONObject obj = new JSONObject((String)event.data);
					// The response must have an rc value of 1, or no data is shown.
					if (obj.getInt("rc") != 1) {
						handleException();
						break;
					}

					if (obj!=null) {
						personalUserInfo = UserInfo.parse(obj);
						handleData();
					}
				} catch (Exception e) {
					handleException();
				}
			}
			break;

		default:
			break;
		}

	}

	/**
	 * 处理正常数据
	 */
	private void handleData(){
		setUserData();
	}

	/**
	 * 设置界面数据
	 */
	private void setUserData(){
		// 设置头像
		if(personalUserInfo.getUser_id()!=null && personalUserInfo.getUser_id().equals(AccountManager.user.getUID())){

			}
			// The avatar is looked up by the user id the server returned, not the uid from the
			// intent.
			AvatarLoader.loadAvatar(iv_head, 10, R.drawable.guba_icon_default_head, personalUserInfo.getUser_id(), 0, 1024);


	}



	/**
	 * 处理发生的异常
	 */
	private void handleException(){
		Toast.makeText(this, getString(R.string.ac_alter_personal_none_info), Toast.LENGTH_SHORT).show();
	}

}
