// Stand-in for com.tencent.tauth.IUiListener of the QQ open SDK (not served by any registry): how
// a QQ share or login ended.
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
