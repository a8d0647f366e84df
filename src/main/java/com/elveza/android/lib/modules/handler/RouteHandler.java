package com.elveza.android.lib.modules.handler;

import android.content.Context;
import android.os.Bundle;

/**
 * 路由处理器，根据Path类型和Bundle参数，决定是否接受这个路由，并决定路由的对应的操作。
 */
public interface RouteHandler {

    String emptyPath = "";
    /**
     * One shared instance is passed whenever no bundle is given, so handlers should not put values
     * into it.
     */
    Bundle emptyBundle = Bundle.EMPTY;

    /**
     * 处理路由标识
     *
     * @param context   路由的目标Activity提供的Context
     * @param param     标识，一般用于传递数据的来源
     * @param bundle    路由参数的Bundle，一般用于传递数据
     * @return          <code>true</code> 表示正常路由。
     */
    boolean handle(Context context, String param, Bundle bundle);

}
