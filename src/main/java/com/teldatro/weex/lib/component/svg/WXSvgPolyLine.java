/*
 * Component class for the svg polyline element. It declares only a constructor that hands the
 * instance, parent and component data to WXComponent, so all behaviour is inherited.
 */
package com.teldatro.weex.lib.component.svg;

import android.view.View;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;

/**
 * The "polyline" element inside a page's svg element.
 */
public class WXSvgPolyLine extends WXComponent<View> {

    public WXSvgPolyLine(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }
}
