// Stand-in for com.taobao.weex.dom.WXStyle of the Weex SDK (not served by any registry): the
// style values of one element, by name.
package com.taobao.weex.dom;

import java.util.HashMap;

public class WXStyle extends HashMap<String, Object> {
}
