/*
 * Hosts one QueryFragment for query records in the share layout's id_content container and
 * forwards most page, share, title-bar and go-back callbacks to it. The fragment is looked up by
 * the tag "queryFragment" before a new one is added, so a recreated activity keeps a single
 * instance. Unlike the points page, each resume runs the login check without first asking whether
 * a user is logged in.
 */
package com.elveza.android.fund.fundtrade.activity.query;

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
import com.tencent.mm.sdk.openapi.IWXAPI;

/**
 * 查询记录
 */

public class FundQueryHtmlActivity extends BaseActivity 
		implements RequestCallback,ResultCallback,BusiCallback,ShareCallback,GoBackListener{
	QueryFragment queryFragment;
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
		
		// Because every forwarded method dereferences queryFragment, it has to be assigned here,
		// from the restored fragment or a new one, before any callback arrives.
		queryFragment = (QueryFragment) getSupportFragmentManager().findFragmentByTag("queryFragment");
		if (queryFragment == null) {
		queryFragment = new QueryFragment();
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.add(R.id.id_content, queryFragment,"queryFragment");
		// commitAllowingStateLoss commits even after state has been saved, at the cost of this add
		// being lost if the activity is later restored from that saved state.
		transaction.commitAllowingStateLoss();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// True from the fragment means it consumed the key; otherwise the base class handles it.
		if(queryFragment.onKeyDown(keyCode, event)){
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void finishOrReturn(){
		queryFragment.finishOrReturn();
	}
	@Override
	public String getShareContent() {
		return queryFragment.getShareContent();
	}

	public void startShare() {
		queryFragment.startShare();
	}

	public void endShare() {
		queryFragment.endShare();
	}

	@Override
	public void shareToQQ(com.tencent.tauth.IUiListener listener) {
		queryFragment.shareToQQ(listener);
	}

	public void shareToQZone(com.tencent.tauth.IUiListener listener) {
		queryFragment.shareToQZone(listener);
	}

	@Override
	public void shareToWeChat(IWXAPI wxapi) {
		queryFragment.shareToWeChat(wxapi);
	}

	@Override
	public void shareToWeChatMoments(IWXAPI wxapi) {
		queryFragment.shareToWeChatMoments(wxapi);
	}

	public void onShareFinish() {
		
	}

	@Override
	public void onLeftButtonClick() {
		queryFragment.onLeftButtonClick();
	}

	@Override
	public void onLeftSpecialButtonClick() {
		queryFragment.onLeftSpecialButtonClick();
		
	}

	@Override
	public void onRightSecondButtonClick() {
		queryFragment.onRightSecondButtonClick();
	}

	@Override
	public void setGoBack() {
		queryFragment.setGoBack();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The if body is empty, so the returned value changes nothing here.
		if(!AppStatusHelper.checkLoginAndRedirect(this)){
		}
	}
	

}
