// Stand-in for com.taobao.weex.ui.component.WXVContainer of the Weex SDK (not served by any
// registry): an element that holds others; addChild makes the child's view and places it through
// addSubView with the layout params of getChildLayoutParams.
package com.taobao.weex.ui.component;

import android.view.View;
import android.view.ViewGroup;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;

import java.util.ArrayList;
import java.util.List;

/**
 * A container that keeps its children in insertion order, or at the given index when that index is
 * in range.
 */
public abstract class WXVContainer<T extends ViewGroup> extends WXComponent<T> {

    protected List<WXComponent> mChildren = new ArrayList<>();

    public WXVContainer(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    public WXVContainer(WXSDKInstance instance, WXVContainer parent, boolean isLazy, BasicComponentData basicComponentData) {
        super(instance, parent, isLazy, basicComponentData);
    }

    public WXVContainer(WXSDKInstance instance, WXVContainer parent, String instanceId, boolean isLazy, BasicComponentData basicComponentData) {
        super(instance, parent, instanceId, isLazy, basicComponentData);
    }

    @Override
    public ViewGroup getRealView() {
        return getHostView();
    }

    public void addChild(WXComponent child) {
        addChild(child, -1);
    }

    public void addChild(WXComponent child, int index) {
        if (child == null) {
            return;
        }
        if (index < 0 || index >= mChildren.size()) {
            mChildren.add(child);
        } else {
            mChildren.add(index, child);
        }
        // The SDK's addChild only records the child and leaves making and placing views to later
        // steps; this stub makes the container's view and the child's view right away.
        createView();
        child.createView();
        View view = child.getHostView();
        if (view != null) {
            if (view.getLayoutParams() == null) {
                view.setLayoutParams(getChildLayoutParams(child, view, ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0, 0, 0));
            }
            addSubView(view, index);
        }
    }

    public void addSubView(View child, int index) {
        ViewGroup real = getRealView();
        if (child == null || real == null) {
            return;
        }
        real.addView(child, index >= real.getChildCount() ? -1 : index);
    }

    public ViewGroup.LayoutParams getChildLayoutParams(WXComponent child, View view, int width, int height, int left, int right, int top, int bottom) {
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(width, height);
        params.setMargins(left, top, right, bottom);
        return params;
    }

    public int getChildCount() {
        return mChildren.size();
    }

    public WXComponent getChild(int index) {
        return mChildren.get(index);
    }

    @Override
    public void onActivityDestroy() {
        for (WXComponent child : mChildren) {
            child.onActivityDestroy();
        }
    }
}
