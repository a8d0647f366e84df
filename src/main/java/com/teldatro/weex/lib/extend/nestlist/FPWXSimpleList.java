/*
 * A Weex list component that opts its swipe layout into nested scrolling, so that a
 * nested-scrolling parent such as FPInterceptFrame receives its drag deltas. It also shortens its
 * measured height by a tab-height offset. The "tabHeight" value arrives in Weex units and is
 * converted to real pixels with the instance's viewport width, either from the attributes at
 * construction or through setProperty. setFixTabTop stores the value and asks for a new layout.
 */
package com.teldatro.weex.lib.extend.nestlist;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.ui.component.list.WXListComponent;
import com.taobao.weex.ui.view.refresh.wrapper.BounceRecyclerView;
import com.taobao.weex.utils.WXUtils;
import com.taobao.weex.utils.WXViewUtils;

public class FPWXSimpleList extends WXListComponent{

    /**
     * Real-pixel height subtracted from the list's measured height. It stays 0 until tabHeight is
     * given.
     */
    private int mFixTabTop = 0;

    public FPWXSimpleList(WXSDKInstance instance, WXVContainer parent, String instanceId, boolean isLazy, BasicComponentData basicComponentData) {
        super(instance, parent, instanceId, isLazy, basicComponentData);
    }

    public FPWXSimpleList(WXSDKInstance instance, WXVContainer parent, boolean isLazy, BasicComponentData basicComponentData) {
        super(instance, parent, isLazy, basicComponentData);
        // Only this constructor reads tabHeight from the initial attributes. An absent or empty
        // value leaves the offset at 0.
        String mFixTabTopStr = (String) basicComponentData.getAttrs().get("tabHeight");

        if (!TextUtils.isEmpty(mFixTabTopStr)) {

            this.mFixTabTop = (int) WXViewUtils.getRealPxByWidth(
                    WXUtils.getInteger(mFixTabTopStr, null).intValue(),
                    this.getInstance().getInstanceViewPortWidth());
        }
    }

    @Override
    protected BounceRecyclerView initComponentHostView(@NonNull Context context) {
        BounceRecyclerView hostView = super.initComponentHostView(context);
        hostView.getSwipeLayout().setNestedScrollingEnabled(true);
        return hostView;
    }

    @Override
    protected boolean setProperty(String key, Object param) {
        byte propIndex = -1;
        // The key's hash picks the case, and equals confirms the match. With no break, control
        // falls into the inner switch, where propIndex 0 handles tabHeight and every other key
        // goes to the base class.
        switch (key.hashCode()) {
            case 1276410140:
                if (key.equals("tabHeight")) {
                    propIndex = 0;
                }
            default:
                switch (propIndex) {
                    case 0:
                        this.setFixTabTop((int) WXViewUtils.getRealPxByWidth(
                                WXUtils.getInteger(param, null).intValue(),
                                this.getInstance().getInstanceViewPortWidth()));
                        return true;
                    default:
                        return super.setProperty(key, param);
                }
        }
    }

    @WXComponentProp(name = "tabHeight")
    public void setFixTabTop(int fixTabTop) {
        this.mFixTabTop = fixTabTop;
        this.getHostView().forceLayout();
        this.getHostView().requestLayout();
    }

    @Override
    protected WXComponent.MeasureOutput measure(int width, int height) {
        // Example: screen height 1920, Weex height 1800, offset 120 and an offered height of 2000.
        // The expected height is 1800, minus 120 gives 1680, and the smaller of 2000 and 1680 is
        // passed on to be measured.
        int screenHeight = WXViewUtils.getScreenHeight(WXEnvironment.sApplication);
        int weexHeight = WXViewUtils.getWeexHeight(this.getInstanceId());
        int expectHeight = weexHeight < screenHeight ? weexHeight : screenHeight;
        int expectWidth = width;
        expectHeight = Math.min(height, expectHeight - this.mFixTabTop);
        return super.measure(expectWidth, expectHeight);
    }


}
