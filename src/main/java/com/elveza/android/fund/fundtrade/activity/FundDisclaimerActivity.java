/*
 * Hosts a single FundDisclaimerFragment in the share layout and makes the activity a thin shell
 * around it: key presses, back navigation, share actions and title-bar clicks all go straight to
 * the fragment. The fragment is looked up by its tag first, so after recreation the restored
 * instance is reused and a second copy is not added.
 */
package com.elveza.android.fund.fundtrade.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.busi.callback.listener.BusiCallback;
import com.elveza.android.fund.busi.callback.listener.RequestCallback;
import com.elveza.android.fund.busi.callback.listener.TradeCallback;
import com.elveza.android.fund.fundtrade.R;
import com.elveza.android.fund.share.ShareCallback;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.tencent.mm.sdk.openapi.IWXAPI;

/**
 * Each share, back and title-bar method below delegates to the fragment, so the activity keeps
 * none of that state itself.
 */
public class FundDisclaimerActivity extends BaseActivity implements RequestCallback, TradeCallback, BusiCallback, ShareCallback, GoBackListener {

	/**
	 * Set in onCreate before any forwarding method can run; every delegating method dereferences
	 * it without a null check.
	 */
	FundDisclaimerFragment disclaimerFragment;
	@Override
	protected void initView() {
		
	}

	protected void initData() {
		
	}

	protected void initListener() {
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.f_activity_share);
		disclaimerFragment = (FundDisclaimerFragment) getSupportFragmentManager().findFragmentByTag("disclaimerFragment");
		if (disclaimerFragment == null) {
		disclaimerFragment = new FundDisclaimerFragment();
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.add(R.id.id_content, disclaimerFragment,"disclaimerFragment");
		// commitAllowingStateLoss lets the add go through even if the activity state was already
		// saved, at the cost that such an add may not be restored.
		ft.commitAllowingStateLoss();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The fragment gets the key first; only a key it does not consume reaches the default
		// activity handling.
		if(disclaimerFragment.onKeyDown(keyCode, event)){
			return true;
		} 
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void setGoBack() {
		disclaimerFragment.setGoBack();
	}

	public void shareToWeibo() {
		disclaimerFragment.shareToWeibo();
	}

	@Override
	public String getShareContent() {
		return disclaimerFragment.getShareContent();
	}

	public void shareBySms() {
		disclaimerFragment.shareBySms();
	}

	public void copyShareLink() {
		disclaimerFragment.copyShareLink();
	}

	@Override
	public void shareToQQ(com.tencent.tauth.IUiListener uiListener) {
		disclaimerFragment.shareToQQ(uiListener);
	}

	public void shareToQzone(com.tencent.tauth.IUiListener uiListener) {
		disclaimerFragment.shareToQzone(uiListener);
	}

	@Override
	public void shareToWeChat(IWXAPI api) {
		disclaimerFragment.shareToWeChat(api);
	}

	@Override
	public void shareToWeChatMoments(IWXAPI api) {
		disclaimerFragment.shareToWeChatMoments(api);
	}

	public void onShareCancel() {
		disclaimerFragment.onShareCancel();
	}

	@Override
	public void onRightSecondButtonClick() {
		disclaimerFragment.onRightSecondButtonClick();
	}

	@Override
	public void onLeftButtonClick() {
		disclaimerFragment.onLeftButtonClick();
	}

	@Override
	public void onLeftSpecialButtonClick() {
		disclaimerFragment.onLeftSpecialButtonClick();
	}
}
