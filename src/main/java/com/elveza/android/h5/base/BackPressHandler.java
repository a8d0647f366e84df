package com.elveza.android.h5.base;

/**
 * 返回监听器
 *
 */
public interface BackPressHandler {

    /**
     * 处理返回事件.
     *
     * @return 是否拦截返回事件
     */
    boolean handleBackPressed();

}
