/*
 * Chart component for the "emcharts" library: it uses that library's unpacked local page by
 * default and pushes options by calling the page's setOption; named method calls are not passed to
 * the page.
 */
package com.teldatro.weex.lib.component.chart;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXVContainer;

public class FundEMChart extends FundBaseChart {

    public FundEMChart(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    public FundEMChart(WXSDKInstance instance, WXVContainer parent, int type, BasicComponentData basicComponentData) {
        super(instance, parent, type, basicComponentData);
    }

    @Override
    protected String getDefaultUrl() {
        return FundChartUnzipUtil.getChartHtmlFileUrl(ChartType.EMCHARTS);
    }

    @Override
    protected void setOptionsImpl() {
        if (mWebView != null) {
            // The options text is put straight into the call, so it must be valid JavaScript, such
            // as JSON.
            mWebView.loadUrl("javascript:setOption(" + mChartInfo + ")");
        }
    }

    @Override
    protected void executeMethodImpl(String methodName, String params) {

    }
}
