/*
 * A Weex container component whose host is an FPTabFrame. Its child views are handed to the
 * frame's addView, which places them in the frame's inner container as clickable, index-tagged
 * tabs. FPWXCoor gives this component enter-always app bar layout params.
 */
package com.teldatro.weex.lib.extend.nestlist;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXVContainer;

public class FPTabLayoutContainer extends WXVContainer<FPTabFrame> {


    public FPTabLayoutContainer(WXSDKInstance instance, WXVContainer parent, String instanceId,
                                    boolean isLazy, BasicComponentData basicComponentData) {
        super(instance, parent, instanceId, isLazy, basicComponentData);

    }

    public FPTabLayoutContainer(WXSDKInstance instance, WXVContainer parent, boolean isLazy, BasicComponentData basicComponentData) {
        super(instance, parent, isLazy, basicComponentData);
    }

    public FPTabLayoutContainer(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }


    @Override
    protected FPTabFrame initComponentHostView(@NonNull Context context) {
        return new FPTabFrame(context);
    }


    @Override
    public void addSubView(View child, int index) {
        // Returns early when there is no child or no real view yet. Otherwise the index is passed
        // through, and the frame appends the tab when the index is at or past its tab count.
        if (child == null || getRealView() == null) {
            return;
        }
        getHostView().addView(child,index);
    }
}
