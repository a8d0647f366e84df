// Stand-in for com.taobao.weex.ui.component.NestedContainer of the Weex SDK (not served by any registry).
package com.taobao.weex.ui.component;

public interface NestedContainer {
}
