// Stand-in for com.taobao.weex.dom.WXAttr of the Weex SDK (not served by any registry): the
// attributes of one element, by name.
package com.taobao.weex.dom;

import java.util.HashMap;

public class WXAttr extends HashMap<String, Object> {
}
