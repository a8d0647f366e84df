// Stand-in for com.taobao.weex.common.Destroyable of the Weex SDK (not served by any registry).
package com.taobao.weex.common;

public interface Destroyable {
    void destroy();
}
