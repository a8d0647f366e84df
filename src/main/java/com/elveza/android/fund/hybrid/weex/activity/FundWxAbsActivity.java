/*
 * Base activity that hosts one Weex render instance and wires it to the Android lifecycle.
 * onCreate builds a WXSDKInstance, forwards each lifecycle callback to it, and registers a local
 * broadcast receiver that onDestroy releases. Rendering runs refresh, then createWxInstance (which
 * destroys any old instance first), then loadBundle, which calls onBeforeRender, renderPage with
 * bundleUrl and the shared renderParams, and onAfterRender. A subclass must set container before
 * rendering, because onViewCreated attaches the rendered root view there. Permission callbacks are
 * stored by request code and run at most once, when the first requested permission is granted.
 */
package com.elveza.android.fund.hybrid.weex.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.hybrid.weex.adapter.FundWeexHttpAdapter;
import com.elveza.android.fund.hybrid.weex.util.WeexErrorReporter;
import com.elveza.android.fund.util.AppContextHolder;
import com.elveza.android.fund.util.DeviceUtil;
import com.elveza.android.fund.util.ServerAddressManager;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;
import com.taobao.weex.WXSDKManager;

import java.util.HashMap;
import java.util.Map;

public abstract class FundWxAbsActivity extends BaseActivity implements IWXRenderListener {

    private static final String TAG = "AbsWeexActivity";

    /**
     * Set only when the global Weex HTTP adapter is a FundWeexHttpAdapter; otherwise it keeps its
     * earlier value, which is null at first.
     */
    protected FundWeexHttpAdapter wxCallback;

    protected Uri bundleUri;
    protected int pageIndex;

    public static final String DEVICE_WIDTH = "deviceWidth";

    public static final String DEVICE_HEIGHT = "deviceHeight";

    public static final String ENVIRONMENT = "environment";
    public static final String WEEX_INDEX = "weexIndex";
    /**
     * One map is passed by reference into every renderByUrl call and survives refresh, so a
     * rebuilt instance renders with the same params; fillRenderParams fills it.
     */
    protected Map<String, Object> renderParams = new HashMap<>();
    private String bundleUrl;
    /**
     * Used as the page name in renderByUrl; defaults to TAG until setPageName is called.
     */
    private String pageName = TAG;

    /**
     * wx_sdk instance
     */
    protected WXSDKInstance wxInstance;


    protected Boolean renderFlag = false;

