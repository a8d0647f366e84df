/*
 * Highcharts variant of the base chart: it defaults to the unpacked Highcharts page, calls the
 * page's setOption and execute through "javascript:" URLs, and skips pushing options when they
 * equal the last ones received.
 */
package com.teldatro.weex.lib.component.chart;

import android.text.TextUtils;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;

public class FundHighChart extends FundBaseChart {

    public FundHighChart(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    public FundHighChart(WXSDKInstance instance, WXVContainer parent, int type, BasicComponentData basicComponentData) {
        super(instance, parent, type, basicComponentData);
    }

    @Override
    protected String getDefaultUrl() {
        return FundChartUnzipUtil.getChartHtmlFileUrl(ChartType.HIGHCHARTS);
    }

    @Override
    protected void setOptionsImpl() {
        if (mWebView != null) {
            // mChartInfo goes in without quoting, so it must be a JavaScript object literal or
            // JSON.
            mWebView.loadUrl("javascript:setOption(" + mChartInfo + ")");
        }
    }

    @Override
    public void setOptions(String chartInfo) {
        // Unlike the base class, an identical options string is ignored, so setting the same value
        // twice neither redraws nor fires "finish" again.
        if (!TextUtils.equals(chartInfo, mChartInfo)) {
            mChartInfo = chartInfo;
            executeSetOptions();
        }
    }

    @Override
    @WXComponentProp(name = "options")
    public void setChartInfo(String chartInfo) {
        // Same equality check as setOptions, so the property and the method share one stored value
        // and either can skip a repeat of the other.
        if (!TextUtils.equals(chartInfo, mChartInfo)) {
            mChartInfo = chartInfo;
            executeSetOptions();
        }
    }

    @Override
    protected void executeMethodImpl(String methodName, String params) {
        if (mWebView != null) {
            // Method name and params are passed as escaped string literals; params stays a string
            // that the page's execute receives.
            String jsExec = "javascript:execute(" + toJsString(methodName) + ", " + toJsString(params) + ")";
            mWebView.loadUrl(jsExec);
        }
    }

    private static String toJsString(String value) {
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder(text.length() + 2);
        sb.append('\'');
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c < 0x20 || c == '\'' || c == '"' || c == '\\' || c == '%' || c == '<' || c == '>'
                    || c == '\u2028' || c == '\u2029') {
                String hex = Integer.toHexString(c);
                sb.append("\\u");
                for (int j = hex.length(); j < 4; j++) {
                    sb.append('0');
                }
                sb.append(hex);
            } else {
                sb.append(c);
            }
        }
        sb.append('\'');
        return sb.toString();
    }
}
