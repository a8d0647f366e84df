// Stand-in for com.taobao.weex.layout.measurefunc.TextContentBoxMeasurement of the Weex SDK (not
// served by any registry): the measure of a text element. updateStyleAndText takes the element's
// text from its "value" attribute.
package com.taobao.weex.layout.measurefunc;

import com.taobao.weex.ui.component.WXComponent;

public class TextContentBoxMeasurement {

    protected WXComponent mComponent;
    protected String mText;

    public TextContentBoxMeasurement(WXComponent component) {
        mComponent = component;
    }

    public void updateStyleAndText() {
        Object value = mComponent.getAttrs() == null ? null : mComponent.getAttrs().get("value");
        mText = value == null ? "" : value.toString();
    }
}
