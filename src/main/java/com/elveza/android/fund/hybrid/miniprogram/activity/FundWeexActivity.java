/*
 * Hosts a Weex page in an activity. onCreate builds the views and hands them to a
 * FundWxActivityProxy, which renders the page; most lifecycle, render and navigation-bar calls on
 * this class are forwarded to it. A WeexCallbackHandler and a WeexShareAdapter are created after
 * the proxy, and they see activity results before the proxy does. onActivityResult then turns a
 * few fixed request codes into replies for the page: login and fund-detail results go through
 * JsCallbackManager, and picked images go through the registered choose-image adapter. Most
 * methods after onCreate call the proxy without a null check, so onCreate must have run first.
 */
package com.elveza.android.fund.hybrid.miniprogram.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.hybrid.R;
import com.elveza.android.fund.hybrid.miniprogram.WeexCallbackHandler;
import com.elveza.android.fund.hybrid.miniprogram.adapter.JsCallbackManager;
import com.elveza.android.fund.hybrid.miniprogram.adapter.WeexShareAdapter;
import com.elveza.android.fund.hybrid.miniprogram.adapter.WeexUserInfoAdapter;
import com.elveza.android.fund.util.FundNavigator;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.usermanager.AccountManager;
import com.elveza.android.libdebug.DebugWindow;
import com.teldatro.weex.lib.api.FundRegisterCenter;
import com.teldatro.weex.lib.bean.image.ChooseImageItem;
import com.teldatro.weex.lib.bean.navbar.FundNavBarColorBean;
import com.teldatro.weex.lib.bean.navbar.FundNavBarTitle;
import com.teldatro.weex.lib.bean.user.FundUserInfoBean;
import com.teldatro.weex.lib.module.listener.IFundNavBarSetter;
import com.teldatro.weex.lib.view.activity.FundWxActivityProxy;
import com.teldatro.weex.lib.view.activity.IFundWxActivity;
import com.teldatro.weex.lib.view.widget.FundWXNavigationBar;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.Destroyable;
import com.taobao.weex.ui.component.NestedContainer;

import java.util.ArrayList;
import java.util.HashMap;

public class FundWeexActivity extends BaseActivity implements GoBackListener, IFundWxActivity {


    /**
     * Created in onCreate once initView has filled the views it needs. Only getWeexInstance and
     * the refresh click check it for null before use.
     */
    private FundWxActivityProxy mFundWxActivityProxy;
    private ViewGroup mContainer;
    private FundWXNavigationBar mTitleBar;
    private ViewStub mNotFoundStub;
    /**
     * Refresh control from the layout, shown only when the launching intent asks for it.
     */
    private View btnRefresh;

