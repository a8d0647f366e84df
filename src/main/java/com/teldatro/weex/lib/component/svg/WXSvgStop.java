/*
 * Component class for the svg stop element. Its only member is a constructor forwarding the
 * instance, parent and component data to WXComponent; the rest is inherited.
 */
package com.teldatro.weex.lib.component.svg;

import android.view.View;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;

/**
 * The "stop" element inside a page's svg element.
 */
public class WXSvgStop extends WXComponent<View> {

    public WXSvgStop(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }
}
