/*
 * Shows HTML-formatted text inside a scrollable Weex component: the host view is a ScrollView with
 * a single TextView child, and the "data" prop renders its string as HTML into that child.
 */
package com.elveza.android.fund.hybrid.weex.component;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Html;
import android.widget.ScrollView;
import android.widget.TextView;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;

public class FundWeexRichText extends WXComponent<ScrollView> {
    public FundWeexRichText(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    public FundWeexRichText(WXSDKInstance instance, WXVContainer parent, int type, BasicComponentData basicComponentData) {
        super(instance, parent, type, basicComponentData);
    }

    @Override
    protected ScrollView initComponentHostView(@NonNull Context context) {
        ScrollView scrollView = new ScrollView(context);
        TextView textView = new TextView(context);
        // Placed at index 0 because setText finds the text view by reading child 0 of the host
        // view.
        scrollView.addView(textView, 0);
        return scrollView;
    }


    @WXComponentProp(name = "data")
    public void setText(String text) {
        // Relies on the host view already being built, since the TextView only exists once
        // initComponentHostView has run.
        TextView textView = (TextView) getHostView().getChildAt(0);
        textView.setText(Html.fromHtml(text));
    }
}
