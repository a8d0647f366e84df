/*
 * A Weex container whose host is an FPHeaderContainer. FPWXCoor detects both: it places the view
 * in its app bar and gives this component scroll and exit-until-collapsed layout params.
 */
package com.teldatro.weex.lib.extend.nestlist;

import android.content.Context;
import android.support.annotation.NonNull;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXVContainer;

public class FPWXHeader extends WXVContainer<FPHeaderContainer> {
    /**
     * Drops instanceId and isLazy and delegates to the three-argument constructor.
     */
    @Deprecated
    public FPWXHeader(WXSDKInstance instance, WXVContainer parent, String instanceId, boolean isLazy, BasicComponentData basicComponentData) {
        this(instance, parent, basicComponentData);
    }

    public FPWXHeader(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    @Override
    protected FPHeaderContainer initComponentHostView(@NonNull Context context) {
        return new FPHeaderContainer(context);
    }
}
