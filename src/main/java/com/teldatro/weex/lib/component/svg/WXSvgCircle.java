/*
 * Component class for the svg circle element. It declares only a constructor that hands the
 * instance, parent and component data to WXComponent, so all behaviour is inherited.
 */
package com.teldatro.weex.lib.component.svg;

import android.view.View;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;

/**
 * The "circle" element inside a page's svg element.
 */
public class WXSvgCircle extends WXComponent<View> {

    public WXSvgCircle(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }
}
