package com.elveza.android.fund.fundtrade.activity;

import android.content.Intent;

import com.elveza.android.fund.fundmore.fragment.FundAdFragment;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

/**
 * The web page FundDisclaimerActivity shows: the host intent's "url" under its "title" (the h5
 * bridge's titled page, html5type 6, unless the intent names another type). Its share members
 * share the page through the bridge's ShareManager.
 */
public class FundDisclaimerFragment extends FundAdFragment {

	/** The h5 bridge's page type when the host intent names none. */
	protected int getHtml5Type() {
		return 6;
	}

	@Override
	protected Intent getHostIntent() {
		Intent host = super.getHostIntent();
		if (host == null || host.hasExtra("html5type")) {
			return host;
		}
		return new Intent(host).putExtra("html5type", getHtml5Type());
	}

	public String getShareContent() {
		return helper.getShareBean().getWxTitle(getActivity()) + helper.getShareUrl();
	}

	public void shareToWeibo() {
		helper.shareWeiboLink();
	}

	public void shareBySms() {
		helper.shareBySms();
	}

	public void copyShareLink() {
		helper.copyToClipboard(helper.getShareUrl());
	}

	public void shareToQQ(IUiListener listener) {
		helper.shareToQQ(Tencent.createInstance("YOUR_QQ_APP_ID", getActivity()));
	}

	public void shareToQzone(IUiListener listener) {
		helper.shareToQzone(Tencent.createInstance("YOUR_QQ_APP_ID", getActivity()));
	}

	public void shareToWeChat(IWXAPI api) {
		helper.shareWxSession(helper.getWxApi());
	}

	public void shareToWeChatMoments(IWXAPI api) {
		helper.shareWxTimeline(helper.getWxApi());
	}

	public void onShareCancel() {
		helper.dismiss();
	}
}
