// Stand-in for com.taobao.weex.WXSDKInstance of the Weex SDK (not served by any registry):
// one page of the weex engine. No JS engine runs here: render and renderByUrl report an
// exception to the render listener ("-1"), the page's events go nowhere.
package com.taobao.weex;

import android.content.Context;

import com.taobao.weex.common.WXRenderStrategy;
import com.taobao.weex.ui.component.NestedContainer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class WXSDKInstance {

    public interface NestedInstanceInterceptor {
        void onCreateNestInstance(WXSDKInstance instance, NestedContainer container);
    }

    public interface OnInstanceVisibleListener {
        void onAppear();

        void onDisappear();
    }

    public static final String NO_ENGINE = "no weex engine in this build";

    private static final AtomicInteger IDS = new AtomicInteger();

    private Context context;
    private final String instanceId = String.valueOf(IDS.incrementAndGet());
    private IWXRenderListener renderListener;
    private NestedInstanceInterceptor nestedInstanceInterceptor;
    private final List<OnInstanceVisibleListener> visibleListeners = new ArrayList<>();

    private String bundleUrl;
    private int instanceViewPortWidth = 750;

    public WXSDKInstance(Context context) {
        this.context = context;
        WXSDKManager.getInstance().register(this);
    }

    /**
     * The Lottie adapter the engine was started with (its InitConfig), or null before the engine
     * starts or when it was given none.
     */
    public com.taobao.weex.adapter.IWXLottieAdapter getLottieAdapter() {
        InitConfig config = WXSDKEngine.getInitConfig();
        return config == null ? null : config.getLottieAdapter();
    }

    /** The address of the page's script bundle, as given to renderByUrl. */
    public String getBundleUrl() {
        return bundleUrl;
    }

    /** The width of the page in its own units (750 unless the page sets another). */
    public int getInstanceViewPortWidth() {
        return instanceViewPortWidth;
    }

    public void setInstanceViewPortWidth(int width) {
        instanceViewPortWidth = width;
    }

    /** An element's event for the page's script; no script runs here, so it goes nowhere. */
    public void fireEvent(String ref, String type, Map<String, Object> data) {
    }

    public Context getContext() {
        return context;
    }

    public String getInstanceId() {
        return instanceId;
    }

    public void registerRenderListener(IWXRenderListener listener) {
        renderListener = listener;
    }

    public void setNestedInstanceInterceptor(NestedInstanceInterceptor interceptor) {
        nestedInstanceInterceptor = interceptor;
    }

    public void addOnInstanceVisibleListener(OnInstanceVisibleListener listener) {
        visibleListeners.add(listener);
    }

    public void removeOnInstanceVisibleListener(OnInstanceVisibleListener listener) {
        visibleListeners.remove(listener);
    }

    public void render(String pageName, String template, Map<String, Object> options, String jsonInitData, WXRenderStrategy flag) {
        if (renderListener != null) {
            renderListener.onException(this, "-1", NO_ENGINE);
        }
    }

    public void renderByUrl(String pageName, String url, Map<String, Object> options, String jsonInitData, WXRenderStrategy flag) {
        bundleUrl = url;
        if (renderListener != null) {
            renderListener.onException(this, "-1", NO_ENGINE);
        }
    }

    public void fireGlobalEventCallback(String eventName, Map<String, Object> params) {
    }

    public void onActivityCreate() {
    }

    public void onActivityStart() {
    }

    public void onActivityResume() {
    }

    public void onActivityPause() {
    }

    public void onActivityStop() {
    }

    public void onActivityDestroy() {
        destroy();
    }

    public void destroy() {
        WXSDKManager.getInstance().unregister(this);
        renderListener = null;
        nestedInstanceInterceptor = null;
        visibleListeners.clear();
    }
}
