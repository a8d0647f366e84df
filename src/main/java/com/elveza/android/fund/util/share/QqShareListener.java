package com.elveza.android.fund.util.share;

import com.elveza.android.fund.util.log.Logger;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/** Hears how a share to QQ or Qzone ended; the page needs nothing back, so it only logs it. */
public class QqShareListener implements IUiListener {

	@Override
	public void onComplete(Object response) {
		Logger.debug("QqShareListener", "shared");
	}

	@Override
	public void onError(UiError error) {
		Logger.debug("QqShareListener", "share failed");
	}

	@Override
	public void onCancel() {
		Logger.debug("QqShareListener", "share cancelled");
	}
}