    protected ViewGroup container;


    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        // The instance must exist before onActivityCreate; without this call wxInstance would
        // still be null here.
        createWxInstance();
        wxInstance.onActivityCreate();
        // A null receiver and filter install DefaultBroadcastReceiver with an empty IntentFilter,
        // and also default reload and retry listeners that call refresh.
        registerReceiver2(receiver, null);
    }

    protected final ViewGroup getContainer() {
        return container;
    }

    protected final void setContainer(ViewGroup container) {
        this.container = container;
    }

    /**
     * The listener is cleared before destroy so the dying instance cannot call back into this
     * activity; nulling the field makes the lifecycle forwards skip it.
     */
    protected void destroyWxInstance() {
        if (wxInstance != null) {
            wxInstance.registerRenderListener((IWXRenderListener) null);
            wxInstance.destroy();
            wxInstance = null;
        }
    }

    protected void createWxInstance() {
        // Destroying first means repeated calls, as from refresh, never leave two live instances.
        destroyWxInstance();

        // step1:create WxInstance
        wxInstance = new WXSDKInstance(this);
        // step2:add RenderListener.
        wxInstance.registerRenderListener(this);

        if (WXSDKManager.getInstance().getIWXHttpAdapter() != null && WXSDKManager.getInstance().getIWXHttpAdapter() instanceof FundWeexHttpAdapter) {
            wxCallback = (FundWeexHttpAdapter) WXSDKManager.getInstance().getIWXHttpAdapter();
        }
    }

    /**
     * 获取wxInstance
     *
     * @return the weex instance
     */
    public WXSDKInstance getWxInstance() {
        return wxInstance;
    }

    /**
     * render a page
     *
     * @param url js bundle url
     */
    protected void renderPage(String url) {
        renderPageWithData(url, null);
    }

    /**
     * Container is checked first because onViewCreated drops the rendered view when no container
     * is set; APPEND_ASYNC hands renderParams to the page as options.
     */
    protected void renderPageWithData(String url, String jsonInitData) {
        WeexErrorReporter.checkNotNull(container,
                new RuntimeException("Can't render page, container is null"));
        wxInstance.renderByUrl(getPageName(), url, renderParams, jsonInitData, WXRenderStrategy.APPEND_ASYNC);
    }


    public String getPageName() {
        return pageName;
    }


    protected BroadcastReceiver receiver;

    /**
     * Empty receiver used when registerReceiver2 gets null, so receiver is never null while
     * registered.
     */
    public class DefaultBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        if (wxInstance != null) {
            wxInstance.onActivityStart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (wxInstance != null) {
            wxInstance.onActivityResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (wxInstance != null) {
            wxInstance.onActivityPause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (wxInstance != null) {
            wxInstance.onActivityStop();
        }

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Removing the entry makes each callback run at most once per request code; only the first
        // grant result is checked, since requestPermission asks for a single permission.
        Runnable callback = permissionCallbacks.remove(requestCode);
        if (callback != null && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            callback.run();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (wxInstance != null) {
            wxInstance.onActivityDestroy();
        }
        // Runs after onActivityDestroy so the instance is told of destruction before it is torn
        // down.
        destroyWxInstance();
        unregisterReceiver2();
    }


    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        // Clearing first means a refreshed instance's root replaces the old view instead of
        // stacking on it.
        if (container != null) {
            container.removeAllViews();
            container.addView(view);
        }
    }


    /**
     * Keyed by request code; reusing a code before its result arrives overwrites the earlier
     * callback.
     */
    private final Map<Integer, Runnable> permissionCallbacks = new HashMap<>();

    /**
     * Three paths: already granted runs the callback at once; when a rationale should be shown
     * only a toast appears and the callback is neither stored nor run; otherwise it is stored and
     * run from onRequestPermissionsResult on grant.
     */
    public void requestPermission(int permissionRequestCode, String permission, Runnable callback) {
        if (ContextCompat.checkSelfPermission(this, permission)
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    permission)) {

                Toast.makeText(this, "please give me the permission", Toast.LENGTH_SHORT).show();
            } else {
                permissionCallbacks.put(permissionRequestCode, callback);
                ActivityCompat.requestPermissions(this,
                        new String[]{permission},
                        permissionRequestCode);
            }
        } else {
            if (callback != null) {
                callback.run();
            }
        }
    }

    private ReloadCallback reloadListener;

    public void setReloadListener(ReloadCallback reloadListener) {
        this.reloadListener = reloadListener;
    }

    public void registerReceiver2(BroadcastReceiver receiver, IntentFilter filter) {
        this.receiver = receiver == null ? new DefaultBroadcastReceiver() : receiver;
        filter = filter == null ? new IntentFilter() : filter;
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(this.receiver, filter);
        // Listeners are only installed when absent, so ones a subclass set before onCreate are
        // kept.
        if (reloadListener == null) {
            setReloadListener(new ReloadCallback() {
                @Override
                public void onAction() {
                    refresh();
                }
            });
        }

        if (retryListener == null) {
            setRetryListener(new RetryCallback() {
                @Override
                public void onAction() {
                    refresh();
                }
            });
        }
    }

    public void unregisterReceiver2() {
        if (receiver != null) {
            LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(receiver);
            receiver = null;
        }
        // Listeners are cleared along with the receiver so none outlive the activity.
        setReloadListener(null);
        setRetryListener(null);
    }


    private RetryCallback retryListener;

    public void setRetryListener(RetryCallback retryListener) {
        this.retryListener = retryListener;
    }

    public String getBundleUrl() {
        return bundleUrl;
    }

    public  void setBundleUrl(String bundleUrl){
        this.bundleUrl = bundleUrl;
    }
    /**
     * Create a new Weex Instance then fill with previous Params.
     */
    public void refresh() {
        // Builds a fresh instance, then renders bundleUrl again with renderParams as they now
        // stand; onViewCreated swaps the new root into the container.
        createWxInstance();
        loadBundle();
    }


    /**
     * Hooks bracket the render so subclasses can adjust state, such as cache settings, just before
     * the request.
     */
    protected void loadBundle() {
        onBeforeRender();
        renderPage(bundleUrl);
        onAfterRender();
    }

    protected void fillRenderParams() {

        int width = DeviceUtil.getScreenWidth(this);

        // Height excludes the status bar and 45 dp; e.g. a 1920 px screen with a 72 px status bar
        // where 45 dp is 135 px gives 1920 - 72 - 135 = 1713.
        int height = DeviceUtil.getScreenHeight(this) - DeviceUtil.resolveStatusBarHeight(this) - DeviceUtil.dpToPx(this, 45.0F);

        renderParams.put("bundleUrl", bundleUrl);
        renderParams.put(DEVICE_HEIGHT, height);
        renderParams.put(DEVICE_WIDTH, width);

        // Selected server address index, passed to the page as a string.
        String environment = String.valueOf(ServerAddressManager.getInstance(AppContextHolder.getContext()).getSelectedIndex());

        renderParams.put(ENVIRONMENT, environment);
        renderParams.put(WEEX_INDEX, pageIndex);
    }

    protected boolean isLocalBundle() {

        boolean uriFlag = true;
        if (bundleUri != null) {

            final String scheme = bundleUri.getScheme();
            // only hierarchical http(s) uris count as remote bundles
            uriFlag = !(bundleUri.isHierarchical()
                    && (TextUtils.equals(scheme, "http") || TextUtils.equals(scheme, "https")));
        }
        return uriFlag;
    }


    public void setPageName(String pageName) {
        this.pageName = pageName;
    }
    /**
     * Called just before renderPage in loadBundle; empty here.
     */
    protected void onBeforeRender() {
    }

    protected void onAfterRender() {
    }

    public interface ReloadCallback {
        void onAction();
    }

    public interface RetryCallback {
        void onAction();
    }

    /**
     * Render callbacks are left empty here for subclasses to override.
     */
    @Override
    public void onException(WXSDKInstance instance, String s, String s1) {

    }

    @Override
    public void onRenderSuccess(WXSDKInstance wxInstance, int width, int height) {

    }

    @Override
    public void onRefreshSuccess(WXSDKInstance wxInstance, int width, int height) {

    }

}
