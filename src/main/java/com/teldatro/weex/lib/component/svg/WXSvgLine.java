/*
 * Component class for the svg line element. Its only member is a constructor forwarding the
 * instance, parent and component data to WXComponent; the rest is inherited.
 */
package com.teldatro.weex.lib.component.svg;

import android.view.View;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;

/**
 * The "line" element inside a page's svg element.
 */
public class WXSvgLine extends WXComponent<View> {

    public WXSvgLine(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }
}
