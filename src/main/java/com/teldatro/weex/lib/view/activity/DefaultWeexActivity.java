/*
 * Hosts a Weex page in an AppCompat activity by inflating a fixed layout and handing its
 * container, title bar and not-found stub to a FundWxActivityProxy. The activity's lifecycle
 * callbacks, container-geometry queries, navigation-bar calls and Weex render events are passed on
 * to that proxy. The proxy is only built in onCreate, after initView, so every delegating method
 * relies on onCreate having run first. Its own logic is limited to the refresh view, whose click
 * calls refreshPage and whose visibility comes from the launching intent.
 */
package com.teldatro.weex.lib.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.teldatro.weex.lib.R;
import com.teldatro.weex.lib.bean.navbar.FundNavBarColorBean;
import com.teldatro.weex.lib.bean.navbar.FundNavBarTitle;
import com.teldatro.weex.lib.module.listener.IFundNavBarSetter;
import com.teldatro.weex.lib.view.widget.FundWXNavigationBar;
import com.taobao.weex.common.Destroyable;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.component.NestedContainer;

import java.util.HashMap;

public class DefaultWeexActivity extends AppCompatActivity implements IFundWxActivity {

    /**
     * Looked up in initView. The container, title bar and stub are passed to the proxy, which then
     * draws the page and its states into them.
     */
    private ViewGroup mContainer;
    private FundWXNavigationBar mTitleBar;
    private ViewStub mViewStub;
    /**
     * Null until onCreate assigns it, so any delegating call made before onCreate would fail.
     */
    private FundWxActivityProxy mWxActivityProxy;
    private View mRefreshView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the proxy is built, because the proxy's constructor receives the views
        // found here. Swapping these two lines would hand it null fields.
        initView();
        mWxActivityProxy = new FundWxActivityProxy(this, mContainer, mTitleBar, mViewStub);
        // The saved state goes to the proxy only after the framework's own onCreate has handled
        // it.
        mWxActivityProxy.onCreate(savedInstanceState);
    }

    /**
     * Protected so subclasses can override it. An override must still set the container, title bar
     * and stub, since onCreate passes them on immediately afterwards.
     */
    protected void initView() {
        setContentView(R.layout.mp_activity_fund_weex);
        mContainer = findViewById(R.id.container);
        mTitleBar = findViewById(R.id.title_bar_container);
        mViewStub = findViewById(R.id.vs_notfound);
        mRefreshView = findViewById(R.id.refresh_view);

        // The click goes through this activity's refreshPage, which forwards to the proxy.
        mRefreshView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshPage();
            }
        });

        // The refresh button shows only when the intent carries show_refresh set to true. A launch
        // without that extra falls back to false, which gives GONE. With a null intent, the
        // layout's own visibility is left as it is.
        if (getIntent() != null) {
            boolean isShow = getIntent().getBooleanExtra("show_refresh", false);
            mRefreshView.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        mWxActivityProxy.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        mWxActivityProxy.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mWxActivityProxy.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        mWxActivityProxy.onStop();
    }

    @Override
    public void onDestroy() {
        // The framework's teardown runs first, then the proxy's.
        super.onDestroy();
        mWxActivityProxy.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The proxy is told after super, which may already have finished the activity.
        super.onBackPressed();
        mWxActivityProxy.onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mWxActivityProxy.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public WXSDKInstance getWXSDKInstance() {
        return mWxActivityProxy.getWXSDKInstance();
    }

    @Override
    public IFundNavBarSetter getFundNavBarSetter() {
        return mWxActivityProxy.getFundNavBarSetter();
    }

    /**
     * The geometry queries are answered by the proxy, which measures the container it received at
     * construction.
     */
    @Override
    public int getContainerHeight() {
        return mWxActivityProxy.getContainerHeight();
    }

    @Override
    public int getContainerWidth() {
        return mWxActivityProxy.getContainerWidth();
    }

    @Override
    public int getContainerTop() {
        return mWxActivityProxy.getContainerTop();
    }

    @Override
    public int getContainerBottom() {
        return mWxActivityProxy.getContainerBottom();
    }

    @Override
    public int getEnvVersionCode() {
        return mWxActivityProxy.getEnvVersionCode();
    }

    @Override
    public void refreshPage() {
        mWxActivityProxy.refreshPage();
    }

    @Override
    public void setBackParams(HashMap<String, Object> map) {

    }

    @Override
    public void addDestroyable(Destroyable destroyable) {
        mWxActivityProxy.addDestroyable(destroyable);
    }

    @Override
    public void removeDestroyable(Destroyable destroyable) {
        mWxActivityProxy.removeDestroyable(destroyable);
    }

    @Override
    public void setNavigationBarTitle(FundNavBarTitle navBarTitle) {
        mWxActivityProxy.setNavigationBarTitle(navBarTitle);
    }

    @Override
    public void setNavigationBarColor(FundNavBarColorBean navBarColorBean) {
        mWxActivityProxy.setNavigationBarColor(navBarColorBean);
    }

    @Override
    public void showNavigationBarLoading(String title) {
        mWxActivityProxy.showNavigationBarLoading(title);
    }

    @Override
    public void dismissNavigationBarLoading() {
        mWxActivityProxy.dismissNavigationBarLoading();
    }

    /**
     * These Weex instance listener events are passed straight to the proxy, which owns the
     * instance and the views.
     */
    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        mWxActivityProxy.onViewCreated(instance, view);
    }

    @Override
    public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
        mWxActivityProxy.onRenderSuccess(instance, width, height);
    }

    @Override
    public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {
        mWxActivityProxy.onRefreshSuccess(instance, width, height);
    }

    @Override
    public void onException(WXSDKInstance instance, String errCode, String msg) {
        mWxActivityProxy.onException(instance, errCode, msg);
    }

    @Override
    public void onAppear() {
        mWxActivityProxy.onAppear();
    }

    @Override
    public void onDisappear() {
        mWxActivityProxy.onDisappear();
    }

    @Override
    public void onCreateNestInstance(WXSDKInstance instance, NestedContainer container) {
        mWxActivityProxy.onCreateNestInstance(instance, container);
    }

    /**
     * The proxy holds the not-found ViewStub, so it decides what is shown here.
     */
    @Override
    public void onWeexFileNotFound() {
        mWxActivityProxy.onWeexFileNotFound();
    }

    @Override
    public void onWeexFileLoadComplete() {
        mWxActivityProxy.onWeexFileLoadComplete();
    }

    /**
     * Calls through to the framework only; unlike the other overrides, the proxy takes no part.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
    }
}
