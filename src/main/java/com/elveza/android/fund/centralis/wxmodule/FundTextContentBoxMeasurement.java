/*
 * Weex text measurement that sets fontSize to 32 when the style map lacks one, before the
 * superclass reads the styles. For FundWxRichTextView components, it measures the rich-text
 * content's string instead of the text the superclass picked.
 */
package com.elveza.android.fund.centralis.wxmodule;

import com.taobao.weex.layout.measurefunc.TextContentBoxMeasurement;
import com.taobao.weex.ui.component.WXComponent;

public class FundTextContentBoxMeasurement extends TextContentBoxMeasurement {

    public FundTextContentBoxMeasurement(WXComponent component){
        super(component);
    }

    @Override
    public void updateStyleAndText() {
        if(!mComponent.getStyles().containsKey("fontSize")) {
            mComponent.getStyles().put("fontSize",32);
        }
        super.updateStyleAndText();
        if(mComponent instanceof FundWxRichTextView) {
            mText = ((FundWxRichTextView) mComponent).getContent().toString();
        }
    }
}
