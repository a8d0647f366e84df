/*
 * A Weex container whose host is an FPInterceptFrame. When a BounceRecyclerView child is added, it
 * is handed to the frame before normal insertion. The frame can then ask that list's swipe layout,
 * while dragging, whether the list can still scroll up.
 */
package com.teldatro.weex.lib.extend.nestlist;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.ui.view.refresh.wrapper.BounceRecyclerView;

public class FPWXIntercept extends WXVContainer<FPInterceptFrame> {
    /**
     * Set when the host view is created, which must happen before addSubView uses it.
     */
    private FPInterceptFrame mFrame;

    public FPWXIntercept(WXSDKInstance instance, WXVContainer parent, String instanceId, boolean isLazy, BasicComponentData basicComponentData) {
        super(instance, parent, instanceId, isLazy, basicComponentData);
    }

    public FPWXIntercept(WXSDKInstance instance, WXVContainer parent, boolean isLazy, BasicComponentData basicComponentData) {
        super(instance, parent, isLazy, basicComponentData);
    }

    public FPWXIntercept(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }


    @Override
    protected FPInterceptFrame initComponentHostView(@NonNull Context context) {
        mFrame = new FPInterceptFrame(context);
        return mFrame;
    }

    @Override
    public void addSubView(View child, int index) {
        if(child instanceof BounceRecyclerView){
            mFrame.setNestedChild((BounceRecyclerView)child);
        }
        // Every child, list or not, is still added through the base container.
        super.addSubView(child, index);
    }
}
