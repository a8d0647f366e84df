/*
 * Menu processor whose only filter drops items whose hide flag is "1".
 */
package com.elveza.android.trade.menu;

/**
 * 交易菜单对象处理类，过滤不显示交易入口
 */
public class HiddenMenuProcessor extends MenuItemProcessor {

    public HiddenMenuProcessor() {
        addFilter(hideFilter);
    }

}
