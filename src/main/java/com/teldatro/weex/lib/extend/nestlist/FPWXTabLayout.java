/*
 * A Weex component that hosts a design-library TabLayout and applies props to it: text colors,
 * indicator color and height, tab mode and gravity. Props reach it either through setProperty,
 * which parses the raw value and forwards it, or directly through the annotated setters. The
 * normal and selected text colors are kept in fields because TabLayout takes both in one call, so
 * changing one must resend the other. Every setter that changes the view asks it to lay out again.
 * Titles are stored, and they are passed on to the parent when the parent is an FPWXCoor.
 */
package com.teldatro.weex.lib.extend.nestlist;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.text.TextUtils;
import android.util.Log;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.utils.WXResourceUtils;
import com.taobao.weex.utils.WXUtils;
import com.taobao.weex.utils.WXViewUtils;

import java.util.ArrayList;
import java.util.List;

public class FPWXTabLayout extends WXComponent<TabLayout> {

    /**
     * The list most recently given to setTitles, held by reference rather than copied.
     */
    private List<String> mTitles = new ArrayList<>();

    /**
     * Current unselected text color. setSelectedTextColor resends it together with the new
     * selected color.
     */
    private int mNormalColor = DEFAULT_NORMAL_COLOR;

    /**
     * Current selected text color. setTabTextColor resends it together with the new normal color.
     */
    private int mSelectedColor = DEFAULT_SELECT_COLOR;

    private static final int DEFAULT_NORMAL_COLOR = 0xffffffff;

    private static final int DEFAULT_SELECT_COLOR = 0xffff0000;


    public FPWXTabLayout(WXSDKInstance waInstance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(waInstance, parent, basicComponentData);
    }

    /**
     * Drops instanceId and isLazy and builds the component the same way as the three-argument
     * constructor.
     */
    @Deprecated
    public FPWXTabLayout(WXSDKInstance log, WXVContainer parent, String instanceId, boolean isLazy, BasicComponentData basicComponentData) {
        this(log, parent, basicComponentData);
    }

    @Override
    protected TabLayout initComponentHostView(@NonNull Context context) {
        return new TabLayout(context);
    }

    @Override
    protected boolean setProperty(String key, Object param) {
        // Each handled key returns true even when its value is empty or cannot be parsed, so super
        // never sees these keys. Keys not listed here fall through to the base component.
        switch (key) {
            case "tabTextColor":
                // A null default makes a missing or non-string value look empty, and the isEmpty
                // check then skips it.
                String tabTextColor = WXUtils.getString(param, null);
                if (!TextUtils.isEmpty(tabTextColor)) {
                    setTabTextColor(tabTextColor);
                }
                return true;
            case "selectedTextColor":
                String selectedTextColor = WXUtils.getString(param, null);
                if (!TextUtils.isEmpty(selectedTextColor)) {
                    setSelectedTextColor(selectedTextColor);
                }
                return true;
            case "tabIndicatorColor":
                String tabIndicatorColor = WXUtils.getString(param, null);
                if (!TextUtils.isEmpty(tabIndicatorColor)) {
                    setIndicatorColor(tabIndicatorColor);
                }
                return true;
            case "tabIndicatorHeight":
                // An unparseable value gives null and leaves the indicator height as it was.
                Integer indicatorHeight = WXUtils.getInteger(param, null);
                if (indicatorHeight != null) {
                    setIndicatorHeight(indicatorHeight);
                }
                return true;
            case "tabMode":
                // The value is read as an integer. setTabMode then ignores anything other
                // than MODE_FIXED or MODE_SCROLLABLE.
                Integer tabMode = WXUtils.getInteger(param, null);
                if (tabMode != null) {
                    setTabMode(tabMode);
                }
                return true;
            case "gravityMode":
                // Like tabMode, only TabLayout's gravity constants have any effect. setTabGravity
                // filters out the rest.
                Integer gravityMode = WXUtils.getInteger(param, null);
                if (gravityMode != null) {
                    setTabGravity(gravityMode);
                }
                return true;
            default:
                return super.setProperty(key, param);
        }
    }

