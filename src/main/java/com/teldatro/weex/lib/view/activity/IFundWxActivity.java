/*
 * Contract between a hosting Activity and its Weex page proxy: the Activity forwards lifecycle
 * calls, results and back presses to it. The implementer also acts as navigation-bar setter, Weex
 * file listener, render listener, nested-instance interceptor and visibility listener.
 */
package com.teldatro.weex.lib.view.activity;

import android.content.Intent;
import android.os.Bundle;

import com.teldatro.weex.lib.module.listener.IFundNavBarSetter;
import com.teldatro.weex.lib.util.WeexFileUtil;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.Destroyable;

import java.util.HashMap;

public interface IFundWxActivity extends
        IFundNavBarSetter,
        WeexFileUtil.WeexFileListener,
        IWXRenderListener,
        WXSDKInstance.NestedInstanceInterceptor,
        WXSDKInstance.OnInstanceVisibleListener {

    void onCreate(Bundle savedInstanceState);

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onBackPressed();

    void onActivityResult(int requestCode, int resultCode, Intent data);


    void setBackParams(HashMap<String, Object> fundBackParams);

    WXSDKInstance getWXSDKInstance();

    int getContainerHeight();

    int getContainerWidth();

    int getContainerTop();

    int getContainerBottom();

    int getEnvVersionCode();

    void refreshPage();

    void addDestroyable(Destroyable anyObject);

    void removeDestroyable(Destroyable object);

    void finish();

    void startActivityForResult(Intent intent, int reqCode);

    /**
     * Because the interface extends IFundNavBarSetter, an implementer may return itself here.
     */
    IFundNavBarSetter getFundNavBarSetter();
}
