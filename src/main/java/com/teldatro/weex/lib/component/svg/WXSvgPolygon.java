/*
 * Component class for the svg polygon element. Its only member is a constructor forwarding the
 * instance, parent and component data to WXComponent; the rest is inherited.
 */
package com.teldatro.weex.lib.component.svg;

import android.view.View;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;

/**
 * The "polygon" element inside a page's svg element.
 */
public class WXSvgPolygon extends WXComponent<View> {

    public WXSvgPolygon(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }
}
