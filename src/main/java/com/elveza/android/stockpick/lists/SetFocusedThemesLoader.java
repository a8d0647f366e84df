/*
 * Sends one request that sets whether a single theme is followed. setThemeCodeAndFocus must be
 * called before the request starts, because createConnection reads both fields. The getters let
 * the callback side see which theme and which state the last request was for.
 */
package com.elveza.android.stockpick.lists;

import com.elveza.android.display.request.BaseRequest;
import com.elveza.android.display.request.callback.DataCallback;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.bean.SetFocusedThemes;
import com.elveza.service.theme.ThemeRequests;

import java.util.List;

/**
 * @Description 设置主题收藏
 */

public class SetFocusedThemesLoader extends BaseRequest<List<SetFocusedThemes>> {
    private String themeCode;
    private boolean focused;

    public SetFocusedThemesLoader(DataCallback<List<SetFocusedThemes>> callback) {
        super(callback);
    }

    @Override
    protected EMRequest createConnection() {
        return ThemeRequests.getInstance().requestSetFocusedThemes(themeCode, focused);
    }

    /**
     * Both values are stored together, so a request never pairs a theme code with the focus flag
     * meant for another theme.
     */
    public void setThemeCodeAndFocus(String themeCode, boolean focused) {
        this.themeCode = themeCode;
        this.focused = focused;
    }

    public boolean getFocused() {
        return focused;
    }

    public String getThemeCode() {
        return themeCode;
    }
}
