package com.elveza.android.lib.modules.navigator;

import android.content.Context;
import android.os.Bundle;

/**
 * 模块页面导航：{@link com.elveza.android.lib.modules.ModuleFacade#openPage}按注册顺序调用，
 * 返回true表示已开启页面。
 */
public interface ModuleNavigator {

    /**
     * Passed when the caller gives no Bundle.
     */
    Bundle DEFAULT_BUNDLE = Bundle.EMPTY;

    boolean onStart(Context context, String router, Bundle extras);
}
