package com.elveza.android.fund.share;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.tauth.IUiListener;

/** A page that shares what it shows: its text, and to QQ and WeChat. */
public interface ShareCallback {
	String getShareContent();

	void shareToQQ(IUiListener listener);

	void shareToWeChat(IWXAPI api);

	void shareToWeChatMoments(IWXAPI api);
}
