package com.teldatro.weex.lib.module.listener;

import java.util.HashMap;

/**
 * 基础回调接口
 */
public interface IJsBaseCallBack {

    /**
     * 生成基础返回 的 DataMap
     */
    HashMap<String, Object> createDataMap();

}
