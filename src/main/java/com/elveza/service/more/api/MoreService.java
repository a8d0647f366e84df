/*
 * Declares the two asynchronous configuration fetches, each returning a RequestHandle.
 */
package com.elveza.service.more.api;

import com.elveza.connect.RequestHandle;

public interface MoreService {

    /**
     * 获取配置
     */
    RequestHandle fetchConfig();

    /**
     * 获取 px 配置
     */
    RequestHandle fetchPxConfig();

}
