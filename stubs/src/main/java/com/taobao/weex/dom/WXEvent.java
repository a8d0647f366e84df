// Stand-in for com.taobao.weex.dom.WXEvent of the Weex SDK (not served by any registry): the names
// of the events the page listens to on one element.
package com.taobao.weex.dom;

import java.util.ArrayList;

public class WXEvent extends ArrayList<String> {
}
