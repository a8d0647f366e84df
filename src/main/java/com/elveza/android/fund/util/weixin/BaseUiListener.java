package com.elveza.android.fund.util.weixin;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/**
 * A QQ share's listener that does nothing: callers override only the ends they act on.
 */
public class BaseUiListener implements IUiListener {

    @Override
    public void onComplete(Object response) {
    }

    @Override
    public void onError(UiError error) {
    }

    @Override
    public void onCancel() {
    }
}
