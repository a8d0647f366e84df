/*
 * Component class for the svg rect element. Its only member is a constructor forwarding the
 * instance, parent and component data to WXComponent; the rest is inherited.
 */
package com.teldatro.weex.lib.component.svg;

import android.view.View;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;

/**
 * The "rect" element inside a page's svg element.
 */
public class WXSvgRect extends WXComponent<View> {

    public WXSvgRect(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }
}
