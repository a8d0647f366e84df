/*
 * Result codes that let subscribers tell main configuration results from px results.
 */
package com.elveza.service.more.event;

public interface MoreEventType {
    // 请求配置
    int TYPE_CONFIG = 1;
    int TYPE_PX_CONFIG = 2;
}
