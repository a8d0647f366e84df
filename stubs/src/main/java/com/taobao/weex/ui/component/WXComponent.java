// Stand-in for com.taobao.weex.ui.component.WXComponent of the Weex SDK (not served by any
// registry): one element of a page, with its host view made by initComponentHostView.
// updateProperties hands each attribute to setProperty and, when that does not take it, to the
// method marked @WXComponentProp with the attribute's name (String, int, float, boolean or List
// parameter). Events go to the page's instance (no script runs here).
package com.taobao.weex.ui.component;

import android.content.Context;
import android.view.View;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXAttr;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.utils.WXUtils;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public abstract class WXComponent<T extends View> {

    public static class MeasureOutput {
        public int width;
        public int height;
    }

    private final WXSDKInstance mInstance;
    private final WXVContainer mParent;
    private final BasicComponentData mBasicComponentData;
    private final Context mContext;
    private T mHost;

    public WXComponent(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        mInstance = instance;
        mParent = parent;
        mBasicComponentData = basicComponentData;
        mContext = instance == null ? null : instance.getContext();
    }

    public WXComponent(WXSDKInstance instance, WXVContainer parent, int type, BasicComponentData basicComponentData) {
        this(instance, parent, basicComponentData);
    }

    public WXComponent(WXSDKInstance instance, WXVContainer parent, boolean isLazy, BasicComponentData basicComponentData) {
        this(instance, parent, basicComponentData);
    }

    public WXComponent(WXSDKInstance instance, WXVContainer parent, String instanceId, boolean isLazy, BasicComponentData basicComponentData) {
        this(instance, parent, basicComponentData);
    }

    protected T initComponentHostView(Context context) {
        return null;
    }

    /** Makes the host view once. */
    public void createView() {
        if (mHost == null) {
            mHost = initComponentHostView(mContext);
        }
    }

    public T getHostView() {
        return mHost;
    }

    public View getRealView() {
        return mHost;
    }

    public WXSDKInstance getInstance() {
        return mInstance;
    }

    public String getInstanceId() {
        return mInstance == null ? null : mInstance.getInstanceId();
    }

    public Context getContext() {
        return mContext;
    }

    public WXVContainer getParent() {
        return mParent;
    }

    public BasicComponentData getBasicComponentData() {
        return mBasicComponentData;
    }

    public String getRef() {
        return mBasicComponentData == null ? null : mBasicComponentData.getRef();
    }

    public String getComponentType() {
        return mBasicComponentData == null ? null : mBasicComponentData.getComponentType();
    }

    private final com.taobao.weex.dom.WXStyle mStyles = new com.taobao.weex.dom.WXStyle();
    private final com.taobao.weex.dom.WXEvent mEvents = new com.taobao.weex.dom.WXEvent();

    /** The names of the events the page listens to on this element. */
    public com.taobao.weex.dom.WXEvent getEvents() {
        return mEvents;
    }

    /** The element's style values (kept with the element; nothing lays them out here). */
    public com.taobao.weex.dom.WXStyle getStyles() {
        return mStyles;
    }

    public WXAttr getAttrs() {
        return mBasicComponentData == null ? null : mBasicComponentData.getAttrs();
    }

    /** Returns whether the key was taken; the base takes none. */
    protected boolean setProperty(String key, Object param) {
        // The SDK's base setProperty takes common keys itself, such as background colour, opacity
        // and position, and returns true for them; this stub takes no key, so all of them go to
        // the annotated setters.
        return false;
    }

    public void updateProperties(Map<String, Object> props) {
        if (props == null) {
            return;
        }
        if (mBasicComponentData != null) {
            mBasicComponentData.addAttr(props);
        }
        for (Map.Entry<String, Object> e : props.entrySet()) {
            if (!setProperty(e.getKey(), e.getValue())) {
                invokeProp(e.getKey(), e.getValue());
            }
        }
    }

    private void invokeProp(String key, Object value) {
        for (Method m : getClass().getMethods()) {
            WXComponentProp prop = m.getAnnotation(WXComponentProp.class);
            if (prop == null || !prop.name().equals(key) || m.getParameterTypes().length != 1) {
                continue;
            }
            Class<?> type = m.getParameterTypes()[0];
            Object arg;
            if (type == int.class || type == Integer.class) {
                arg = WXUtils.getInteger(value, 0);
            } else if (type == float.class || type == Float.class) {
                arg = WXUtils.getFloat(value, 0f);
            } else if (type == boolean.class || type == Boolean.class) {
                arg = WXUtils.getBoolean(value, false);
            } else if (type == String.class) {
                arg = WXUtils.getString(value, null);
            } else if (List.class.isAssignableFrom(type)) {
                arg = value instanceof List ? value : Collections.emptyList();
            } else {
                arg = value;
            }
            try {
                m.invoke(this, arg);
            } catch (Exception ex) {
                throw new RuntimeException(ex);
            }
            return;
        }
    }

    public void fireEvent(String type) {
        fireEvent(type, null);
    }

    public void fireEvent(String type, Map<String, Object> params) {
        if (mInstance != null) {
            mInstance.fireEvent(getRef(), type, params);
        }
    }

    protected MeasureOutput measure(int width, int height) {
        MeasureOutput output = new MeasureOutput();
        output.width = width;
        output.height = height;
        return output;
    }

    public void onActivityDestroy() {
    }

    /**
     * This does nothing in this stub, while the SDK's destroy releases the element's host view and
     * its listeners.
     */
    public void destroy() {
    }
}