    /**
     * Can be replaced through setResultDispatcher. onActivityResult checks it for null, so setting
     * it to null stops it from seeing results.
     */
    private WeexShareAdapter resultDispatcher;
    /**
     * Checked for null in onActivityResult and onDestroy. onRequestPermissionsResult uses it
     * without a check, so it relies on onCreate having set it.
     */
    private WeexCallbackHandler jsBridge;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must come first, because it fills mContainer, mTitleBar and mNotFoundStub,
        // which the proxy constructor takes.
        initView();
        mFundWxActivityProxy = new FundWxActivityProxy(this, mContainer, mTitleBar, mNotFoundStub);
        // The proxy receives the saved state and starts its own creation before the bridge and the
        // share adapter below exist.
        mFundWxActivityProxy.onCreate(savedInstanceState);
        jsBridge = new WeexCallbackHandler(this);
        resultDispatcher = new WeexShareAdapter(this);
    }
    public WeexCallbackHandler getBridge() {
        return jsBridge;
    }

    public WeexShareAdapter getResultDispatcher() {
        return resultDispatcher;
    }

    public void setResultDispatcher(WeexShareAdapter dispatcher) {
        this.resultDispatcher = dispatcher;
    }

    /**
     * Returns null instead of failing when called before onCreate has created the proxy;
     * getWXSDKInstance below has no such check.
     */
    public WXSDKInstance getWeexInstance() {
        if (mFundWxActivityProxy != null) {
            return mFundWxActivityProxy.getWXSDKInstance();
        }
        return null;
    }
    @Override
    protected void initView() {
        setContentView(R.layout.f_activity_weex);
        mContainer = (ViewGroup) findViewById(R.id.container);
        mTitleBar = (FundWXNavigationBar) findViewById(R.id.title_bar_container);
        mNotFoundStub = (ViewStub) findViewById(R.id.vs_notfound);
        btnRefresh = findViewById(R.id.refresh_view);
        // A click throws away the current Weex instance and renders the page again. The proxy
        // passes itself as the renderPage argument.
        btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFundWxActivityProxy != null) {
                    mFundWxActivityProxy.destroyWeexInstance();
                    mFundWxActivityProxy.renderPage(mFundWxActivityProxy);
                }
            }
        });

        if (getIntent() != null) {
            // The extra defaults to false, so the refresh control is hidden unless the starter
            // sets show_refresh to true. With no intent, its layout visibility is left as it is.
            boolean show_refresh = getIntent().getBooleanExtra("show_refresh", false);
            btnRefresh.setVisibility(show_refresh ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        mFundWxActivityProxy.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        mFundWxActivityProxy.onResume();
        // The debug window gets a line only when both the app id and the loaded JS path are known.
        if (mFundWxActivityProxy.getAppId() != null
                && mFundWxActivityProxy.getLoadJsPath() != null) {
            DebugWindow.addLog("h5", "AppID : " + mFundWxActivityProxy.getAppId() + " Path : " + mFundWxActivityProxy.getLoadJsPath());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mFundWxActivityProxy.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        mFundWxActivityProxy.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // super.onDestroy runs first, then the proxy is torn down, then the bridge.
        mFundWxActivityProxy.onDestroy();
        if (jsBridge != null) {
            jsBridge.onDestroyBridge();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        mFundWxActivityProxy.onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each result goes to the bridge, then the share adapter, then the proxy, and only then to
        // the request-code cases below. None of these steps stops the others from running.
        super.onActivityResult(requestCode, resultCode, data);
        if (jsBridge != null) {
            jsBridge.handleActivityResult(requestCode, resultCode, data);
        }
        if (resultDispatcher != null) {
            resultDispatcher.onActivityResult(requestCode, resultCode, data);
        }
        mFundWxActivityProxy.onActivityResult(requestCode, resultCode, data);
        // Request 10002 comes back from a login screen, and the result code is not checked. If
        // someone is now logged in, the pending JS callback gets the user info map; otherwise it
        // gets a fail message.
        if (requestCode == 10002) {
            if(AccountManager.getInstance().hasLogined(this)){
                FundUserInfoBean userInfoBean = WeexUserInfoAdapter.getInstance().getUserInfo();
                JsCallbackManager.getInstance().notifySuccess(userInfoBean.createDataMap());
            }
            else{
                JsCallbackManager.getInstance().notifyFail("取消登录");
            }
        }
        else if (requestCode == 10020) {
            if (data != null) {
                boolean isPit = data.getBooleanExtra("funddetailispit", false);
                int currentTab = data.getIntExtra("funddetailcurrenttab", 0);
                int currentScale = data.getIntExtra("funddetailcurrentscale", 0);
                String kline = FundNavigator.FundDetailNavigator.tabToCode(currentTab, isPit);
                String scaleParam = FundNavigator.FundDetailNavigator.scaleToCode(currentScale);
                HashMap<String, Object> resultMap = new HashMap<>();
                resultMap.put("chartType",kline);
                resultMap.put("timeSpanType",scaleParam);
                JsCallbackManager.getInstance().notifySuccess(resultMap);
            } else {
                JsCallbackManager.getInstance().notifyFail("error");
            }
        }
        else if (requestCode == 1) {
            if (resultCode == RESULT_OK && data != null) {
                ArrayList<String> selectedPaths = data
                        .getStringArrayListExtra("selected");
                ArrayList<ChooseImageItem> result = new ArrayList<>();
                if (selectedPaths != null) {
                    for (String path : selectedPaths) {
                        // Each path becomes an item with only its path filled; the other fields
                        // get empty strings or zeros. A missing selected list still reports
                        // finish, with an empty result.
                        ChooseImageItem imageItem = new ChooseImageItem("", path, 0L, 0, 0, "", 0L);
                        result.add(imageItem);
                    }
                }
                FundRegisterCenter.getChooseImageAdapter().onChooseImageFinish(result);
            } else {
                FundRegisterCenter.getChooseImageAdapter().onChooseImageCancel();
            }
        }
    }

    /**
     * This method and the IFundWxActivity methods below only forward to the proxy, which owns the
     * Weex instance, the container geometry, the navigation bar and the destroyables.
     */
    @Override
    public WXSDKInstance getWXSDKInstance() {
        return mFundWxActivityProxy.getWXSDKInstance();
    }

    @Override
    public IFundNavBarSetter getFundNavBarSetter() {
        return mFundWxActivityProxy.getFundNavBarSetter();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        jsBridge.handlePermissionResult(requestCode, permissions, grantResults);
    }

    @Override
    public void setGoBack() {
        FundLogger.debug("GoBackStack", "setGoBack:" + getClass().getName());
        // Pushes a record onto ActivityBackStack that holds this class's full name under the key
        // back2.
        Bundle bundle = new Bundle();
        bundle.putString("back2", getClass().getName());
        ActivityBackStack.pushRecord(bundle);
    }

    @Override
    public void setBackParams(HashMap<String, Object> data) {

    }

    @Override
    public int getContainerHeight() {
        return mFundWxActivityProxy.getContainerHeight();
    }

    @Override
    public int getContainerWidth() {
        return mFundWxActivityProxy.getContainerWidth();
    }

    @Override
    public int getContainerTop() {
        return mFundWxActivityProxy.getContainerTop();
    }

    @Override
    public int getContainerBottom() {
        return mFundWxActivityProxy.getContainerBottom();
    }

    @Override
    public int getEnvVersionCode() {
        return mFundWxActivityProxy.getEnvVersionCode();
    }

    @Override
    public void refreshPage() {
        mFundWxActivityProxy.refreshPage();
    }

    @Override
    public void addDestroyable(Destroyable destroyable) {
        mFundWxActivityProxy.addDestroyable(destroyable);
    }

    @Override
    public void removeDestroyable(Destroyable destroyable) {
        mFundWxActivityProxy.removeDestroyable(destroyable);
    }

    @Override
    public void setNavigationBarTitle(FundNavBarTitle fundNavBarTitle) {
        mFundWxActivityProxy.setNavigationBarTitle(fundNavBarTitle);
    }

    @Override
    public void setNavigationBarColor(FundNavBarColorBean navBarColor) {
        mFundWxActivityProxy.setNavigationBarColor(navBarColor);
    }

    @Override
    public void showNavigationBarLoading(String callback) {
        mFundWxActivityProxy.showNavigationBarLoading(callback);
    }

    @Override
    public void dismissNavigationBarLoading() {
        mFundWxActivityProxy.dismissNavigationBarLoading();
    }

    @Override
    public void onViewCreated(WXSDKInstance wxSDKInstance, View weexView) {
        mFundWxActivityProxy.onViewCreated(wxSDKInstance, weexView);
    }

    @Override
    public void onRenderSuccess(WXSDKInstance wxSDKInstance, int width, int height) {
        mFundWxActivityProxy.onRenderSuccess(wxSDKInstance, width, height);
    }

    @Override
    public void onRefreshSuccess(WXSDKInstance wxSDKInstance, int width, int height) {
        mFundWxActivityProxy.onRefreshSuccess(wxSDKInstance, width, height);
    }

    @Override
    public void onException(WXSDKInstance wxSDKInstance, String errCode, String msg) {
        mFundWxActivityProxy.onException(wxSDKInstance, errCode, msg);
    }

    @Override
    public void onAppear() {
        mFundWxActivityProxy.onAppear();
    }

    @Override
    public void onDisappear() {
        mFundWxActivityProxy.onDisappear();
    }

    @Override
    public void onCreateNestInstance(WXSDKInstance nestInstance, NestedContainer nestContainer) {
        mFundWxActivityProxy.onCreateNestInstance(nestInstance, nestContainer);
    }

    @Override
    public void onWeexFileNotFound() {
        mFundWxActivityProxy.onWeexFileNotFound();
    }

    @Override
    public void onWeexFileLoadComplete() {
        mFundWxActivityProxy.onWeexFileLoadComplete();
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
    }

}
