/*
 * Wraps a FundDetailPTChart as a Weex component. The host view is built once and put into MP chart
 * mode, and its single and double taps are sent on to the Weex side as events with empty parameter
 * maps. The page URL comes first from the "src" attribute when the view is created, and later from
 * the src property setter; mUrl holds the last URL handed to the chart.
 */
package com.elveza.android.fund.fundmarket.wxcomponent;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.elveza.android.fund.fundmarket.ui.detail.FundDetailPTChart;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.utils.WXUtils;

import java.util.HashMap;

/**
 * Weex 组件：承载 FundDetailPTChart 图表
 */
public class MPPTChartComponent extends WXComponent<FundDetailPTChart>{

	private FundDetailPTChart chart;
	/**
	 * Last URL passed to loadUrl; setSrc compares against it so that the same value does not
	 * reload the chart.
	 */
	protected String mUrl;//当前加载的url
	public MPPTChartComponent(WXSDKInstance instance, WXVContainer parent,
			int type, BasicComponentData basicComponentData) {
		super(instance, parent, type, basicComponentData);
		
	}
	
	public MPPTChartComponent(WXSDKInstance instance, WXVContainer parent,
			BasicComponentData basicComponentData) {
		super(instance, parent, basicComponentData);
	}

	@Override
	protected FundDetailPTChart initComponentHostView(
			@NonNull Context context) {
		chart = new FundDetailPTChart(context);
		chart.setForMPChart(true);
		//单击
		chart.setOnSingleClickListener(new FundDetailPTChart.SingleClickListener() {
			
			@Override
			public void onSingleClick(View v) {
				HashMap<String,Object> params = new HashMap<String, Object>();
				fireEvent("clickPointChartView", params);
			}
		});
		//双击
		chart.setOnDoubleClickListener(new FundDetailPTChart.DoubleClickListener() {
			
			@Override
			public void onDoubleClick(View v) {
				HashMap<String,Object> params = new HashMap<String, Object>();
				fireEvent("doubleClickPointChartView", params);
			}
		});
		if(getAttrs() != null)
			mUrl = WXUtils.getString(getAttrs().get("src"), null);
		// Only a non-empty src is loaded; with no attributes or an empty src the chart is returned
		// without content.
		if(!TextUtils.isEmpty(mUrl)){
			chart.loadUrl(mUrl);
		}
		return chart;
	}
	
	@WXComponentProp(name = "src")
    public void setSrc(String src) {
        // Skips empty values and repeats of mUrl, so setting "a" twice reloads once; mUrl is
        // updated after the load has been started.
        if (!TextUtils.isEmpty(src) && !src.equals(mUrl)) {
            //重新加载
        	chart.loadUrl(src);
        	mUrl = src;
        }
    }


}
