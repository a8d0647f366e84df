/*
 * Component class for the calendar element. Its only member is a constructor that passes the
 * instance, parent and component data straight to WXComponent, so all behaviour comes from the
 * base class.
 */
package com.teldatro.weex.lib.component.canlender;

import android.view.View;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;

/**
 * The "fwcalendar" element of a page (registered by FundPlayground).
 */
public class FWCalendar extends WXComponent<View> {

    public FWCalendar(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }
}
