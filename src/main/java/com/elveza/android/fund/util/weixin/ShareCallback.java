package com.elveza.android.fund.util.weixin;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/**
 * A QQ share listener that only cares about success.
 */
public abstract class ShareCallback implements IUiListener {

    @Override
    public void onError(UiError error) {
    }

    @Override
    public void onCancel() {
    }
}
