package com.elveza.android.fund.hybrid.weex.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.busi.titlebar.callback.BaseNavigationCallback;
import com.elveza.android.fund.bean.extra.RangeInfo;
import com.elveza.android.fund.bean.extra.ValueItem;
import com.elveza.android.fund.hybrid.R;
import com.elveza.android.fund.hybrid.weex.WeexPageHandler;
import com.elveza.android.fund.hybrid.weex.adapter.FundWeexNavigator;
import com.elveza.android.fund.share.ShareManager;
import com.elveza.android.fund.ui.FundTab;
import com.elveza.android.fund.ui.loading.FundRefreshView;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.DialogManager;
import com.elveza.android.fund.util.HandlerManager;
import com.elveza.android.fund.util.MessageCallback;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.libdebug.DebugWindow;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXEnvironment;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class FundWxActivity extends FundWxAbsActivity implements BaseNavigationCallback, MessageCallback,
        GoBackListener {
    private static final String TAG = "FundWxActivity";

    private static final String BUNDLE_KEY = "WeexBundle";

    private static final String FROM_KEY = "from";

    private static final String DEBUG_PAGE_KEY = "DebugPage";

    /**
     * Cache stays on while reloadCount < 2: the first increaseReloadCount (count 1) still caches,
     * and the second (count 2) turns it off.
     */
    private static final int RETRY_LIMIT = 2;
    /**
     * Guards the failure view's retry click against overlapping retries; cleared by
     * onRenderSuccess and onException.
     */
    private boolean loading;
    private WeexPageHandler shortLinkEvent;
    /**
     * Only the page currently in the foreground acts on push events or opens the popped-to page.
     */
    private boolean resumed;
    /**
     * Set in finish so onDestroy can tell the navigator whether the page was finished or destroyed
     * some other way.
     */
    private boolean finishing;
    private boolean fromSplash = false;
    private int reloadCount;


    private HandlerManager.MessageHandler loadingListener;
    private boolean isDebugPage;
    private TextView indexTip;
    private ImageView refreshButton;
    private GTitleBar titleBar;
    private FundTab fundTab;
    private ShareManager requestHelper;
    protected FundRefreshView refreshView;


    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The index must be set before fillRenderParams, which passes it to the page as
        // WEEX_INDEX.
        pageIndex = FundWeexNavigator.getInstance().getNewWeexPageIndex();
        FundLogger.debug(TAG, "weexpageindex onCreate, index: " + pageIndex);

        // Registration is guarded so this activity is registered with EventBus only once.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The handler calls back into obtainMsg, which forwards messages to shortLinkEvent.
        loadingListener = HandlerManager.getInstance().obtainHandler(this);
        setContentView(R.layout.f_activity_wxpage);

        titleBar = (GTitleBar) findViewById(R.id.titlebar_wx);
        TitleBarHelper.setup(this, titleBar, 17, "");
        fundTab = (FundTab) findViewById(R.id.fundtab_wx);

        // Container is assigned before any loadBundle, because renderPageWithData requires it.
        container = (ViewGroup) findViewById(R.id.container);

        indexTip = (TextView) findViewById(R.id.index_tip);
        refreshButton = (ImageView) findViewById(R.id.refresh);
        refreshView = (FundRefreshView) findViewById(R.id.tvhint_loadfail);

        requestHelper = new ShareManager(this);
        shortLinkEvent = new WeexPageHandler(this);
        shortLinkEvent.setUiHandler(loadingListener);

        Intent intent = getIntent();
        Uri data = Uri.parse(intent.getExtras().getString("WeexUrl"));
        fromSplash = "splash".equals(intent.getStringExtra(FROM_KEY));

        isDebugPage = intent.getBooleanExtra(DEBUG_PAGE_KEY, false);
        initDebugViews();

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        if (data == null) {
            // "{}" parses as an empty JSON object, so optString returns null and bundleUri stays
            // unset.
            data = Uri.parse("{}");
        }
        if (data != null) {
            try {
                String url = new JSONObject(data.toString()).optString(BUNDLE_KEY, null);
                if (url != null) {
                    bundleUri = Uri.parse(url);
                }
            } catch (JSONException e) {
                if (data.toString().startsWith("myweex://")) {
                    bundleUri = Uri.parse(data.toString().replace("myweex://", ""));
                } else {
                    String bundleUrl = uriToString(data);
                    if (bundleUrl != null)
                        bundleUri = Uri.parse(bundleUrl);
                }
                e.printStackTrace();
            }
        }

        if (bundleUri != null) {
            // bundleUrl is set before fillRenderParams because that method copies it into
            // renderParams, and loadBundle renders from it.
            setBundleUrl(uriToString(bundleUri));
            fillRenderParams();
            loadBundle();
        }

        if (null != bundleUri) {
            DebugWindow.addLog("h5", bundleUri.toString());
        }
    }

    /**
     * Debug pages show the index tip and a refresh button that rebuilds and reloads the page.
     */
    private void initDebugViews() {
        if (isDebugPage == true) {
            indexTip.setVisibility(View.VISIBLE);
            refreshButton.setVisibility(View.VISIBLE);
            refreshButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    refresh();
                }
            });
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        if (shortLinkEvent != null) {
            shortLinkEvent.getAdBean();
            shortLinkEvent.onResumeBridge();
        }

        FundLogger.debug(TAG, "weexpageindex onResume, index: " + pageIndex + ", url: " + getBundleUrl());
        // Tells the navigator which page index is now in the foreground.
        FundWeexNavigator.getInstance().onWeexPageResume(pageIndex);
    }


    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
        if (shortLinkEvent != null) {
            shortLinkEvent.showLoading();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.i(TAG, "onNewIntent: ");
    }

    /**
     * Built lazily if missing; a replacement made here is not given the UI handler that onCreate
     * sets.
     */
    public WeexPageHandler getShortLinkEvent() {
        if (shortLinkEvent == null) {
            shortLinkEvent = new WeexPageHandler(this);
            FundLogger.debug(getClass().getSimpleName(), "weex short link event is null");
        }
        return shortLinkEvent;
    }

    public DialogManager getDialogUtil() {
        return fundDialogUtil;
    }

    @Override
    public GTitleBar getTitleBar() {
        return titleBar;
    }

    public FundTab getFundTab() {
        return fundTab;
    }

    public ShareManager getRequestHelper() {
        return requestHelper;
    }

    /**
     * 增加重载次数并重新加载页面
     */
    public void increaseReloadCount() {
        // The count rises before refresh, so onBeforeRender sees the new value when deciding on
        // caching.
        reloadCount++;
        refresh();
    }

    private String uriToString(Uri uri) {
        return uri.toString();
    }


    @Override
    protected void onBeforeRender() {
        if (wxCallback != null) {
            // E.g. reloadCount 0 or 1 enables the cache, 2 or more disables it; nothing changes
            // when the adapter is not a FundWeexHttpAdapter.
            wxCallback.setCacheEnabled(reloadCount < RETRY_LIMIT);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The base class first runs any stored permission callback; the result is then broadcast
        // locally and handed to the bridge.
        Intent intent = new Intent("requestPermission");
        // REQUEST_PERMISSION_CODE表示权限请求标示code
        intent.putExtra("REQUEST_PERMISSION_CODE", requestCode);
        intent.putExtra("permissions", permissions);
        intent.putExtra("grantResults", grantResults);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        shortLinkEvent.handlePermissionResult(requestCode, permissions, grantResults);
    }

    /**
     * 布局渲染完毕
     */
    @Override
    public void onRenderSuccess(WXSDKInstance weexInstance, int width, int height) {
        if (isDebugPage) {
            indexTip.setVisibility(View.GONE);
        }
        // A successful render hides the failure view and ends any retry in progress.
        refreshView.setVisibility(View.GONE);
        loading = false;
    }

    /**
     * 布局渲染错误
     */
    @Override
    public void onException(WXSDKInstance weexInstance, String errCode, String msg) {
        if (isDebugPage) {
            indexTip.setVisibility(View.VISIBLE);
            indexTip.setText("render error:"+errCode);
        }
        // Failure shows the retry view; loading is reset so the next click can retry.
        showLoadFailed();
        loading = false;
    }

    /**
     * The retry click rebuilds the instance and reloads without touching reloadCount, so the cache
     * setting stays as it was.
     */
    private void showLoadFailed() {
        refreshView.setOnWholeClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!loading) {
                    loading = true;
                    refreshView.startProgress();
                    createWxInstance();
                    loadBundle();
                }
            }
        });
        refreshView.setVisibility(View.VISIBLE);
        refreshView.dismissProgressByError();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (shortLinkEvent != null) {
            shortLinkEvent.handleActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * A "bundle" query switches WXEnvironment dynamic mode and closes the page; "_wx_devtool" is
     * ignored; "_wx_debug" closes the page; any other URI opens a new page with it wrapped as
     * WeexBundle JSON.
     */
    private void handleDebugUri(String uri) {
        if (!TextUtils.isEmpty(uri)) {
            Uri debugUri = Uri.parse(uri);
            if (debugUri.getQueryParameterNames().contains("bundle")) {
                WXEnvironment.sDynamicMode = debugUri.getBooleanQueryParameter("debug", false);
                WXEnvironment.sDynamicUrl = debugUri.getQueryParameter("bundle");
                Toast.makeText(this, WXEnvironment.sDynamicMode ? "Has switched to Dynamic Mode" : "Has switched to Normal Mode", Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            if (debugUri.getQueryParameterNames().contains("_wx_devtool")) {
                return;
            }
            if (uri.contains("_wx_debug")) {
                Uri.parse(uri).getQueryParameter("_wx_debug");
                finish();
            } else {
                JSONObject initObj = new JSONObject();
                try {
                    initObj.put(BUNDLE_KEY, Uri.parse(uri).toString());
                    Intent intent = new Intent(FundWxActivity.this, FundWxActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("WeexUrl", initObj.toString());
                    intent.putExtras(bundle);
                    startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void finish() {
        FundLogger.debug(TAG, "weexpageindex finish, index: " + pageIndex + ", url: " + getBundleUrl());
        finishing = true;
        super.finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (shortLinkEvent != null) {
            shortLinkEvent.onDestroyBridge();
        }
        EventBus.getDefault().unregister(this);

        FundLogger.debug(TAG, "weexpageindex onDestroy index: " + pageIndex + ", url: " + getBundleUrl());
        // The navigator gets the index, URL and finishing flag so it can update its page records.
        FundWeexNavigator.getInstance().onWeexPageDestroy(pageIndex, getBundleUrl(), finishing);
    }

    @Override
    public void obtainMsg(Message msg) {
        if (shortLinkEvent != null) {
            shortLinkEvent.handleMessage(msg);
        }
    }

    @Override
    public void setGoBack() {
        FundLogger.debug("GoBackStack", "setGoBack:" + getClass().getName());
        Bundle bundle = new Bundle();
        bundle.putString("back2", getClass().getName());
        // Records this class name on the back stack before another page is opened.
        ActivityBackStack.pushRecord(bundle);
    }

    @Override
    public void onLeftButtonClick() {

        // When hideLoading returns true the page handles back itself through the bridge's back
        // event; otherwise the app back stack is used.
        if (shortLinkEvent.hideLoading()) {
            String bridge = shortLinkEvent.getBackEvent();
            shortLinkEvent.callWithJson(bridge, null);
        } else {
            ActivityBackStack.goBack(this);
        }
    }

    // 处理weex页面的打开(0)与回退(1)事件
    public void onEvent(RangeInfo event) {
        if (event != null) {
            int type = event.getStartPosition();
            int index = event.getEndPosition();
            FundLogger.debug(TAG, "FundWeexPageEvent type:" + type + ", index: " + index);
            switch (type) {
                case 0: // push
                    if (resumed) {
                        openWeexPage(event.getLabel());
                    }
                    break;
                case 1: // pop
                    if (index < pageIndex) {
                        if (resumed) {
                            String url = FundWeexNavigator.getInstance().onPopToIndex(index);
                            if (url != null) {
                                openWeexPage(url);
                            }
                        }
                        finish();
                    }
                    break;
            }
        }
    }

    /**
     * Wraps the URL in the same WeexBundle JSON that onCreate parses, and pushes a back record
     * before starting the new page.
     */
    private void openWeexPage(String url) {
        try {
            JSONObject initObj = new JSONObject();
            initObj.put(BUNDLE_KEY, Uri.parse(url).toString());
            Intent intent = new Intent(FundWxActivity.this, FundWxActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("WeexUrl", initObj.toString());
            intent.putExtras(bundle);
            setGoBack();
            startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 将事件中的结果以resultData回传给weex页面
    public void onEvent(ValueItem event) {
        if (event != null) {
            String result = event.getValue();
            JSONObject json = new JSONObject();
            try {
                json.put("resultData", result);
                shortLinkEvent.callbackWithJson(json);
            } catch (Exception e) {
                shortLinkEvent.callbackWithJson((JSONObject) null);
            }
        }
    }
}
