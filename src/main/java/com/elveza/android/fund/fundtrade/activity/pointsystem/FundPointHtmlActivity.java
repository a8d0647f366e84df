/*
 * Hosts one PointFragment in the id_content container of the share layout and hands it nearly all
 * page, share, title-bar and go-back callbacks, so the activity itself holds no page logic.
 * onCreate first looks the fragment up by its tag, so a recreated activity reuses the instance the
 * fragment manager restored rather than adding a second one. Key presses reach the fragment before
 * the default handling, and on each resume a logged-in user goes through the login check.
 */
package com.elveza.android.fund.fundtrade.activity.pointsystem;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.busi.html.callback.BusiCallback;
import com.elveza.android.fund.busi.html.callback.RequestCallback;
import com.elveza.android.fund.busi.html.callback.ResultCallback;
import com.elveza.android.fund.fundtrade.R;
import com.elveza.android.fund.share.ShareCallback;
import com.elveza.android.fund.util.AppStatusHelper;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.ActivityUtil;
import com.tencent.mm.sdk.openapi.IWXAPI;

public class FundPointHtmlActivity extends BaseActivity 
implements RequestCallback,ResultCallback,BusiCallback,ShareCallback,GoBackListener{
	PointFragment pointFragment;
	protected void initViews() {
		
	}

	protected void initData() {
		
	}

	protected void initListeners() {
		
	}
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.f_activity_share);
		
		// The tag looked up here has to match the one used in the add below, otherwise each
		// recreation would add another fragment on top of the restored one.
		pointFragment = (PointFragment) getSupportFragmentManager().findFragmentByTag("pointFragment");
		if (pointFragment == null) {
		pointFragment = new PointFragment();
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.add(R.id.id_content, pointFragment,"pointFragment");
		// The fragment is found again or added here in onCreate, before any forwarded callback runs, because each
		// of them dereferences pointFragment. commitAllowingStateLoss lets the add go through even
		// after state has been saved.
		transaction.commitAllowingStateLoss();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The fragment gets the key first; only when it returns false, meaning it did not consume
		// it, does the base class handle it.
		if(pointFragment.onKeyDown(keyCode, event)){
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void finishOrReturn(){
		pointFragment.finishOrReturn();
	}
	@Override
	public String getShareContent() {
		return pointFragment.getShareContent();
	}

	public void startShare() {
		pointFragment.startShare();
	}

	public void endShare() {
		pointFragment.endShare();
	}

	@Override
	public void shareToQQ(com.tencent.tauth.IUiListener listener) {
		pointFragment.shareToQQ(listener);
	}

	public void shareToQZone(com.tencent.tauth.IUiListener listener) {
		pointFragment.shareToQZone(listener);
	}

	@Override
	public void shareToWeChat(IWXAPI wxapi) {
		pointFragment.shareToWeChat(wxapi);
	}

	@Override
	public void shareToWeChatMoments(IWXAPI wxapi) {
		pointFragment.shareToWeChatMoments(wxapi);
	}

	/**
	 * Share completion is not passed on to the fragment; nothing runs here.
	 */
	public void onShareFinish() {
		
	}

	@Override
	public void onLeftButtonClick() {
		pointFragment.onLeftButtonClick();
	}

	@Override
	public void onLeftSpecialButtonClick() {
		pointFragment.onLeftSpecialButtonClick();
		
	}

	@Override
	public void onRightSecondButtonClick() {
		pointFragment.onRightSecondButtonClick();
	}

	@Override
	public void setGoBack() {
		pointFragment.setGoBack();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The login check runs only while ActivityUtil reports a logged-in user, and its return
		// value is not used.
		if (ActivityUtil.isLoggedIn(this)){
			AppStatusHelper.checkLoginAndRedirect(this);
		}
		
	}

}
