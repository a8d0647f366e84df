// Stand-in for com.taobao.weex.ui.action.BasicComponentData of the Weex SDK (not served by any
// registry): what the page's script says of one element: its ref, its tag (type), its attributes
// and its styles.
package com.taobao.weex.ui.action;

import com.taobao.weex.dom.WXAttr;

import java.util.HashMap;
import java.util.Map;

public class BasicComponentData {

    public String mRef;
    public String mComponentType;
    public String mParentRef;
    private WXAttr mAttributes;
    private Map<String, Object> mStyles;

    public BasicComponentData(String ref, String componentType, String parentRef) {
        mRef = ref;
        mComponentType = componentType;
        mParentRef = parentRef;
    }

    public WXAttr getAttrs() {
        if (mAttributes == null) {
            mAttributes = new WXAttr();
        }
        return mAttributes;
    }

    public Map<String, Object> getStyles() {
        if (mStyles == null) {
            mStyles = new HashMap<>();
        }
        return mStyles;
    }

    public void addAttr(Map<String, Object> attrs) {
        if (attrs != null) {
            getAttrs().putAll(attrs);
        }
    }

    public String getRef() {
        return mRef;
    }

    public String getComponentType() {
        return mComponentType;
    }
}