    /**
     * 常规文字颜色
     */
    @WXComponentProp(name = "tabTextColor")
    public void setTabTextColor(String color) {
        if (!TextUtils.isEmpty(color)) {
            int tabTextColor = WXResourceUtils.getColor(color);
            // Integer.MIN_VALUE is the failure result from getColor, so a string that is not a
            // color changes nothing.
            if (tabTextColor != Integer.MIN_VALUE) {
                mNormalColor = tabTextColor;
                // setTabTextColors needs both colors, so the stored selected color goes along with
                // the new normal one.
                getHostView().setTabTextColors(mNormalColor, mSelectedColor);
                // forceLayout followed by requestLayout makes the tab strip measure again even if
                // a cached layout is still marked valid.
                getHostView().forceLayout();
                getHostView().requestLayout();
            }
        }
    }

    /**
     * 选中文字颜色
     */
    @WXComponentProp(name = "selectedTextColor")
    public void setSelectedTextColor(String color) {
        if (!TextUtils.isEmpty(color)) {
            int selectedTextColor = WXResourceUtils.getColor(color);
            if (selectedTextColor != Integer.MIN_VALUE) {
                mSelectedColor = selectedTextColor;
                getHostView().setTabTextColors(mNormalColor, mSelectedColor);
                getHostView().forceLayout();
                getHostView().requestLayout();
            }
        }
    }

    /**
     * 下划线颜色
     */
    @WXComponentProp(name = "tabIndicatorColor")
    public void setIndicatorColor(String color) {
        if (!TextUtils.isEmpty(color)) {
            int indicatorColor = WXResourceUtils.getColor(color);
            if (indicatorColor != Integer.MIN_VALUE) {
                // The indicator color goes straight to the view and is not stored, unlike the text
                // colors.
                getHostView().setSelectedTabIndicatorColor(indicatorColor);
                getHostView().forceLayout();
                getHostView().requestLayout();
            }
        }
    }

    /**
     * 下划线高度
     */
    @WXComponentProp(name = "tabIndicatorHeight")
    public void setIndicatorHeight(int height) {
        // Negative heights are ignored. Zero passes through and gives an indicator zero pixels
        // high.
        if (height < 0) {
            return;
        }
        // Turns a Weex length into device pixels by scaling it against the instance's viewport
        // width, then casts the float result to int.
        height = (int) WXViewUtils.getRealPxByWidth(height, getInstance().getInstanceViewPortWidth());
        getHostView().setSelectedTabIndicatorHeight(height);
        getHostView().forceLayout();
        getHostView().requestLayout();
    }

    /**
     * 只接受 GRAVITY_FILL 和 GRAVITY_CENTER
     */
    @WXComponentProp(name = "gravityMode")
    public void setTabGravity(int gravityMode) {
        // Any other value is dropped silently and the current gravity stays.
        if(gravityMode == TabLayout.GRAVITY_CENTER || gravityMode == TabLayout.GRAVITY_FILL) {
            getHostView().setTabGravity(gravityMode);
            getHostView().forceLayout();
            getHostView().requestLayout();
        }
    }

    /**
     * scrollable:超过一个屏幕的时候是否可以滚动
     * fixed:始终保持占用屏幕宽度
     */
    @WXComponentProp(name = "tabMode")
    public void setTabMode(int tabMode) {
        // Any other value is dropped silently and the current mode stays.
        if(tabMode == TabLayout.MODE_FIXED || tabMode == TabLayout.MODE_SCROLLABLE) {
            getHostView().setTabMode(tabMode);
            getHostView().forceLayout();
            getHostView().requestLayout();
        }

    }

    @WXComponentProp(name = "titles")
    public void setTitles(List<String> titles) {
        mTitles = titles;
        Log.i("thh", " " + getParent() + " ");
        // Titles are forwarded only when the parent is an FPWXCoor. In every other case they are
        // only kept in mTitles.
        if(getParent() instanceof FPWXCoor) {
            ((FPWXCoor) getParent()).setTitles(mTitles);
        }
    }
}
